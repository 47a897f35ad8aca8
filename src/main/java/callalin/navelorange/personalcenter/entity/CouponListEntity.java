/*
 * Collects coupons from the "list" array inside "data". Each element goes through
 * CouponEntity.initWithJson, which reads a bare element through its top-level branch.
 */
package callalin.navelorange.personalcenter.entity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import callalin.navelorange.base.BaseEntity;

/**
 * 返息券列表的实体
 */
public class CouponListEntity extends BaseEntity {
    public List<CouponEntity> couponEntities = new ArrayList<>();

    @Override
    public void initWithJson(JSONObject obj) {
        JSONObject dateObj = optJSONObject(obj, "data");
        // Without a "data" object or a "list" array the list stays empty; entries are appended and
        // never cleared.
        if (dateObj!= null) {
            JSONArray listArray = optJSONArray(dateObj, "list");
            if (listArray != null) {
                for (int i = 0; i < listArray.length(); i++) {
                    CouponEntity couponEntity = new CouponEntity();
                    couponEntity.initWithJson(optJSONObject(listArray, i));
                    couponEntities.add(couponEntity);
                }
            }
        }

    }
}
