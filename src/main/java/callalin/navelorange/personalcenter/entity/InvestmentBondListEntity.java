/*
 * Reads the bond total and the bond item list from the data object. Each list element is parsed
 * with InvestmentBondEntity and appended in order.
 */
package callalin.navelorange.personalcenter.entity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import callalin.navelorange.base.BaseEntity;
import callalin.navelorange.tools.Utils;

public class InvestmentBondListEntity extends BaseEntity {

	public String totalMoeny;
	public List<InvestmentBondEntity> bondEntities = new ArrayList<InvestmentBondEntity>();

	@Override
	public void initWithJson(JSONObject jsonObject) {
		JSONObject object = optJSONObject(jsonObject, "data");
		// With no data object, totalMoeny stays null and the list stays empty, because the list
		// step runs only inside this branch.
		if (object != null) {
			totalMoeny = Utils.optString(object, "totalMoeny", "0");

			JSONArray jsonArray = optJSONArray(object, "list");
			// A missing list still leaves totalMoeny set. Repeated calls append to bondEntities
			// without clearing.
			if (jsonArray != null) {
				for (int i = 0; i < jsonArray.length(); i++) {
					InvestmentBondEntity bondEntity = new InvestmentBondEntity();
					bondEntity.initWithJson(optJSONObject(jsonArray, i));
					bondEntities.add(bondEntity);
				}
			}
		}
	}

}
