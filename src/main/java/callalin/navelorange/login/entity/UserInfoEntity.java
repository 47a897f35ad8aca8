/*
 * Parses a user's account summary (balances, earnings, unread counts, experience rewards and
 * auto-bid status) from a response's data object, with amounts falling back to "0.00" and counts
 * to "0". Parsing also copies the phone number into the user stored by PreferenceUtils, so a call
 * to initWithJson writes to preferences whenever the phone has changed.
 */
package callalin.navelorange.login.entity;

import org.json.JSONObject;

import callalin.navelorange.base.BaseEntity;
import callalin.navelorange.base.CustomApplication;
import callalin.navelorange.tools.PreferenceUtils;
import callalin.navelorange.tools.Utils;

public class UserInfoEntity extends BaseEntity {

    public String account;// 账号
    public String investorId;// 投资者主键
    public String awardCount;// 星球个数
    public String frozenAmount;// 冻结金额
    public String availableAmount;// 可用余额
    public String bidAmount;// 当前投标金额
    public String incomeFuture;// 待收收益
    public String incomeAlready;// 已收收益
    public String unReadInstationCount;// 未读站内信数量
    public String unReadArticleCount;// 未读文章数量
    public String phone;// 手机号
    public String awardExperienceCount;// 体验金个数
    public String awardExperienceTime;// 体验期
    public String awardExperienceAmount;// 体验金金额
    public String autoInvestorStatus;// 自动投标状态

    @Override
    public void initWithJson(JSONObject json) {
        JSONObject dataJSON = optJSONObject(json, "data");
        account = Utils.optString(dataJSON, "account", "");
        investorId = Utils.optString(dataJSON, "investorId", "");
        awardCount = Utils.optString(dataJSON, "awardCount", "0");
        frozenAmount = Utils.optString(dataJSON, "frozenAmount", "0.00");
        availableAmount = Utils.optString(dataJSON, "availableAmount", "0.00");
        bidAmount = Utils.optString(dataJSON, "bidAmount", "0.00");
        incomeFuture = Utils.optString(dataJSON, "incomeFuture", "0.00");
        incomeAlready = Utils.optString(dataJSON, "incomeAlready", "0.00");
        unReadInstationCount = Utils.optString(dataJSON, "unReadInstationCount", "0");
        unReadArticleCount = Utils.optString(dataJSON, "unReadArticleCount", "0");
        phone = Utils.optString(dataJSON, "phone", "");
        awardExperienceCount = Utils.optString(dataJSON, "awardExperienceCount", "0");
        awardExperienceTime = Utils.optString(dataJSON, "awardExperienceTime", "0");
        awardExperienceAmount = Utils.optString(dataJSON, "awardExperienceAmount", "0");
        autoInvestorStatus = Utils.optString(dataJSON, "autoInvestorStatus", "");
        // The stored UserEntity is loaded with the application instance as its context.
        UserEntity user = PreferenceUtils.getUser(CustomApplication.getInstance());
        // A stored phone that is null or differs from the received one counts as a change: the
        // stored user takes the new number and is saved again as objectToString's JSON. Equal
        // numbers cause no write.
        if (!phone.equals(user.phone)) {
        	user.phone = phone;
        	PreferenceUtils.saveUser(CustomApplication.getInstance(), user.objectToString());
        }
    }
}
