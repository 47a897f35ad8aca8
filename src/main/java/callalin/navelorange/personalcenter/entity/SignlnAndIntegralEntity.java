/*
 * Parses the sign-in and points summary: total points, sign-in count, sign-in status and reward,
 * dialog texts, and the signInRule array, each element of which becomes a SignlnRuleEntity through
 * its own initWithJson.
 */
package callalin.navelorange.personalcenter.entity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import callalin.navelorange.base.BaseEntity;
import callalin.navelorange.tools.Utils;

public class SignlnAndIntegralEntity extends BaseEntity {
    /**
     * Rules are appended in reply order and not cleared here, so a second parse of the same
     * instance adds a second set.
     */
    public List<SignlnRuleEntity> mRuleEntities = new ArrayList<SignlnRuleEntity>();
    public String integralTotality;
    public String signNum;
    public String isSignIn;
    public String signInIntegral;
    public String titleDialog;
    public String descDialog;
    public String desc;

    @Override
    public void initWithJson(JSONObject object) {
        JSONObject data = optJSONObject(object, "data");
        integralTotality = Utils.optString(data, "integralTotality", "0");
        signNum = Utils.optString(data, "signNum", "0");
        // isSignIn is kept as the raw string with an empty fallback; no boolean conversion happens
        // here.
        isSignIn = Utils.optString(data, "isSignIn", "");
        signInIntegral = Utils.optString(data, "signInIntegral", "0");
        titleDialog = Utils.optString(data, "titleDialog", "");
        descDialog = Utils.optString(data, "descDialog", "");
        desc = Utils.optString(data, "desc", "");

        JSONArray signInRuleArray = optJSONArray(data, "signInRule");
        if (signInRuleArray != null) {
            for (int i = 0; i < signInRuleArray.length(); i++) {
                SignlnRuleEntity signlnRuleEntity = new SignlnRuleEntity();
                signlnRuleEntity.initWithJson(optJSONObject(signInRuleArray, i));
                mRuleEntities.add(signlnRuleEntity);
            }
        }
    }
}
