/*
 * Turns an investment-record reply into a list: it reads the data object, then its list array, and
 * builds one RecordEntity per element by handing that element to RecordEntity.initWithJson.
 */
package callalin.navelorange.personalcenter.entity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import callalin.navelorange.base.BaseEntity;

/**
 * 功能：投资记录数据解析类
 */
public class RecordListEntity extends BaseEntity {

    /**
     * Grows on each initWithJson call and is not cleared here, so parsing twice into one instance
     * appends a second copy of the records.
     */
    public List<RecordEntity> recordEntities = new ArrayList<>();

    @Override
    public void initWithJson(JSONObject object) {
        JSONObject dataobj = optJSONObject(object, "data");
        if (dataobj != null) {
            JSONArray recordArray = optJSONArray(dataobj, "list");
            if (recordArray != null)
                for (int i = 0; i < recordArray.length(); i++) {
                    RecordEntity recordEntity = new RecordEntity();
                    recordEntity.initWithJson(optJSONObject(recordArray, i));
                    recordEntities.add(recordEntity);
                }
        }
    }
}
