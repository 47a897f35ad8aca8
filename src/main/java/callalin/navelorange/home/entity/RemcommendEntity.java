/*
 * Models one item of the home page recommendation list; initWithJson copies each key of a product
 * JSON object into the same-named String field through Utils.optString, and the third argument is
 * the per-field default (for example 100 for minAmount, as its note states).
 */
package callalin.navelorange.home.entity;

import org.json.JSONObject;

import callalin.navelorange.base.BaseEntity;
import callalin.navelorange.tools.Utils;

/**
 * @类描述：首页推荐列表项
 */
public class RemcommendEntity extends BaseEntity {
    public String id;
    public String name;
    public String repayRate;
    public String activityRate;
    public String period;
    public String periodUnit;
    public String amountNow;
    public String releaseAmount;
    public String status;
    public String productCategoryId;
    public String indate;
    public String transferLimitUnit;
    public String transferLimit;
    public String productCategoryType;
    public String activityAward;
    public String repayType;
    public String minAmount;
    public String assetType;
    /**
     * initWithJson never reads this value from JSON, so it keeps the int default 0 unless the code
     * building the list assigns it.
     */
    public int remcommendType;

    @Override
    public void initWithJson(JSONObject jsonObject) {
        id = Utils.optString(jsonObject,"id","");
        name = Utils.optString(jsonObject,"name","");
        repayRate = Utils.optString(jsonObject,"repayRate","");
        // Most fields default to empty text, but activityRate and indate fall back to "0" and
        // status falls back to "5".
        activityRate = Utils.optString(jsonObject,"activityRate","0");
        period = Utils.optString(jsonObject,"period","");
        periodUnit = Utils.optString(jsonObject,"periodUnit","");
        amountNow = Utils.optString(jsonObject,"amountNow","");
        releaseAmount = Utils.optString(jsonObject,"releaseAmount","");
        status = Utils.optString(jsonObject,"status","5");
        productCategoryId = Utils.optString(jsonObject,"productCategoryId","");
        indate = Utils.optString(jsonObject,"indate","0");
        // Both transfer-limit fields default to "-1" when the key is absent.
        transferLimitUnit = Utils.optString(jsonObject,"transferLimitUnit","-1");
        transferLimit = Utils.optString(jsonObject,"transferLimit","-1");
        productCategoryType = Utils.optString(jsonObject,"productCategoryType","");
        activityAward = Utils.optString(jsonObject,"activityAward","");
        repayType = Utils.optString(jsonObject,"repayType","");
        minAmount = Utils.optString(jsonObject,"minAmount","100");///最小起投金额，默认100
        assetType = Utils.optString(jsonObject,"assetType","");
    }
}
