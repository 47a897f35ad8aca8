/*
 * Holds one product category. initWithJson copies id and name and leaves isChecked at false;
 * InitDataEntity also builds one instance by hand with id "0".
 */
package callalin.navelorange.home.entity;

import org.json.JSONObject;

import callalin.navelorange.base.BaseEntity;
import callalin.navelorange.tools.Utils;

// 产品类别
public class InitDataProductCategoryEntity extends BaseEntity {
    public boolean isChecked;
    public String id;
    public String name;

    @Override
    public void initWithJson(JSONObject jsonObject) {
        id = Utils.optString(jsonObject, "id", "");
        name = Utils.optString(jsonObject, "name", "");
    }
}
