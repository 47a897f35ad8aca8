/*
 * Reads one recommended product's name and id from a JSON object into public strings, each with an
 * empty-string fallback.
 */
package callalin.navelorange.main.entity;

import org.json.JSONObject;

import callalin.navelorange.base.BaseEntity;
import callalin.navelorange.tools.Utils;

public class HomeRemcommendProductEntity extends BaseEntity {

    public String name;
    public String id;

    @Override
    public void initWithJson(JSONObject jsonObject) {
        name = Utils.optString(jsonObject, "name", "");
        id = Utils.optString(jsonObject, "id", "");
    }
}
