/*
 * Reads the earliest and latest month bounds from the data object, both falling back to an empty
 * string; with no data object both stay null.
 */
package callalin.navelorange.personalcenter.entity;

import org.json.JSONObject;

import callalin.navelorange.base.BaseEntity;
import callalin.navelorange.tools.Utils;

/**
 * 功能：   还款列表月份解析类
 */

public class RepayMonthListEntity extends BaseEntity {

    public String maxMonth;

    public String minMonth;

    @Override
    public void initWithJson(JSONObject object) {
        JSONObject data = optJSONObject(object, "data");
        if (data != null) {
            maxMonth = Utils.optString(data, "maxMonth", "");
            minMonth = Utils.optString(data, "minMonth", "");
        }
    }
}
