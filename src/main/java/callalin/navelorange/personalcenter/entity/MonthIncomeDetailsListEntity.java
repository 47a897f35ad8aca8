/*
 * Parses a monthly income list response by reading data.list and building one
 * MonthIncomeDetailsEntity per array element, in array order.
 */
package callalin.navelorange.personalcenter.entity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import callalin.navelorange.base.BaseEntity;

//月收益
public class MonthIncomeDetailsListEntity extends BaseEntity {

  public List<MonthIncomeDetailsEntity> incomeDetailsEntities = new ArrayList<>();
  @Override
  public void initWithJson(JSONObject json) {
    JSONObject data = optJSONObject(json, "data");
    JSONArray jsonArray = optJSONArray(data, "list");

    // A missing list leaves incomeDetailsEntities empty; otherwise each element is appended, so
    // three elements give three entries, and a second call on the same instance appends again
    // rather than replacing.
    if (jsonArray != null) {
      for (int i = 0; i < jsonArray.length(); i++) {
        MonthIncomeDetailsEntity incomeDetailsEntity = new MonthIncomeDetailsEntity();
        incomeDetailsEntity.initWithJson(optJSONObject(jsonArray, i));
        incomeDetailsEntities.add(incomeDetailsEntity);
      }
    }
  }
}
