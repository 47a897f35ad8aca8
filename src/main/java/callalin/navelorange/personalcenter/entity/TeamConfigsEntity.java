/*
 * Holds one team level's configuration read directly from the object it is given, with no data
 * wrapper, so the caller passes an already unwrapped element. All twelve fields stay strings,
 * including amounts and counts, and each falls back to an empty string.
 */
package callalin.navelorange.personalcenter.entity;

import org.json.JSONObject;

import callalin.navelorange.base.BaseEntity;
import callalin.navelorange.tools.Utils;

public class TeamConfigsEntity extends BaseEntity {
    public String createTime;  //创建时间
    public String firstFriendAward;  //一级好友邀请投资奖励
    public String id;  //配置id
    /**
     * Amount limits and awards are kept as strings; a missing key gives an empty string, not "0",
     * so callers converting to numbers must allow for it.
     */
    public String leaderInvestLimit;  //团长必须投资金额（元）
    public String level;  //团级
    public String memberSumLimit;  //最低团员总人数
    public String menberValidInvestLimit;  //团员有效投资金额
    public String menberValidNumLimit;  //团员人数
    public String name;  //级名称
    public String ratePlusAward;  //加息奖励
    public String secondFriendAward;  //二级友好邀请投资奖励
    public String status;  //状态


    @Override
    public void initWithJson(JSONObject object) {
        createTime = Utils.optString(object, "createTime", "");
        firstFriendAward = Utils.optString(object, "firstFriendAward", "");
        id = Utils.optString(object, "id", "");
        leaderInvestLimit = Utils.optString(object, "leaderInvestLimit", "");
        level = Utils.optString(object, "level", "");
        memberSumLimit = Utils.optString(object, "memberSumLimit", "");
        menberValidInvestLimit = Utils.optString(object, "menberValidInvestLimit", "");
        menberValidNumLimit = Utils.optString(object, "menberValidNumLimit", "");
        name = Utils.optString(object, "name", "");
        ratePlusAward = Utils.optString(object, "ratePlusAward", "");
        secondFriendAward = Utils.optString(object, "secondFriendAward", "");
        status = Utils.optString(object, "status", "");
    }
}
