/*
 * Reads a user's bank card details from "data", split into the card now in use and a pending
 * update record. Card number and picture name come from both parts.
 */
package callalin.navelorange.personalcenter.entity;

import org.json.JSONObject;

import callalin.navelorange.base.BaseEntity;
import callalin.navelorange.tools.Utils;

/**
 * 用户银行卡的实体
 */
public class BackInfoEntity extends BaseEntity {
    public String status;
    public String id;
    public String currentCardNo;
    public String updateCardNo;
    public String currentPicName;
    public String updatePicName;

    @Override
    public void initWithJson(JSONObject obj) {
        JSONObject data = optJSONObject(obj, "data");
        JSONObject currentBackInfo = optJSONObject(data, "currentBackInfo");
        JSONObject updateBackInfo = optJSONObject(data, "updateBackInfo");
        currentCardNo = Utils.optString(currentBackInfo, "cardNo", "");
        currentPicName = Utils.optString(currentBackInfo, "picName", "");
        // id and status are taken from the update record only; the current card contributes just
        // its number and picture name.
        id = Utils.optString(updateBackInfo, "id", "");
        updateCardNo = Utils.optString(updateBackInfo, "cardNo", "");
        updatePicName = Utils.optString(updateBackInfo, "picName", "");
        status = Utils.optString(updateBackInfo, "status", "");
    }
}
