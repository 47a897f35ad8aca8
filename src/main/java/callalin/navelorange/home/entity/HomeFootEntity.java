/*
 * Holds one bottom navigation entry of the home screen parsed from JSON, reading each field with
 * Utils.optString and an empty-string default, except objectType.
 */
package callalin.navelorange.home.entity;

import org.json.JSONObject;

import callalin.navelorange.base.BaseEntity;
import callalin.navelorange.tools.Utils;

/**
 * 首页底部导航实体类
 * 
 */
public class HomeFootEntity extends BaseEntity {

	public String id;// 主键ID
	public String createTime;// 创建时间
	public String imageUrl;// 图标链接地址
	public String isNext;// 是否显示“下”
	public String objectType;// 页面对象类型 0:H5页面 1:组件页面
	public String parentId;// 底部导航父ID
	public String sort;// 排序
	public String sourceUrl;// 跳转访问地址
	public String status;// 状态:0:上线 1:删除
	public String subtitle;// 副标题
	public String title;// 标题

	@Override
	public void initWithJson(JSONObject jsonObject) {
		this.id = Utils.optString(jsonObject, "id", "");
		this.createTime = Utils.optString(jsonObject, "createTime", "");
		this.imageUrl = Utils.optString(jsonObject, "imageUrl", "");
		this.isNext = Utils.optString(jsonObject, "isNext", "");
		// Defaults to "6" when absent, a value outside the 0 and 1 page types listed for this
		// field.
		this.objectType = Utils.optString(jsonObject, "objectType", "6");
		this.parentId = Utils.optString(jsonObject, "parentId", "");
		this.sort = Utils.optString(jsonObject, "sort", "");
		this.sourceUrl = Utils.optString(jsonObject, "sourceUrl", "");
		this.status = Utils.optString(jsonObject, "status", "");
		this.subtitle = Utils.optString(jsonObject, "subtitle", "");
		this.title = Utils.optString(jsonObject, "title", "");
	}

}
