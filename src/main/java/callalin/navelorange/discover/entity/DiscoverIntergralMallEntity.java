package callalin.navelorange.discover.entity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import callalin.navelorange.base.BaseEntity;

/**
 * Parses the points-mall page from the "data" object into three lists of
 * DiscoverIntergralMallItemEntity, filled from the "cuffed", "seckill" and "gift" arrays in that
 * order. It also keeps the whole response object so the raw JSON can be handed on as a string.
 * initWithJson must run before getInttDataString.
 */
public class DiscoverIntergralMallEntity extends BaseEntity {

    /**
     * 数据
     */
    public List<DiscoverIntergralMallItemEntity> discoverIntergralMallCuffedItemEntities = new ArrayList<>();
    /**
     * 限时秒杀
     */
    public List<DiscoverIntergralMallItemEntity> discoverIntergralMallSeckillItemEntities = new ArrayList<>();
    /**
     * 有赠有礼
     */
    public List<DiscoverIntergralMallItemEntity> discoverIntergralMallGiftItemEntities = new ArrayList<>();

    /**
     * Set by initWithJson to the exact object it received; it stays null until then.
     */
    private JSONObject jsonObjectString;

    /**
     * Returns the stored response serialized by JSONObject.toString. Before initWithJson has run
     * the field is null, and this call throws a NullPointerException.
     */
    public String getInttDataString() {
        return jsonObjectString.toString();
    }

    @Override
    public void initWithJson(JSONObject jsonObject) {
        // Stored before any parsing, so the raw string stays available even when data holds none
        // of the arrays.
        jsonObjectString = jsonObject;
        JSONObject dataObject = optJSONObject(jsonObject, "data");
        // Each of the three arrays is optional on its own; an absent one leaves its list empty
        // while the others still fill.
        JSONArray discoverIntegralMallCuffed = optJSONArray(dataObject, "cuffed");
        if (discoverIntegralMallCuffed != null) {
            for (int i = 0; i < discoverIntegralMallCuffed.length(); i++) {
                DiscoverIntergralMallItemEntity discoverIntergralMallItemEntity = new DiscoverIntergralMallItemEntity();
                discoverIntergralMallItemEntity.initWithJson(optJSONObject(discoverIntegralMallCuffed, i));
                discoverIntergralMallCuffedItemEntities.add(discoverIntergralMallItemEntity);

            }
        }
        JSONArray discoverIntegralMallSeckill = optJSONArray(dataObject, "seckill");
        if (discoverIntegralMallSeckill != null) {
            for (int i = 0; i < discoverIntegralMallSeckill.length(); i++) {
                DiscoverIntergralMallItemEntity discoverIntergralMallItemEntity = new DiscoverIntergralMallItemEntity();
                discoverIntergralMallItemEntity.initWithJson(optJSONObject(discoverIntegralMallSeckill, i));
                discoverIntergralMallSeckillItemEntities.add(discoverIntergralMallItemEntity);
            }
        }
        JSONArray discoverIntegralMallGift = optJSONArray(dataObject, "gift");
        if (discoverIntegralMallGift != null) {
            for (int i = 0; i < discoverIntegralMallGift.length(); i++) {
                DiscoverIntergralMallItemEntity discoverIntergralMallItemEntity = new DiscoverIntergralMallItemEntity();
                discoverIntergralMallItemEntity.initWithJson(optJSONObject(discoverIntegralMallGift, i));
                discoverIntergralMallGiftItemEntities.add(discoverIntergralMallItemEntity);
            }
        }
    }

}
