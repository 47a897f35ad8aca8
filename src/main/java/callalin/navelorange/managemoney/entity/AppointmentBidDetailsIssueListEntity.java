/*
 * Collects the common questions for an appointment bid from data.list, storing each element's id,
 * question and answer strings in its own map, in array order.
 */
package callalin.navelorange.managemoney.entity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import callalin.navelorange.base.BaseEntity;
import callalin.navelorange.tools.Utils;

/**
 * 省心计划-预约投标 投标 的预约详情-投标-常见问题
 *
 */
public class AppointmentBidDetailsIssueListEntity extends BaseEntity {

    /**
     * One map per list element, keyed "id", "answer" and "question"; initWithJson only adds, so
     * repeated calls accumulate entries.
     */
    public List<Map<String, String>> appointmentBidDetailsIssue = new ArrayList<>();

    @Override
    public void initWithJson(JSONObject json) {
        JSONObject dataJsonObj = optJSONObject(json, "data");
        JSONArray listJsonObj = optJSONArray(dataJsonObj, "list");
        // When optJSONArray gives null the loop is skipped and the list stays empty.
        if (listJsonObj != null) {
            for (int i = 0; i < listJsonObj.length(); i++) {
                JSONObject jsonObject = optJSONObject(listJsonObj, i);
                Map<String, String> map = new HashMap<>();
                map.put("id", Utils.optString(jsonObject, "id", ""));
                map.put("answer", Utils.optString(jsonObject, "answer", ""));
                map.put("question", Utils.optString(jsonObject, "question", ""));
                appointmentBidDetailsIssue.add(map);
            }
        }
    }
}
