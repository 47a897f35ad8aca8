/*
 * Sorts the tasks in a response into three lists, taken from the everyday, newbie and advance
 * arrays under data. Each element becomes a TaskEntity built through its own initWithJson. The
 * three arrays are handled separately, so a missing array just leaves its list empty.
 */
package callalin.navelorange.discover.entity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import callalin.navelorange.base.BaseEntity;

/**
 * 任务实体列表
 *
 */

public class TaskListEntity extends BaseEntity{

    /**
     * The three lists keep the order of their JSON arrays and are only ever appended to.
     */
    public List<TaskEntity> everydayEntivitys = new ArrayList<>();    // 每天任务列表实体
    public List<TaskEntity> newbieEntivitys = new ArrayList<>();    // 新手任务列表实体
    public List<TaskEntity> advanceEntivitys = new ArrayList<>();    // 进阶任务列表实体

    @Override
    public void initWithJson(JSONObject object) {
        JSONObject dataJsonObject = optJSONObject(object,"data");
        JSONArray everydayJsonArray = optJSONArray(dataJsonObject, "everyday");
        JSONArray newbieyJsonArray = optJSONArray(dataJsonObject, "newbie");
        JSONArray advanceJsonArray = optJSONArray(dataJsonObject, "advance");
        // This variable is reused across loops, but each iteration assigns a new instance, so no
        // two list slots share an entity.
        TaskEntity taskEntity;
        if (everydayJsonArray != null){
            for (int i = 0; i < everydayJsonArray.length(); i++) {
                taskEntity = new TaskEntity();
                // Each array element is handed straight to TaskEntity, which reads its keys from
                // that object itself.
                taskEntity.initWithJson(optJSONObject(everydayJsonArray,i));
                everydayEntivitys.add(taskEntity);
            }
        }
        if (newbieyJsonArray != null){
            for (int i = 0; i < newbieyJsonArray.length(); i++) {
                taskEntity = new TaskEntity();
                taskEntity.initWithJson(optJSONObject(newbieyJsonArray,i));
                newbieEntivitys.add(taskEntity);
            }
        }
        if (advanceJsonArray != null){
            for (int i = 0; i < advanceJsonArray.length(); i++) {
                taskEntity = new TaskEntity();
                taskEntity.initWithJson(optJSONObject(advanceJsonArray,i));
                advanceEntivitys.add(taskEntity);
            }
        }
    }
}
