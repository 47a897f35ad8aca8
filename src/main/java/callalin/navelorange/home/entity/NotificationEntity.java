/*
 * Holds one element of NotificationListEntity's list, copying seven string fields from JSON. Its
 * keys match NoticeListEntoty's, but here the createTime value keeps its own field name.
 */
package callalin.navelorange.home.entity;

import org.json.JSONObject;

import callalin.navelorange.base.BaseEntity;
import callalin.navelorange.tools.Utils;

public class NotificationEntity extends BaseEntity {
    public String id;
    public String title;
    public String createTime;
    public String url;
    public String intro;
    public String shareIco;
    public String shareTitle;

    @Override
    public void initWithJson(JSONObject jsonObject) {
        id = Utils.optString(jsonObject, "id", "");
        title = Utils.optString(jsonObject, "title", "");
        // Defaults to "0", while every other field defaults to an empty string.
        createTime = Utils.optString(jsonObject, "createTime", "0");
        url = Utils.optString(jsonObject, "url", "");
        intro = Utils.optString(jsonObject, "intro", "");
        shareIco = Utils.optString(jsonObject, "shareIco", "");
        shareTitle = Utils.optString(jsonObject, "shareTitle", "");
    }
}
