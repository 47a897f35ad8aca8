/*
 * Reads the income figures for one coupon applied to an investment from the "data" object of a
 * response, keeping every value as a string.
 */
package callalin.navelorange.personalcenter.entity;

import org.json.JSONObject;

import callalin.navelorange.base.BaseEntity;
import callalin.navelorange.tools.Utils;

/**
 * 返息券
 * investorAwardId， 奖励或者返息券的ID
 * awardAmount， 金额
 * investorAwardType， 奖励或者返息券的类型
 * awardIncome， 奖励收益的计算金额
 * investAmount， 投标的金额
 */
public class CouponIncomeEntity extends BaseEntity {
    public String investorAwardId;
    public String awardIncome;
    public String awardAmount;
    public String investorAwardType;
    public String investAmount;

    @Override
    public void initWithJson(JSONObject obj) {
        JSONObject dataObj = optJSONObject(obj, "data");
        investorAwardId = Utils.optString(dataObj, "investorAwardId", "");
        awardAmount = Utils.optString(dataObj, "awardAmount", "");
        investorAwardType = Utils.optString(dataObj, "investorAwardType", "");
        // Only awardIncome falls back to "0"; the ids, type and the two amounts fall back to empty
        // text.
        awardIncome = Utils.optString(dataObj, "awardIncome", "0");
        investAmount = Utils.optString(dataObj, "investAmount", "");
    }
}
