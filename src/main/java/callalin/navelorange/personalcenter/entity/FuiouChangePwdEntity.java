/*
 * Holds the password-change request parameters from the server's data object. These are the target
 * url, a signature and the other strings sent with them, copied key for key into fields of the
 * same name.
 */
package callalin.navelorange.personalcenter.entity;

import org.json.JSONObject;

import callalin.navelorange.base.BaseEntity;
import callalin.navelorange.tools.Utils;

public class FuiouChangePwdEntity extends BaseEntity {

	public String url;
	public String busi_tp;
	public String login_id;
	public String mchnt_cd;
	public String mchnt_txn_ssn;
	public String signature;
	public String page_notify_url;
	public String client_tp;
	public String ver;
	public String code;
	public String back_url;

	@Override
	public void initWithJson(JSONObject jsonObject) {
		JSONObject object = optJSONObject(jsonObject, "data");
		// Fields are set only when data is present. Otherwise all eleven stay null instead of
		// taking the empty-string fallback passed below, so callers must handle both null and
		// empty.
		if (object != null) {
			url = Utils.optString(object, "url", "");
			busi_tp = Utils.optString(object, "busi_tp", "");
			login_id = Utils.optString(object, "login_id", "");
			mchnt_cd = Utils.optString(object, "mchnt_cd", "");
			mchnt_txn_ssn = Utils.optString(object, "mchnt_txn_ssn", "");
			signature = Utils.optString(object, "signature", "");
			page_notify_url = Utils.optString(object, "page_notify_url", "");
			client_tp = Utils.optString(object, "client_tp", "");
			ver = Utils.optString(object, "ver", "");
			code = Utils.optString(object, "code", "");
			back_url = Utils.optString(object, "back_url", "");
		}

	}
}
