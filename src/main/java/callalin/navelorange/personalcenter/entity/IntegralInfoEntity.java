/*
 * Reads the points summary from the data object: total points, sign-in total and the delivery
 * contact details.
 */
package callalin.navelorange.personalcenter.entity;

import org.json.JSONObject;

import callalin.navelorange.base.BaseEntity;
import callalin.navelorange.tools.Utils;

public class IntegralInfoEntity extends BaseEntity {

	public String integralTotality;
	public String receivingAddress;
	public String receivingPerson;
	public String receivingPhone;
	public String signInTotality;

	@Override
	public void initWithJson(JSONObject jsonObject) {
		JSONObject object = optJSONObject(jsonObject, "data");
		// The two totals pass "0" as the fallback so they read as numbers. Address, person and
		// phone pass an empty string.
		integralTotality = Utils.optString(object, "integralTotality", "0");
		receivingAddress = Utils.optString(object, "receivingAddress", "");
		receivingPerson = Utils.optString(object, "receivingPerson", "");
		receivingPhone = Utils.optString(object, "receivingPhone", "");
		signInTotality = Utils.optString(object, "signInTotality", "0");
	}

}
