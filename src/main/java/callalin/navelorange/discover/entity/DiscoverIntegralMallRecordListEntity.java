/*
 * Builds the list of points-mall records from the top-level "data" array, which here is an array
 * rather than an object, one entity per element.
 */
package callalin.navelorange.discover.entity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import callalin.navelorange.base.BaseEntity;

public class DiscoverIntegralMallRecordListEntity extends BaseEntity {

    public List<DiscoverIntegralMallRecordEntity> discoverIntegralMallRecordEntities = new ArrayList<>();

    @Override
    public void initWithJson(JSONObject jsonObject) {
        // A null response or a missing "data" array leaves the list unchanged; entries accumulate
        // if the method runs more than once.
        if (jsonObject != null) {
            JSONArray jsonArray = optJSONArray(jsonObject, "data");
            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    DiscoverIntegralMallRecordEntity  discoverIntegralMallRecordEntity = new DiscoverIntegralMallRecordEntity();
                    discoverIntegralMallRecordEntity.initWithJson(optJSONObject(jsonArray, i));
                    discoverIntegralMallRecordEntities.add(discoverIntegralMallRecordEntity);
                }
            }
        }
    }
}
