/*
 * Builds the home screen model from the response's data object: the sign-in flag, carousel slides
 * still inside their display window, scrolling notices, and one combined recommendation list. That
 * list is filled in a fixed order, the novice product first, then the experience product, then the
 * recommended products, each tagged with remcommendType 1 for a product or 0 for the experience
 * item. The lists start empty at construction and are only appended to, so a missing data object
 * leaves them empty.
 */
package callalin.navelorange.home.entity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import callalin.navelorange.base.BaseEntity;
import callalin.navelorange.tools.Utils;

/**
 * 首页实体类
 * 
 */
public class HomeEntity extends BaseEntity {

	/** "0"：1签到未领取 ， 1：已签到 **/
	public String isSignIn;
	/** 新手计划 **/
	public RemcommendEntity noviceProductentiry;
	/** 轮播图List **/
	public List<CarouselEntity> carouselEntities = new ArrayList<CarouselEntity>();
	/**  滚动公告List **/
	public List<NoticeListEntoty> noticeListEntoties = new ArrayList<NoticeListEntoty>();
	/**  精选推荐List **/
	public List<RemcommendEntity> remcommendEntities = new ArrayList<RemcommendEntity>();

	@Override
	public void initWithJson(JSONObject jsonObject) {
		JSONObject dataJSONObject = this.optJSONObject(jsonObject, "data");
		isSignIn = Utils.optString(dataJSONObject, "isSignIn", "0");
		if (dataJSONObject != null) {

			// 新手计划
			JSONObject noviceProductObjectJsonArray = this.optJSONObject(
					dataJSONObject, "noviceProduct");
			// Created whenever data exists, even without a noviceProduct key, but added to the
			// recommendation list only when that object is present.
			noviceProductentiry = new RemcommendEntity();
			if (noviceProductObjectJsonArray != null) {
				noviceProductentiry.initWithJson(noviceProductObjectJsonArray);
				noviceProductentiry.remcommendType = 1;// 产品
				remcommendEntities.add(noviceProductentiry);
			}

			// 轮播图
			JSONArray carouselJsonArray = this.optJSONArray(dataJSONObject,
					"carousel");
			if (carouselJsonArray != null) {
				for (int i = 0; i < carouselJsonArray.length(); i++) {
					CarouselEntity carouselEntity = new CarouselEntity();
					JSONObject carouselObject = this.optJSONObject(
							carouselJsonArray, i);
					carouselEntity.initWithJson(carouselObject);
					// For example, a slide with startTime "0" and endTime "1000" is dropped when
					// cuTime is 2000, because 2000 is past the end bound.
					long cuTime = System.currentTimeMillis();
					// 判断是否在展示时间内
					if (("0".equals(carouselEntity.startTime) || cuTime >= Long
							.parseLong(carouselEntity.startTime))
							&& ("0".equals(carouselEntity.endTime) || cuTime <= Long
									.parseLong(carouselEntity.endTime))) {
						carouselEntities.add(carouselEntity);
					}
				}
			}

			// 滚动公告
			JSONArray noticeListJsonArray = this.optJSONArray(dataJSONObject,
					"noticeList");
			if (noticeListJsonArray != null) {
				for (int i = 0; i < noticeListJsonArray.length(); i++) {
					NoticeListEntoty noticeListEntoty = new NoticeListEntoty();
					JSONObject noticeListEntotyObject = this.optJSONObject(
							noticeListJsonArray, i);
					noticeListEntoty.initWithJson(noticeListEntotyObject);
					noticeListEntoties.add(noticeListEntoty);
				}
			}

			// 体验产品
			JSONObject experienceObject = this.optJSONObject(dataJSONObject,
					"productExperience");
			if (experienceObject != null) {
				RemcommendEntity remcommendEntity = new RemcommendEntity();
				remcommendEntity.initWithJson(experienceObject);
				/**
				 * -1:几天 ,-2:几个月
				 */
				remcommendEntity.transferLimit = "-1";
				/**
				 * 投标期单位-1:天
				 */
				remcommendEntity.transferLimitUnit = "-1";
				remcommendEntity.remcommendType = 0;// 体验
				remcommendEntities.add(remcommendEntity);
			}

			// 精选推荐
			JSONArray remcommendProductListJsonArray = this.optJSONArray(
					dataJSONObject, "remcommendProductList");
			if (remcommendProductListJsonArray != null) {
				for (int i = 0; i < remcommendProductListJsonArray.length(); i++) {
					RemcommendEntity remcommendEntity = new RemcommendEntity();
					JSONObject remcommendProductListObject = this.optJSONObject(
							remcommendProductListJsonArray, i);
					remcommendEntity.initWithJson(remcommendProductListObject);
					remcommendEntity.remcommendType = 1;// 产品
					remcommendEntities.add(remcommendEntity);
				}
			}

		}
	}

}
