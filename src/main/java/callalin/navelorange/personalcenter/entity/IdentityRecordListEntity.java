/*
 * Builds the list of identity records from data.list. Each array element goes to
 * IdentityRecordEntity to parse, and the results are appended in order.
 */
package callalin.navelorange.personalcenter.entity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import callalin.navelorange.base.BaseEntity;

public class IdentityRecordListEntity extends BaseEntity {

	public List<IdentityRecordEntity> recordEntities = new ArrayList<IdentityRecordEntity>();

	@Override
	public void initWithJson(JSONObject jsonObject) {
		JSONObject object = optJSONObject(jsonObject, "data");
		JSONArray array = optJSONArray(object, "list");
		// A missing list leaves recordEntities empty. Repeated calls append without clearing.
		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				IdentityRecordEntity recordEntity = new IdentityRecordEntity();
				recordEntity.initWithJson(optJSONObject(array, i));
				recordEntities.add(recordEntity);
			}
		}
	}

}
