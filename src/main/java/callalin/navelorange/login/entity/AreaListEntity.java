/*
 * Parses a response whose "data" array holds area objects, turning each element into an AreaEntity
 * in array order.
 */
package callalin.navelorange.login.entity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import callalin.navelorange.base.BaseEntity;

/**
 * 省市区列表实体（area 接口）
 */
public class AreaListEntity extends BaseEntity {
	/**
	 * One AreaEntity per element of the top-level "data" array, in the server's order.
	 */
	public List<AreaEntity> areaEntities = new ArrayList<>();

	/**
	 * Appends without clearing, so parsing twice on one instance adds every area again after the
	 * first set.
	 */
	@Override
	public void initWithJson(JSONObject json) {
		JSONArray dataArray = optJSONArray(json, "data");
		// When optJSONArray yields null the list stays empty.
		if (dataArray != null) {
			for (int i = 0; i < dataArray.length(); i++) {
				AreaEntity areaEntity = new AreaEntity();
				areaEntity.initWithJson(optJSONObject(dataArray, i));
				areaEntities.add(areaEntity);
			}
		}
	}

}
