/*
 * Holds one notice or activity read from a JSON object. It serves both help issues and, in
 * DiscoverAllListEntity, recent activities. Times and status fall back to "0", text fields to an
 * empty string.
 */
package callalin.navelorange.discover.entity;

import org.json.JSONObject;

import callalin.navelorange.base.BaseEntity;
import callalin.navelorange.tools.Utils;

public class DiscoverHelpIssueEntity extends BaseEntity {
    public String endTIme;// 截至时间
    public String startTime;// 开始时间
    public String title; // 公告标题
    public String content; //公告内容
    public String imageURL; //图片链接
    public String id;  //  公告ID
    public String status; // 状态
    public String intro; // 介绍
    public String shareTitle; // 分享标题
    public String shareIco; // 分享icon
    public String url; //链接

    @Override
    public void initWithJson(JSONObject jsonObject) {
        // The key is spelled "endTIme" with a capital I, matching the field; since JSON keys are
        // case-sensitive, a lowercase "endTime" would not be read.
        endTIme = Utils.optString(jsonObject, "endTIme", "0");
        startTime = Utils.optString(jsonObject, "startTime", "0");
        title = Utils.optString(jsonObject, "title", "");
        // Content is taken from the "summery" key, not from a "content" key.
        content = Utils.optString(jsonObject, "summery", "");
        imageURL = Utils.optString(jsonObject, "imageURL", "");
        id = Utils.optString(jsonObject, "id", "");
        status = Utils.optString(jsonObject, "status", "0");
        url = Utils.optString(jsonObject, "url", "");
        intro = Utils.optString(jsonObject, "intro", "");
        shareIco = Utils.optString(jsonObject, "shareIco", "");
        shareTitle = Utils.optString(jsonObject, "shareTitle", "");
    }
}
