/*
 * Holds one discover item, copying nine string fields from a JSON object through Utils.optString
 * with an empty-string fallback for each.
 */
package callalin.navelorange.discover.entity;

import org.json.JSONObject;

import callalin.navelorange.base.BaseEntity;
import callalin.navelorange.tools.Utils;

public class DiscoverEntity extends BaseEntity {
    public String id;
    public String path;
    public String title;
    public String url;
    public String type;
    public String intro;
    public String shareTitle;
    public String shareIco;
    public String objectType;

    @Override
    public void initWithJson(JSONObject jsonObject) {
        id = Utils.optString(jsonObject, "id", "");
        // The field is named path but is filled from the "imageURL" key, so JSON for this entity
        // must use that key.
        path = Utils.optString(jsonObject, "imageURL", "");
        title = Utils.optString(jsonObject, "title", "");
        url = Utils.optString(jsonObject, "url", "");
        type = Utils.optString(jsonObject, "type", "");
        intro = Utils.optString(jsonObject, "intro", "");
        shareIco = Utils.optString(jsonObject, "shareIco", "");
        shareTitle = Utils.optString(jsonObject, "shareTitle", "");
        objectType = Utils.optString(jsonObject, "objectType", "");
    }
}
