/*
 * Holds one coupon and accepts two shapes: a response that wraps the coupon in a "data" object, or
 * a bare coupon object such as an element of CouponListEntity's "list" array.
 */
package callalin.navelorange.personalcenter.entity;

import org.json.JSONObject;

import callalin.navelorange.base.BaseEntity;
import callalin.navelorange.tools.Utils;

/**
 * 返息券的实体
 */
public class CouponEntity extends BaseEntity {

    public String id;
    public String awardType;
    public String maxAmountCondition;
    public String minAmountCondition;
    public String maxPeriodCondition;
    public String minPeriodCondition;
    public String periodConditionUnit;
    public String amount;
    public String createTime;
    public String endTime;
    public String useTime;
    public String status;
    public String resourceType;
    /**
     * Not read from JSON; starts false for every instance and is left for screens to track
     * selection.
     */
    public boolean isSelect = false;

    @Override
    public void initWithJson(JSONObject obj) {
        JSONObject dataObj = optJSONObject(obj, "data");
        // When a "data" object is present only it is read and top-level keys are ignored;
        // otherwise the same keys are read from the object itself. Both branches use the same keys
        // and fallbacks, so a change to one must be made in the other.
        if (dataObj!= null) {
            id = Utils.optString(dataObj, "id", "");
            awardType = Utils.optString(dataObj, "awardType", "");
            maxAmountCondition = Utils.optString(dataObj, "maxAmountCondition", "0");
            minAmountCondition = Utils.optString(dataObj, "minAmountCondition", "0");
            maxPeriodCondition = Utils.optString(dataObj, "maxPeriodCondition", "0");
            minPeriodCondition = Utils.optString(dataObj, "minPeriodCondition", "0");
            periodConditionUnit = Utils.optString(dataObj, "periodConditionUnit", "0");
            amount = Utils.optString(dataObj, "amount", "0");
            createTime = Utils.optString(dataObj, "createTime", "");
            endTime = Utils.optString(dataObj, "endTime", "");
            useTime = Utils.optString(dataObj, "useTime", "");
            // status falls back to "1" and resourceType to "-1"; amounts and period conditions
            // fall back to "0", and id, type and the three times fall back to empty text.
            status = Utils.optString(dataObj, "status", "1");
            resourceType = Utils.optString(dataObj, "resourceType", "-1");
        }else {
            id = Utils.optString(obj, "id", "");
            awardType = Utils.optString(obj, "awardType", "");
            maxAmountCondition = Utils.optString(obj, "maxAmountCondition", "0");
            minAmountCondition = Utils.optString(obj, "minAmountCondition", "0");
            maxPeriodCondition = Utils.optString(obj, "maxPeriodCondition", "0");
            minPeriodCondition = Utils.optString(obj, "minPeriodCondition", "0");
            periodConditionUnit = Utils.optString(obj, "periodConditionUnit", "0");
            amount = Utils.optString(obj, "amount", "0");
            createTime = Utils.optString(obj, "createTime", "");
            endTime = Utils.optString(obj, "endTime", "");
            useTime = Utils.optString(obj, "useTime", "");
            status = Utils.optString(obj, "status", "1");
            resourceType = Utils.optString(obj, "resourceType", "-1");
        }

    }
}
