/*
 * Builds a list of DiscoverEntity items from the top-level "data" array, one per element in array
 * order.
 */
package callalin.navelorange.discover.entity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import callalin.navelorange.base.BaseEntity;

public class DiscoverListEntity extends BaseEntity {
    public List<DiscoverEntity> discoverEntities = new ArrayList<>();
    @Override
    public void initWithJson(JSONObject jsonObject) {
        JSONArray dataArray = optJSONArray(jsonObject, "data");
        // An absent array leaves the list empty on first use; the list is never cleared, so
        // repeated calls append.
        if (dataArray != null) {
            for (int i = 0; i < dataArray.length(); i++) {
                DiscoverEntity discoverEntity = new DiscoverEntity();
                discoverEntity.initWithJson(optJSONObject(dataArray, i));
                discoverEntities.add(discoverEntity);
            }
        }
    }
}
