/*
 * Parses the top-level "data" array into disclosure entries. Every entry goes into one list, and
 * the top-level ones also go into a second list.
 */
package callalin.navelorange.discover.entity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import callalin.navelorange.base.BaseEntity;

public class InformationDisclosureListEntivity extends BaseEntity {
    public List<InformationDisclosureEntivity> disclosureEntivities = new ArrayList<>();
    public List<InformationDisclosureEntivity> homeEntivities = new ArrayList<>();

    @Override
    public void initWithJson(JSONObject jsonObject) {
        JSONArray dataArray = optJSONArray(jsonObject, "data");
        if (dataArray != null) {
            for (int i = 0; i < dataArray.length(); i++) {
                InformationDisclosureEntivity disclosureEntivity = new InformationDisclosureEntivity();
                disclosureEntivity.initWithJson(optJSONObject(dataArray, i));
                // An entry whose parentId is exactly "0" goes into both lists as the same object.
                // Example: parentIds "0", "7" and "0" give three disclosure entries and two home
                // entries, in array order.
                if ("0".equals(disclosureEntivity.parentId)){
                    homeEntivities.add(disclosureEntivity);
                }
                disclosureEntivities.add(disclosureEntivity);
            }
        }
    }
}
