/*
 * Builds a product list from the response's data.list array, turning each element into a
 * ManageMoneyEntity in array order and appending it to manageMoneyEntities.
 */
package callalin.navelorange.managemoney.entity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import callalin.navelorange.base.BaseEntity;

/**
 * 理财产品列表
 *
 */
public class ManageMoneyListEntity extends BaseEntity {

    public List<ManageMoneyEntity> manageMoneyEntities = new ArrayList<>();

    @Override
    public void initWithJson(JSONObject json) {
        JSONObject dataJsonObject = json.optJSONObject("data");
        // Both the data object and the list array are null-checked, so a missing one leaves the
        // list empty instead of throwing.
        if (dataJsonObject != null) {
            JSONArray jsonArray = dataJsonObject.optJSONArray("list");
            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    ManageMoneyEntity manageMoneyEntity = new ManageMoneyEntity();
                    manageMoneyEntity.initWithJson(jsonArray.optJSONObject(i));
                    manageMoneyEntities.add(manageMoneyEntity);
                }
            }
        }
    }
}
