/*
 * Parses a response of the form data.list into ExperienceEarningsEntity items, one per array
 * element, kept in array order.
 */
package callalin.navelorange.experience.entity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import callalin.navelorange.base.BaseEntity;

/**
 * <code>ExperienceEarningsListEntity</code>
 * <p/>
 * Description:体验项目收益列表
 */

public class ExperienceEarningsListEntity extends BaseEntity {

    public List<ExperienceEarningsEntity> earningsEntities=new ArrayList<>();

    @Override
    public void initWithJson(JSONObject jsonObj) {
        JSONObject data=optJSONObject(jsonObj,"data");
        JSONArray jsonArray=optJSONArray(data,"list");
        // A missing data object or list array adds nothing, and repeated calls append to
        // earningsEntities rather than replacing its items.
        if (jsonArray!=null){
            for (int i = 0; i < jsonArray.length(); i++) {
                ExperienceEarningsEntity earningsEntity=new ExperienceEarningsEntity();
                earningsEntity.initWithJson(optJSONObject(jsonArray,i));
                earningsEntities.add(earningsEntity);
            }
        }
    }
}
