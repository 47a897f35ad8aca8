/*
 * Holds one notice item, reading id, title, link, intro and share fields as strings.
 */
package callalin.navelorange.home.entity;

import org.json.JSONObject;

import callalin.navelorange.base.BaseEntity;
import callalin.navelorange.tools.Utils;

public class NoticeListEntoty extends BaseEntity {
    public String id;
    public String title;
    public String time;
    public String url;
    public String intro;
    public String shareIco;
    public String shareTitle;

    @Override
    public void initWithJson(JSONObject jsonObject) {
        id = Utils.optString(jsonObject, "id", "");
        title = Utils.optString(jsonObject, "title", "");
        // time is read from the "createTime" key and defaults to "0", unlike the other fields,
        // which default to empty strings.
        time = Utils.optString(jsonObject, "createTime", "0");
        url = Utils.optString(jsonObject, "url", "");
        intro = Utils.optString(jsonObject, "intro", "");
        shareIco = Utils.optString(jsonObject, "shareIco", "");
        shareTitle = Utils.optString(jsonObject, "shareTitle", "");
    }
}
