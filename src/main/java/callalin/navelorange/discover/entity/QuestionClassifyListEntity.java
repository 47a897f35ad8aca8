/*
 * Splits the data object of a response into two lists of string maps. One comes from the classify
 * array and holds id, name and pic. The other comes from the recommend array and holds the same
 * six keys the issue and search lists use. Each array is read on its own, so either one may be
 * missing without affecting the other, and nothing is read when data is absent.
 */
package callalin.navelorange.discover.entity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import callalin.navelorange.base.BaseEntity;
import callalin.navelorange.tools.Utils;

/**
 * 问题分类查询实体
 */

public class QuestionClassifyListEntity extends BaseEntity{
	/**
	 * Recommended items from data.recommend, appended in array order and never cleared.
	 */
	public List<Map<String, String>> maps = new ArrayList<Map<String,String>>();
	/**
	 * Category entries from data.classify, appended in array order and never cleared.
	 */
	public List<Map<String, String>> mapsClassify = new ArrayList<Map<String,String>>();

	@Override
	public void initWithJson(JSONObject object) {
		JSONObject dataJsonObject = optJSONObject(object, "data");
		if (dataJsonObject!=null) {
			JSONArray jsonArrayClassify = optJSONArray(dataJsonObject, "classify");
			if (jsonArrayClassify!=null) {
				for (int i = 0; i < jsonArrayClassify.length(); i++) {
					JSONObject optJSONObject = optJSONObject(jsonArrayClassify, i);
					Map<String, String> map = new HashMap<>();
					map.put("id", Utils.optString(optJSONObject, "id", ""));
					map.put("name", Utils.optString(optJSONObject, "name", ""));
					map.put("pic", Utils.optString(optJSONObject, "pic", ""));
					mapsClassify.add(map);
				}
			}
			// This array is still read when classify was missing; only a missing data object skips
			// both loops.
			JSONArray jsonArrayRecommen = optJSONArray(dataJsonObject, "recommend");
			if (jsonArrayRecommen!=null) {
				for (int i = 0; i < jsonArrayRecommen.length(); i++) {
					JSONObject optJSONObject = optJSONObject(jsonArrayRecommen, i);
					Map<String, String> map = new HashMap<>();
					map.put("id", Utils.optString(optJSONObject, "id", ""));
					map.put("title", Utils.optString(optJSONObject, "title", ""));
					map.put("url", Utils.optString(optJSONObject, "url", ""));
					map.put("intro", Utils.optString(optJSONObject, "intro", ""));
					map.put("shareIco", Utils.optString(optJSONObject, "shareIco", ""));
					map.put("shareTitle", Utils.optString(optJSONObject, "shareTitle", ""));
					maps.add(map);
				}
			}
		}
	}
}
