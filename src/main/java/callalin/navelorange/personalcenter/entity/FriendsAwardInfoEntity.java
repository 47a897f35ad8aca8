/*
 * Reads the friend-referral reward summary from a response's data object into public string
 * fields, one per key, which display code reads directly.
 */
package callalin.navelorange.personalcenter.entity;

import org.json.JSONObject;

import callalin.navelorange.base.BaseEntity;
import callalin.navelorange.tools.Utils;

public class FriendsAwardInfoEntity extends BaseEntity {

	//推荐人次
	public String count;
	//一层奖励
	public String rateFirstFriend;
	//二层奖励
	public String rateSecondFriend;
	//推荐奖励总额
	public String amount;
	//本月推荐奖励
	public String amountExpect;
	//上月推荐奖励
	public String amountFirstMonth;
	public String amountLater;
	//组队奖励
	public String ratePlus;
	//组队计划名称
	public String teamTitle;
	//推荐我的
	public String leaderLevel;
	//推荐好友
	public String memberLevel;
	//推荐金额
	public String investExpect;
	/**
	 * 控制是否展示推荐奖励的字段
	 */
	public String showLevel;

	@Override
	public void initWithJson(JSONObject jsonObject) {
		// Every field comes from this one data object. amount, count, amountExpect and
		// amountFirstMonth pass "0" as the fallback. The others, amountLater included, pass an
		// empty string.
		JSONObject data = optJSONObject(jsonObject, "data");
		amount = Utils.optString(data, "amount", "0");
		rateFirstFriend = Utils.optString(data, "rateFirstFriend", "");
		count = Utils.optString(data, "count", "0");
		amountExpect = Utils.optString(data, "amountExpect", "0");
		amountFirstMonth = Utils.optString(data, "amountFirstMonth", "0");
		ratePlus = Utils.optString(data, "ratePlus", "");
		teamTitle = Utils.optString(data, "teamTitle", "");
		amountLater = Utils.optString(data, "amountLater", "");
		rateSecondFriend = Utils.optString(data, "rateSecondFriend", "");
		leaderLevel = Utils.optString(data, "leaderLevel", "");
		memberLevel = Utils.optString(data, "memberLevel", "");
		investExpect = Utils.optString(data, "investExpect", "");
		// showLevel is stored as raw text. Any decision on whether to show the referral reward is
		// made by the code that reads this field.
		showLevel = Utils.optString(data, "showLevel", "");
	}
}
