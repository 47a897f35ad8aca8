/*
 * Holds one friend-referral award payment read from a flat object; every field is a string that
 * falls back to empty text when its key is missing, so awardRate and amount are empty rather than
 * "0".
 */
package callalin.navelorange.personalcenter.entity;

import org.json.JSONObject;

import callalin.navelorange.base.BaseEntity;
import callalin.navelorange.tools.Utils;

/**
 * 好友奖励金流水实体
 */
public class FriendAwardFlowEntity extends BaseEntity {

    public String realname;//: 姓名,
    public String friendType;//: 好友类型,
    public String awardRate;//: 比例,
    public String amount;//: 金额,
    public String createTime;//: 奖励时间
    public String id;//: id

    @Override
    public void initWithJson(JSONObject obj) {
        realname = Utils.optString(obj, "realname", "");
        friendType = Utils.optString(obj, "friendType", "");
        awardRate = Utils.optString(obj, "awardRate", "");
        amount = Utils.optString(obj, "amount", "");
        createTime = Utils.optString(obj, "createTime", "");
        id = Utils.optString(obj, "id", "");

    }
}
