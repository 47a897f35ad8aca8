/*
 * Reads one task's title, description, progress and type from a single task object, which
 * TaskListEntity passes in directly rather than a wrapping data object.
 */
package callalin.navelorange.discover.entity;

import org.json.JSONObject;

import callalin.navelorange.base.BaseEntity;
import callalin.navelorange.tools.Utils;

/**
 * 任务实体
 *
 */

public class TaskEntity extends BaseEntity{

    public String title;   //标题
    public String describe;    //描述
    public String progress;  //进度
    public String type;	//类型

    @Override
    public void initWithJson(JSONObject object) {
        this.title = Utils.optString(object, "title", "");
        this.describe = Utils.optString(object, "describe", "");
        // progress and type fall back to "-1", while title and describe fall back to empty text.
        this.progress = Utils.optString(object, "progress", "-1");
        this.type = Utils.optString(object, "type", "-1");
    }
}
