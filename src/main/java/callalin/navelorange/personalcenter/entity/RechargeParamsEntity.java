/*
 * Extracts mchnt_txn_ssn from the response's data object as a string.
 */
package callalin.navelorange.personalcenter.entity;

import org.json.JSONObject;

import callalin.navelorange.base.BaseEntity;
import callalin.navelorange.tools.Utils;

public class RechargeParamsEntity extends BaseEntity {
	
	public String mchnt_txn_ssn; //" : "00000000112",

	/**
	 * "mchnt_txn_ssn":"00000000112",//提现请求号
	 */
	
	@Override
	public void initWithJson(JSONObject json) {
		
		JSONObject data = optJSONObject(json, "data");
		// Defaults to a single space, not empty, so an isEmpty check does not detect a missing
		// value.
		mchnt_txn_ssn	= Utils.optString(data, "mchnt_txn_ssn", " ");

	}

}
