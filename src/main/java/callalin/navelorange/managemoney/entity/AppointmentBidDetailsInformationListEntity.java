/*
 * Turns the data.list array of an appointment bid's activity details into one string map per
 * element, in array order. It keeps id, amount, raiseTime and productStatus as read, and reshapes
 * productName into two lines for display.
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
 * 省心计划-预约投标 投标 的预约详情-投标-活动详情集合
 *
 */
public class AppointmentBidDetailsInformationListEntity extends BaseEntity {

    /**
     * Filled by initWithJson with one map per list element; nothing clears it, so a second call
     * appends to the earlier entries.
     */
    public List<Map<String, String>> appointmentBidDetailsInformation = new ArrayList<>();

    @Override
    public void initWithJson(JSONObject json) {
        JSONObject dataJsonObj = optJSONObject(json, "data");
        JSONArray listJsonObj = optJSONArray(dataJsonObj, "list");
        if (listJsonObj != null) {
            for (int i = 0; i < listJsonObj.length(); i++) {
                JSONObject jsonObject = optJSONObject(listJsonObj, i);
                Map<String, String> map = new HashMap<>();
                map.put("id", Utils.optString(jsonObject, "id", ""));
                String productName = Utils.optString(jsonObject, "productName", "");
                String productName1 = "";
                String productName2 = "";
                // Splits the name one character at a time: digits go to productName2 and every
                // other character to productName1, each keeping its original order, so "Plan12A3"
                // gives "PlanA" and "123".
                if (!Utils.isEmpty(productName)) {
                    for (int j = 0; j < productName.length(); j++) {
                        if (Character.isDigit(productName.charAt(j))) {
                            productName2 = productName2 + productName.charAt(j);
                        } else {
                            productName1 = productName1 + productName.charAt(j);
                        }
                    }
                }
                // Non-digits sit on the first line and digits on the second; an empty name yields
                // just the newline.
                map.put("productName", productName1 + "\n" + productName2);
                map.put("amount", Utils.optString(jsonObject, "amount", ""));
                map.put("raiseTime", Utils.optString(jsonObject, "raiseTime", ""));
                map.put("productStatus", Utils.optString(jsonObject, "productStatus", ""));
                appointmentBidDetailsInformation.add(map);
            }
        }
    }
}
