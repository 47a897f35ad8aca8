/*
 * Parses a month of sign-in records: two make-up sign-in figures, plus each checkIns element
 * stored twice, as an id and time map in signlnRecords and as a signDate key in signlns.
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

public class SignlnRecordEntity extends BaseEntity {
    /**
     * Acts as a set of signed dates: every key maps to the marker "qd", so two records with the
     * same signDate collapse into one entry while signlnRecords keeps both.
     */
    public Map<String, String> signlns = new HashMap<String, String>();

    public List<Map<String, String>> signlnRecords = new ArrayList<Map<String, String>>();

    public String fillCheckCount;

    public String fillCheckIntegral;

    /**
     * The month ("year-MM") the records were asked for; set by the caller, not by the reply.
     */
    public String cuDate;

    @Override
    public void initWithJson(JSONObject object) {
        JSONObject data = optJSONObject(object, "data");
        fillCheckCount = Utils.optString(data, "fillCheckCount", "0");
        fillCheckIntegral = Utils.optString(data, "fillCheckIntegral", "0");

        JSONArray checkInsArray = optJSONArray(data, "checkIns");
        if (checkInsArray != null) {
            for (int i = 0; i < checkInsArray.length(); i++) {
                Map<String, String> signlnRecord = new HashMap<String, String>();
                // Each field fetches element i again; all these lookups read the same element.
                signlnRecord.put("id", Utils.optString(optJSONObject(checkInsArray, i), "id", ""));
                signlnRecord.put("signInTime", Utils.optString(optJSONObject(checkInsArray, i), "signInTime", ""));
                signlnRecords.add(signlnRecord);
                signlns.put(Utils.optString(optJSONObject(checkInsArray, i), "signDate", ""), "qd");
            }
        }
    }
}
