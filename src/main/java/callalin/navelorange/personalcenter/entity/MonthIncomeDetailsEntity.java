/*
 * Holds one monthly income row; initWithJson copies five keys from the object it is given, with no
 * data wrapper, as strings with empty defaults.
 */
package callalin.navelorange.personalcenter.entity;

import org.json.JSONObject;

import callalin.navelorange.base.BaseEntity;
import callalin.navelorange.tools.Utils;

//月收益
public class MonthIncomeDetailsEntity extends BaseEntity {
  public String id; //" : 375,
  public String amount; //" : "1.76",
  public String createTime; //" : 0,
  public String account;
  public String realname;

  @Override
  public void initWithJson(JSONObject json) {
    // The object passed in is one element of the list array that MonthIncomeDetailsListEntity
    // walks.
    id = Utils.optString(json, "id", "");
    amount = Utils.optString(json, "amount", "");
    createTime = Utils.optString(json, "createTime", "");
    account = Utils.optString(json, "account", "");
    realname = Utils.optString(json, "realname", "");
  }
}
