/*
 * Holds the logged-in user's account data and investor details, reading them from a response's
 * data object and its nested investorDetail object. objectToString writes the same fields back in
 * that data and investorDetail shape, so its output can be passed to initWithJson again.
 * UserInfoEntity uses it this way to save the user through PreferenceUtils.
 */
package callalin.navelorange.login.entity;

import org.json.JSONException;
import org.json.JSONObject;

import callalin.navelorange.base.BaseEntity;
import callalin.navelorange.tools.Utils;

public class UserEntity extends BaseEntity {
	public String id;// 用户ID
	public String account;// 账号
	public String phone;// 手机号
	public String token;// token
	public String reportResult;// 风险评测结果
	public String reportCount;// 风评测评次数
	public String reportTimeLong;// 开始时间戳毫秒数
	public String awardExperienceTime = "0";// 可体验时长
	public String unionId;// 第三方登录的ID

	/**
	 * These investor fields have values before any parsing, so a fresh object reports empty
	 * strings and a status of "0" rather than null.
	 */
	public String realname = "";// 真实姓名
	public String idCard = "";// 身份证
	public String bankName = "";// 银行名称
	public String bankNo = "";// 银行卡号
	public String status = "0";// 账户状态
	public String investStatus;// 投资账号状态
	

	@Override
	public void initWithJson(JSONObject json) {
		JSONObject dataJSON = json.optJSONObject("data");
		id = Utils.optString(dataJSON, "id", "");
		account = Utils.optString(dataJSON, "account", "");
		phone = Utils.optString(dataJSON, "phone", "");
		token = Utils.optString(dataJSON, "token", "");
		reportResult = Utils.optString(dataJSON, "reportResult", "");
		reportCount = Utils.optString(dataJSON, "reportCount", "0");
		reportTimeLong = Utils.optString(dataJSON, "reportTimeLong", "");
		awardExperienceTime = Utils.optString(dataJSON, "awardExperienceTime", "0");
		unionId = Utils.optString(dataJSON, "unionId", "");
		JSONObject investor = optJSONObject(dataJSON, "investorDetail");
		realname = Utils.optString(investor, "realname", "");
		idCard = Utils.optString(investor, "idCard", "");
		bankName = Utils.optString(investor, "bankName", "");
		// The JSON key is cardNo while the field is bankNo; objectToString maps the field back to
		// cardNo.
		bankNo = Utils.optString(investor, "cardNo", "");
		status = Utils.optString(investor, "status", "0");
		investStatus = Utils.optString(investor, "investStatus", "");
	}

	public String objectToString() {
		String user = "";
		JSONObject json = new JSONObject();
		JSONObject data = new JSONObject();
		try {
			// org.json removes a key whose value is null, so any field that is still null is left
			// out of the output.
			data.put("id", id);
			data.put("account", account);
			data.put("phone", phone);
			data.put("token", token);
			data.put("reportResult", reportResult);
			data.put("reportCount", reportCount);
			data.put("reportTimeLong", reportTimeLong);
			data.put("awardExperienceTime", awardExperienceTime);
			data.put("unionId", unionId);
			JSONObject info = new JSONObject();
			info.put("realname", realname);
			info.put("idCard", idCard);
			info.put("bankName", bankName);
			info.put("cardNo", bankNo);
			info.put("investStatus", investStatus);
			info.put("status", status);
			data.put("investorDetail", info);
			json.put("data", data);
			user = json.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return user;
	}
}
