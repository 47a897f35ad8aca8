/*
 * Parses one investment record from a list element into string fields. InvestmentListEntity uses
 * it for each item of data.list.
 */
package callalin.navelorange.personalcenter.entity;

import org.json.JSONObject;

import callalin.navelorange.base.BaseEntity;
import callalin.navelorange.tools.Utils;

public class InvestmenEntity extends BaseEntity {

	public String id;
	public String productName;
	public String amount;
	public String period;
	public String periodUnit;
	public String createTime;
	public String repayRate;// 还款利率
	public String investorBidId;

	public String productCategoryType;
	public String productId;
	public String activityRate;// 加息
	public String status;
	public String contractPreviewUrl;

	@Override
	public void initWithJson(JSONObject jsonObject) {
		// amount, period, createTime, both rates, investorBidId, productCategoryType and productId
		// pass "0" as the fallback. id, productName, periodUnit, contractPreviewUrl and status
		// pass an empty string.
		id = Utils.optString(jsonObject, "id", "");
		productName = Utils.optString(jsonObject, "productName", "");
		amount = Utils.optString(jsonObject, "amount", "0");
		period = Utils.optString(jsonObject, "period", "0");
		periodUnit = Utils.optString(jsonObject, "periodUnit", "");
		createTime = Utils.optString(jsonObject, "createTime", "0");
		repayRate = Utils.optString(jsonObject, "repayRate", "0");
		// activityRate is kept separate from repayRate. Any combined rate is left to the code that
		// displays them.
		activityRate = Utils.optString(jsonObject, "activityRate", "0");
		investorBidId = Utils.optString(jsonObject, "investorBidId", "0");
		productCategoryType = Utils.optString(jsonObject, "productCategoryType", "0");
		productId = Utils.optString(jsonObject, "productId", "0");
		contractPreviewUrl = Utils.optString(jsonObject, "contractPreviewUrl", "");
		status = Utils.optString(jsonObject, "status", "");
	}
}
