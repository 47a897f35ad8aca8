/*
 * Parses InvestmenZhaiQuan items straight from a data array, unlike the list entities that read
 * data.list.
 */
package callalin.navelorange.personalcenter.entity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import callalin.navelorange.base.BaseEntity;

public class InvestmentZhaiQuanListEntity extends BaseEntity {

	public List<InvestmenZhaiQuanEntity> investmenEntities = new ArrayList<>();

	@Override
	public void initWithJson(JSONObject jsonObject) {
		// When no array comes back for data, investmenEntities stays empty. Each element is passed
		// whole to InvestmenZhaiQuanEntity.
		JSONArray jsonArray = optJSONArray(jsonObject, "data");
		if (jsonArray != null) {
			for (int i = 0; i < jsonArray.length(); i++) {
				InvestmenZhaiQuanEntity investmenEntity = new InvestmenZhaiQuanEntity();
				investmenEntity.initWithJson(optJSONObject(jsonArray, i));
				investmenEntities.add(investmenEntity);
			}
		}
	}
}
