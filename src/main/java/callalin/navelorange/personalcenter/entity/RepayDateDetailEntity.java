/*
 * Parses a repayment-detail reply: the data object gives the period count and total, and each
 * element of its list array becomes a map of four string fields. Without a data object both totals
 * stay null and the map list stays empty; a missing list still sets the totals.
 */
package callalin.navelorange.personalcenter.entity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import callalin.navelorange.base.BaseEntity;
import callalin.navelorange.tools.Utils;

/**
 * 功能：   还款详情数据解析类
 */

public class RepayDateDetailEntity extends BaseEntity {

    public String repayPalnCount;//回款期数

    public String repayPlanTotal;//回款总金额

    /**
     * One map per list element, in reply order, with keys productName, amount, phase and status;
     * an absent key takes its fallback, so a missing amount becomes "0.00".
     */
    public List<Map<String, String>> maps = new ArrayList<Map<String, String>>();

    @Override
    public void initWithJson(JSONObject object) {
        JSONObject datas = optJSONObject(object, "data");
        if (datas != null) {
            repayPalnCount = Utils.optString(datas, "repayPalnCount", "0");
            repayPlanTotal = Utils.optString(datas, "repayPlanTotal", "0.00");
            JSONArray repayDateListArr = optJSONArray(datas, "list");
            if (repayDateListArr != null) {
                for (int i = 0; i < repayDateListArr.length(); i++) {
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("productName", Utils.optString(repayDateListArr.optJSONObject(i), "productName", ""));
                    map.put("amount", Utils.optString(repayDateListArr.optJSONObject(i), "amount", "0.00"));
                    map.put("phase", Utils.optString(repayDateListArr.optJSONObject(i), "phase", ""));
                    map.put("status", Utils.optString(repayDateListArr.optJSONObject(i), "status", ""));
                    maps.add(map);
                }
            }
        }
    }
}
