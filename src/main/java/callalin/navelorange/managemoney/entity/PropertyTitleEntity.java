/*
 * Turns the data array of a response into a list of id/name maps, one per element, in response
 * order.
 */
package callalin.navelorange.managemoney.entity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import callalin.navelorange.base.BaseEntity;
import callalin.navelorange.tools.Utils;

/**
 * 资产标题（id/name）列表数据实体
 */

public class PropertyTitleEntity extends BaseEntity {

    public List<Map<String, String>> maps = new ArrayList<>();
    @Override
    public void initWithJson(JSONObject jsonObject) {
        // Unlike the other entities this calls optJSONArray directly on jsonObject, so jsonObject
        // itself must be non-null; a missing or non-array data leaves maps empty.
        JSONArray jsonArray = jsonObject.optJSONArray("data");
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject object = jsonArray.optJSONObject(i);
                Map<String, String> map = new HashMap<>();
                map.put("id", Utils.optString(object, "id", ""));
                map.put("name", Utils.optString(object, "name", ""));
                maps.add(map);
            }
        }
    }
}
