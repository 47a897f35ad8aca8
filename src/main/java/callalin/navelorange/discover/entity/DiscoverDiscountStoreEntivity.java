/*
 * Maps one discount store item from a JSON object into string fields, each read with
 * Utils.optString and an empty-string fallback. The nested "goodsAward" object supplies the coupon
 * id, amount and award type.
 */
package callalin.navelorange.discover.entity;

import org.json.JSONObject;

import callalin.navelorange.base.BaseEntity;
import callalin.navelorange.tools.Utils;

public class DiscoverDiscountStoreEntivity extends BaseEntity {
    public String id;//           -- ID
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
        id = Utils.optString(jsonObject, "id", "");
        activityDownCreateTime = Utils.optString(jsonObject, "activityDownCreateTime", "");
        cornerMark = Utils.optString(jsonObject, "cornerMark", "");
        currentMarketPrice = Utils.optString(jsonObject, "currentMarketPrice", "");
        imgUrl = Utils.optString(jsonObject, "imgUrl", "");
        inventory = Utils.optString(jsonObject, "inventory", "");
        name = Utils.optString(jsonObject, "name", "");
        originalCost = Utils.optString(jsonObject, "originalCost", "");
        type= Utils.optString(jsonObject, "type", "");
        // The coupon fields come only from this nested object; when it is absent,
        // discount_coupon_id, amount and awardType keep their previous values, which are null on a
        // fresh instance.
        JSONObject dataObject1 = optJSONObject(jsonObject, "goodsAward");

        if (dataObject1 != null) {
            // The award's own "id" goes to discount_coupon_id, so it does not overwrite the item
            // id read above.
            discount_coupon_id = Utils.optString(dataObject1, "id", "");
            amount = Utils.optString(dataObject1, "amount", "");
            awardType = Utils.optString(dataObject1, "awardType", "");


        }
      }
}
