/*
 * Parses the team-promotion info: scalar strings from the data object, plus a map of
 * TeamConfigsEntity objects keyed by each config's level.
 */
package callalin.navelorange.personalcenter.entity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import callalin.navelorange.base.BaseEntity;
import callalin.navelorange.tools.Utils;

public class FriendsTeamPromoteInfoEntity extends BaseEntity {

	//推荐我的
	public String leaderLevel;
	//推荐好友
	public String memberLevel;
	//成功推荐的好友
	public String memberSum;
	//有效用户的累计金额
	public String leaderInvest;
	//有效用户
	public String memberValid;
	//推荐计划名称
	public String teamTitle;
	//推荐计划配置，按级别索引
	public Map<String, TeamConfigsEntity> teamConfigs = new HashMap<String, TeamConfigsEntity>();
	//推广的描述
	public String promoteDesc;
	/**
	 * 控制是否展示推荐奖励的字段
	 */
	public String showLevel;

	@Override
	public void initWithJson(JSONObject jsonObject) {
		JSONObject data = optJSONObject(jsonObject, "data");
		leaderLevel = Utils.optString(data, "leaderLevel", "");
		memberLevel = Utils.optString(data, "memberLevel", "");
		memberSum = Utils.optString(data, "memberSum", "");
		leaderInvest = Utils.optString(data, "leaderInvest", "");
		memberValid = Utils.optString(data, "memberValid", "");
		teamTitle = Utils.optString(data, "teamTitle", "");
		promoteDesc = Utils.optString(data, "promoteDesc", "");
		showLevel = Utils.optString(data, "showLevel", "");

		// The config array is read after the scalar fields. When no array comes back, the map
		// stays as it was.
		JSONArray jsonArray = optJSONArray(data, "teamConfigs");
		if (jsonArray != null) {
			for (int i = 0; i < jsonArray.length(); i++) {
				TeamConfigsEntity teamConfigsEntity = new TeamConfigsEntity();
				teamConfigsEntity.initWithJson(optJSONObject(jsonArray, i));
				// The key is whatever level the config's own parse set. A later config with the
				// same level replaces the earlier one, so only the last entry for each level
				// survives.
				teamConfigs.put(teamConfigsEntity.level, teamConfigsEntity);
			}
		}
	}
}
