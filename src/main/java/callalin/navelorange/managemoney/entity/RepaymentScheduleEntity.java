/*
 * Holds one repayment plan row: its id, repayment date and amount, each read as a string with an
 * empty-string fallback; RepaymentScheduleListEntity builds one per element of its data array.
 */
package callalin.navelorange.managemoney.entity;

import org.json.JSONObject;

import callalin.navelorange.base.BaseEntity;
import callalin.navelorange.tools.Utils;

/**
 * 回款计划数据实体
 */

public class RepaymentScheduleEntity extends BaseEntity {
    public String id;
    public String repayDate;//回款时间
    public String amount;//回款金额

    @Override
    public void initWithJson(JSONObject jsonObject) {
        id = Utils.optString(jsonObject, "id", "");
        id = Utils.optString(jsonObject, "id", "");
        repayDate = Utils.optString(jsonObject, "repayDate", "");
        amount = Utils.optString(jsonObject, "amount", "");
    }
}
