/*
 * Holds the two running totals for the experience-money home screen, read from the data object of
 * the response.
 */
package callalin.navelorange.experience.entity;

import org.json.JSONObject;

import callalin.navelorange.base.BaseEntity;
import callalin.navelorange.tools.Utils;

/**
 * <code>ExperienceMoneyIndexEntity</code>
 * <p/>
 * Description:体验金首页
 */

public class ExperienceMoneyIndexEntity extends BaseEntity {
    //累计获取体验金
    public String awardExperienceAmount;
    //累计获取体验收益
    public String experienceIncome;

    /**
     * Defaults differ in format: "0" for the amount total and "0.00" for the income total.
     */
    @Override
    public void initWithJson(JSONObject jsonObj) {
        JSONObject jsonObject=optJSONObject(jsonObj,"data");
        awardExperienceAmount=Utils.optString(jsonObject,"awardExperienceAmount","0");
        experienceIncome=Utils.optString(jsonObject,"experienceIncome","0.00");
    }
}
