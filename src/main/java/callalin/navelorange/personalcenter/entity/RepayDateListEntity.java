/*
 * Parses the repayment calendar reply: three summary strings from the data object and the
 * repayDateList array copied as plain strings in order. Without a data object every field stays
 * null and the list stays empty.
 */
package callalin.navelorange.personalcenter.entity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import callalin.navelorange.base.BaseEntity;
import callalin.navelorange.tools.Utils;

/**
 * 功能：   还款列表日期解析类
 */

public class RepayDateListEntity extends BaseEntity {

    public String repayPalnCount;//回款期数

    public String notRepayPlan;

    public String repayPlanTotal;//回款总金额

    public List<String> repayDateList = new ArrayList<String>();

    @Override
    public void initWithJson(JSONObject object) {
        JSONObject datas = optJSONObject(object, "data");
        if (datas != null) {
            repayPalnCount = Utils.optString(datas, "repayPalnCount", "0");
            repayPlanTotal = Utils.optString(datas, "repayPlanTotal", "0.00");
            notRepayPlan = Utils.optString(datas, "notRepayPlan", "0.00");
            JSONArray repayDateListArr = optJSONArray(datas, "repayDateList");
            if (repayDateListArr != null) {
                for (int i = 0; i < repayDateListArr.length(); i++) {
                    try {
                        // Each element is added as its string form, so the list keeps the array's
                        // order with one entry per index.
                        repayDateList.add(repayDateListArr.optString(i));
                    } catch (Exception e) {
                    }
                }
            }
        }
    }
}
