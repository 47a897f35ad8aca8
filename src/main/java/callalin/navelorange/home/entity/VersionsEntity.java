/*
 * Carries version-update info. initWithJson reads it from data.clientVesionInfo together with
 * data.dataVesion, while initWithJson2 reads the same four keys from an already flat object.
 */
package callalin.navelorange.home.entity;

import org.json.JSONObject;

import callalin.navelorange.base.BaseEntity;
import callalin.navelorange.tools.Utils;

/**
 * @类描述：版本更新
 */
public class VersionsEntity extends BaseEntity {
    public String desc;
    public String link;
    public String vesion;
    public String isForce;


    public String dataVesion;

    @Override
    public void initWithJson(JSONObject jsonObject) {
        // optJSONObject is called directly on jsonObject, so a null argument throws; a missing
        // data or clientVesionInfo leaves the related fields null.
        JSONObject dataobject = jsonObject.optJSONObject("data");
        if (dataobject != null)
        {
            dataVesion = Utils.optString(dataobject, "dataVesion", "");
            JSONObject object = dataobject.optJSONObject("clientVesionInfo");
            if (object != null) {
                desc = Utils.optString(object, "desc", "");
                link = Utils.optString(object, "link", "");
                vesion = Utils.optString(object, "vesion", "0");
                isForce = Utils.optString(object, "isForce", "0");
            }
        }

    }
    /**
     * Here vesion defaults to empty text instead of "0", and dataVesion is left unchanged.
     */
    public void initWithJson2(JSONObject jsonObject)
    {
        desc = Utils.optString(jsonObject,"desc","");
        link = Utils.optString(jsonObject,"link","");
        vesion = Utils.optString(jsonObject,"vesion","");
        isForce = Utils.optString(jsonObject,"isForce","0");
    }
}
