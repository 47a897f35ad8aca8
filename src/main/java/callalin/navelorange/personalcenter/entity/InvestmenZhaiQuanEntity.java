/*
 * Parses one InvestmenZhaiQuan item from an element of the data array read by
 * InvestmentZhaiQuanListEntity. This includes amounts, rates, the transfer id and deadline fields,
 * and status.
 */
package callalin.navelorange.personalcenter.entity;

import org.json.JSONObject;

import callalin.navelorange.base.BaseEntity;
import callalin.navelorange.tools.Utils;

public class InvestmenZhaiQuanEntity extends BaseEntity {
	public String id;
	public String name;
	public String amount;
	public String transfersDeadline;
	public String investorTime;

	public String incomeTotal;
	public String payAmount;
	public String realityIncome;
	public String activityRate;
	public String repayRate;
	public String transferId;
	public String status;

	public String deadlineDay;
	public String deadlineMonth;

	@Override
	public void initWithJson(JSONObject jsonObject) {
		id = Utils.optString(jsonObject, "id", "");
		name = Utils.optString(jsonObject, "name", "");
		amount = Utils.optString(jsonObject, "amount", "0");
		// transfersDeadline and the money and rate fields pass "0" as the fallback. id, name,
		// investorTime, productId, transferId, status and the two deadline parts pass an empty
		// string.
		transfersDeadline = Utils.optString(jsonObject, "transfersDeadline", "0");
		investorTime = Utils.optString(jsonObject, "investorTime", "");
		activityRate = Utils.optString(jsonObject, "activityRate", "0");
		incomeTotal = Utils.optString(jsonObject, "incomeTotal", "0");
		payAmount = Utils.optString(jsonObject, "payAmount", "0");
		// productId is assigned here even though its declaration sits below this method, which
		// Java allows for fields.
		productId = Utils.optString(jsonObject, "productId", "");
		realityIncome = Utils.optString(jsonObject, "realityIncome", "0");
		repayRate = Utils.optString(jsonObject, "repayRate", "0");
		transferId = Utils.optString(jsonObject, "transferId", "");
		status = Utils.optString(jsonObject, "status", "");
		// The deadline is kept as two separate strings, day and month. Combining them is left to
		// the code that displays them.
		deadlineDay = Utils.optString(jsonObject,"deadlineDay","");
		deadlineMonth = Utils.optString(jsonObject,"deadlineMonth","");
	}

	public String productId;
}
