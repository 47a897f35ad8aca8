/*
 * Copies five string fields from the data object of a response into public fields.
 */
package callalin.navelorange.discover.entity;

import org.json.JSONObject;

import callalin.navelorange.base.BaseEntity;
import callalin.navelorange.tools.Utils;

/**
 * 我的积分信息
 */

public class MyIntegralMessageEntity extends BaseEntity{

	public String integralTotality; // 总积分
	public String signInTotality;   // 签到积分
	public String receivingPerson;  // 收货人姓名
	public String receivingPhone;  // 收货人电话
	public String receivingAddress; // 收货人地址


	@Override
	public void initWithJson(JSONObject object) {
		// data is passed on without a null check. Every field is read through Utils.optString with
		// "0" as the fallback, including the three receiver text fields.
		JSONObject dataJsonObject = optJSONObject(object, "data");
		integralTotality = Utils.optString(dataJsonObject, "integralTotality", "0");
		signInTotality = Utils.optString(dataJsonObject, "signInTotality", "0");
		receivingPerson = Utils.optString(dataJsonObject, "receivingPerson", "0");
		receivingPhone = Utils.optString(dataJsonObject, "receivingPhone", "0");
		receivingAddress = Utils.optString(dataJsonObject, "receivingAddress", "0");
	}
}
