/*
 * Holds one element of the list parsed by InviteCountListEntity, copying id, amount and createTime
 * as strings with empty-string defaults.
 */
package callalin.navelorange.home.entity;

import org.json.JSONObject;

import callalin.navelorange.base.BaseEntity;
import callalin.navelorange.tools.Utils;

public class InviteCountEntity extends BaseEntity {
    public String id;
    public String amount;
    public String createTime;

    @Override
    public void initWithJson(JSONObject jsonObject) {
        id= Utils.optString(jsonObject,"id","");
        amount= Utils.optString(jsonObject,"amount","");
        createTime= Utils.optString(jsonObject,"createTime","");
    }
}
