/*
 * Holds one income and expense category parsed from JSON, reading every field with
 * Utils.optString; id, typeName and typeValue default to an empty string, while isShow and symbol
 * default to "0" when their keys are absent.
 */
package callalin.navelorange.home.entity;

import org.json.JSONObject;

import callalin.navelorange.base.BaseEntity;
import callalin.navelorange.tools.Utils;

/**
 * 账户收支明细类型实体类
 */
public class AccountFlowCategoryEntity extends BaseEntity {

	/** id **/
	public String id;
	/** 类型名称 */
	public String typeName;
	/** "01":类型的id */
	public String typeValue;
	/** 　"0":是否显示的标 */
	public String isShow;
	public String symbol;

	@Override
	public void initWithJson(JSONObject jsonObject) {
		this.id = Utils.optString(jsonObject, "id", "");
		this.typeName = Utils.optString(jsonObject, "typeName", "");
		this.typeValue = Utils.optString(jsonObject, "typeValue", "");
		this.isShow = Utils.optString(jsonObject, "isShow", "0");
		this.symbol = Utils.optString(jsonObject, "symbol", "0");
	}
}
