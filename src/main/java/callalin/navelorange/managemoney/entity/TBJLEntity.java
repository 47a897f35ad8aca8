/*
 * Holds one invite record read from a flat JSON object: id, phone, invite time, first investment
 * amount and activity award mark.
 */
package callalin.navelorange.managemoney.entity;

import org.json.JSONObject;

import callalin.navelorange.base.BaseEntity;
import callalin.navelorange.tools.Utils;

/**
 * 特邀记录数据实体
 */

public class TBJLEntity extends BaseEntity {
    public String id;
    public String phone;
    public String createTime;//被邀请时间
    public String amount;//首投数额
    public String activityAward;//活动奖励标识(0为普通特邀奖励，如果有值就显示对应的活动的名字)

    @Override
    public void initWithJson(JSONObject jsonObject) {
        id = Utils.optString(jsonObject, "id", "");
        phone = Utils.optString(jsonObject, "phone", "");
        createTime = Utils.optString(jsonObject, "createTime", "");
        amount = Utils.optString(jsonObject, "amount", "0");
        // When phone is empty by Utils.isEmpty, the account key is used instead, so a record
        // carrying only account still shows an identifier.
        if (Utils.isEmpty(phone))
            phone = Utils.optString(jsonObject, "account", "");
        activityAward = Utils.optString(jsonObject, "activityAward", "");
    }
}
