/*
 * Builds the invite record list from the list array nested in the response's data object, one
 * TBJLEntity per element, in order.
 */
package callalin.navelorange.managemoney.entity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import callalin.navelorange.base.BaseEntity;

/**
 * 特邀记录列表数据实体
 */

public class TBJLListEntity extends BaseEntity {

    public List<TBJLEntity> tbjlEntities = new ArrayList<>();
    @Override
    public void initWithJson(JSONObject jsonObject) {
        JSONObject dataObject = optJSONObject(jsonObject, "data");
        // Two levels are checked: a missing data object or a missing list array both leave
        // tbjlEntities empty, and repeat calls append rather than replace.
        if (dataObject != null) {
            JSONArray jsonArray = optJSONArray(dataObject, "list");
            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject object = optJSONObject(jsonArray, i);
                    TBJLEntity tbjlEntity = new TBJLEntity();
                    tbjlEntity.initWithJson(object);
                    tbjlEntities.add(tbjlEntity);
                }
            }
        }
    }
}
