/*
 * Parses data.list from a response into InvityFriendsEntity objects, one per array position,
 * appended in order to invityFriendsEntities.
 */
package callalin.navelorange.home.entity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import callalin.navelorange.base.BaseEntity;

public class InvityFriendsListEntity extends BaseEntity {

    public List<InvityFriendsEntity>invityFriendsEntities=new ArrayList<>();
    @Override
    public void initWithJson(JSONObject jsonObject) {
        JSONObject dataObject=optJSONObject(jsonObject,"data");
        // A missing data or list leaves the list empty. The list is never reset, so a second call
        // appends again.
        if (dataObject!=null){
            JSONArray jsonArray=optJSONArray(dataObject,"list");
            if (jsonArray!=null){
                for (int i=0;i<jsonArray.length();i++){
                    InvityFriendsEntity invityFriendsEntity=new InvityFriendsEntity();
                    invityFriendsEntity.initWithJson(optJSONObject(jsonArray,i));
                    invityFriendsEntities.add(invityFriendsEntity);
                }
            }
        }
    }
}
