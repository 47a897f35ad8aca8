/*
 * Parses an appointment bid list response by reading data.list and appending one
 * MyAppointmentBidEntity per element, in array order.
 */
package callalin.navelorange.personalcenter.entity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import callalin.navelorange.base.BaseEntity;

public class MyAppointmentBidListEntity extends BaseEntity {
	
	public List<MyAppointmentBidEntity> myAppointmentBidEntities = new ArrayList<>();
	
	@Override
	public void initWithJson(JSONObject json) {
		JSONObject data = optJSONObject(json, "data");
		final JSONArray lists = optJSONArray(data, "list");
		// No list leaves the collection empty; the collection is never cleared, so repeated calls
		// accumulate entries.
		if (lists != null) {
			int len = lists.length();
			for (int i = 0; i < len; i++) {
				MyAppointmentBidEntity e = new MyAppointmentBidEntity();
				e.initWithJson(optJSONObject(lists, i));
				myAppointmentBidEntities.add(e);
			}
		}
		
	}


}
