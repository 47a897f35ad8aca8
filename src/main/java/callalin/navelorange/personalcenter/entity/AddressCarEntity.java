/*
 * Fills one vehicle-position record from the "data" object of a response: address text,
 * coordinates, direction, an update hint and a title, each kept as a string.
 */
package callalin.navelorange.personalcenter.entity;

import org.json.JSONObject;

import callalin.navelorange.base.BaseEntity;
import callalin.navelorange.tools.Utils;

/**
 * 最高记录车辆轨迹的地址
 */
public class AddressCarEntity extends BaseEntity {
    public String address;
    public String dir;
    public String lng;
    public String lat;
    public String updateHint;
    public String addressTitle;

    @Override
    public void initWithJson(JSONObject obj) {
        JSONObject objInfo = optJSONObject(obj, "data");
        address = Utils.optString(objInfo, "address", "");
        lng = Utils.optString(objInfo, "lng", "");
        lat = Utils.optString(objInfo, "lat", "");
        // Direction falls back to "0" when absent, while every other field falls back to empty
        // text.
        dir = Utils.optString(objInfo, "dir", "0");
        updateHint = Utils.optString(objInfo, "updateHint", "");
        addressTitle = Utils.optString(objInfo, "addressTitle", "");
    }
}
