/*
 * Reads the detail record of one debt transfer listing from the response's data object into public
 * string fields. These cover the identifiers linking it to its bid and product, amounts, rates,
 * period, repayment and transfer deadlines, status and category. All values stay strings, so any
 * arithmetic or comparison is left to callers.
 */
package callalin.navelorange.managemoney.entity;

import org.json.JSONObject;

import callalin.navelorange.base.BaseEntity;
import callalin.navelorange.tools.Utils;

/**
 * 债权转让-债权转让详情-详细信息
 *
 */
public class CreditAssignmentDetailsEntity extends BaseEntity {

    public String id;
    public String bidId;
    public String productId;
    public String cuAmount;
    public String name;
    public String period;
    public String periodUnit;
    public String productName;
    public String productRate;
    public String productActivityRate;
    public String rate;
    public String releaseAmount;
    public String repayType;
    public String transferPerson;
    public String transfersDeadline;
    public String status;
    public String categoryName;
    public String minAmount;
    public String indate;
    public String deadlineDay;
    public String deadlineMonth;

    @Override
    public void initWithJson(JSONObject json) {
        JSONObject dataJSON = optJSONObject(json, "data");
        id = Utils.optString(dataJSON, "id", "");
        bidId = Utils.optString(dataJSON, "bidId", "");
        productId = Utils.optString(dataJSON, "productId", "");
        // cuAmount and the later releaseAmount pass "0" as their default, while minAmount passes
        // an empty string that would not parse as a number.
        cuAmount = Utils.optString(dataJSON, "cuAmount", "0");
        name = Utils.optString(dataJSON, "name", "");
        period = Utils.optString(dataJSON, "period", "");
        periodUnit = Utils.optString(dataJSON, "periodUnit", "");
        productName = Utils.optString(dataJSON, "productName", "");
        // The three rate fields, productRate, productActivityRate and rate, all default to "0".
        productRate = Utils.optString(dataJSON, "productRate", "0");
        productActivityRate = Utils.optString(dataJSON, "productActivityRate", "0");
        rate = Utils.optString(dataJSON, "rate", "0");
        releaseAmount = Utils.optString(dataJSON, "releaseAmount", "0");
        repayType = Utils.optString(dataJSON, "repayType", "");
        transferPerson = Utils.optString(dataJSON, "transferPerson", "");
        transfersDeadline = Utils.optString(dataJSON, "transfersDeadline", "");
        // status passes "5" as its default, the same status default used by the other product
        // entities in this package.
        status = Utils.optString(dataJSON, "status", "5");
        categoryName = Utils.optString(dataJSON, "categoryName", "");
        minAmount = Utils.optString(dataJSON, "minAmount", "");
        indate = Utils.optString(dataJSON, "indate", "");
        // deadlineDay and deadlineMonth default to "0" here, whereas ManageMoneyZhaiQuanEntity
        // gives them an empty string.
        deadlineDay = Utils.optString(dataJSON, "deadlineDay", "0");
        deadlineMonth = Utils.optString(dataJSON, "deadlineMonth", "0");
    }
}
