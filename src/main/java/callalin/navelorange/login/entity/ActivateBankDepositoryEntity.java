/*
 * Fills a bank-depository activation record from the response's data object. It takes the recharge
 * limits from the bankInfo child, and the holder's bank name, status, real name, ID card,
 * province, city and card number from the investorInfo child.
 */
package callalin.navelorange.login.entity;

import org.json.JSONObject;

import callalin.navelorange.base.BaseEntity;
import callalin.navelorange.tools.Utils;

public class ActivateBankDepositoryEntity extends BaseEntity{
	public String bankName;
	public String status;
	public String realname;
	public String idCard;
	public String provinceNo;
	public String cityNo;
	public String maxRechargeTime;
	public String maxRechargeDay;
	public String maxRechargeMonth;
	public String cardNo;
	public String bankNo;
	public String icon;

	@Override
	public void initWithJson(JSONObject json) {
		JSONObject dataJSON = json.optJSONObject("data");
		JSONObject bankJSON = optJSONObject(dataJSON, "bankInfo");
		// Each child is read only when present, so a missing bankInfo or investorInfo leaves its
		// fields at their prior values, which are null on a new object.
		if (bankJSON != null) {
			maxRechargeTime = Utils.optString(bankJSON, "maxRechargeTime", "");
			maxRechargeDay = Utils.optString(bankJSON, "maxRechargeDay", "");
			maxRechargeMonth = Utils.optString(bankJSON, "maxRechargeMonth", "");
		}
		JSONObject investorJSON = optJSONObject(dataJSON, "investorInfo");
		if(investorJSON != null){
			bankName = Utils.optString(investorJSON, "bankName", "");
			status = Utils.optString(investorJSON, "status", "0");
			realname = Utils.optString(investorJSON, "realname", "");
			idCard = Utils.optString(investorJSON, "idCard", "");
			provinceNo = Utils.optString(investorJSON, "provinceNo", "");
			cityNo = Utils.optString(investorJSON, "cityNo", "");
			cardNo = Utils.optString(investorJSON, "cardNo", "");
		}
	}
	
}
