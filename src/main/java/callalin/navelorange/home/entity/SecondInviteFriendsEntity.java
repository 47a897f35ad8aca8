/*
 * Holds one second-degree invited friend, read key by key from a JSON object via Utils.optString;
 * SecondInviteFriendsListEntity creates one of these per array entry.
 */
package callalin.navelorange.home.entity;

import org.json.JSONObject;

import callalin.navelorange.base.BaseEntity;
import callalin.navelorange.tools.Utils;

/**
 * @类描述：二度邀请好友
 */
public class SecondInviteFriendsEntity extends BaseEntity{
    public String id;
    public String investorId;
    public String realName;
    public String account;
    public String inCome;
    public String friendId;

    @Override
    public void initWithJson(JSONObject jsonObject) {
        id = Utils.optString(jsonObject,"id","");
        investorId = Utils.optString(jsonObject,"investorId","");
        realName = Utils.optString(jsonObject,"realName","");
        account = Utils.optString(jsonObject,"account", "");
        // inCome is the only field with a non-empty default, "0", so an absent income reads as
        // zero.
        inCome = Utils.optString(jsonObject,"inCome","0");
        friendId = Utils.optString(jsonObject,"friendId", "");
    }
}
