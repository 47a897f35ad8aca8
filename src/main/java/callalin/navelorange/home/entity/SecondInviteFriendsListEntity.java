/*
 * Parses a response shaped as data.list into SecondInviteFriendsEntity objects, one per array
 * element and in array order; a missing data or list leaves the list empty.
 */
package callalin.navelorange.home.entity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import callalin.navelorange.base.BaseEntity;

public class SecondInviteFriendsListEntity extends BaseEntity {

    /**
     * initWithJson never clears this list, so parsing a second response on the same instance
     * appends to the entries of the first.
     */
    public List<SecondInviteFriendsEntity> secondInviteFriendsEntities = new ArrayList<SecondInviteFriendsEntity>();

    @Override
    public void initWithJson(JSONObject jsonObject) {
        JSONObject dataObject = optJSONObject(jsonObject, "data");
        if (dataObject != null) {
            JSONArray jsonArray = optJSONArray(dataObject, "list");
            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    SecondInviteFriendsEntity secondInviteFriendsEntity = new SecondInviteFriendsEntity();
                    secondInviteFriendsEntity.initWithJson(optJSONObject(jsonArray, i));
                    secondInviteFriendsEntities.add(secondInviteFriendsEntity);
                }
            }
        }
    }
}
