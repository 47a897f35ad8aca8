/*
 * Reads one page of system messages from "data": the count, the total count and the "list" array,
 * each element turned into a FragmentMyMessageEntity in order.
 */
package callalin.navelorange.personalcenter.entity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import callalin.navelorange.base.BaseEntity;
import callalin.navelorange.tools.Utils;

/**
 * 我的消息-系统消息列表实体
 */
public class FragmentMyMessageListEntity extends BaseEntity {
    public String count;//": 1
    public String totalCount;//": 6
    public List<FragmentMyMessageEntity> fragmentNetworkEntities = new ArrayList<>();

    @Override
    public void initWithJson(JSONObject object) {
        JSONObject dataObj = optJSONObject(object, "data");
        // With no "data" object, count and totalCount stay null and the list stays empty; with
        // "data" but no counts they become "0".
        if (dataObj != null) {
            count = Utils.optString(dataObj, "count", "0");
            totalCount = Utils.optString(dataObj, "totalCount", "0");
            JSONArray listArray = optJSONArray(dataObj, "list");
            // Entries are appended and never cleared, so reusing one instance for a second page
            // keeps the first page's messages in front.
            if (listArray != null) {
                for (int i = 0; i < listArray.length(); i++) {
                    FragmentMyMessageEntity fragmentNetworkEntity = new FragmentMyMessageEntity();
                    fragmentNetworkEntity.initWithJson(optJSONObject(listArray, i));
                    fragmentNetworkEntities.add(fragmentNetworkEntity);
                }
            }
        }
    }
}
