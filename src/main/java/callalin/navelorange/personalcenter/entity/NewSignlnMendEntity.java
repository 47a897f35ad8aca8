/*
 * Reads the top-level data value as a string; per the note above, "0" means no new medal and any
 * other value is the new medal's ID.
 */
package callalin.navelorange.personalcenter.entity;

import org.json.JSONObject;

import callalin.navelorange.base.BaseEntity;
import callalin.navelorange.tools.Utils;

public class NewSignlnMendEntity extends BaseEntity{
	 /*"data":"1"//<strong_red>所获勋章ID(0=无，其他表示由新勋章)</strong_red>*/
	
	public String data;

	@Override
	public void initWithJson(JSONObject json) {
		data = Utils.optString(json, "data", "");
	}

}
