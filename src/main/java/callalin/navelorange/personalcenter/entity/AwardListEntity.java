/*
 * Collects awards from the "awards" array inside "data", building one AwardEntity per element in
 * array order.
 */
package callalin.navelorange.personalcenter.entity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import callalin.navelorange.base.BaseEntity;

/**
 * 奖励，返息券列表实体
 */
public class AwardListEntity extends BaseEntity {
    /**
     * Never cleared, so calling initWithJson twice on one instance appends the second batch after
     * the first.
     */
    public List<AwardEntity> awardEntities = new ArrayList<>();

    @Override
    public void initWithJson(JSONObject object) {
        JSONObject dataObj = optJSONObject(object, "data");
        JSONArray awardsArray = optJSONArray(dataObj, "awards");
        // With no "awards" array the list simply stays empty.
        if (awardsArray != null) {
            for (int i = 0; i < awardsArray.length(); i++) {
                AwardEntity awardEntity = new AwardEntity();
                awardEntity.initWithJson(optJSONObject(awardsArray, i));
                awardEntities.add(awardEntity);
            }
        }
    }
}
