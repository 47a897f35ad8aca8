/*
 * Holds one rate filter option; initWithJson parses nothing, so callers assign id, title and
 * isChecked themselves.
 */
package callalin.navelorange.managemoney.entity;

import org.json.JSONObject;

import callalin.navelorange.base.BaseEntity;

/**
 * 记录筛选（利率）状态数据实体
 */

public class RecordTypeRateEntity extends BaseEntity {

    public String id, title;
    public boolean isChecked;
    @Override
    public void initWithJson(JSONObject jsonObject) {

    }
}
