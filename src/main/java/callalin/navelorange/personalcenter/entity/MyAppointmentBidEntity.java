/*
 * Holds one appointment bid row; MyAppointmentBidListEntity builds one per element of data.list,
 * and this initWithJson copies nine keys from that element as strings, each defaulting to empty.
 */
package callalin.navelorange.personalcenter.entity;

import org.json.JSONObject;

import callalin.navelorange.base.BaseEntity;
import callalin.navelorange.tools.Utils;

public class MyAppointmentBidEntity extends BaseEntity {
	
	public String amount; // 	"amount":"7904400.0",//null
	public String createTime; // 	"createTime":0,//null
	public String investorAwardId; // 	"investorAwardId":"1",//null
	public String investorId; // 	"investorId":"2",//null
	public String period; // 	"period":"110639567",//null
	public String periodUnit; // 	"periodUnit":"0",//null
	public String repayRate; // 	"repayRate":"1",//null
	public String status; // 	"status":"1",//null
	public String id; // 	"id":"1",//null
	
	@Override
	public void initWithJson(JSONObject json) {
		// Nothing here converts amounts or periods to numbers; callers must parse strings such as
		// "7904400.0" themselves and handle the empty default when a key is missing.
		id = Utils.optString(json, "id", "");
		amount = Utils.optString(json, "amount", "");
		createTime = Utils.optString(json, "createTime", "");
		investorAwardId = Utils.optString(json, "investorAwardId", "");
		investorId = Utils.optString(json, "investorId", "");
		period = Utils.optString(json, "period", "");
		periodUnit = Utils.optString(json, "periodUnit", "");
		repayRate = Utils.optString(json, "repayRate", "");
		status = Utils.optString(json, "status", "");
	}

}
