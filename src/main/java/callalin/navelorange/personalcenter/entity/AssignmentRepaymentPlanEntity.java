/*
 * Holds one period of a repayment plan, read from a flat object without a "data" wrapper, so it
 * suits a single list element.
 */
package callalin.navelorange.personalcenter.entity;

import org.json.JSONObject;

import callalin.navelorange.base.BaseEntity;
import callalin.navelorange.tools.Utils;

/**
 * 可转让债权人还款计划表实体
 */
public class AssignmentRepaymentPlanEntity extends BaseEntity {
    public String phase;//: 1,期数
    public String amount;//: 当前期数的金额
    public String repayDate;//: 还款的日期
    public String status;//: 1， 还款的状态

    @Override
    public void initWithJson(JSONObject obj) {
        phase = Utils.optString(obj, "phase", "");
        // Only the amount falls back to "0"; phase, date and status fall back to empty text.
        amount = Utils.optString(obj, "amount", "0");
        repayDate = Utils.optString(obj, "repayDate", "");
        status = Utils.optString(obj, "status", "");
    }
}
