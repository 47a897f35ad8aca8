/*
 * Parses one bond item from a list element passed in by InvestmentBondListEntity: id, bid id and
 * name, amount and creation time.
 */
package callalin.navelorange.personalcenter.entity;

import org.json.JSONObject;

import callalin.navelorange.base.BaseEntity;
import callalin.navelorange.tools.Utils;

public class InvestmentBondEntity extends BaseEntity {

	public String id;
	public String bidId;
	public String bidName;
	public String amount;
	public String createTime;

	@Override
	public void initWithJson(JSONObject jsonObject) {
		id = Utils.optString(jsonObject, "id", "");
		bidId = Utils.optString(jsonObject, "bidId", "");
		bidName = Utils.optString(jsonObject, "bidName", "");
		// amount and createTime pass "0" as the fallback. The id and name fields pass an empty
		// string.
		amount = Utils.optString(jsonObject, "amount", "0");
		createTime = Utils.optString(jsonObject, "createTime", "0");
	}
}
