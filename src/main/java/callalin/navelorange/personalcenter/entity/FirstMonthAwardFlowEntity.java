/*
 * Holds one first-month award payment read from a flat object, the shape of each element in
 * FirstMonthAwardFlowListEntity's "list".
 */
package callalin.navelorange.personalcenter.entity;

import org.json.JSONObject;

import callalin.navelorange.base.BaseEntity;
import callalin.navelorange.tools.Utils;

/**
 * 首月奖励金流水实体
 */
public class FirstMonthAwardFlowEntity extends BaseEntity {

    public String id;//: 1,
    public String amount;//: 金额,
    public String investAmount;//: 投标金额,
    public String awardDate;//: 奖励时间

    @Override
    public void initWithJson(JSONObject obj) {
        // Every field falls back to empty text, so a missing amount is empty rather than "0".
        id = Utils.optString(obj, "id", "");
        amount = Utils.optString(obj, "amount", "");
        investAmount = Utils.optString(obj, "investAmount", "");
        awardDate = Utils.optString(obj, "awardDate", "");
    }
}
