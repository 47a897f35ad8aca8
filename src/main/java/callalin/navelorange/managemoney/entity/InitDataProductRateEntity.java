/*
 * Holds one annual rate range for the product lists, reading minRate and maxRate as strings from
 * the element object passed in, each defaulting to empty.
 */
package callalin.navelorange.managemoney.entity;

import org.json.JSONObject;

import callalin.navelorange.base.BaseEntity;
import callalin.navelorange.tools.Utils;

/**
 * 先计划、省心计划、散标的年化比率列表中的内容
 *
 */
public class InitDataProductRateEntity extends BaseEntity {

    public String minRate;
    public String maxRate;

    @Override
    public void initWithJson(JSONObject json) {
        minRate = Utils.optString(json, "minRate", "");
        maxRate = Utils.optString(json, "maxRate", "");
    }
}
