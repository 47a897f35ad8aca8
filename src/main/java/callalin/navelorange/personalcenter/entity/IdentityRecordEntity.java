/*
 * Parses one identity-record item: its id, createTime and the original and new level strings.
 */
package callalin.navelorange.personalcenter.entity;

import org.json.JSONObject;

import callalin.navelorange.base.BaseEntity;
import callalin.navelorange.tools.Utils;

public class IdentityRecordEntity extends BaseEntity {

	public String id;
	public String levelStr;
	public String levelOriginalStr;
	public String createTime;

	@Override
	public void initWithJson(JSONObject jsonObject) {

		// Keys are read at the top level, not under data, because IdentityRecordListEntity passes
		// each list element directly.
		id = Utils.optString(jsonObject, "id", "");
		createTime = Utils.optString(jsonObject, "createTime", "");
		levelOriginalStr = Utils.optString(jsonObject, "levelOriginalStr", "");
		levelStr = Utils.optString(jsonObject, "levelStr", "");
	}
}
