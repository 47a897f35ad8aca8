/*
 * Collects first-month award payments from the "list" array inside "data", one
 * FirstMonthAwardFlowEntity per element, in array order.
 */
package callalin.navelorange.personalcenter.entity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import callalin.navelorange.base.BaseEntity;

/**
 * 首月奖励金流水实体
 */
public class FirstMonthAwardFlowListEntity extends BaseEntity {
    /**
     * Appended to and never cleared, so repeated initWithJson calls on one instance build up
     * entries.
     */
    public List<FirstMonthAwardFlowEntity> firstMonthAwardFlowListEntity = new ArrayList<>();


    @Override
    public void initWithJson(JSONObject object) {
        JSONObject dataObj = optJSONObject(object, "data");
        JSONArray listArray = optJSONArray(dataObj, "list");
        // A missing "list" leaves the list empty rather than failing.
        if (listArray!= null) {
            for (int i = 0; i < listArray.length(); i++) {
                FirstMonthAwardFlowEntity monthAwardFlowEntity = new FirstMonthAwardFlowEntity();
                monthAwardFlowEntity.initWithJson(optJSONObject(listArray, i));
                firstMonthAwardFlowListEntity.add(monthAwardFlowEntity);
            }
        }
    }
}
