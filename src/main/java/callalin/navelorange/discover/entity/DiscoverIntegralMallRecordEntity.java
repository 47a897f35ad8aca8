/*
 * Holds one points-mall record read from a JSON object: id, points and creation time fall back to
 * "0" and the title to an empty string, all kept as strings.
 */
package callalin.navelorange.discover.entity;

import org.json.JSONObject;

import callalin.navelorange.base.BaseEntity;
import callalin.navelorange.tools.Utils;

public class DiscoverIntegralMallRecordEntity extends BaseEntity {
    public String id;//ID
    public String integral;  //  积分
    public String title; // 兑换说明
    public String createTime;  // 创建时间

    @Override
    public void initWithJson(JSONObject jsonObject) {
        id = Utils.optString(jsonObject, "id", "0");
        integral = Utils.optString(jsonObject, "integral", "0");
        title = Utils.optString(jsonObject, "title", "");
        createTime = Utils.optString(jsonObject, "createTime", "0");
    }
}
