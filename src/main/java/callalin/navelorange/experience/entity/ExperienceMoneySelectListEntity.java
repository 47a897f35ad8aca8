/*
 * Parses the usable experience-money response: each element of data.list becomes an
 * ExperienceMoneySelectEntity, the type ExperienceMoneySelectAdapter takes as its rows.
 */
package callalin.navelorange.experience.entity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import callalin.navelorange.base.BaseEntity;

/**
 * <code>ExperienceMoneySelectListEntity</code>
 * <p/>
 * Description:可用体验金
 */

public class ExperienceMoneySelectListEntity extends BaseEntity {
    //体验金向三列表
    public List<ExperienceMoneySelectEntity> moneySelectEntities=new ArrayList<>();

    @Override
    public void initWithJson(JSONObject jsonObj) {
        JSONObject jsonObject=optJSONObject(jsonObj,"data");
        JSONArray jsonArray=optJSONArray(jsonObject,"list");
        // A missing data object or list array leaves moneySelectEntities empty on a fresh
        // instance, and later calls append to it.
        if (jsonArray!=null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                ExperienceMoneySelectEntity moneySelectEntity=new ExperienceMoneySelectEntity();
                moneySelectEntity.initWithJson(optJSONObject(jsonArray,i));
                moneySelectEntities.add(moneySelectEntity);
            }
        }
    }
}
