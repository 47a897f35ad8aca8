/*
 * Carries an account, password and code between a JSON data object and a string form;
 * objectToString writes them in the same data shape that initWithJson reads.
 */
package callalin.navelorange.login.entity;

import org.json.JSONException;
import org.json.JSONObject;

import callalin.navelorange.base.BaseEntity;
import callalin.navelorange.tools.Utils;

public class UserForgetEntity extends BaseEntity {
	public String account;
	public String password;
	public String code;

	@Override
	public void initWithJson(JSONObject json) {
		JSONObject dataJSON = json.optJSONObject("data");
		// Without a data object, all three fields keep their current values.
		if (dataJSON != null) {
			password = Utils.optString(dataJSON, "password", "");
			code = Utils.optString(dataJSON, "code", "");
			account = Utils.optString(dataJSON, "account", "");
		}
		
	}
	public String objectToString() {
		String user = "";
		JSONObject json = new JSONObject();
		JSONObject data = new JSONObject();
		try {
			data.put("account", account);
			data.put("password", password);
			data.put("code", code);
			json.put("data", data);
			user = json.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return user;
	}

}
