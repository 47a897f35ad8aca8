/*
 * Holds one claim-transfer record described by the key list above; initWithJson reads keys
 * directly from the object passed in, with no data wrapper, and stores each as a string.
 */
package callalin.navelorange.personalcenter.entity;

import org.json.JSONObject;

import callalin.navelorange.base.BaseEntity;
import callalin.navelorange.tools.Utils;

public class MyCedantAssignmentDetailsEntity extends BaseEntity {

    /**
     * "id":"392" //债权id
     * "amount":"1.00" //待收本金
     * "createTime":0 //创建时间
     * "investorProductId":"154" //产品
     * "payAmount":"0.20" //垫付金额
     * "rate":"8.0" //投资日利率(年化率)
     * "transferTime":0 //转让有效截止时间
     * "account": //账号
     * "deadlineDay":"生效" 转让期限截至
     */

    public String account;
    public String id;
    public String amount;
    public String createTime;
    public String investorProductId;
    public String payAmount;
    public String rate;
    public String transferTime;
    public String deadlineDay;
    /**
     * deadlineMonth is not in the key list above but is read alongside deadlineDay.
     */
    public String deadlineMonth;

    @Override
    public void initWithJson(JSONObject json) {
        id = Utils.optString(json, "id", "");
        // Amount and time fields default to "0", so numeric parsing of a missing value yields
        // zero, while id, investorProductId, rate and account default to empty.
        amount = Utils.optString(json, "amount", "0");
        createTime = Utils.optString(json, "createTime", "0");
        investorProductId = Utils.optString(json, "investorProductId", "");
        payAmount = Utils.optString(json, "payAmount", "0");
        rate = Utils.optString(json, "rate", "");
        transferTime = Utils.optString(json, "transferTime", "0");
        account = Utils.optString(json, "account", "");

        deadlineDay = Utils.optString(json, "deadlineDay", "");
        deadlineMonth = Utils.optString(json, "deadlineMonth", "");
    }

}
