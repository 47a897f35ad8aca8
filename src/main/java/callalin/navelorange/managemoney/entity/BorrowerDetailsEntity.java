/*
 * Reads borrower details from the borrower object handed over by AssetDetailsEntity. It covers
 * company fields such as trade, business scope and registration date, and personal fields such as
 * name, sex, age, native place and marital status.
 */
package callalin.navelorange.managemoney.entity;

import org.json.JSONObject;

import callalin.navelorange.base.BaseEntity;
import callalin.navelorange.tools.Utils;

/**
 * 散标-标的物详情 借贷人详情
 *
 */
public class BorrowerDetailsEntity extends BaseEntity {

    public String type;
    public String company;
    public String address;
    public String trade;
    public String businessScope;
    public String businessCondition;
    public String regDate;
    public String realname;
    public String sex;
    public String age;
    public String nativePlace;
    public String isMarried;
    public String idCard;
    public String isRelatedStr;

    @Override
    public void initWithJson(JSONObject json) {
        // type passes "2" as its default, unlike the empty-string defaults around it, so anything
        // branching on type must handle "2".
        type = Utils.optString(json, "type", "2");
        company = Utils.optString(json, "company", "");
        address = Utils.optString(json, "address", "");
        trade = Utils.optString(json, "trade", "");
        businessScope = Utils.optString(json, "businessScope", "");
        businessCondition = Utils.optString(json, "businessCondition", "");
        regDate = Utils.optString(json, "regDate", "");
        realname = Utils.optString(json, "realname", "");
        // sex, age and isMarried pass "0" as their default, giving numeric-looking strings.
        sex = Utils.optString(json, "sex", "0");
        age = Utils.optString(json, "age", "0");
        nativePlace = Utils.optString(json, "nativePlace", "");
        isMarried = Utils.optString(json, "isMarried", "0");
        idCard = Utils.optString(json, "idCard", "");
        isRelatedStr = Utils.optString(json, "isRelatedStr", "");
    }
}
