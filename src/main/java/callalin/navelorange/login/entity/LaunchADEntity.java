/*
 * Parses a launch advertisement from the data object of a response: its image, target page, title,
 * display window, sharing details and type fields. Each field is read from the key of the same
 * name.
 */
package callalin.navelorange.login.entity;

import org.json.JSONObject;

import callalin.navelorange.base.BaseEntity;
import callalin.navelorange.tools.Utils;

public class LaunchADEntity extends BaseEntity {
	public String id;// 编号
	public String imageURL;// 图片地址
	public String status;// 广告状态
	public String type;// 广告类型
	public String sort;// 排序
	public String url;// 点击跳转的页面地址
	public String title;// 标题
	public String startTime;// 开始时间
	public String endTime;// 截止时间
	public String intro;// 简介
	public String shareIco;// 分享图标
	public String shareTitle;// 分享标题
	public String objectType;// 对象类型
	
	@Override
	public void initWithJson(JSONObject json) {
		JSONObject dataJson = optJSONObject(json, "data");
		id = Utils.optString(dataJson, "id", "");
		imageURL = Utils.optString(dataJson, "imageURL", "");
		status = Utils.optString(dataJson, "status", "");
		title = Utils.optString(dataJson, "title", "");
		type = Utils.optString(dataJson, "type", "");
		sort = Utils.optString(dataJson, "sort", "");
		url = Utils.optString(dataJson, "url", "");
		// The start and end times fall back to "0" rather than an empty string, unlike the other
		// fields, so they hold numeric text when absent.
		startTime = Utils.optString(dataJson, "startTime", "0");
		endTime = Utils.optString(dataJson, "endTime", "0");
		intro = Utils.optString(dataJson, "intro", "");
		shareIco = Utils.optString(dataJson, "shareIco", "");
		shareTitle = Utils.optString(dataJson, "shareTitle", "");
		objectType = Utils.optString(dataJson, "objectType", "");
	}
}
