/*
 * Copies a house collateral's address, square, credit, assessed value and sharing flag from the
 * assetHouse object. Every field uses an empty string as its default, unlike the car and credit
 * assets, which default some fields to "0".
 */
package callalin.navelorange.managemoney.entity;

import org.json.JSONObject;

import callalin.navelorange.base.BaseEntity;
import callalin.navelorange.tools.Utils;

/**
 * 散标-标的物详情 抵(质)押资产-房
 *
 */
public class AssetHouseEntity extends BaseEntity {

    public String address;
    public String square;
    public String credit;
    public String assetValue;
    public String isShare;

    @Override
    public void initWithJson(JSONObject json) {
        address = Utils.optString(json, "address", "");
        square = Utils.optString(json, "square", "");
        credit = Utils.optString(json, "credit", "");
        assetValue = Utils.optString(json, "assetValue", "");
        isShare = Utils.optString(json, "isShare", "");
    }
}
