/*
 * Investment record entity whose initWithJson reads no fields from the JSON it is given.
 */
package callalin.navelorange.main.entity;

import org.json.JSONObject;

import callalin.navelorange.base.BaseEntity;

public class MyInvestmentRecordEntity extends BaseEntity {

    @Override
    public void initWithJson(JSONObject jsonObject) {

    }
}
