/*
 * Holds one second-degree rebate record: amount, creation time and id, each read as a String from
 * the JSON object with an empty default.
 */
package callalin.navelorange.home.entity;

import org.json.JSONObject;

import callalin.navelorange.base.BaseEntity;
import callalin.navelorange.tools.Utils;

/**
 * @类描述：二度邀请返利
 */
public class SecondSecondFriendEntity extends BaseEntity{
    public String amount;
    public String createTime;
    public  String id;

    @Override
    public void initWithJson(JSONObject jsonObject) {

        createTime = Utils.optString(jsonObject,"createTime","");
        amount = Utils.optString(jsonObject,"amount","");
        id = Utils.optString(jsonObject,"id","");
    }
}
