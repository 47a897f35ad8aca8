/*
 * Holds one information-disclosure entry read from a JSON object. parentId, createTime and isNext
 * fall back to "0" and the rest to an empty string. This matters because the list entity treats
 * parentId "0" as a top-level entry.
 */
package callalin.navelorange.discover.entity;

import org.json.JSONObject;

import callalin.navelorange.base.BaseEntity;
import callalin.navelorange.tools.Utils;

public class InformationDisclosureEntivity extends BaseEntity {

    public String id;
    public String title;   //标题
    public String sourceUrl;  // 来源
    public String parentId;    //  父级ID
    public String imageUrl;  // 图片路径
    public String createTime;        // 创建时间
    public String isNext;   // 是否有子集
    public String intro; // 介绍
    public String shareIco; // 分享图标
    public String shareTitle; // 分享标题


    @Override
    public void initWithJson(JSONObject jsonObject) {
        id = Utils.optString(jsonObject, "id", "");
        title = Utils.optString(jsonObject, "title", "");
        sourceUrl = Utils.optString(jsonObject, "sourceUrl", "");
        // If Utils.optString returns the fallback for a missing key, an entry with no parentId is
        // grouped with the top-level ones by InformationDisclosureListEntivity.
        parentId = Utils.optString(jsonObject, "parentId", "0");
        imageUrl = Utils.optString(jsonObject, "imageUrl", "");
        createTime = Utils.optString(jsonObject, "createTime", "0");
        isNext = Utils.optString(jsonObject, "isNext", "0");
        intro = Utils.optString(jsonObject, "intro", "");
        shareIco = Utils.optString(jsonObject, "shareIco", "");
        shareTitle = Utils.optString(jsonObject, "shareTitle", "");
    }
}
