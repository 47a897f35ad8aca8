/*
 * Reads the automatic-bidding settings from the "data" object of a response into string fields.
 * Missing keys fall back to fixed values, so a response with no saved settings still yields a full
 * set of range bounds.
 */
package callalin.navelorange.personalcenter.entity;

import org.json.JSONObject;

import callalin.navelorange.base.BaseEntity;
import callalin.navelorange.tools.Utils;

/**
 * 自动投标设置实体
 */
public class AutoInvestmentEntity extends BaseEntity {

    public String id;//: 1,
    public String minRate;//: 最小利率
    public String maxRate;//: 最大利率
    public String minAmount;//: 最小金额
    public String maxAmount;//: 最大金额
    public String minPeriod;//: 最小期数
    public String maxPeriod;//: 最大期数
    public String minPeriodUnit;//: 0,最小期限单位
    public String maxPeriodUnit;//: 1,最大期限单位
    public String status;//: 0,
    public String productCategory;//: 产品类型,
    public String awardType;//: 返息方式,
    public String repayType;//: 还款方式,
    public String maxAmountMonth;//: 单月最大投资金额
    public String validePeriod;//: 有效期

    @Override
    public void initWithJson(JSONObject obj) {
        // All fields come from "data"; keys placed at the top level of the response are not read.
        JSONObject objInfo = optJSONObject(obj, "data");
        id = Utils.optString(objInfo, "id", "");
        // Worked case: an empty "data" gives minRate "8", maxRate "15", minPeriod "0", maxPeriod
        // "36", minPeriodUnit "0", maxPeriodUnit "1" and status "0". minAmount and maxAmount stay
        // empty rather than "0", so code that parses them must allow empty text.
        minRate = Utils.optString(objInfo, "minRate", "8");
        maxRate = Utils.optString(objInfo, "maxRate", "15");
        minAmount = Utils.optString(objInfo, "minAmount", "");
        maxAmount = Utils.optString(objInfo, "maxAmount", "");
        minPeriod = Utils.optString(objInfo, "minPeriod", "0");
        maxPeriod = Utils.optString(objInfo, "maxPeriod", "36");
        minPeriodUnit = Utils.optString(objInfo, "minPeriodUnit", "0");
        maxPeriodUnit = Utils.optString(objInfo, "maxPeriodUnit", "1");
        status = Utils.optString(objInfo, "status", "0");
        productCategory = Utils.optString(objInfo, "productCategory", "");
        awardType = Utils.optString(objInfo, "awardType", "");
        repayType = Utils.optString(objInfo, "repayType", "");
        maxAmountMonth = Utils.optString(objInfo, "maxAmountMonth", "0");
        validePeriod = Utils.optString(objInfo, "validePeriod", "0");


    }
}
