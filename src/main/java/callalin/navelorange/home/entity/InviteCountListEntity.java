/*
 * Parses a response whose "data" object holds a "list" array, turning each element into an
 * InviteCountEntity appended to inviteCountEntities.
 */
package callalin.navelorange.home.entity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import callalin.navelorange.base.BaseEntity;

public class InviteCountListEntity extends BaseEntity{
    public List<InviteCountEntity>inviteCountEntities=new ArrayList<>();
    @Override
    public void initWithJson(JSONObject jsonObject) {
        // Uses org.json's own opt methods, which return null for a missing or non-object value. A
        // null data or list leaves the list empty, while a null jsonObject argument throws
        // NullPointerException.
        JSONObject dataJSONObject=jsonObject.optJSONObject("data");
        if (dataJSONObject!=null){
            JSONArray jsonArray=dataJSONObject.optJSONArray("list");
            if (jsonArray!=null){
                for (int i=0;i<jsonArray.length();i++){
                    InviteCountEntity inviteCountEntity=new InviteCountEntity();
                    inviteCountEntity.initWithJson(jsonArray.optJSONObject(i));
                    inviteCountEntities.add(inviteCountEntity);
                }
            }
        }
    }
}
