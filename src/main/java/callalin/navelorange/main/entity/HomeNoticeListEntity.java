/*
 * Builds the notice list from a response shaped as data.noticeList, turning each array element
 * into a HomeNoticeEntity in array order.
 */
package callalin.navelorange.main.entity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import callalin.navelorange.base.BaseEntity;

public class HomeNoticeListEntity extends BaseEntity {

    /**
     * Only appended to and never cleared, so calling initWithJson twice on one instance adds the
     * notices again.
     */
    public List<HomeNoticeEntity> noticeEntities = new ArrayList<>();

    @Override
    public void initWithJson(JSONObject jsonObject) {
        // optJSONObject returns null when data is absent or not an object, so the list then stays
        // empty instead of failing.
        JSONObject dataJsonObject = jsonObject.optJSONObject("data");
        if (dataJsonObject != null) {
            JSONArray jsonArray = dataJsonObject.optJSONArray("noticeList");
            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    HomeNoticeEntity homeNoticeEntity = new HomeNoticeEntity();
                    homeNoticeEntity.initWithJson(jsonArray.optJSONObject(i));
                    noticeEntities.add(homeNoticeEntity);
                }
            }
        }
    }
}
