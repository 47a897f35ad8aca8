/*
 * Reads the title and description of an activity award explanation from the response's data object
 * into two public string fields, passing an empty string as each default.
 */
package callalin.navelorange.managemoney.entity;

import org.json.JSONObject;

import callalin.navelorange.base.BaseEntity;
import callalin.navelorange.tools.Utils;

/**
 * 平台活动-投资详情活动详情(获取投资详情活动获取奖励说明)
 *
 */
public class ActivityAwardInfoEntity extends BaseEntity {

    public String title;
    public String desc;

    @Override
    public void initWithJson(JSONObject json) {
        JSONObject dataJSON = optJSONObject(json, "data");
        title = Utils.optString(dataJSON, "title", "");
        desc = Utils.optString(dataJSON, "desc", "");
    }
}
