/*
 * Holds an initial reward amount, defaulting to "0", and its type, read from the snake_case
 * "award_type" key with an empty-string default.
 */
package callalin.navelorange.home.entity;

import org.json.JSONObject;

import callalin.navelorange.base.BaseEntity;
import callalin.navelorange.tools.Utils;

/**
 * 首页初始化数据实体类
 * 
 */
public class InitDataAwardEntity extends BaseEntity {

	/** 奖励金额**/
	public String amount;
	/** 奖励类型id**/
	public String award_type;

	@Override
	public void initWithJson(JSONObject jsonObject) {
		this.amount = Utils.optString(jsonObject, "amount", "0");
		this.award_type = Utils.optString(jsonObject, "award_type", "");
	}
}
