/*
 * Parses the details of one appointment bid: initWithJson reads summary fields from the data
 * object, then turns each element of data.investorOrderDetail into a
 * MyAppointmentBidDetailsItemEntity appended to the list. All values stay strings.
 */
package callalin.navelorange.personalcenter.entity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import callalin.navelorange.base.BaseEntity;
import callalin.navelorange.tools.Utils;

public class MyAppointmentBidDetailsEntity extends BaseEntity {
	
	public String toMatchAmount; // 	"toMatchAmount":"500000",//未匹配金额
	public String closeMark; // 	"closeMark":"0", //是否自动关闭预约（0：否，1：是）
	public String closeInvestorOrderSubsidy; // 	"closeInvestorOrderSubsidy":"", //预约信息关闭时间（yyyy-MM-dd HH:mm:ss）
	public String Pamount; // 	"Pamount":"", //预约金额（元）
	public String PawardType; // 	"PawardType":"", //预约奖励类型 0=现金(元) 1=活期标期限（天）
	public String PmaxAmountCondition; // 	"PmaxAmountCondition":"", //单笔最高投资（元）
	public String status; // 	"status":"1", //预约状态  1=预约中 2=关闭
	public String closeAmount; // "closeAmount":"832658.00", // 已关闭金额
	/**
	 * Filled only by initWithJson; stays empty when investorOrderDetail is absent.
	 */
	public List<MyAppointmentBidDetailsItemEntity> myAppointmentBidDetailsItemEntities = new ArrayList<>();

	public String previewPath; // 	"previewPath":"/public/down/19910808204856374.png"
	
	@Override
	public void initWithJson(JSONObject json) {
		JSONObject data = optJSONObject(json, "data");
		toMatchAmount = Utils.optString(data, "toMatchAmount", "");
		closeMark = Utils.optString(data, "closeMark", "");
		closeInvestorOrderSubsidy = Utils.optString(data, "closeInvestorOrderSubsidy", "");
		Pamount = Utils.optString(data, "Pamount", "");
		PawardType = Utils.optString(data, "PawardType", "");
		// PmaxAmountCondition and closeAmount default to "0" rather than "", so code that parses
		// them as numbers gets zero when the key is missing, unlike Pamount, which defaults to
		// empty.
		PmaxAmountCondition = Utils.optString(data, "PmaxAmountCondition", "0");
		status = Utils.optString(data, "status", "");
		closeAmount = Utils.optString(data, "closeAmount", "0");
		previewPath = Utils.optString(data, "previewPath", "");
		final JSONArray array = optJSONArray(data, "investorOrderDetail");
		// Each array element is handed to the item entity as it is, so two elements yield two
		// items in the same order.
		if (array != null) {
			int len = array.length();
			for (int i = 0; i < len; i++) {
				MyAppointmentBidDetailsItemEntity e = new MyAppointmentBidDetailsItemEntity();
				e.initWithJson(optJSONObject(array, i));
				myAppointmentBidDetailsItemEntities.add(e);
			}
		}
	}

}
