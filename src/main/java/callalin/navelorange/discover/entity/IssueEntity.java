/*
 * Turns the "list" array inside the "data" object into a list of plain maps, one per element,
 * rather than into entity objects.
 */
package callalin.navelorange.discover.entity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import callalin.navelorange.base.BaseEntity;
import callalin.navelorange.tools.Utils;

public class IssueEntity extends BaseEntity {

    public List<Map<String, String>> maps = new ArrayList<>();

    @Override
    public void initWithJson(JSONObject jsonObject) {
        JSONObject dataObject = optJSONObject(jsonObject, "data");
        if (dataObject != null) {
            JSONArray jsonArray = optJSONArray(dataObject, "list");
            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject object = optJSONObject(jsonArray, i);
                    // Each map holds exactly two keys, "id" and "title", both strings with an
                    // empty-string fallback; any other fields of the element are dropped.
                    Map<String, String> map = new HashMap<>();
                    map.put("id", Utils.optString(object, "id", ""));
                    map.put("title", Utils.optString(object, "title", ""));
                    maps.add(map);
                }
            }
        }
    }
}
