/*
 * Reads share text, icon and link from the response's "data" object into four strings.
 */
package callalin.navelorange.home.entity;

import org.json.JSONObject;

import callalin.navelorange.base.BaseEntity;
import callalin.navelorange.tools.Utils;

public class InviteInfoEntity extends BaseEntity {

    public String shareTitle;
    public String shareDesc;
    public String shareIconURL;
    public String shareURL;

    @Override
    public void initWithJson(JSONObject jsonObject) {
        JSONObject dataObject=optJSONObject(jsonObject,"data");
        // When data is absent nothing is assigned, so all four fields stay null rather than empty
        // strings.
        if (dataObject!=null){
            this.shareTitle= Utils.optString(dataObject,"shareTitle","");
            this.shareDesc= Utils.optString(dataObject,"shareDesc","");
            this.shareIconURL= Utils.optString(dataObject,"shareIconURL","");
            this.shareURL= Utils.optString(dataObject,"shareURL","");

        }
    }
}
