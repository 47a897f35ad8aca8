/*
 * Parses the investor listing of an experience project: each element of data.list becomes an
 * ExperienceMoneyInvestRecordEntity in investRecordEntities, keeping array order.
 */
package callalin.navelorange.experience.entity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import callalin.navelorange.base.BaseEntity;

/**
 * <code>ExperienceMoneyInvestRecordListEntity</code>
 * <p/>
 * Description:体验标投资人列表
 */

public class ExperienceMoneyInvestRecordListEntity extends BaseEntity {

    public List<ExperienceMoneyInvestRecordEntity> investRecordEntities=new ArrayList<>();

    @Override
    public void initWithJson(JSONObject jsonObj) {
        JSONObject data=optJSONObject(jsonObj,"data");
        JSONArray jsonArray=optJSONArray(data,"list");
        // No data object or no list array leaves the list untouched, and each call appends, so
        // reusing one instance for a second response keeps the earlier records too.
        if (jsonArray!=null){
            for (int i = 0; i < jsonArray.length(); i++) {
                ExperienceMoneyInvestRecordEntity experienceMoneyInvestRecordEntity=new ExperienceMoneyInvestRecordEntity();
                experienceMoneyInvestRecordEntity.initWithJson(optJSONObject(jsonArray,i));
                investRecordEntities.add(experienceMoneyInvestRecordEntity);
            }
        }
    }
}
