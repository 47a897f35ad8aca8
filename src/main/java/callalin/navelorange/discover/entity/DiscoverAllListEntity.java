/*
 * Parses the discover page response into three lists read from the "data" object: banners,
 * points-mall goods and recent activities. Each array element is handed to its own entity's
 * initWithJson and appended in array order. Only the banner list is filtered, by comparing each
 * banner's start and end strings against the device clock. The lists are created once per instance
 * and never cleared, so a second initWithJson call appends to what the first one left.
 */
package callalin.navelorange.discover.entity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import callalin.navelorange.base.BaseEntity;
import callalin.navelorange.home.entity.CarouselEntity;

/**
 * 发现模块
 */
public class DiscoverAllListEntity extends BaseEntity {
    /**
     * 轮播图
     */
    public List<CarouselEntity> findBannerEntities = new ArrayList<>();
    /**
     * 积分商城item
     */
    public List<DiscoverIntergralMallItemEntity> integralGoodsEntities = new ArrayList<>();
    /**
     * 近期活动
     */
    public List<DiscoverHelpIssueEntity> recentActivityEntities = new ArrayList<>();


    @Override
    public void initWithJson(JSONObject jsonObject) {
        JSONObject dataObject = optJSONObject(jsonObject, "data");
        JSONArray findBanner = optJSONArray(dataObject, "findBanner");
        if (findBanner != null) {
            for (int i = 0; i < findBanner.length(); i++) {
                CarouselEntity carouselEntity = new CarouselEntity();
                carouselEntity.initWithJson(optJSONObject(findBanner, i));
                // The clock is read once per banner, so banners in one response can be checked
                // against slightly different times.
                long cuTime = System.currentTimeMillis();
                // A banner is kept when its window contains the current millisecond, with both
                // bounds inclusive, and "0" stands for an open bound; any other value must parse
                // as a long. Example: startTime "1000" and endTime "0" keep the banner at every
                // time from 1000 ms onward.
                if (("0".equals(carouselEntity.startTime) || cuTime >= Long.parseLong(carouselEntity.startTime)) &&
                        ("0".equals(carouselEntity.endTime) || cuTime <= Long.parseLong(carouselEntity.endTime)))
                    findBannerEntities.add(carouselEntity);
            }
        }
        JSONArray integralGoods = optJSONArray(dataObject, "integralGoods");
        if (integralGoods != null) {
            for (int i = 0; i < integralGoods.length(); i++) {
                DiscoverIntergralMallItemEntity integralGoodsEntity = new DiscoverIntergralMallItemEntity();
                integralGoodsEntity.initWithJson(optJSONObject(integralGoods, i));
                integralGoodsEntities.add(integralGoodsEntity);
            }
        }
        // Recent activities reuse DiscoverHelpIssueEntity, so they get its field mapping,
        // including content read from the "summery" key.
        JSONArray recentActivity = optJSONArray(dataObject, "recentActivity");
        if (recentActivity != null) {
            for (int i = 0; i < recentActivity.length(); i++) {
                DiscoverHelpIssueEntity recentActivityEntity = new DiscoverHelpIssueEntity();
                recentActivityEntity.initWithJson(optJSONObject(recentActivity, i));
                recentActivityEntities.add(recentActivityEntity);
            }
        }
    }
}
