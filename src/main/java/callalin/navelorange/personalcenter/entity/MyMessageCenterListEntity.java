/*
 * Parses the message-center response: two unread counters and the noticeList array all come from
 * the data object, and each array element becomes a MyMessageCenterEntity.
 */
package callalin.navelorange.personalcenter.entity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import callalin.navelorange.base.BaseEntity;
import callalin.navelorange.tools.Utils;

public class MyMessageCenterListEntity extends BaseEntity{
	
	public String unReadArticleCount;
	public String unReadInstationCount;
	public List<MyMessageCenterEntity> mCenterEntities = new ArrayList<>();
	
	@Override
	public void initWithJson(JSONObject json) {
		JSONObject data = optJSONObject(json, "data");
		// Without a data object the counters stay null rather than "0" and the list stays empty;
		// the "0" defaults apply only when data exists but lacks a counter.
		if (data != null) {
			unReadInstationCount = Utils.optString(data, "unReadInstationCount", "0");
			unReadArticleCount = Utils.optString(data, "unReadArticleCount", "0");

			JSONArray dataArr = optJSONArray(data, "noticeList");
			if (dataArr != null) {
				int len = dataArr.length();
				for (int i = 0; i < len; i++) {
					MyMessageCenterEntity e = new MyMessageCenterEntity();
					e.initWithJson(optJSONObject(dataArr, i));
					mCenterEntities.add(e);
				}
			}
		}
	}

}
