/*
 * Parses data.list into MyCedantAssignmentDetailsEntity objects appended in array order to
 * mMyCedantAssignmentDetailsEntities. If data or list is missing, the list stays empty. Entries
 * are appended, so reusing one instance for a second page would hold both pages.
 */
package callalin.navelorange.personalcenter.entity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import callalin.navelorange.base.BaseEntity;

/**
 * 债权转让记录列表实体（一页承接记录，取自 data.list）
 */
public class MyCedantAssignmentDetailsListEntity extends BaseEntity {

    public List<MyCedantAssignmentDetailsEntity> mMyCedantAssignmentDetailsEntities = new ArrayList<>();

    @Override
    public void initWithJson(JSONObject obj) {
        JSONObject dataObj = optJSONObject(obj, "data");
        if (dataObj != null) {
            JSONArray listArr = optJSONArray(dataObj, "list");
            if (listArr != null) {
                for (int i = 0; i < listArr.length(); i++) {
                    MyCedantAssignmentDetailsEntity detailsEntity = new MyCedantAssignmentDetailsEntity();
                    detailsEntity.initWithJson(optJSONObject(listArr, i));
                    mMyCedantAssignmentDetailsEntities.add(detailsEntity);
                }
            }
        }
    }
}
