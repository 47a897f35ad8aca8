/*
 * Holds one period choice, reading period and periodUnit from the element object passed in, each
 * with an empty-string default.
 */
package callalin.navelorange.managemoney.entity;

import org.json.JSONObject;

import callalin.navelorange.base.BaseEntity;
import callalin.navelorange.tools.Utils;

/**
 * 先计划-省心计划-散标 列表周期选项
 *
 */
public class InitDataProductPeriodEntity extends BaseEntity {

    public String period;
    public String periodUnit;

    @Override
    public void initWithJson(JSONObject json) {
        period = Utils.optString(json, "period", "");
        periodUnit = Utils.optString(json, "periodUnit", "");
    }
}
