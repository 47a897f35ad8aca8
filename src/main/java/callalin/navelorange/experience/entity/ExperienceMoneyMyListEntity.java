/*
 * Parses the user's experience project list: each element of data.list becomes an
 * ExperienceMoneyMyEntity appended to moneyMyEntities in array order.
 */
package callalin.navelorange.experience.entity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import callalin.navelorange.base.BaseEntity;

/**
 * <code>ExperienceMoneyMyListEntity</code>
 * <p/>
 * Description:我的体验标的
 */

public class ExperienceMoneyMyListEntity extends BaseEntity {

    public List<ExperienceMoneyMyEntity> moneyMyEntities=new ArrayList<>();

    @Override
    public void initWithJson(JSONObject jsonObj) {
        JSONObject data=optJSONObject(jsonObj,"data");
        JSONArray jsonArray=optJSONArray(data,"list");
        // Without a list array nothing is added, and repeated calls append instead of clearing, so
        // each response needs a fresh instance.
        if (jsonArray!=null){
            for (int i = 0; i < jsonArray.length(); i++) {
                ExperienceMoneyMyEntity experienceMoneyMyEntity=new ExperienceMoneyMyEntity();
                experienceMoneyMyEntity.initWithJson(optJSONObject(jsonArray,i));
                moneyMyEntities.add(experienceMoneyMyEntity);
            }
        }
    }
}
