/*
 * Reads six strings for a card-update request from the data object, login_id, mchnt_cd,
 * mchnt_txn_ssn, page_notify_url, signature and url, each with an empty-string fallback and no
 * conversion.
 */
package callalin.navelorange.personalcenter.entity;

import org.json.JSONObject;

import callalin.navelorange.base.BaseEntity;
import callalin.navelorange.tools.Utils;

public class UpdateCardEntiy extends BaseEntity {

    public String login_id;
    public String mchnt_cd;
    public String mchnt_txn_ssn;
    public String page_notify_url;
    /**
     * signature is copied as the reply gave it; nothing here checks it against the other fields.
     */
    public String signature;
    public String url;

    @Override
    public void initWithJson(JSONObject object) {
        JSONObject data = optJSONObject(object, "data");
        login_id = Utils.optString(data, "login_id", "");
        mchnt_cd = Utils.optString(data, "mchnt_cd", "");
        mchnt_txn_ssn = Utils.optString(data, "mchnt_txn_ssn", "");
        page_notify_url = Utils.optString(data, "page_notify_url", "");
        signature = Utils.optString(data, "signature", "");
        url = Utils.optString(data, "url", "");
    }
}
