/*
 * Parses a financial product's detail response, reading the data object into public string fields
 * for category, period, rates, amounts, transfer limits, status and sharing, plus a list of log
 * entries. Unlike the helper-based entities, it calls optJSONObject and optJSONArray directly on
 * the org.json objects. Each field is a string taken with its own default, and the logs array
 * becomes one map per element.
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
 * 理财产品详情
 *
 */
public class ManageMoneyDetailEntity extends BaseEntity {

    public String id;
    public String productCategoryId;
    public String productCategoryName;
    public String isInvest;
    public String name;
    public String period;
    public String periodUnit;
    public String repayRate;
    public String releaseAmount;
    public String amountNow;
    public String minAmount;
    public String activityRate;
    public String activityAward;
    public String invertCount;
    public String repayType;
    public String transferLimitUnit;
    public String transferLimit;
    public String indate;
    public String status;
    public String bidId;
    public String raiseAverageTime;
    public String deadlineDay;
    public String deadlineMonth;
    /**
     * One map per logs element, keyed createTime and type, in array order; repeated parsing
     * appends to it.
     */
    public List<Map<String, String>> logsArrays = new ArrayList<>();
    public String intro;
    public String shareIcon;
    public String shareTitle;
    public String shareUrl;

    @Override
    public void initWithJson(JSONObject json) {
        // org.json's optJSONObject returns null when data is absent or is not an object.
        JSONObject dataJSON = json.optJSONObject("data");
        id = Utils.optString(dataJSON, "id", "");
        productCategoryId = Utils.optString(dataJSON, "productCategoryId", "");
        productCategoryName = Utils.optString(dataJSON, "productCategoryName", "");
        // isInvest is a string whose default is "false", so callers compare text rather than read
        // a boolean.
        isInvest = Utils.optString(dataJSON, "isInvest", "false");
        name = Utils.optString(dataJSON, "name", "");
        period = Utils.optString(dataJSON, "period", "");
        periodUnit = Utils.optString(dataJSON, "periodUnit", "");
        repayRate = Utils.optString(dataJSON, "repayRate", "0");
        releaseAmount = Utils.optString(dataJSON, "releaseAmount", "0");
        amountNow = Utils.optString(dataJSON, "amountNow", "0");
        minAmount = Utils.optString(dataJSON, "minAmount", "0");
        activityRate = Utils.optString(dataJSON, "activityRate", "0");
        invertCount = Utils.optString(dataJSON, "invertCount", "0");
        repayType = Utils.optString(dataJSON, "repayType", "");
        // Both transfer-limit fields take "-1" as their default, a value distinct from "0".
        transferLimitUnit = Utils.optString(dataJSON, "transferLimitUnit", "-1");
        transferLimit = Utils.optString(dataJSON, "transferLimit", "-1");
        status = Utils.optString(dataJSON, "status", "5");
        // bidId defaults to "0" here, unlike the empty-string default in
        // CreditAssignmentDetailsEntity and ManageMoneyZhaiQuanEntity.
        bidId = Utils.optString(dataJSON, "bidId", "0");
        raiseAverageTime = Utils.optString(dataJSON, "raiseAverageTime", "");
        indate = Utils.optString(dataJSON, "indate", "");
        deadlineDay = Utils.optString(dataJSON, "deadlineDay", "0");
        deadlineMonth = Utils.optString(dataJSON, "deadlineMonth", "0");
        JSONArray logsArray = dataJSON.optJSONArray("logs");
        if (logsArray != null) {
            for (int i = 0; i < logsArray.length(); i++) {
                Map<String, String> logs = new HashMap<>();
                // The defaults here are createTime "0" and type "1". JSONArray.optJSONObject(i) is
                // called once per key and yields null for an element that is not an object.
                logs.put("createTime", Utils.optString(logsArray.optJSONObject(i), "createTime", "0"));
                logs.put("type", Utils.optString(logsArray.optJSONObject(i), "type", "1"));
                logsArrays.add(logs);
            }
        }
        intro = Utils.optString(dataJSON, "intro", "");
        shareIcon = Utils.optString(dataJSON, "shareIcon", "");
        shareTitle = Utils.optString(dataJSON, "shareTitle", "");
        shareUrl = Utils.optString(dataJSON, "shareUrl", "");
        activityAward = Utils.optString(dataJSON, "activityAward", "");
    }
}
