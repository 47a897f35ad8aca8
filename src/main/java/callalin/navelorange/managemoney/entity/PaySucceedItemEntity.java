/*
 * Holds one investment award rule read from a flat JSON object, one field per key with an
 * empty-string fallback; PaySucceedEntity builds one per element of its awards array.
 */
package callalin.navelorange.managemoney.entity;

import org.json.JSONObject;

import callalin.navelorange.base.BaseEntity;
import callalin.navelorange.tools.Utils;

/**
 * 投资奖励数据实体
 */

public class PaySucceedItemEntity extends BaseEntity {
    public String id;
    public String awardRuleId;
    public String awardType;//投资奖励的规则类型 0=>'按金额', 1=>'按周期'
    public String createTime;
    public String amount;//投资奖励的数值，单位视乎操作情况
    /**
     * The min and max amount and period bounds are not checked against each other here.
     */
    public String maxAmountCondition;//最大金额配置
    public String maxPeriodCondition;//最大周期配置
    public String minAmountCondition;//最小金额配置
    public String minPeriodCondition;//最小周期配置
    public String periodConditionUnit;//周期配置单位 0-自然日；1-月
    public String validDate;//有效期

    @Override
    public void initWithJson(JSONObject jsonObject) {
        id = Utils.optString(jsonObject, "id", "");
        awardRuleId = Utils.optString(jsonObject, "awardRuleId", "");
        awardType = Utils.optString(jsonObject, "awardType", "");
        createTime = Utils.optString(jsonObject, "createTime", "");
        // Every value, including amount and the numeric conditions, is kept as the raw string, so
        // callers must parse it and read it together with awardType and periodConditionUnit to
        // know its unit.
        amount = Utils.optString(jsonObject, "amount", "");
        maxAmountCondition = Utils.optString(jsonObject, "maxAmountCondition", "");
        maxPeriodCondition = Utils.optString(jsonObject, "maxPeriodCondition", "");
        minAmountCondition = Utils.optString(jsonObject, "minAmountCondition", "");
        minPeriodCondition = Utils.optString(jsonObject, "minPeriodCondition", "");
        periodConditionUnit = Utils.optString(jsonObject, "periodConditionUnit", "");
        validDate = Utils.optString(jsonObject, "validDate", "");
    }
}
