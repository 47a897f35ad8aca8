/*
 * Holds one selectable bank parsed from a flat JSON object, with limits falling back to "0" so
 * that BankCardSelectAdapter's conversion turns them into "0万".
 */
package callalin.navelorange.login.entity;

import org.json.JSONObject;

import callalin.navelorange.base.BaseEntity;
import callalin.navelorange.tools.Utils;

public class BankEntity extends BaseEntity{
    public String bankNo;
    public String bankName;
    public String maxRechargeTime;
    public String maxRechargeDay;
    public String maxRechargeMonth;
    public String icon;
    /**
     * Not read from the JSON; BankCardSelectAdapter reads it to decide whether to draw the row
     * highlighted.
     */
    public boolean isSelect = false;

    @Override
    public void initWithJson(JSONObject json) {
        bankNo = Utils.optString(json,"bankNo","");
        bankName = Utils.optString(json,"bankName","");
        maxRechargeTime = Utils.optString(json,"maxRechargeTime","0");
        maxRechargeDay = Utils.optString(json,"maxRechargeDay","0");
        maxRechargeMonth = Utils.optString(json,"maxRechargeMonth","0");
        icon = Utils.optString(json,"icon","");
    }
}
