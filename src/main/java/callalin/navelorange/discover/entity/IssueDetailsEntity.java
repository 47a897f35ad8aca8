/*
 * Reads a title and content pair from the "data" object of a response; without that object both
 * fields stay null.
 */
package callalin.navelorange.discover.entity;

import org.json.JSONObject;

import callalin.navelorange.base.BaseEntity;
import callalin.navelorange.tools.Utils;

public class IssueDetailsEntity extends BaseEntity {
    public String title; // 标题
    public String content; //内容

    @Override
    public void initWithJson(JSONObject jsonObject) {
        JSONObject dataObject = optJSONObject(jsonObject, "data");
        if (dataObject != null) {
            title = Utils.optString(dataObject, "title", "");
            content = Utils.optString(dataObject, "content", "");
        }
    }
}
