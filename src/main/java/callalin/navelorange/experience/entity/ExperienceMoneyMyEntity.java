/*
 * Holds one of the user's experience project records, built by ExperienceMoneyMyListEntity from
 * each element of data.list. Each field is a string copied from the JSON key of the same name.
 */
package callalin.navelorange.experience.entity;

import org.json.JSONObject;

import callalin.navelorange.base.BaseEntity;
import callalin.navelorange.tools.Utils;

/**
 * <code>ExperienceMoneyMyEntity</code>
 * <p/>
 * Description:我的体验项目的实体
 */

public class ExperienceMoneyMyEntity extends BaseEntity {
    public String id;

    //投资金额
    public String amount;

    public String createTime;

    //预计收益 期满支付
    public String income;

    //标的期限
    public String period;

    //标的期限单位 月
    public String periodUnit;

    public String productId;

    //标的名称
    public String productName;

    //预计还款日
    public String repayDate;

    //预计年化收益
    public String repayRate;

    //状态 0 未开始 1 进行中 11 已结束
    public String status;

    /**
     * Unlike the other experience entities, every field here gets an empty-string default,
     * including amount, income, repayRate and status. A caller parsing them as numbers needs to
     * allow for empty text.
     */
    @Override
    public void initWithJson(JSONObject jsonObj) {
        id=Utils.optString(jsonObj,"id","");
        productId=Utils.optString(jsonObj,"productId","");
        productName=Utils.optString(jsonObj,"productName","");
        amount=Utils.optString(jsonObj,"amount","");
        income=Utils.optString(jsonObj,"income","");
        repayRate=Utils.optString(jsonObj,"repayRate","");
        period=Utils.optString(jsonObj,"period","");
        periodUnit=Utils.optString(jsonObj,"periodUnit","");
        repayDate=Utils.optString(jsonObj,"repayDate","");
        status=Utils.optString(jsonObj,"status","");
        createTime=Utils.optString(jsonObj,"createTime","");
    }
}
