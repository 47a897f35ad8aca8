/*
 * Holds one experience earnings record, the item type that ExperienceEarningsListEntity builds for
 * each element of its list array. Every field is a string filled by initWithJson from the JSON key
 * of the same name.
 */
package callalin.navelorange.experience.entity;

import org.json.JSONObject;

import callalin.navelorange.base.BaseEntity;
import callalin.navelorange.tools.Utils;

/**
 * <code>ExperienceEarningsEntity</code>
 * <p/>
 * Description:体验标的详情或者体验收益中实体
 */

public class ExperienceEarningsEntity extends BaseEntity{
    public String id;

    //应收金额
    public String amount;

    public String createTime;

    //收益
    public String income;

    public String investorId;

    public String period;

    public String periodUnit;

    public String productId;

    //标的名称
    public String productName;

    //预计还款日
    public String repayDate;

    //年华收益
    public String repayRate;

    public String status;

    /**
     * Each key is read through Utils.optString with a default argument: empty string for id,
     * productName and repayDate, and "0" for every other field, including amount, income and
     * repayRate.
     */
    @Override
    public void initWithJson(JSONObject jsonObj) {
        //已实现json数据中所有字段的初始化赋值
        id = Utils.optString(jsonObj,"id","");
        amount=Utils.optString(jsonObj,"amount","0");
        createTime=Utils.optString(jsonObj,"createTime","0");
        income=Utils.optString(jsonObj,"income","0");
        investorId=Utils.optString(jsonObj,"investorId","0");
        period=Utils.optString(jsonObj,"period","0");
        periodUnit=Utils.optString(jsonObj,"periodUnit","0");
        productId=Utils.optString(jsonObj,"productId","0");
        productName=Utils.optString(jsonObj,"productName","");
        repayDate=Utils.optString(jsonObj,"repayDate","");
        repayRate=Utils.optString(jsonObj,"repayRate","0");
        status=Utils.optString(jsonObj,"status","0");
    }
}
