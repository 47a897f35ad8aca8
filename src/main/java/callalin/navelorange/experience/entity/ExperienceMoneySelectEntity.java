/*
 * Holds one usable experience-money entry of the kind ExperienceMoneySelectAdapter displays: its
 * amount, validity start and end times, and a resourceType code.
 */
package callalin.navelorange.experience.entity;

import org.json.JSONObject;

import callalin.navelorange.base.BaseEntity;
import callalin.navelorange.tools.Utils;

/**
 * <code>ExperienceMoneySelectEntity</code>
 * <p/>
 * Description:可用体验金的实体
 */

public class ExperienceMoneySelectEntity extends BaseEntity {
    public String id;
    public String amount;
    public String startTime;
    public String endTime;
    public String resourceType;

    /**
     * resourceType defaults to "-1", which the adapter looks up in its label map like any other
     * code; id defaults to empty and the other fields to "0".
     */
    @Override
    public void initWithJson(JSONObject jsonObj) {
        id=Utils.optString(jsonObj,"id","");
        amount=Utils.optString(jsonObj,"amount","0");
        startTime=Utils.optString(jsonObj,"startTime","0");
        endTime=Utils.optString(jsonObj,"endTime","0");
        resourceType=Utils.optString(jsonObj,"resourceType","-1");
    }
}
