/*
 * Fills an area record's number, parent number, name and type from the given JSON object itself
 * rather than from a nested data object, falling back to empty strings.
 */
package callalin.navelorange.login.entity;

import org.json.JSONObject;

import callalin.navelorange.base.BaseEntity;
import callalin.navelorange.tools.Utils;

public class AreaEntity extends BaseEntity {
	public String areaNo;
	public String parentNo;
	public String name;
	public String type;

	@Override
	public void initWithJson(JSONObject json) {
		areaNo = Utils.optString(json, "areaNo", "");
		parentNo = Utils.optString(json, "parentNo", "");
		name = Utils.optString(json, "name", "");
		type = Utils.optString(json, "type", "");
	}

}
