/*
 * Parses data.list into InvestmenEntity items and appends them to investmenEntities in array
 * order.
 */
package callalin.navelorange.personalcenter.entity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import callalin.navelorange.base.BaseEntity;

public class InvestmentListEntity extends BaseEntity {

	public List<InvestmenEntity> investmenEntities = new ArrayList<InvestmenEntity>();

	@Override
	public void initWithJson(JSONObject jsonObject) {
		JSONObject object = optJSONObject(jsonObject, "data");
		// Both data and list are null-checked. If either is missing the list stays empty, and
		// repeated calls append to what is already there.
		if (object != null) {
			JSONArray jsonArray = optJSONArray(object, "list");
			if (jsonArray != null) {
				for (int i = 0; i < jsonArray.length(); i++) {
					InvestmenEntity investmenEntity = new InvestmenEntity();
					investmenEntity.initWithJson(optJSONObject(jsonArray, i));
					investmenEntities.add(investmenEntity);
				}
			}
		}
	}

}
