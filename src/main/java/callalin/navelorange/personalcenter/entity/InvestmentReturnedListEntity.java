/*
 * Collects the returned-payment items under data.list. Each is parsed by InvestmentReturnedEntity
 * and appended in order.
 */
package callalin.navelorange.personalcenter.entity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import callalin.navelorange.base.BaseEntity;

public class InvestmentReturnedListEntity extends BaseEntity {

	public List<InvestmentReturnedEntity> investmentReturnedEntities = new ArrayList<InvestmentReturnedEntity>();

	@Override
	public void initWithJson(JSONObject jsonObject) {
		JSONObject object = optJSONObject(jsonObject, "data");
		// Nothing is added when data or list is absent. An empty list can mean either no items or
		// a response without them.
		if (object != null) {
			JSONArray jsonArray = optJSONArray(object, "list");
			if (jsonArray != null) {
				for (int i = 0; i < jsonArray.length(); i++) {
					InvestmentReturnedEntity investmentReturnedEntity = new InvestmentReturnedEntity();
					investmentReturnedEntity.initWithJson(optJSONObject(jsonArray, i));
					investmentReturnedEntities.add(investmentReturnedEntity);
				}
			}
		}
	}

}
