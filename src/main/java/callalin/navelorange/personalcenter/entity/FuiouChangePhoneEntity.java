/*
 * Holds the phone-change request parameters sent back by the server: a target url plus login id,
 * merchant code, transaction serial, notify url and signature, all as strings.
 */
package callalin.navelorange.personalcenter.entity;

import org.json.JSONObject;

import callalin.navelorange.base.BaseEntity;
import callalin.navelorange.tools.Utils;

public class FuiouChangePhoneEntity extends BaseEntity {

	public String url;
	public String login_id;
	public String mchnt_cd;
	public String mchnt_txn_ssn;
	public String page_notify_url;
	public String signature;

	@Override
	public void initWithJson(JSONObject jsonObject) {
		JSONObject object = optJSONObject(jsonObject, "data");
		// Without a data object every field stays null rather than taking the empty-string
		// fallback, so callers must check before using them.
		if (object != null) {
			url = Utils.optString(object, "url", "");
			login_id = Utils.optString(object, "login_id", "");
			mchnt_cd = Utils.optString(object, "mchnt_cd", "");
			mchnt_txn_ssn = Utils.optString(object, "mchnt_txn_ssn", "");
			page_notify_url = Utils.optString(object, "page_notify_url", "");
			signature = Utils.optString(object, "signature", "");
		}
	}
}
