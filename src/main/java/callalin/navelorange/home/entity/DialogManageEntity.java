/*
 * Parses the home pop-up response in two levels: dialog fields come from data.dialog, while the
 * data version and any client version info come from data itself. When version info is present it
 * builds a VersionsEntity and also sets the app-wide isNewVersions flag on CustomApplication as a
 * side effect of parsing.
 */
package callalin.navelorange.home.entity;

import org.json.JSONObject;

import callalin.navelorange.base.BaseEntity;
import callalin.navelorange.base.CustomApplication;
import callalin.navelorange.tools.Utils;

/**
 * 首页弹出框实体类
 * 
 */
public class DialogManageEntity extends BaseEntity {

	/**
	 * 弹出框id
	 */
	public String id;
	/**
	 * 0:首页弹出 1:其他弹出
	 */
	public String dialogType;
	/**
	 * 弹出框关联对象id
	 */
	public String objectId;
	/**
	 * 0:运营活动 1:系统升级 2:红包提醒 3:版本更新
	 */
	public String objectType;
	/**
	 * 弹出框标题
	 */
	public String title;
	/**
	 * 弹出框显示的图片
	 */
	public String contentPath;
	/**
	 * 弹出框的链接地址
	 */
	public String url;
	/**
	 * 0:手动关闭 1:自动关闭
	 */
	public String isClose;
	/**
	 * 分享标题
	 */
	public String shareTitle;
	/**
	 * 分享描述
	 */
	public String shareDesc;
	/**
	 * 分享图标
	 */
	public String shareIco;

	/**
	 * 数据版本值
	 */
	public String dataVesion;
	/**
	 * 升级版本类型
	 */
	public VersionsEntity versionsEntity;

	@Override
	public void initWithJson(JSONObject jsonObject) {
		JSONObject dataJSONObject = this.optJSONObject(jsonObject, "data");
		JSONObject jsonObj = this.optJSONObject(dataJSONObject, "dialog");
		id = Utils.optString(jsonObj, "id", "");
		dialogType = Utils.optString(jsonObj, "dialogType", "");
		objectId = Utils.optString(jsonObj, "objectId", "");
		objectType = Utils.optString(jsonObj, "objectType", "");
		title = Utils.optString(jsonObj, "title", "");
		contentPath = Utils.optString(jsonObj, "contentPath", "");
		url = Utils.optString(jsonObj, "url", "");
		isClose = Utils.optString(jsonObj, "isClose", "");
		shareTitle = Utils.optString(jsonObj, "shareTitle", "");
		shareDesc = Utils.optString(jsonObj, "shareDesc", "");
		shareIco = Utils.optString(jsonObj, "shareIco", "");

		// Read from the outer data object, not from the dialog object.
		dataVesion = Utils.optString(dataJSONObject, "dataVesion", "");
		JSONObject versionsJSONObject = this.optJSONObject(dataJSONObject,
				"clientVesionInfo");
		// 有版本信息时标记存在新版本
		if (versionsJSONObject != null) {
			CustomApplication.getInstance().isNewVersions = true;
			versionsEntity = new VersionsEntity();
			// Parsed through initWithJson2 rather than initWithJson.
			versionsEntity.initWithJson2(versionsJSONObject);
		}

	}

}
