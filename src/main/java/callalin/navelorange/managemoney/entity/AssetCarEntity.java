/*
 * Copies a car collateral's brand, licence number, mileage, value, credit, sharing flag and
 * address from the JSON object it is given. AssetDetailsEntity passes the assetCar object itself
 * rather than a response wrapper.
 */
package callalin.navelorange.managemoney.entity;

import org.json.JSONObject;

import callalin.navelorange.base.BaseEntity;
import callalin.navelorange.tools.Utils;

/**
 * 散标-标的物详情 抵(质)押资产-车
 *
 */
public class AssetCarEntity extends BaseEntity {

    public String brand;
    public String licenseNo;
    public String mileage;
    public String assetValue;
    public String credit;
    public String isShare;
    public String address;

    @Override
    public void initWithJson(JSONObject json) {
        brand = Utils.optString(json, "brand", "");
        licenseNo = Utils.optString(json, "licenseNo", "");
        // Mileage is the only field here given "0" instead of an empty string as its default.
        mileage = Utils.optString(json, "mileage", "0");
        assetValue = Utils.optString(json, "assetValue", "");
        credit = Utils.optString(json, "credit", "");
        isShare = Utils.optString(json, "isShare", "");
        address = Utils.optString(json, "address", "");
    }
}
