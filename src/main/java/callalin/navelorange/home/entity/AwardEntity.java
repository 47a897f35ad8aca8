/*
 * Holds one reward or red-packet record parsed from a JSON object, with every field kept as a
 * string read through Utils.optString.
 */
package callalin.navelorange.home.entity;

import org.json.JSONObject;

import callalin.navelorange.base.BaseEntity;
import callalin.navelorange.tools.Utils;

/**
 * 奖励实体类
 * 
 */
public class AwardEntity extends BaseEntity {

	/** 奖励id **/
	public String id;
	/** 奖励金额 **/
	public String amount;
	/** 		1:上线首次（新人）投资奖励，2:下线首次投资邀请
反现奖励(邀请返现)，-1:登录初始化产生的红包， -2:  签到 **/
	public String awardType;
	/** 创建时间 **/
	public String createTime;
	/** 红包失效时间 **/
	public String endTime;
	/** 下线领取id **/
	public String friendId;
	/** 当前红包的投资者id **/
	public String investorId;
	/** 使用红包最小金额 **/
	public String minUseCondition;
	/** 红包使用的产品类型 **/
	public String resourceType;
	/** 红包状态   0已冻结  1可用  2不可用  3已使用 **/
	public String status;
	/** 描述 **/
	public String desc;
	@Override
	public void initWithJson(JSONObject jsonObject) {
		this.id = Utils.optString(jsonObject, "id", "");
		// Amount defaults to "0", while every other field defaults to an empty string.
		this.amount = Utils.optString(jsonObject, "amount", "0");
		this.awardType = Utils.optString(jsonObject, "awardType", "");
		this.createTime = Utils.optString(jsonObject, "createTime", "");
		this.endTime = Utils.optString(jsonObject, "endTime", "");
		this.friendId = Utils.optString(jsonObject, "friendId", "");
		this.investorId = Utils.optString(jsonObject, "investorId", "");
		this.minUseCondition = Utils.optString(jsonObject, "minUseCondition", "");
		this.resourceType = Utils.optString(jsonObject, "resourceType", "");
		this.status = Utils.optString(jsonObject, "status", "");
		// The description is read from the "tips" key, not from a "desc" key.
		this.desc = Utils.optString(jsonObject, "tips", "");
	}

}
