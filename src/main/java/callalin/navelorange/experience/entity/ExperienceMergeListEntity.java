/*
 * Parses a merge listing response. count is read from the data object, and each element of
 * data.list becomes an ExperienceMergeEntity appended to mergeEntities in array order.
 */
package callalin.navelorange.experience.entity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import callalin.navelorange.base.BaseEntity;
import callalin.navelorange.tools.Utils;

/**
 * <code>ExperienceMergeListEntity</code>
 * <p/>
 * Description:合并体验金列表
 */

public class ExperienceMergeListEntity extends BaseEntity {

    //总数量
    public String count;
    //体验金向三列表
    public List<ExperienceMergeEntity> mergeEntities=new ArrayList<>();

    @Override
    public void initWithJson(JSONObject jsonObj) {
        JSONObject jsonObject=optJSONObject(jsonObj,"data");
        // count stays a string with "0" as the default passed, read separately from the list it
        // describes.
        count=Utils.optString(jsonObject,"count","0");
        // The list is read only when data exists and holds a list array; otherwise mergeEntities
        // keeps what it already held, which is empty on a fresh instance.
        if (jsonObject!=null){
            JSONArray jsonArray=optJSONArray(jsonObject,"list");
            if (jsonArray!=null) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    ExperienceMergeEntity mergeAdapter=new ExperienceMergeEntity();
                    mergeAdapter.initWithJson(optJSONObject(jsonArray,i));
                    mergeEntities.add(mergeAdapter);
                }
            }
        }
    }
}
