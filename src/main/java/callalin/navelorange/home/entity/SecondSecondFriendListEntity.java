/*
 * Reads data.list from a response and builds one SecondSecondFriendEntity per element, appending
 * them in array order; without data or list the list stays empty.
 */
package callalin.navelorange.home.entity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import callalin.navelorange.base.BaseEntity;

public class SecondSecondFriendListEntity extends BaseEntity{
    /**
     * The list is not reset before parsing, so repeated initWithJson calls on the same instance
     * accumulate entries.
     */
    public List<SecondSecondFriendEntity> secondSecondFriendEntities=new ArrayList<SecondSecondFriendEntity>();
    @Override
    public void initWithJson(JSONObject jsonObject) {
        JSONObject dataObject = optJSONObject(jsonObject, "data");
        if (dataObject != null) {
            JSONArray jsonArray = optJSONArray(dataObject, "list");
            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    SecondSecondFriendEntity secondSecondFriendEntity = new SecondSecondFriendEntity();
                    secondSecondFriendEntity.initWithJson(optJSONObject(jsonArray, i));
                    secondSecondFriendEntities.add(secondSecondFriendEntity);
                }
            }
        }
    }
}
