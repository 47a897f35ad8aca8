/*
 * Turns a response's data.list array into a list of FriendAwardFlowEntity objects, each one parsed
 * by its own initWithJson from the matching array element.
 */
package callalin.navelorange.personalcenter.entity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import callalin.navelorange.base.BaseEntity;

public class FriendAwardFlowListEntity extends BaseEntity {

	/**
	 * Filled in array order. initWithJson only appends and never clears, so a second call on one
	 * instance keeps the earlier items.
	 */
	public List<FriendAwardFlowEntity> awardFlowEntities = new ArrayList<FriendAwardFlowEntity>();

	@Override
	public void initWithJson(JSONObject jsonObject) {
		JSONObject object = optJSONObject(jsonObject, "data");
		JSONArray listArray = optJSONArray(object, "list");
		if (listArray != null) {
			for (int i = 0; i < listArray.length(); i++) {
				FriendAwardFlowEntity awardFlowEntity = new FriendAwardFlowEntity();
				awardFlowEntity.initWithJson(optJSONObject(listArray, i));
				awardFlowEntities.add(awardFlowEntity);
			}
		}
	}

}
