/*
 * Builds a list of DiscoverDiscountStoreEntivity items from the top-level "data" array, one entity
 * per element in array order.
 */
package callalin.navelorange.discover.entity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import callalin.navelorange.base.BaseEntity;

public class DiscoverDiscountStoreListEntivity extends BaseEntity {
    public List<DiscoverDiscountStoreEntivity> discoverDiscountStoreEntivities = new ArrayList<>();

    @Override
    public void initWithJson(JSONObject jsonObject) {
        // A null response leaves the list empty instead of passing null on to the "data" lookup.
        // Repeated calls append to the existing list.
        if (jsonObject != null) {
            JSONArray jsonArray = optJSONArray(jsonObject, "data");
            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    DiscoverDiscountStoreEntivity discoverDiscountStoreEntivity = new DiscoverDiscountStoreEntivity();
                    discoverDiscountStoreEntivity.initWithJson(optJSONObject(jsonArray, i));
                    discoverDiscountStoreEntivities.add(discoverDiscountStoreEntivity);
                }
            }
        }
    }
}
