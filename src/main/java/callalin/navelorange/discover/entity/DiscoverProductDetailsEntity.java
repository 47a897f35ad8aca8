/*
 * Reads a single product's details from the "data" object of a response. It covers the same goods
 * fields as the mall item plus the exchange rule, usage rule and notice text. Every field is a
 * string with an empty-string fallback, and a missing "data" object leaves all fields null.
 */
package callalin.navelorange.discover.entity;

import org.json.JSONObject;

import callalin.navelorange.base.BaseEntity;
import callalin.navelorange.tools.Utils;

public class DiscoverProductDetailsEntity extends BaseEntity {
    public String id;//           -- ID
    public String activityDownCreateTime; // 时间
    public String cornerMark;       //  -- 商品角标
    public String currentMarketPrice;  // 当前价格
    public String imgUrl;      // 图片路径
    public String inventory;    //  库存
    public String name;        // 名字
    public String originalCost;   //    积分
    public String type;
    public String discount_coupon_id;
    public String amount;  // 优惠券 面值
    public String goodsAward;
    public String awardType;
    public String conversionRule; //  -- 兑换规则
    public String useRule;//  -- 使用规则
    public String notice; // 注意事项


    @Override
    public void initWithJson(JSONObject jsonObject) {
        JSONObject dataObject = optJSONObject(jsonObject, "data");
        if (dataObject != null) {
            id = Utils.optString(dataObject, "id", "");
            activityDownCreateTime = Utils.optString(dataObject, "activityDownCreateTime", "");
            cornerMark = Utils.optString(dataObject, "cornerMark", "");
            currentMarketPrice = Utils.optString(dataObject, "currentMarketPrice", "");
            // goodsAward receives whatever Utils.optString yields for the "goodsAward" key. The
            // same key is read again below as an object to pull out the coupon fields, so both
            // views of it are kept.
            goodsAward = Utils.optString(dataObject, "goodsAward", "");
            imgUrl = Utils.optString(dataObject, "imgUrl", "");
            inventory = Utils.optString(dataObject, "inventory", "");
            name = Utils.optString(dataObject, "name", "");
            originalCost = Utils.optString(dataObject, "originalCost", "");
            type = Utils.optString(dataObject, "type", "");
            conversionRule = Utils.optString(dataObject, "conversionRule", "");
            useRule = Utils.optString(dataObject, "useRule", "");
            notice = Utils.optString(dataObject, "notice", "");

            JSONObject dataObject1 = optJSONObject(dataObject, "goodsAward");
            if (dataObject1 != null) {
                // The nested id goes to discount_coupon_id, leaving the product id above
                // untouched; when optJSONObject yields null, these three fields stay null.
                discount_coupon_id = Utils.optString(dataObject1, "id", "");
                amount = Utils.optString(dataObject1, "amount", "");
                awardType = Utils.optString(dataObject1, "awardType", "");
            }
        }
    }
}
