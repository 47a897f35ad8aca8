/*
 * Holds one notice read from a JSON object, keeping only its title, with an empty string passed as
 * the fallback.
 */
package callalin.navelorange.main.entity;

import org.json.JSONObject;

import callalin.navelorange.base.BaseEntity;
import callalin.navelorange.tools.Utils;

public class HomeNoticeEntity extends BaseEntity {

    public String title;

    @Override
    public void initWithJson(JSONObject jsonObject) {
        title = Utils.optString(jsonObject, "title", "");
    }
}
