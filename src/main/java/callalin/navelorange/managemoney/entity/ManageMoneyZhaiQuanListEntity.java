/*
 * Turns a response's "data" array into ManageMoneyZhaiQuanEntity objects, one per element, in
 * order.
 */
package callalin.navelorange.managemoney.entity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import callalin.navelorange.base.BaseEntity;

/**
 * 债权转让列表（transferrAcceptance/getTransferrAcceptanceList）
 *
 */
public class ManageMoneyZhaiQuanListEntity extends BaseEntity {

    /**
     * One ManageMoneyZhaiQuanEntity per element of the "data" array, which the transfer
     * interfaces return directly (as InvestmentZhaiQuanListEntity reads it).
     */
    public List<ManageMoneyZhaiQuanEntity> manageMoneyZhaiQuanEntities = new ArrayList<>();

    /**
     * Appends to the existing list without clearing it, so a second call on the same instance adds
     * all entries again after the first set.
     */
    @Override
    public void initWithJson(JSONObject json) {
        JSONArray jsonArray = optJSONArray(json, "data");
        // When optJSONArray gives null, no entities are added and the list stays empty.
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                ManageMoneyZhaiQuanEntity manageMoneyZhaiQuanEntity = new ManageMoneyZhaiQuanEntity();
                // Each element object is handed to the entity, which reads its own fields from it.
                manageMoneyZhaiQuanEntity.initWithJson(optJSONObject(jsonArray, i));
                manageMoneyZhaiQuanEntities.add(manageMoneyZhaiQuanEntity);
            }
        }
    }
}
