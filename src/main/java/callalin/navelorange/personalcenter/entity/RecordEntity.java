/*
 * Holds one account record row; initWithJson copies five keys from the given object as strings.
 */
package callalin.navelorange.personalcenter.entity;

import org.json.JSONObject;

import callalin.navelorange.base.BaseEntity;
import callalin.navelorange.tools.Utils;

public class RecordEntity extends BaseEntity {
	
	/**
	  *  "id":1,//null
		 "accountType":"200",//null
		 "createTime":1421299183000,//0
		 "amount":"0.00",//null
		 "type":"1"//null
	 */
	
	public String id;
	public String accountType;
	public String createTime;
	public String amount;
	public String type;

	@Override
	public void initWithJson(JSONObject json) {
		id			= Utils.optString(json, "id", "");
		accountType	= Utils.optString(json, "accountType", "");
		// createTime and amount default to "0", so numeric parsing of a missing value yields zero;
		// the other fields default to empty.
		createTime	= Utils.optString(json, "createTime", "0");
		amount		= Utils.optString(json, "amount", "0");
		type 		= Utils.optString(json, "type", "");
	}

}
