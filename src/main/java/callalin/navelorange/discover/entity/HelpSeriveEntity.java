/*
 * Holds customer-service contact details taken from the "data" object of a response: contact names
 * and numbers, statuses and service hours, each as a string with an empty-string fallback.
 */
package callalin.navelorange.discover.entity;

import org.json.JSONObject;

import callalin.navelorange.base.BaseEntity;
import callalin.navelorange.tools.Utils;

public class HelpSeriveEntity extends BaseEntity {
    public String customerStatus; // 客服状态
    public String nickname; // 昵称
    public String phone; //手机号
    public String qqnumber; //qq
    public String status; // 状态
    public String wechatnumber; // 微信号
    public String customerPhone; // 客服电话
    public String platformWechat; // 平台微信号
    public String serviceTime; // 服务时间

    @Override
    public void initWithJson(JSONObject jsonObject) {
        JSONObject dataObject = optJSONObject(jsonObject, "data");
        // Without a "data" object nothing is assigned and every field stays null, so readers must
        // check for null as well as for empty strings.
        if (dataObject != null) {
            customerStatus = Utils.optString(dataObject, "customerStatus", "");
            nickname = Utils.optString(dataObject, "nickname", "");
            phone = Utils.optString(dataObject, "phone", "");
            qqnumber = Utils.optString(dataObject, "qqnumber", "");
            status = Utils.optString(dataObject, "status", "");
            wechatnumber = Utils.optString(dataObject, "wechatnumber", "");

            // The service phone, platform WeChat account and service time come from the same data
            // object as the agent's own contact fields.
            customerPhone = Utils.optString(dataObject, "customerPhone", "");
            platformWechat = Utils.optString(dataObject, "platformWechat", "");
            serviceTime = Utils.optString(dataObject, "serviceTime", "");

        }
    }
}
