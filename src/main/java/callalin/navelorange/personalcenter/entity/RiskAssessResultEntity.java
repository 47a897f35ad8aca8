/*
 * Reads an assessment outcome from the data object: count, lastTime and three title, content and
 * id groups for deviation, endurance and synthesis. Ids and lastTime fall back to "0" and the rest
 * to an empty string; with no data object every field stays null.
 */
package callalin.navelorange.personalcenter.entity;

import org.json.JSONObject;

import callalin.navelorange.base.BaseEntity;
import callalin.navelorange.tools.Utils;

/**
 * 功能：风险评估结果数据解析类
 */

public class RiskAssessResultEntity extends BaseEntity {
    public String count;

    public String deviationContent;

    public String deviationId;

    public String deviationTitle;

    public String enduranceContent;

    public String enduranceId;

    public String enduranceTitle;

    public String lastTime;

    public String synthesizeContent;

    public String synthesizeId;

    public String synthesizeTitle;


    @Override
    public void initWithJson(JSONObject object) {
        JSONObject data = optJSONObject(object, "data");
        if (data != null) {
            // count falls back to an empty string here, whereas RiskAssessEntity uses "0" for the
            // same key.
            count = Utils.optString(data, "count", "");
            deviationContent = Utils.optString(data, "deviationContent", "");
            deviationId = Utils.optString(data, "deviationId", "0");
            deviationTitle = Utils.optString(data, "deviationTitle", "");
            enduranceContent = Utils.optString(data, "enduranceContent", "");
            enduranceId = Utils.optString(data, "enduranceId", "0");
            enduranceTitle = Utils.optString(data, "enduranceTitle", "");
            synthesizeContent = Utils.optString(data, "synthesizeContent", "");
            synthesizeTitle = Utils.optString(data, "synthesizeTitle", "");
            synthesizeId = Utils.optString(data, "synthesizeId", "0");
            lastTime = Utils.optString(data, "lastTime", "0");
        }
    }
}
