/*
 * Holds one home carousel slide parsed from JSON; HomeEntity builds these and uses the start and
 * end times to decide whether a slide is shown.
 */
package callalin.navelorange.home.entity;

import org.json.JSONObject;

import callalin.navelorange.base.BaseEntity;
import callalin.navelorange.tools.Utils;

/**
 * 首页轮播图实体类
 * 
 */
public class CarouselEntity extends BaseEntity {

	/**  轮播图id **/
	public String id;
	/**  轮播图图片路径 **/
	public String path;
	/**   轮播图标题 **/
	public String title;
	/**   轮播图链接地址 **/
	public String url;
	/**   轮播起始时间（毫秒级 时间戳） **/
	public String startTime;
	/**    轮播结束时间（毫秒级 时间戳） **/
	public String endTime;
	/**   简介 **/
	public String intro;
	/**   分享的图标 **/
	public String shareIco;
	/**   分享的标题 **/
	public String shareTitle;
	/**    轮播图类型  0=任务 1=PUSH  2=推荐产品  3=分享 **/
	public String objectType;
	
	@Override
	public void initWithJson(JSONObject jsonObject) {
		this.id = Utils.optString(jsonObject, "id", "");
		// The image path comes from the "imageURL" key.
		this.path = Utils.optString(jsonObject, "imageURL", "");
		this.title = Utils.optString(jsonObject, "title", "");
		this.url = Utils.optString(jsonObject, "url", "");
		// Both times default to "0", which HomeEntity reads as "no bound", so a slide missing
		// either key stays unbounded on that side.
		this.startTime = Utils.optString(jsonObject, "startTime", "0");
		this.endTime = Utils.optString(jsonObject, "endTime", "0");
		this.intro = Utils.optString(jsonObject, "intro", "");
		this.shareIco = Utils.optString(jsonObject, "shareIco", "");
		this.shareTitle = Utils.optString(jsonObject, "shareTitle", "");
		this.objectType = Utils.optString(jsonObject, "objectType", "");
	}

}
