/*
 * Builds the detail view of a single loan's underlying asset from the response's data object.
 * Plain text fields are read directly. The borrower, car, house and credit sub-objects are each
 * handed to their own entity's initWithJson, and the riskControl and pics arrays are flattened
 * into lists. A nested entity is created only when its object is present, so callers must check
 * those fields for null.
 */
package callalin.navelorange.managemoney.entity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import callalin.navelorange.base.BaseEntity;
import callalin.navelorange.tools.Utils;

/**
 * 散标-标的物详情
 *
 */
public class AssetDetailsEntity extends BaseEntity {

    public String reason;
    public String repayGuarantee;
    /**
     * Null unless data contains a borrower object; the same holds for assetCar, assetHouse and
     * assetCredit.
     */
    public BorrowerDetailsEntity borrower;
    public AssetCarEntity assetCar;
    public AssetHouseEntity assetHouse;
    public AssetCreditEntity assetCredit;
    /**
     * Holds only the name of each riskControl element, in array order.
     */
    public List<String> riskControl = new ArrayList<>();
    /**
     * Each map has a single "path" key.
     */
    public List<Map<String, String>> pics = new ArrayList<>();

    @Override
    public void initWithJson(JSONObject json) {
        JSONObject dataJSON = optJSONObject(json, "data");
        reason = Utils.optString(dataJSON, "reason", "");
        repayGuarantee = Utils.optString(dataJSON, "repayGuarantee", "");
        // Each sub-entity receives its inner object, not the whole response, which is why those
        // classes read fields without unwrapping data.
        JSONObject borrowerJSON = optJSONObject(dataJSON, "borrower");
        if (borrowerJSON != null) {
            borrower = new BorrowerDetailsEntity();
            borrower.initWithJson(borrowerJSON);
        }
        JSONObject assetCarJSON = optJSONObject(dataJSON, "assetCar");
        if (assetCarJSON != null) {
            assetCar = new AssetCarEntity();
            assetCar.initWithJson(assetCarJSON);
        }
        JSONObject assetHouseJSON = optJSONObject(dataJSON, "assetHouse");
        if (assetHouseJSON != null) {
            assetHouse = new AssetHouseEntity();
            assetHouse.initWithJson(assetHouseJSON);
        }
        JSONObject assetCreditJSON = optJSONObject(dataJSON, "assetCredit");
        if (assetCreditJSON != null) {
            assetCredit = new AssetCreditEntity();
            assetCredit.initWithJson(assetCreditJSON);
        }
        JSONArray riskControlArray = optJSONArray(dataJSON, "riskControl");
        if (riskControlArray != null) {
            for (int i = 0; i < riskControlArray.length(); i++) {
                JSONObject riskControlObject = optJSONObject(riskControlArray, i);
                riskControl.add(Utils.optString(riskControlObject, "name", ""));
            }
        }
        JSONArray picsArray = optJSONArray(dataJSON, "pics");
        if (picsArray != null) {
            for (int i = 0; i < picsArray.length(); i++) {
                JSONObject picsObject = optJSONObject(picsArray, i);
                Map<String, String> map = new HashMap<>();
                map.put("path", Utils.optString(picsObject, "path", ""));
                pics.add(map);
            }
        }
    }
}
