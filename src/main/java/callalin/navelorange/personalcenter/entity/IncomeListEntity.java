/*
 * Parses a list of income items and builds a title by joining their category names with plus
 * signs. It accepts data either as the array itself or as an object that holds the array under
 * list.
 */
package callalin.navelorange.personalcenter.entity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import callalin.navelorange.base.BaseEntity;
import callalin.navelorange.tools.Utils;

public class IncomeListEntity extends BaseEntity {

	public String title;
	public List<IncomeEntity> incomeEntities = new ArrayList<IncomeEntity>();

	@Override
	public void initWithJson(JSONObject jsonObject) {
		// "data" is either the array itself or an object holding a "list" array
		JSONArray array = optJSONArray(jsonObject, "data");
		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				IncomeEntity incomeEntity = new IncomeEntity();
				incomeEntity.initWithJson(optJSONObject(array, i));
				incomeEntities.add(incomeEntity);
				// While title is empty the item's name sets it; after that each item appends
				// "+name". For categories A, B and C the title becomes "A+B+C".
				if (Utils.isEmpty(title)) {
					title = incomeEntity.categoryName;
				} else {
					title = title + "+" + incomeEntity.categoryName;
				}
			}
		} else {
			// Second shape: data is an object holding the items under list. The loop body repeats
			// the first branch, so any change to the title rule must be made in both places.
			JSONObject object = optJSONObject(jsonObject, "data");
			if (object != null) {
				array = optJSONArray(object, "list");
				if (array != null) {
					for (int i = 0; i < array.length(); i++) {
						IncomeEntity incomeEntity = new IncomeEntity();
						incomeEntity.initWithJson(optJSONObject(array, i));
						incomeEntities.add(incomeEntity);
						if (Utils.isEmpty(title)) {
							title = incomeEntity.categoryName;
						} else {
							title = title + "+" + incomeEntity.categoryName;
						}
					}
				}
			}
		}
	}

}
