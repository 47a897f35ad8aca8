/*
 * Holds one sign-in reward band read straight from a signInRule element, not a data wrapper: a
 * minDay to maxDay range and the integral awarded, "0" when absent.
 */
package callalin.navelorange.personalcenter.entity;

import org.json.JSONObject;

import callalin.navelorange.base.BaseEntity;
import callalin.navelorange.tools.Utils;

public class SignlnRuleEntity extends BaseEntity {

    public String minDay;
    public String maxDay;
    public String integral;

    @Override
    public void initWithJson(JSONObject object) {
        minDay = Utils.optString(object, "minDay", "");
        maxDay = Utils.optString(object, "maxDay", "");
        integral = Utils.optString(object, "integral", "0");
    }
}
