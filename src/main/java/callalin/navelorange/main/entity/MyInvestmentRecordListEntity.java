/*
 * Investment record list whose initWithJson leaves investmentRecordEntities untouched, so the list
 * stays empty unless callers fill it directly.
 */
package callalin.navelorange.main.entity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import callalin.navelorange.base.BaseEntity;

public class MyInvestmentRecordListEntity extends BaseEntity {

    public List<MyInvestmentRecordEntity> investmentRecordEntities = new ArrayList<>();

    @Override
    public void initWithJson(JSONObject jsonObject) {

    }
}
