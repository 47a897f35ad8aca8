/*
 * Parses a response's data.list array into AssignmentEntity objects, passing each element to
 * AssignmentEntity.initWithJson and appending the result to mAssignmentEntities. A missing data
 * object or list leaves the list empty, and a second parse on the same instance appends rather
 * than replaces.
 */
package callalin.navelorange.personalcenter.entity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import callalin.navelorange.base.BaseEntity;

/**
 * 债权转让列表实体（一页可转让/转让中/已转让债权，取自 data.list）
 */
public class AssignmentListEntity extends BaseEntity {

    public List<AssignmentEntity> mAssignmentEntities = new ArrayList<>();

    @Override
    public void initWithJson(JSONObject obj) {
        JSONObject dataObj = optJSONObject(obj, "data");
        if (dataObj != null) {
            JSONArray listArr = optJSONArray(dataObj, "list");
            if (listArr != null) {
                for (int i = 0; i < listArr.length(); i++) {
                    AssignmentEntity assignmentEntity = new AssignmentEntity();
                    assignmentEntity.initWithJson(optJSONObject(listArr, i));
                    mAssignmentEntities.add(assignmentEntity);
                }
            }
        }
    }
}
