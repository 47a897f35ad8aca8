/*
 * Maps one element of a product list into public string fields covering identity, name, period,
 * rates, amounts, status, repayment and transfer terms, category and award text.
 * ManageMoneyListEntity creates one instance per list element and passes the element itself, so
 * fields are read without unwrapping a data object.
 */
package callalin.navelorange.managemoney.entity;

import org.json.JSONObject;

import callalin.navelorange.base.BaseEntity;
import callalin.navelorange.tools.Utils;

/**
 * 理财产品
 *
 */
public class ManageMoneyEntity extends BaseEntity {

    public String id;
    public String name;
    public String period;
    public String assetType;
    public String periodUnit;
    public String repayRate;
    public String activityRate;
    public String releaseAmount;
    public String amountNow;
    public String status;
    public String indate;
    public String repayType;
    public String transferLimit;
    public String transferLimitUnit;
    public String productCategoryType;
    public String activityAward;
    public String productCategoryId;

    @Override
    public void initWithJson(JSONObject json) {
        id = Utils.optString(json, "id", "");
        name = Utils.optString(json, "name", "");
        period = Utils.optString(json, "period", "");
        assetType = Utils.optString(json, "assetType", "");
        periodUnit = Utils.optString(json, "periodUnit", "");
        repayRate = Utils.optString(json, "repayRate", "0");
        activityRate = Utils.optString(json, "activityRate", "0");
        releaseAmount = Utils.optString(json, "releaseAmount", "0");
        amountNow = Utils.optString(json, "amountNow", "0");
        status = Utils.optString(json, "status", "5");
        // indate and repayType default to "0" here, whereas the detail entity gives both an empty
        // string.
        indate = Utils.optString(json, "indate", "0");
        repayType = Utils.optString(json, "repayType", "0");
        // transferLimit defaults to an empty string here but to "-1" in ManageMoneyDetailEntity;
        // transferLimitUnit takes "-1" in both.
        transferLimit = Utils.optString(json, "transferLimit", "");
        transferLimitUnit = Utils.optString(json, "transferLimitUnit", "-1");
        // productCategoryType also defaults to "-1".
        productCategoryType = Utils.optString(json, "productCategoryType", "-1");
        activityAward = Utils.optString(json, "activityAward", "");
        productCategoryId = Utils.optString(json, "productCategoryId", "");
    }
}
