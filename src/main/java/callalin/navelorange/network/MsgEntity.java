/*
 * A common response envelope: initWithJson reads code, msg and data as strings, and falls back to
 * "500", the no-network message and an empty string when a key is missing.
 */
package callalin.navelorange.network;

import org.json.JSONObject;

import callalin.navelorange.base.BaseEntity;
import callalin.navelorange.tools.Utils;

public class MsgEntity extends BaseEntity {
    private static final long serialVersionUID = -1352931454121704119L;
    public String code;
    public String msg;
    public String data;

    @Override
    public void initWithJson(JSONObject jsonObject) {
        code = Utils.optString(jsonObject, "code", "500");
        msg = Utils.optString(jsonObject, "msg", "暂无网络，请稍候再试");
        data = Utils.optString(jsonObject, "data", "");
    }

}
