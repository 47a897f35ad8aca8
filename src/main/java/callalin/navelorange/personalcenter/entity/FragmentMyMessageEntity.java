/*
 * Holds one system message read from a flat object, the shape of each element in
 * FragmentMyMessageListEntity's "list".
 */
package callalin.navelorange.personalcenter.entity;

import org.json.JSONObject;

import callalin.navelorange.base.BaseEntity;
import callalin.navelorange.tools.Utils;

/**
 * 我的消息实体 ,
 */

public class FragmentMyMessageEntity extends BaseEntity {
    public String id;//": 1,
    public String investorId;//": 投资人ID,
    public String title;//": 标题, 标题
    public String content;//": 内容,
    public String messageUrl;//": 消息链接,
    public String status;//": 是否读取,
    public String createTime;//": 创建时间

    @Override
    public void initWithJson(JSONObject object) {

            // A null object leaves every field null rather than at its fallback value.
            if (object != null) {
                // id, investorId, status and createTime fall back to "0", while title, content and
                // link fall back to empty text.
                id = Utils.optString(object, "id", "0");
                investorId = Utils.optString(object, "investorId", "0");
                title = Utils.optString(object, "title", "");
                content = Utils.optString(object, "content", "");
                messageUrl = Utils.optString(object, "messageUrl", "");
                status = Utils.optString(object, "status", "0");
                createTime = Utils.optString(object, "createTime", "0");
            }

    }
}
