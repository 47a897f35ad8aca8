/*
 * Builds the recommended product list from data.remcommendProductList, where each array element
 * wraps the product fields under a product key, keeping array order.
 */
package callalin.navelorange.main.entity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import callalin.navelorange.base.BaseEntity;

public class HomeRemcommendProductListEntity extends BaseEntity {

    /**
     * Only grows, because initWithJson appends without clearing, so reusing an instance duplicates
     * entries.
     */
    public List<HomeRemcommendProductEntity> remcommendProductEntities = new ArrayList<>();

    @Override
    public void initWithJson(JSONObject jsonObject) {
        // A missing or non-object data section, or a missing list, leaves the list empty.
        JSONObject dataJsonObject = jsonObject.optJSONObject("data");
        if (dataJsonObject != null) {
            JSONArray jsonArray = dataJsonObject.optJSONArray("remcommendProductList");
            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    HomeRemcommendProductEntity remcommendProductEntity = new HomeRemcommendProductEntity();
                    // Unwraps the nested object, so an element like {product:{name,id}} yields
                    // that name and id.
                    remcommendProductEntity.initWithJson(jsonArray.optJSONObject(i).optJSONObject("product"));
                    remcommendProductEntities.add(remcommendProductEntity);
                }
            }
        }
    }
}
