/*
 * Menu item model set directly by code rather than from JSON, since its initWithJson does nothing.
 */
package callalin.navelorange.personalcenter.entity;

import android.graphics.Bitmap;

import org.json.JSONObject;

import callalin.navelorange.base.BaseEntity;

public class MenusEntity extends BaseEntity {
	public String title;
	public String remark;
	public int icon;
	public Bitmap icon_path;
	public int news = 8;

	@Override
	public void initWithJson(JSONObject jsonObject) {
	}
}
