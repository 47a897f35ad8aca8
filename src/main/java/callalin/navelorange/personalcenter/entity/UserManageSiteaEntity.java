/*
 * Reads points and sign-in totals plus the receiving name, phone and address from the data object,
 * all as strings with an empty fallback. With no data object every field stays null, so callers
 * must tell null from empty.
 */
package callalin.navelorange.personalcenter.entity;

import org.json.JSONObject;

import callalin.navelorange.base.BaseEntity;
import callalin.navelorange.tools.Utils;

public class UserManageSiteaEntity extends BaseEntity {

    public String integralTotality;
    public String signInTotality;
    public String receivingPerson;
    public String receivingPhone;
    public String receivingAddress;

    @Override
    public void initWithJson(JSONObject object) {
        JSONObject datas = optJSONObject(object, "data");
        if (datas != null) {
            integralTotality = Utils.optString(datas, "integralTotality", "");
            signInTotality = Utils.optString(datas, "signInTotality", "");
            receivingPerson = Utils.optString(datas, "receivingPerson", "");
            receivingPhone = Utils.optString(datas, "receivingPhone", "");
            receivingAddress = Utils.optString(datas, "receivingAddress", "");
        }
    }
}
