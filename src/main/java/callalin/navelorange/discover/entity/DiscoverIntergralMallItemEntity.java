/*
 * Maps one points-mall goods item from a JSON object into string fields. Numeric-looking fields
 * such as id, prices, inventory and the award amount fall back to "0", text fields to an empty
 * string. Coupon details come from the nested "goodsAward" object.
 */
package callalin.navelorange.discover.entity;

import org.json.JSONObject;

import callalin.navelorange.base.BaseEntity;
import callalin.navelorange.tools.Utils;

public class DiscoverIntergralMallItemEntity extends BaseEntity {
    public String id;//           -- 商品
    public String activityDownCreateTime;
    public String cornerMark;       //  -- 商品角标
    public String currentMarketPrice;  // 当前价格
    public String imgUrl;      // 图片路径
    public String inventory;    //  库存
    public String name;        // 名字
    public String originalCost;   //    原价
    public String type ;
    public String discount_coupon_id;
    public String amount;  // 优惠券 面值
    public String goodsAward;
    public String awardType;

    @Override
    public void initWithJson(JSONObject jsonObject) {
        // It reads the same keys as DiscoverDiscountStoreEntivity and differs only in these "0"
        // fallbacks.
        id = Utils.optString(jsonObject, "id", "0");
        activityDownCreateTime = Utils.optString(jsonObject, "activityDownCreateTime", "0");
        cornerMark = Utils.optString(jsonObject, "cornerMark", "");
        currentMarketPrice = Utils.optString(jsonObject, "currentMarketPrice", "0");
        imgUrl = Utils.optString(jsonObject, "imgUrl", "");
        inventory = Utils.optString(jsonObject, "inventory", "0");
        name = Utils.optString(jsonObject, "name", "");
        originalCost = Utils.optString(jsonObject, "originalCost", "0");
        type= Utils.optString(jsonObject, "type", "");
        // Without a goodsAward object, discount_coupon_id, amount and awardType are not touched
        // and stay null on a new instance, not "0".
        JSONObject dataObject1 = optJSONObject(jsonObject, "goodsAward");
        if (dataObject1 != null) {
            discount_coupon_id = Utils.optString(dataObject1, "id", "0");
            amount = Utils.optString(dataObject1, "amount", "0");
            awardType = Utils.optString(dataObject1, "awardType", "");
        }
    }
}
