/*
 * Holds one order line inside an appointment bid's details; MyAppointmentBidDetailsEntity creates
 * one per investorOrderDetail element and calls initWithJson with that element, which copies its
 * keys as strings with empty defaults.
 */
package callalin.navelorange.personalcenter.entity;

import org.json.JSONObject;

import callalin.navelorange.base.BaseEntity;
import callalin.navelorange.tools.Utils;

public class MyAppointmentBidDetailsItemEntity extends BaseEntity {
	
	
	public String id; // 	"id":"3105",//null
	public String amount; // 	"amount":"10000.00",//null
	public String awardType; // 	"awardType":"0",//null
	public String investAmount; // 	"investAmount":"0",//null
	public String compenAmount; // 	"compenAmount":"100",//null
	public String investTime; // 	"investTime":0,//null
	public String investorOrderAmount; // 	"investorOrderAmount":"10000.00",//null
	public String investorOrderId; // 	"investorOrderId":"3",//null
	public String investorProductId; // 	"investorProductId":"10",//null
	public String maxAmountCondition; // 	"maxAmountCondition":"500000",//null
	public String productName; // 	"productName":"金桔发财标（五号）",//null
	/**
	 * isCancel is not set by initWithJson, so it stays 0 unless other code assigns it.
	 */
	public int isCancel = 0;
	public String closeTime; // 	"closeTime":"2015-10-26 14:15:17"
	public String status; // 	"status":"3" ; // 	//预约状态 0:无效，1：默认匹配投标成功，2：自动关闭匹配产品已满，3：自动关闭时间到，4：自动关闭未匹配金额
	public String raiseRatesAwardAmount; // 	"raiseRatesAwardAmount":"" ; // 	//加息投标额度

	
	@Override
	public void initWithJson(JSONObject json) {
		id = Utils.optString(json, "id", "");
		amount = Utils.optString(json, "amount", "");
		awardType = Utils.optString(json, "awardType", "");
		investAmount = Utils.optString(json, "investAmount", "");
		compenAmount = Utils.optString(json, "compenAmount", "");
		// investTime can arrive as a number in the JSON (the sample shows 0) but is kept as a
		// string like the other fields.
		investTime = Utils.optString(json, "investTime", "");
		investorOrderAmount = Utils.optString(json, "investorOrderAmount", "");
		investorOrderId = Utils.optString(json, "investorOrderId", "");
		investorProductId = Utils.optString(json, "investorProductId", "");
		maxAmountCondition = Utils.optString(json, "maxAmountCondition", "");
        productName		= Utils.optString(json, "productName", "");
        closeTime       = Utils.optString(json, "closeTime", "");
        // status here is the per-order state from the field comment above (0 to 4), separate from
        // the parent entity's status of 1 or 2.
        status			= Utils.optString(json, "status", "");
        raiseRatesAwardAmount		= Utils.optString(json, "raiseRatesAwardAmount", "");
	}

}
