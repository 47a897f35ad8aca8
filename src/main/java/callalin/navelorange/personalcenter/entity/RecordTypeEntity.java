/*
 * Holds one selectable record type (id, title and a checked flag); initWithJson reads nothing, so
 * callers fill the fields directly.
 */
package callalin.navelorange.personalcenter.entity;

import org.json.JSONObject;

import callalin.navelorange.base.BaseEntity;

/**
 * 功能：投资记录类型
 */
public class RecordTypeEntity extends BaseEntity {
    public boolean isChecked;
    public String id;
    public String title;

    @Override
    public void initWithJson(JSONObject object) {

    }
}
