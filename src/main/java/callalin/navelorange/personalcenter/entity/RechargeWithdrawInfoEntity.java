/*
 * Holds the parameters listed below, all copied from the response's data object as strings in one
 * pass.
 */
package callalin.navelorange.personalcenter.entity;

import org.json.JSONObject;

import callalin.navelorange.base.BaseEntity;
import callalin.navelorange.tools.Utils;

public class RechargeWithdrawInfoEntity extends BaseEntity {
	public String url;
	public String back_notify_url;
	public String mchnt_cd;
	public String mchnt_txn_ssn;
	public String login_id;
	public String amt;
	public String signature;

	
	/**
	 * url:平台WEB地址
	   back_notify_url:通知地址
	   mchnt_cd:商户编号
	   mchnt_txn_ssn:商家提现流水号
	   login_id:登录账号
	   amt:提现交易额
	   page_notify_url:街码地址
	   signature:加密签名
	 */
	
	@Override
	public void initWithJson(JSONObject json) {

		// json must be non-null because optJSONObject is called on it directly; a missing or
		// non-object data leaves every field null.
		JSONObject jsonObject = json.optJSONObject("data");
		if (jsonObject != null) {
			url              = Utils.optString(jsonObject,"url","");
			mchnt_cd         = Utils.optString(jsonObject,"mchnt_cd","");
			mchnt_txn_ssn    = Utils.optString(jsonObject,"mchnt_txn_ssn","");
			login_id         = Utils.optString(jsonObject,"login_id","");
			amt              = Utils.optString(jsonObject,"amt","");
			page_notify_url  = Utils.optString(jsonObject,"page_notify_url","");
			back_notify_url  = Utils.optString(jsonObject,"back_notify_url","");
			signature        = Utils.optString(jsonObject,"signature","");
		}
	}

	/**
	 * page_notify_url is declared after the method but filled by initWithJson in the same pass as
	 * the other fields.
	 */
	public String page_notify_url;
}
