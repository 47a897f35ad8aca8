/*
 * Holds one server address and its status, each read as a String with an empty default from a flat
 * JSON object.
 */
package callalin.navelorange.home.entity;

import org.json.JSONObject;

import callalin.navelorange.base.BaseEntity;
import callalin.navelorange.tools.Utils;

/**
 * @类描述：服务器地址实体
 */
public class StandbyEntity extends BaseEntity {

    public String server;
    public String status;

    @Override
    public void initWithJson(JSONObject jsonObject) {
        server = Utils.optString(jsonObject,"server","");
        status = Utils.optString(jsonObject,"status","");
    }
}
