/*
 * Builds the repayment plan list from the data array of a response, one RepaymentScheduleEntity
 * per element, in response order.
 */
package callalin.navelorange.managemoney.entity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import callalin.navelorange.base.BaseEntity;

/**
 * 回款计划列表数据实体
 */

public class RepaymentScheduleListEntity extends BaseEntity {
    /**
     * Appended to on each initWithJson call and never cleared; stays empty when optJSONArray
     * returns null for data.
     */
    public List<RepaymentScheduleEntity> scheduleEntities = new ArrayList<>();

    @Override
    public void initWithJson(JSONObject jsonObject) {
        JSONArray jsonArray = optJSONArray(jsonObject, "data");
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                RepaymentScheduleEntity scheduleEntity = new RepaymentScheduleEntity();
                scheduleEntity.initWithJson(optJSONObject(jsonArray, i));
                scheduleEntities.add(scheduleEntity);
            }
        }
    }
}
