/*
 * Holds one award or coupon record read from a flat object, the shape of each element in the
 * "awards" array that AwardListEntity walks. Amount and the amount and period conditions are kept
 * as strings.
 */
package callalin.navelorange.personalcenter.entity;

import org.json.JSONObject;

import callalin.navelorange.base.BaseEntity;
import callalin.navelorange.tools.Utils;

/**
 * 奖励，返息券实体
 */
public class AwardEntity extends BaseEntity {

    public String id;//: 1,
    public String amount;//: 金额,
    public String awardRuleId;//: 奖励规则ID,
    public String awardType;//: 类型,
    public String createTime;//: 创建时间,
    public String maxAmountCondition;//: 最大金额,
    public String maxPeriodCondition;//: 最大期数,
    public String minAmountCondition;//: 最小金额,
    public String minPeriodCondition;//: 最小期数,
    public String periodConditionUnit;//: 期限单位,
    public String validDate;//: 有效日期

    @Override
    public void initWithJson(JSONObject obj) {
        id = Utils.optString(obj, "id", "");
        amount = Utils.optString(obj, "amount", "");
        awardRuleId = Utils.optString(obj, "awardRuleId", "");
        awardType = Utils.optString(obj, "awardType", "");
        // Only createTime falls back to "0"; every other field falls back to empty text, including
        // amount, so a missing amount is empty rather than zero.
        createTime = Utils.optString(obj, "createTime", "0");
        maxAmountCondition = Utils.optString(obj, "maxAmountCondition", "");
        maxPeriodCondition = Utils.optString(obj, "maxPeriodCondition", "");
        minAmountCondition = Utils.optString(obj, "minAmountCondition", "");
        minPeriodCondition = Utils.optString(obj, "minPeriodCondition", "");
        periodConditionUnit = Utils.optString(obj, "periodConditionUnit", "");
        validDate = Utils.optString(obj, "validDate", "");


    }
}
