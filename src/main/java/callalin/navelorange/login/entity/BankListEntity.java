/*
 * Converts the response's "data" array into BankEntity objects, one per element, keeping the array
 * order.
 */
package callalin.navelorange.login.entity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import callalin.navelorange.base.BaseEntity;

/**
 * 银行列表实体（bank 接口）
 */
public class BankListEntity extends BaseEntity {
    /**
     * One BankEntity per element of the top-level "data" array, in the server's order.
     */
    public List<BankEntity> bankEntities = new ArrayList<>();

    @Override
    public void initWithJson(JSONObject json) {
        JSONArray dataArray = optJSONArray(json, "data");
        // A null result from optJSONArray adds nothing, leaving the list empty.
        if (dataArray != null) {
            for (int i = 0; i < dataArray.length(); i++) {
                BankEntity bankEntity = new BankEntity();
                bankEntity.initWithJson(optJSONObject(dataArray, i));
                bankEntities.add(bankEntity);
            }
        }
    }
}
