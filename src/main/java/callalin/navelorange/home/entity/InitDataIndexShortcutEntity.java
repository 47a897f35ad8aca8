/*
 * Represents one element of the indexShortcut array parsed by InitDataEntity, copying nine string
 * fields, each with an empty-string default.
 */
package callalin.navelorange.home.entity;

import org.json.JSONObject;

import callalin.navelorange.base.BaseEntity;
import callalin.navelorange.tools.Utils;

public class InitDataIndexShortcutEntity extends BaseEntity {
    public String sort;
    public String title;
    public String url;
    /**
     * Filled from the "imageURL" key, not from a key named "path".
     */
    public String path;
    public String id;
    public String objectType;
    public String intro;
    public String shareIco;
    public String shareTitle;

    @Override
    public void initWithJson(JSONObject jsonObject) {
        sort = Utils.optString(jsonObject, "sort", "");
        title = Utils.optString(jsonObject, "title", "");
        url = Utils.optString(jsonObject, "url", "");
        path = Utils.optString(jsonObject, "imageURL", "");
        id = Utils.optString(jsonObject, "id", "");
        objectType = Utils.optString(jsonObject, "objectType", "");
        intro = Utils.optString(jsonObject, "intro", "");
        shareIco = Utils.optString(jsonObject, "shareIco", "");
        shareTitle = Utils.optString(jsonObject, "shareTitle", "");
    }
}
