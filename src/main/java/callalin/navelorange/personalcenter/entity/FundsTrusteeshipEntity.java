/*
 * Copies the fund-custody request parameters from the response's data object into string fields:
 * url, customer number, merchant code, transaction serial and signature.
 */
package callalin.navelorange.personalcenter.entity;

import org.json.JSONObject;

import callalin.navelorange.base.BaseEntity;
import callalin.navelorange.tools.Utils;

public class FundsTrusteeshipEntity extends BaseEntity {

	public String url;
	public String mchnt_cd;
	public String signature;
	public String cust_no;
	public String mchnt_txn_ssn;

	@Override
	public void initWithJson(JSONObject jsonObject) {
		JSONObject object = optJSONObject(jsonObject, "data");
		// If data is absent, all five fields remain null.
		if (object != null) {
			url = Utils.optString(object, "url", "");
			cust_no = Utils.optString(object, "cust_no", "");
			mchnt_cd = Utils.optString(object, "mchnt_cd", "");
			mchnt_txn_ssn = Utils.optString(object, "mchnt_txn_ssn", "");
			signature = Utils.optString(object, "signature", "");
		}

	}
}
