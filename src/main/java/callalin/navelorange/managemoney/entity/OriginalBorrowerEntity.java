/*
 * Holds one borrower's profile fields read from a JSON object; PropertyDetailsEntity fills it from
 * either its original-borrower or its borrower object.
 */
package callalin.navelorange.managemoney.entity;

import org.json.JSONObject;

import callalin.navelorange.base.BaseEntity;
import callalin.navelorange.tools.Utils;

/**
 * 产品详情： 原用户借款人数据实体
 */

public class OriginalBorrowerEntity extends BaseEntity{

    public String name;//name
    public String isMarried;//已婚标识
    public String nativePlace;
    public String company;
    public String sex;
    public String type;//借款类型

    @Override
    public void initWithJson(JSONObject jsonObject) {
        // The display name comes from the realname key, not name; isMarried and sex fall back to
        // "0" where the other fields fall back to an empty string.
        name = Utils.optString(jsonObject, "realname", "");
        isMarried = Utils.optString(jsonObject, "isMarried", "0");
        nativePlace = Utils.optString(jsonObject, "nativePlace", "");
        company = Utils.optString(jsonObject, "company", "");
        sex = Utils.optString(jsonObject, "sex", "0");
        type = Utils.optString(jsonObject, "type", "");
    }
}
