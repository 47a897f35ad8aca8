/*
 * Parses data.list from a response into NotificationEntity objects, one per array position,
 * appended to notificationEntities in array order.
 */
package callalin.navelorange.home.entity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import callalin.navelorange.base.BaseEntity;

public class NotificationListEntity extends BaseEntity {
    public List<NotificationEntity> notificationEntities = new ArrayList<>();

    @Override
    public void initWithJson(JSONObject jsonObject) {
        JSONObject dataObject = optJSONObject(jsonObject, "data");
        // Goes through the BaseEntity helpers. An absent data or list leaves the list empty, and
        // repeated calls keep appending because the list is never cleared.
        if (dataObject != null) {
            JSONArray jsonArray = optJSONArray(dataObject, "list");
            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    NotificationEntity notificationEntity = new NotificationEntity();
                    notificationEntity.initWithJson(optJSONObject(jsonArray, i));
                    notificationEntities.add(notificationEntity);
                }
            }
        }
    }
}
