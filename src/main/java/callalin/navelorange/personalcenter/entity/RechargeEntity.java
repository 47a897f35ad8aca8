/*
 * Holds recharge limits and the bound card: initWithJson unwraps data and copies each limit, used
 * amount and card value as a string.
 */
package callalin.navelorange.personalcenter.entity;

import org.json.JSONObject;

import callalin.navelorange.base.BaseEntity;
import callalin.navelorange.tools.Utils;

public class RechargeEntity extends BaseEntity {
	
	/**
	 * "code":"000",//<strong_red>返回码 </strong_red>
     "data":{
		"maxRechargeTime":"4",//<strong_red>最多还款次数</strong_red>
		"maxRechargeDay":"19999999999.00",//<strong_red>日充值上限 </strong_red>
		"maxRechargeMonth":"19999999999.00",//<strong_red>月充值限额 </strong_red>
		"dayAmount":"19999999996.00",//<strong_red>充值已用日额度 </strong_red>
		"monthAmount":"19999999996.00",//<strong_red>充值已有月额度 </strong_red>
		"bankName":"招商银行",//<strong_red>银行名称 </strong_red>
		"cardNo"://<strong_red>银行卡号</strong_red>
		},
	 */
	
	public String maxRechargeTime;
	public String maxRechargeDay;
	public String maxRechargeMonth;
	public String dayAmount;
	public String monthAmount;
	public String bankName;
	public String cardNo;
    public String minRechargeMoney;//"minRechargeMoney":100,//最小充值额

	@Override
	public void initWithJson(JSONObject json) {
		JSONObject data = optJSONObject(json,"data");
		// Every limit and used amount defaults to "0"; with the sample values, a daily limit of
		// 19999999999.00 and a used 19999999996.00 leave 3.00 if the caller subtracts them.
		maxRechargeTime 	= Utils.optString(data, "maxRechargeTime", "0");
		maxRechargeDay 	= Utils.optString(data, "maxRechargeDay", "0");
		maxRechargeMonth 	= Utils.optString(data, "maxRechargeMonth", "0");
		dayAmount 	= Utils.optString(data, "dayAmount", "0");
		monthAmount = Utils.optString(data, "monthAmount", "0");
		// bankName and cardNo also default to "0" rather than empty, so a missing value shows as
		// the text "0".
		bankName = Utils.optString(data,"bankName","0");
		cardNo = Utils.optString(data,"cardNo","0");
        // minRechargeMoney defaults to "2" when absent, while the sample value is 100.
        minRechargeMoney = Utils.optString(data,"minRechargeMoney","2");
	}

}
