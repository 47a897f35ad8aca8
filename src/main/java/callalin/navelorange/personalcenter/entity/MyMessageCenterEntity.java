/*
 * Holds one message-center item, a news article or a notice according to objectType in the key
 * list above; MyMessageCenterListEntity creates one per element of data.noticeList, and
 * initWithJson copies thirteen keys from that element as strings.
 */
package callalin.navelorange.personalcenter.entity;

import org.json.JSONObject;

import callalin.navelorange.base.BaseEntity;
import callalin.navelorange.tools.Utils;

public class MyMessageCenterEntity extends BaseEntity{
	
	/**
	 * 	         * //<strong_red>内容ID </strong_red>
     "title":"消息标题",//</strong_red>//<strong_red>消息标题 </strong_red>
     "status":"",//</strong_red>//<strong_red>是否是默认头像（1=是，0为否，系统配发的都是0，用户手动修改的都是1） </strong_red>
     "createTime":"",//</strong_red>//<strong_red>数据创建时间 </strong_red>
     "content":"详情内容",//</strong_red>//<strong_red>详情内容 </strong_red>
     "imageURL":"图片",//</strong_red>//<strong_red>图片路径 </strong_red>
     "intro":"投资理财",//</strong_red>//<strong_red>简介 </strong_red>
     "shareIco":"分享图标",//</strong_red>//<strong_red>分享图标 </strong_red>
     "shareTitle":"分享标题",//</strong_red>//<strong_red>分享标题 </strong_red>
     "objectType":"0",//</strong_red>//<strong_red>消息类型（1=资讯2=公告类） </strong_red>
     "source":"来源",//</strong_red>//<strong_red>来源 </strong_red>
     "subtitle":"副标题",//</strong_red>//<strong_red>副标题 </strong_red>
     "url":""//</strong_red>//<strong_red>url位置 </strong_red>
	 */
	
	public String id;
	public String title;
	public String status;
	public String createTime;
	public String content;
	public String imageURL;
	public String intro;
	public String shareIco;
	public String shareTitle;
	public String objectType;
	public String source;
	public String subtitle;
	public String url;
	
	@Override
	public void initWithJson(JSONObject json) {
		// A null element returns early and leaves every field null, so the defaults below apply
		// only when an object is present.
		if (json == null)
			return;
		// id, status and createTime default to "0" while the display texts default to empty, so a
		// missing id reads as "0" rather than blank.
		id			= Utils.optString(json, "id", "0");
		title		= Utils.optString(json, "title", "");
		status		= Utils.optString(json, "status", "0");
		createTime	= Utils.optString(json, "createTime", "0");
		content		= Utils.optString(json, "content", "");
		imageURL	= Utils.optString(json,"imageURL","");
		intro		= Utils.optString(json,"intro","");
		shareIco	= Utils.optString(json,"shareIco","");
		shareTitle	= Utils.optString(json,"shareTitle","");
		// objectType stays a string; comparisons against "1" or "2" follow the values listed
		// above, and the empty default matches neither.
		objectType	= Utils.optString(json,"objectType","");
		source		= Utils.optString(json,"source","");
		subtitle	= Utils.optString(json,"subtitle","");
		url 		= Utils.optString(json,"url","");
	}
	

}
