/*
 * Holds one investor record of an experience project, built by
 * ExperienceMoneyInvestRecordListEntity for each element of data.list.
 */
package callalin.navelorange.experience.entity;

import org.json.JSONObject;

import callalin.navelorange.base.BaseEntity;
import callalin.navelorange.tools.Utils;

/**
 * <code>ExperienceMoneyInvestRecordEntity</code>
 * <p/>
 * Description:体验金标的记录的实体
 */

public class ExperienceMoneyInvestRecordEntity extends BaseEntity {

    public String id;

    public String amount;

    public String createTime;

    public String phone;

    /**
     * id and phone default to an empty string, and amount and createTime to "0"; all four come
     * from the keys of the same name.
     */
    @Override
    public void initWithJson(JSONObject jsonObj) {
        id=Utils.optString(jsonObj,"id","");
        phone=Utils.optString(jsonObj,"phone","");
        amount=Utils.optString(jsonObj,"amount","0");
        createTime=Utils.optString(jsonObj,"createTime","0");
    }
}
