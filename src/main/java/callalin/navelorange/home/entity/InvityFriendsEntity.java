/*
 * Holds one row of the list built by InvityFriendsListEntity, copying six string fields from its
 * JSON object.
 */
package callalin.navelorange.home.entity;

import org.json.JSONObject;

import callalin.navelorange.base.BaseEntity;
import callalin.navelorange.tools.Utils;

public class InvityFriendsEntity extends BaseEntity {
    public String id;
    public String realName;
    public String account;
    public String inCome;
    public String friendCount;
    public String investorId;

    @Override
    public void initWithJson(JSONObject jsonObject) {
        id= Utils.optString(jsonObject,"id","");
        realName= Utils.optString(jsonObject,"realName","");
        account= Utils.optString(jsonObject,"account","");
        // The count-like fields inCome, friendCount and investorId default to "0", while id,
        // realName and account default to empty strings.
        inCome= Utils.optString(jsonObject,"inCome","0");
        friendCount= Utils.optString(jsonObject,"friendCount","0");
        investorId= Utils.optString(jsonObject,"investorId","0");
    }
}
