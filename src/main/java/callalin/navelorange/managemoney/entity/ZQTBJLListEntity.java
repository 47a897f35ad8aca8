/*
 * Parses transfer bid records from the "data" array into TBJLEntity objects, keeping array order.
 */
package callalin.navelorange.managemoney.entity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import callalin.navelorange.base.BaseEntity;

/**
 * 债权转让投标记录列表（transferrAcceptance/getTransferrInvestorRecord）
 */

public class ZQTBJLListEntity extends BaseEntity {

    /**
     * Same records as TBJLListEntity, but the transfer interface returns them as the "data" array
     * itself, not under data.list.
     */
    public List<TBJLEntity> tbjlEntities = new ArrayList<>();

    @Override
    public void initWithJson(JSONObject jsonObject) {
        JSONArray jsonArray = optJSONArray(jsonObject, "data");
        // A null array from optJSONArray leaves the list empty.
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                TBJLEntity tbjlEntity = new TBJLEntity();
                // The per-record fields are read by TBJLEntity itself, so both list shapes yield
                // the same record type.
                tbjlEntity.initWithJson(optJSONObject(jsonArray, i));
                tbjlEntities.add(tbjlEntity);
            }
        }
    }
}
