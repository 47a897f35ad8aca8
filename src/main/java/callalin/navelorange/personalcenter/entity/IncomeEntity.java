/*
 * Parses one income record from a single list element into string fields.
 */
package callalin.navelorange.personalcenter.entity;

import org.json.JSONObject;

import callalin.navelorange.base.BaseEntity;
import callalin.navelorange.tools.Utils;

public class IncomeEntity extends BaseEntity {

	public String id;
	public String desc;
	public String comment;
	public String createTime;
	public String amount;
	public String categoryName;

	@Override
	public void initWithJson(JSONObject jsonObject) {
		id = Utils.optString(jsonObject, "id", "");
		createTime = Utils.optString(jsonObject, "createTime", "0");
		amount = Utils.optString(jsonObject, "amount", "0");
		// categoryName, desc and comment fall back to a single space, not an empty string.
		// IncomeListEntity joins categoryName into its title, so a missing name still adds a space
		// between the plus signs. createTime and amount pass "0".
		categoryName = Utils.optString(jsonObject, "categoryName", " ");
		desc = Utils.optString(jsonObject, "desc", " ");
		comment = Utils.optString(jsonObject, "comment", " ");
	}
}
