/*
 * Reads the reservation records of an appointment bid from data.list, copying each element's id,
 * phone, createTime and amount into a string map that is appended in array order.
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
 * 省心计划-预约投标 投标 的预约详情
 *
 */
public class AppointmentBidDetailsRecordListEntity extends BaseEntity {

    /**
     * Each map carries the keys id, phone, createTime and amount; entries from repeated
     * initWithJson calls accumulate.
     */
    public List<Map<String, String>> appointmentBidDetailsRecord = new ArrayList<>();

    @Override
    public void initWithJson(JSONObject json) {
        JSONObject dataJsonObj = optJSONObject(json, "data");
        JSONArray recordList = optJSONArray(dataJsonObj, "list");
        // If no list array comes back, the records stay empty rather than failing.
        if (recordList != null) {
            for (int i = 0; i < recordList.length(); i++) {
                JSONObject jsonObject = optJSONObject(recordList, i);
                Map<String, String> map = new HashMap<>();
                map.put("id", Utils.optString(jsonObject, "id", ""));
                map.put("phone", Utils.optString(jsonObject, "phone", ""));
                map.put("createTime", Utils.optString(jsonObject, "createTime", ""));
                map.put("amount", Utils.optString(jsonObject, "amount", ""));
                appointmentBidDetailsRecord.add(map);
            }
        }
    }

}
