/*
 * Builds the search result list, one map for each element of data.list. Each map holds id, title,
 * url, intro, shareIco and shareTitle, read with empty-string fallbacks. The parsing matches the
 * issue list entity line for line, so a change to the item keys may need to be made in both.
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
 * 问题搜索查询实体
 */

public class QuestioncSearchListEntity extends BaseEntity{
	/**
	 * Search results in response order, appended across calls rather than reset.
	 */
	public List<Map<String, String>> maps = new ArrayList<Map<String,String>>();

	@Override
	public void initWithJson(JSONObject object) {
		JSONObject dataJsonObject = optJSONObject(object, "data");
		if (dataJsonObject!=null) {
			JSONArray jsonArray = optJSONArray(dataJsonObject, "list");
			if (jsonArray!=null) {
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject optJSONObject = optJSONObject(jsonArray, i);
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
