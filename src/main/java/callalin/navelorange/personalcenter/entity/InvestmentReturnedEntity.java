/*
 * Parses one returned-payment item: id, product id and name, phase, amount and repay date.
 */
package callalin.navelorange.personalcenter.entity;

import org.json.JSONObject;

import callalin.navelorange.base.BaseEntity;
import callalin.navelorange.tools.Utils;

public class InvestmentReturnedEntity extends BaseEntity {

	public String id;
	public String productId;
	public String productName;
	public String phase;
	public String amount;
	public String repayDate;

	@Override
	public void initWithJson(JSONObject jsonObject) {
		id = Utils.optString(jsonObject, "id", "");
		productId = Utils.optString(jsonObject, "productId", "");
		productName = Utils.optString(jsonObject, "productName", "");
		phase = Utils.optString(jsonObject, "phase", "");
		// Only amount passes "0" as the fallback. The other five fields pass an empty string.
		amount = Utils.optString(jsonObject, "amount", "0");
		repayDate = Utils.optString(jsonObject, "repayDate", "");
	}

}
