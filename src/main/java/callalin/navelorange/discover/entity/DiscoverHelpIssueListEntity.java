/*
 * Collects help issues from the "list" array nested inside the "data" object, creating one
 * DiscoverHelpIssueEntity per element in order.
 */
package callalin.navelorange.discover.entity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import callalin.navelorange.base.BaseEntity;

public class DiscoverHelpIssueListEntity extends BaseEntity {

    public List<DiscoverHelpIssueEntity> discoverHelpIssueEntities = new ArrayList<>();

    @Override
    public void initWithJson(JSONObject jsonObject) {
        JSONObject dataJsonObject = optJSONObject(jsonObject, "data");
        // A missing "data" or "list" leaves the list as it was; nothing is cleared, so a second
        // call appends.
        if (dataJsonObject != null) {
            JSONArray jsonArray = optJSONArray(dataJsonObject, "list");
            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    DiscoverHelpIssueEntity discoverHelpIssueEntity = new DiscoverHelpIssueEntity();
                    discoverHelpIssueEntity.initWithJson(optJSONObject(jsonArray, i));
                    discoverHelpIssueEntities.add(discoverHelpIssueEntity);
                }
            }
        }
    }
}
