/*
 * Reads share settings for the sign-in screen, a title, icon link, page link, description and
 * consecutive sign-in count, each with an empty-string fallback.
 */
package callalin.navelorange.personalcenter.entity;

import org.json.JSONObject;

import callalin.navelorange.base.BaseEntity;
import callalin.navelorange.tools.Utils;

/**
 * 功能：签到分享数据解析类
 */
public class ShareSignInEntity extends BaseEntity {
    public String shareTitle;
    public String shareIconURL;
    public String shareURL;
    public String shareDesc;
    public String continuousSignTimes;

    @Override
    public void initWithJson(JSONObject object) {
        JSONObject dataObject = optJSONObject(object, "data");
        shareTitle = Utils.optString(dataObject, "shareTitle", "");
        shareIconURL = Utils.optString(dataObject, "shareIconURL", "");
        shareURL = Utils.optString(dataObject, "shareURL", "");
        shareDesc = Utils.optString(dataObject, "shareDesc", "");
        // continuousSignTimes is kept as a string, empty when absent, so callers must parse it
        // before doing arithmetic.
        continuousSignTimes = Utils.optString(dataObject, "continuousSignTimes", "");
    }
}
