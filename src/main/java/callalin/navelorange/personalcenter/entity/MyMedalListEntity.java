/*
 * Parses the medal summary response: sign-in and medal counts come from the data object, and each
 * element of data.medals becomes a MyMedalEntity appended to mEntities.
 */
package callalin.navelorange.personalcenter.entity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import callalin.navelorange.base.BaseEntity;
import callalin.navelorange.tools.Utils;

public class MyMedalListEntity extends BaseEntity{
	
	 /*"signNum":"1",//<strong_red>签到天数 </strong_red>
             "totalMedalNum":"20", //<strong_red>勋章总数 </strong_red>
             "ownMedalNum":"1", //<strong_red>用户拥有勋章数 </strong_red>
             "medals":[] //<strong_red>用户拥有勋章信息 </strong_red>*/
	public String signNum;
	public String totalMedalNum;
	public String ownMedalNum;
	/**
	 * continuousSignNum is read from data like the other counts, although the sample above does
	 * not list it.
	 */
	public String continuousSignNum;

	
	public List<MyMedalEntity> mEntities = new ArrayList<>();
	
	@Override
	public void initWithJson(JSONObject json) {
		JSONObject data = optJSONObject(json, "data");
		signNum = Utils.optString(data, "signNum", "0");
		totalMedalNum = Utils.optString(data, "totalMedalNum", "0");
		ownMedalNum = Utils.optString(data, "ownMedalNum", "0");
		continuousSignNum = Utils.optString(data, "continuousSignNum", "0");
		// The counts above are read before this check, while the medals array is only looked at
		// when data exists; a response without medals leaves mEntities empty.
		if (data != null) {
			final JSONArray array = optJSONArray(data,"medals");
			if (array != null) {
				int len = array.length();
				for (int i = 0; i < len; i++) {
					MyMedalEntity e = new MyMedalEntity();
					e.initWithJson(optJSONObject(array,i));
					mEntities.add(e);
				}
			}
		}
		
	}

}
