/*
 * Holds one record-filter option (id, title, selected flag); initWithJson is empty, so callers set
 * the fields directly.
 */
package callalin.navelorange.managemoney.entity;

import org.json.JSONObject;

import callalin.navelorange.base.BaseEntity;

/**
 * 记录筛选状态数据实体
 */

public class RecordTypeEntity extends BaseEntity {

    public String id, title;
    public boolean isChecked;
    @Override
    public void initWithJson(JSONObject jsonObject) {

    }
}
