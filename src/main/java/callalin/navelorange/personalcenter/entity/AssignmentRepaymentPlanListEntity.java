/*
 * Parses the array found directly under data into AssignmentRepaymentPlanEntity objects appended
 * in order to mPlanEntities. A missing array leaves the list empty, and parsing twice on one
 * instance appends both results.
 */
package callalin.navelorange.personalcenter.entity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import callalin.navelorange.base.BaseEntity;

/**
 * 可转让债权还款计划列表实体（计划数组直接位于 data 下）
 */
public class AssignmentRepaymentPlanListEntity extends BaseEntity {

    public List<AssignmentRepaymentPlanEntity> mPlanEntities = new ArrayList<>();

    @Override
    public void initWithJson(JSONObject obj) {
        JSONArray dataArr = optJSONArray(obj, "data");
        if (dataArr != null) {
            for (int i = 0; i < dataArr.length(); i++) {
                AssignmentRepaymentPlanEntity planEntity = new AssignmentRepaymentPlanEntity();
                planEntity.initWithJson(optJSONObject(dataArr, i));
                mPlanEntities.add(planEntity);
            }
        }
    }
}
