/*
 * Turns a response into a list of string maps, one for each element of data.list, with each map
 * holding id, title, url, intro, shareIco and shareTitle. If data or list is absent, nothing is
 * added and maps stays as it was.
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
 * 问题列表查询实体
 */

public class IssueListEntity extends BaseEntity{
	/**
	 * initWithJson fills this in array order and only appends to it, so calling it twice adds a
	 * second copy of every item.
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
