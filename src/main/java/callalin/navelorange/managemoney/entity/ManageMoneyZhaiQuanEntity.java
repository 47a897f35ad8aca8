/*
 * Maps one debt transfer list element into public string fields for its identifiers, amounts,
 * repayment type, transfer deadline, rate, status and remaining term, reading directly from the
 * element object it is given.
 */
package callalin.navelorange.managemoney.entity;

import org.json.JSONObject;

import callalin.navelorange.base.BaseEntity;
import callalin.navelorange.tools.Utils;

/**
 * 债权转让列表
 *
 */
public class ManageMoneyZhaiQuanEntity extends BaseEntity {

    public String id;
    public String name;
    public String bidId;
    public String productId;
    public String cuAmount;
    public String releaseAmount;
    public String repayType;
    public String transfersDeadline;
    public String rate;
    public String status;
    public String indate;
    public String deadlineDay;
    public String deadlineMonth;

    @Override
    public void initWithJson(JSONObject json) {
        id = Utils.optString(json, "id", "");
        name = Utils.optString(json, "name", "");
        bidId = Utils.optString(json, "bidId", "");
        productId = Utils.optString(json, "productId", "");
        // cuAmount defaults to an empty string here, while CreditAssignmentDetailsEntity defaults
        // it to "0".
        cuAmount = Utils.optString(json, "cuAmount", "");
        releaseAmount = Utils.optString(json, "releaseAmount", "0");
        repayType = Utils.optString(json, "repayType", "0");
        transfersDeadline = Utils.optString(json, "transfersDeadline", "0");
        rate = Utils.optString(json, "rate", "0");
        status = Utils.optString(json, "status", "5");
        indate = Utils.optString(json, "indate", "0");
        // deadlineDay and deadlineMonth default to empty strings, unlike the "0" used by the
        // detail entities.
        deadlineDay = Utils.optString(json, "deadlineDay", "");
        deadlineMonth = Utils.optString(json, "deadlineMonth", "");
    }
}
