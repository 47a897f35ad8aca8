/*
 * Holds one medal and its award rules: initWithJson copies the scalar keys as strings, then builds
 * an AwardEntity for each element of awardRuleDetails. MyMedalListEntity calls it once per element
 * of its medals array.
 */
package callalin.navelorange.personalcenter.entity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import callalin.navelorange.base.BaseEntity;
import callalin.navelorange.tools.Utils;

public class MyMedalEntity extends BaseEntity{
	
	/**
	"id": "68",
            "name": "潜力勋章",
            "maxConditionValue": "10",
            "minConditionValue": "3",
            "conditionType": "3" //1表示收益 2 表示签到 3 表示交易  
	 */
	
	public String id;
	public String name;//	使用该勋章前的名称
	public String maxConditionValue;
	public String minConditionValue;
	public String conditionType;
    /**
     * Non-null only when the JSON carries a logAward object; otherwise it stays null.
     */
    public Map<String, String> logAward;
    /**
     * Stays null, not empty, when awardRuleDetails is missing or has zero elements, so callers
     * must check for null before iterating.
     */
    public List<AwardEntity> awardRuleDetails;

	@Override
	public void initWithJson(JSONObject json) {
		id			= Utils.optString(json,"id","");
		name		= Utils.optString(json, "name", "");
		maxConditionValue = Utils.optString(json, "maxConditionValue", "0");
		minConditionValue = Utils.optString(json, "minConditionValue", "0");
		conditionType = Utils.optString(json, "conditionType", "");
        JSONObject data = optJSONObject(json,"logAward");
        if (data!=null) {
            logAward = new HashMap<>();
        }
        final JSONArray list = optJSONArray(json, "awardRuleDetails");
        // A fresh list is created on each call that finds rules, so reparsing with rules present
        // replaces the earlier list instead of appending to it.
        if (list!=null && list.length()>0) {
            awardRuleDetails = new ArrayList<>();
            int temLen = list.length();
            for (int i = 0; i < temLen; i++) {
            	AwardEntity e = new AwardEntity();
            	e.initWithJson(optJSONObject(list, i));
                awardRuleDetails.add(e);
            }
        }
    }

}
