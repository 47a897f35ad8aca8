/*
 * Serializable base for response entities. Subclasses fill themselves from a JSONObject in
 * initWithJson. The helpers read nested objects or arrays and give null when the key is missing,
 * the value has another type or the container is null.
 */
package callalin.navelorange.base;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 实体基类
 */
public abstract class BaseEntity implements Serializable {

	private static final long serialVersionUID = 5478269796773170329L;

	public abstract void initWithJson(JSONObject obj);
	
	public JSONObject optJSONObject(JSONObject json,String key){
		JSONObject obj = null;
		try {
			obj = json.optJSONObject(key);
		} catch (Exception e) {
		}
		return obj;
	}
	
	public JSONObject optJSONObject(JSONArray json,int key){
		JSONObject obj = null;
		try {
			obj = json.optJSONObject(key);
		} catch (Exception e) {
		}
		return obj;
	}
	
	public JSONArray optJSONArray(JSONObject respJson, String key) {
		JSONArray array = null;
		try {
			array = respJson.optJSONArray(key);
		} catch (Exception e) {
		}
		return array;
	}
}
