/*
 * Reads withdrawal details from the data object: counts, the maximum amount, bank name, card
 * number and an invest value.
 */
package callalin.navelorange.personalcenter.entity;

import org.json.JSONObject;

import callalin.navelorange.base.BaseEntity;
import callalin.navelorange.tools.Utils;

/**
 * 功能：提现时候   提醒次数  数据解析类
 */

public class WithdrawEntity extends BaseEntity {

    public String withdrawCount;
    public String maxWithdrawAmount;
    public String bankName;
    public String cardNo;
    public String withdrawAwardCount;
    public String invest;

    @Override
    public void initWithJson(JSONObject object) {
        JSONObject datas = optJSONObject(object, "data");
        withdrawCount = Utils.optString(datas, "withdrawCount", "0");
        // Every field except invest falls back to "0", even the text fields bankName and cardNo;
        // invest falls back to an empty string.
        maxWithdrawAmount = Utils.optString(datas, "maxWithdrawAmount", "0");
        bankName = Utils.optString(datas, "bankName", "0");
        cardNo = Utils.optString(datas, "cardNo", "0");
        withdrawAwardCount = Utils.optString(datas, "withdrawAwardCount", "0");
        invest = Utils.optString(datas, "invest", "");
    }
}
