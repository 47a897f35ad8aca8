/*
 * Binds a list of coupon entities to list rows and picks one of four row layouts for each coupon
 * from the adapter's use-state, the coupon's award type and its status. getItemViewType picks the
 * layout. getView inflates that layout once per recycled row and caches its views in a HolderView
 * tag, then fills the amount, amount condition, period condition, validity or use time, and source
 * text through the three private hint helpers. The source label comes from a type-to-label map
 * that the constructor loads from stored init data. Tapping a row opens the bid recommendation
 * screen only when the row shows a use label and the coupon status is not "0".
 */
package callalin.navelorange.personalcenter.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import callalin.navelorange.R;
import callalin.navelorange.base.BaseActivity;
import callalin.navelorange.managemoney.activity.CouponBidRecommendActivity;
import callalin.navelorange.personalcenter.entity.CouponEntity;
import callalin.navelorange.tools.PreferenceUtils;
import callalin.navelorange.tools.Utils;

/**
 * 我的优惠券
 */
public class MyCouponAdapter extends BaseAdapter {

	/**
	 * Activity used both to inflate rows and as the launch context for the recommendation screen.
	 */
	private BaseActivity context;
	private List<CouponEntity> couponEntities = new ArrayList<CouponEntity>();
	/**
	 * Maps a coupon's resourceType to a display label. It starts empty so that getResource has a
	 * map even when no init data is stored.
	 */
	private Map<String, String> awardResourceTypes = new HashMap<String, String>();
	
	/**
	 * Selects the layout mapping in getItemViewType: 0 means the award type alone decides, and any
	 * other value also splits on status. It is public and mutable, so changing it changes the view
	 * type of rows already in the list.
	 */
	public int cuUseState = -1;//当前使用状态
	
	/**
	 * The list is kept by reference, so getCount and getView see whatever it holds when the list
	 * view asks. The source map is replaced only when stored init data and its map both exist.
	 */
	public MyCouponAdapter(BaseActivity context, List<CouponEntity> couponEntities, int cuUseState) {
		this.context = context;
		this.couponEntities = couponEntities;
		this.cuUseState = cuUseState;
		if (PreferenceUtils.getInitData(context) != null && PreferenceUtils.getInitData(context).awardResourceTypes != null) {
			awardResourceTypes = PreferenceUtils.getInitData(context).awardResourceTypes;
		}
	}

	@Override
	public int getCount() {
		return couponEntities.size();
	}

	@Override
	public Object getItem(int i) {
		// Rows read couponEntities by position directly, so no item object or id is exposed
		// through this method or getItemId.
		return null;
	}

	@Override
	public long getItemId(int i) {
		return 0;
	}

	@Override
	public int getViewTypeCount() {
        // Must match the four distinct values getItemViewType can return, 0 to 3, so the list
        // recycles each layout only into rows of the same type.
        return 4;
    }

	@Override
	public int getItemViewType(int position) {
		// With cuUseState 0, awardType "1" gives typeOne and anything else gives typeThree,
		// whatever the status. Otherwise status "0" keeps those two types and any other status
		// moves the row to typeTwo or typeFour. For example, cuUseState 1, awardType "2" and
		// status "2" give typeFour. A position outside the list throws from List.get.
		return cuUseState == 0 ? ("1".equals(couponEntities.get(position).awardType) ? typeOne : typeThree) : ("1".equals(couponEntities.get(position).awardType) ? ("0".equals(couponEntities.get(position).status) ? typeOne : typeTwo) : ("0".equals(couponEntities.get(position).status) ? typeThree : typeFour));
	}
	
	/**
	 * Type ids select the layout in getView, and their values 0 to 3 stay inside getViewTypeCount.
	 */
	private int typeOne = 0;
	private int typeTwo = 1;
	private int typeThree = 2;
	private int typeFour = 3;

	@Override
	public View getView(int i, View view, ViewGroup group) {
		
		final HolderView holder;
		
		final int type = getItemViewType(i);//当前优惠券类型
		
		// A new row gets the layout of its type, and only that type's holder fields are filled.
		// The other fields stay null, which the click handler relies on.
		if (view == null) {
			holder = new HolderView();
			if (typeOne == type) {
				view = LayoutInflater.from(context).inflate(R.layout.item_fragment_my_coupon_one, null);
				holder.tv_item_fragment_my_coupon_one_money = (TextView) view.findViewById(R.id.tv_item_fragment_my_coupon_one_money);
				holder.tv_item_fragment_my_coupon_one_rule = (TextView) view.findViewById(R.id.tv_item_fragment_my_coupon_one_rule);
				holder.item_fragment_my_coupon_one_rule_2 = (TextView) view.findViewById(R.id.item_fragment_my_coupon_one_rule_2);
				holder.tv_item_fragment_my_coupon_one_validity_date = (TextView) view.findViewById(R.id.tv_item_fragment_my_coupon_one_validity_date);
				holder.item_fragment_my_coupon_one_resource = (TextView) view.findViewById(R.id.item_fragment_my_coupon_one_resource);
				holder.tv_item_fragment_my_coupon_one_use = (TextView) view.findViewById(R.id.tv_item_fragment_my_coupon_one_use);
				holder.ll_item_fragment_my_coupon_one_cover = (LinearLayout) view.findViewById(R.id.ll_item_fragment_my_coupon_one_cover);
			} else if (typeTwo == type) {
				view = LayoutInflater.from(context).inflate(R.layout.item_fragment_my_coupon_two, null);
				holder.item_fragment_my_coupon_two_money = (TextView) view.findViewById(R.id.item_fragment_my_coupon_two_money);
				holder.item_fragment_my_coupon_two_rule = (TextView) view.findViewById(R.id.item_fragment_my_coupon_two_rule);
				holder.item_fragment_my_coupon_two_rule_2 = (TextView) view.findViewById(R.id.item_fragment_my_coupon_two_rule_2);
				holder.item_fragment_my_coupon_two_validity_date = (TextView) view.findViewById(R.id.item_fragment_my_coupon_two_validity_date);
				holder.item_fragment_my_coupon_two_resource = (TextView) view.findViewById(R.id.item_fragment_my_coupon_two_resource);
				holder.ll_item_fragment_my_coupon_two_cover = (LinearLayout) view.findViewById(R.id.ll_item_fragment_my_coupon_two_cover);
			} else if (typeThree == type) {
				view = LayoutInflater.from(context).inflate(R.layout.item_fragment_my_coupon_three, null);
				holder.item_fragment_my_coupon_three_money = (TextView) view.findViewById(R.id.item_fragment_my_coupon_three_money);
				holder.item_fragment_my_coupon_three_rule_1 = (TextView) view.findViewById(R.id.item_fragment_my_coupon_three_rule_1);
				holder.item_fragment_my_coupon_three_rule_2 = (TextView) view.findViewById(R.id.item_fragment_my_coupon_three_rule_2);
				holder.item_fragment_my_coupon_three_validity_date = (TextView) view.findViewById(R.id.item_fragment_my_coupon_three_validity_date);
				holder.item_fragment_my_coupon_three_resource = (TextView) view.findViewById(R.id.item_fragment_my_coupon_three_resource);
				holder.item_fragment_my_coupon_three_rule_3 = (TextView) view.findViewById(R.id.item_fragment_my_coupon_three_rule_3);
				holder.tv_item_fragment_my_coupon_three_use = (TextView) view.findViewById(R.id.tv_item_fragment_my_coupon_three_use);
				holder.ll_item_fragment_my_coupon_three_cover = (LinearLayout) view.findViewById(R.id.ll_item_fragment_my_coupon_three_cover);
			} else if (typeFour == type) {
				view = LayoutInflater.from(context).inflate(R.layout.item_fragment_my_coupon_four, null);
				holder.item_fragment_my_coupon_four_money = (TextView) view.findViewById(R.id.item_fragment_my_coupon_four_money);
				holder.item_fragment_my_coupon_four_rule_1 = (TextView) view.findViewById(R.id.item_fragment_my_coupon_four_rule_1);
				holder.item_fragment_my_coupon_four_rule_2 = (TextView) view.findViewById(R.id.item_fragment_my_coupon_four_rule_2);
				holder.item_fragment_my_coupon_four_validity_date = (TextView) view.findViewById(R.id.item_fragment_my_coupon_four_validity_date);
				holder.item_fragment_my_coupon_four_resource = (TextView) view.findViewById(R.id.item_fragment_my_coupon_four_resource);
				holder.item_fragment_my_coupon_four_rule_3 = (TextView) view.findViewById(R.id.item_fragment_my_coupon_four_rule_3);
				holder.ll_item_fragment_my_coupon_four_cover = (LinearLayout) view.findViewById(R.id.ll_item_fragment_my_coupon_four_cover);
			}
			view.setTag(holder);
		} else {
			// A recycled view comes from a row of the same view type, so its cached holder already
			// has the fields this type needs.
			holder = ((HolderView) view.getTag());
		}

		final CouponEntity couponEntity = couponEntities.get(i);

		if(typeOne == type) {
			
			// Types one and three always show the use label. Its visibility is what lets a click
			// open the recommendation screen.
			holder.tv_item_fragment_my_coupon_one_use.setVisibility(View.VISIBLE);
			
			holder.tv_item_fragment_my_coupon_one_money.setText(couponEntity.amount);//金额
			
			//出借规则
			String rule = getAmountConditionHint(couponEntity);
			
			// Each optional line is hidden when its hint is empty and made visible again
			// otherwise, because a recycled row may still carry the previous coupon's visibility.
			if (!Utils.isEmpty(rule)) {
				holder.tv_item_fragment_my_coupon_one_rule.setVisibility(View.VISIBLE);
				holder.tv_item_fragment_my_coupon_one_rule.setText("适用：" + rule);
			} else {
				holder.tv_item_fragment_my_coupon_one_rule.setVisibility(View.GONE);
			}
			
			//期限规则
			String rule2 = getPeriodConditionHint(couponEntity);
			if (!Utils.isEmpty(rule2)) {
				holder.item_fragment_my_coupon_one_rule_2.setVisibility(View.VISIBLE);
				holder.item_fragment_my_coupon_one_rule_2.setText("项目：" + rule2);
			} else {
				holder.item_fragment_my_coupon_one_rule_2.setVisibility(View.GONE);
			}
			
			holder.item_fragment_my_coupon_one_resource.setText(getResource(couponEntity));//来源
			
			//时效
			holder.tv_item_fragment_my_coupon_one_validity_date.setText("时效：" + Utils.doDateFormatt("yyyy.MM.dd", couponEntity.createTime) + "至" + Utils.doDateFormatt("yyyy.MM.dd", couponEntity.endTime));
			
			if ("0".equals(couponEntity.status)) {//状态为0时显示封面
				holder.ll_item_fragment_my_coupon_one_cover.setVisibility(View.VISIBLE);
			} else {
				holder.ll_item_fragment_my_coupon_one_cover.setVisibility(View.GONE);
			}
			
		} else if(typeTwo == type) {
			
			holder.item_fragment_my_coupon_two_money.setText(couponEntity.amount);//金额
			
			//出借规则
			String rule = getAmountConditionHint(couponEntity);
			if (!Utils.isEmpty(rule)) {
				holder.item_fragment_my_coupon_two_rule.setVisibility(View.VISIBLE);
				holder.item_fragment_my_coupon_two_rule.setText("适用：" + rule);
			} else {
				holder.item_fragment_my_coupon_two_rule.setVisibility(View.GONE);
			}
			
			//期限规则
			String rule2 = getPeriodConditionHint(couponEntity);
			if (!Utils.isEmpty(rule2)) {
				holder.item_fragment_my_coupon_two_rule_2.setVisibility(View.VISIBLE);
				holder.item_fragment_my_coupon_two_rule_2.setText("项目：" + rule2);
			} else {
				holder.item_fragment_my_coupon_two_rule_2.setVisibility(View.GONE);
			}
			
			// Status "2" replaces the validity range with the single use time. Only types two and
			// four make this switch.
			if ("2".equals(couponEntity.status)) {//使用时间
				holder.item_fragment_my_coupon_two_validity_date.setText("使用时间：" + Utils.doDateFormatt("yyyy.MM.dd", couponEntity.useTime));
			} else {
				//时效
				holder.item_fragment_my_coupon_two_validity_date.setText("时效：" + Utils.doDateFormatt("yyyy.MM.dd", couponEntity.createTime) + "至" + Utils.doDateFormatt("yyyy.MM.dd", couponEntity.endTime));
			}
			
			holder.item_fragment_my_coupon_two_resource.setText(getResource(couponEntity));//来源
			
			if ("0".equals(couponEntity.status)) {//状态为0时显示封面
				holder.ll_item_fragment_my_coupon_two_cover.setVisibility(View.VISIBLE);
			} else {
				holder.ll_item_fragment_my_coupon_two_cover.setVisibility(View.GONE);
			}
			
		} else if(typeThree == type) {
			
			holder.tv_item_fragment_my_coupon_three_use.setVisibility(View.VISIBLE);
			
			// Types three and four show the minimum lend amount as its own line and put the amount
			// hint under the rate-boost label instead of the applicable label. A
			// minAmountCondition that is non-empty but not a number throws NumberFormatException
			// in the check below.
			holder.item_fragment_my_coupon_three_money.setText(couponEntity.amount);//金额
			
			//最低出借金额
			if (!Utils.isEmpty(couponEntity.minAmountCondition) && Float.parseFloat(couponEntity.minAmountCondition) > 0) {
				holder.item_fragment_my_coupon_three_rule_1.setVisibility(View.VISIBLE);
				holder.item_fragment_my_coupon_three_rule_1.setText("适用：最低出借金额" + couponEntity.minAmountCondition + "元");
			} else {
				holder.item_fragment_my_coupon_three_rule_1.setVisibility(View.GONE);
			}
			
			//项目
			String rule4 = getPeriodConditionHint(couponEntity);
			if (!Utils.isEmpty(rule4)) {
				holder.item_fragment_my_coupon_three_rule_2.setVisibility(View.VISIBLE);
				holder.item_fragment_my_coupon_three_rule_2.setText("项目：" + rule4);
			} else {
				holder.item_fragment_my_coupon_three_rule_2.setVisibility(View.GONE);
			}
			
			//加息规则
			String rule3 = getAmountConditionHint(couponEntity);
			if (!Utils.isEmpty(rule3)) {
				holder.item_fragment_my_coupon_three_rule_3.setVisibility(View.VISIBLE);
				holder.item_fragment_my_coupon_three_rule_3.setText("加息：" + rule3);
			} else {
				holder.item_fragment_my_coupon_three_rule_3.setVisibility(View.GONE);
			}
			
			holder.item_fragment_my_coupon_three_resource.setText(getResource(couponEntity));//来源
			
			//时效
			holder.item_fragment_my_coupon_three_validity_date.setText("时效：" + Utils.doDateFormatt("yyyy.MM.dd", couponEntity.createTime) + "至" + Utils.doDateFormatt("yyyy.MM.dd", couponEntity.endTime));
			
			if ("0".equals(couponEntity.status)) {//状态为0时显示封面
				holder.ll_item_fragment_my_coupon_three_cover.setVisibility(View.VISIBLE);
			} else {
				holder.ll_item_fragment_my_coupon_three_cover.setVisibility(View.GONE);
			}
			
		} else if(typeFour == type) {
			
			holder.item_fragment_my_coupon_four_money.setText(couponEntity.amount);//金额
			
			//最低出借金额
			if (!Utils.isEmpty(couponEntity.minAmountCondition) && Float.parseFloat(couponEntity.minAmountCondition) > 0) {
				holder.item_fragment_my_coupon_four_rule_1.setVisibility(View.VISIBLE);
				holder.item_fragment_my_coupon_four_rule_1.setText("适用：最低出借金额" + couponEntity.minAmountCondition + "元");
			} else {
				holder.item_fragment_my_coupon_four_rule_1.setVisibility(View.GONE);
			}
			
			//项目
			String rule4 = getPeriodConditionHint(couponEntity);
			if (!Utils.isEmpty(rule4)) {
				holder.item_fragment_my_coupon_four_rule_2.setVisibility(View.VISIBLE);
				holder.item_fragment_my_coupon_four_rule_2.setText("项目：" + rule4);
			} else {
				holder.item_fragment_my_coupon_four_rule_2.setVisibility(View.GONE);
			}
			
			//加息规则
			String rule3 = getAmountConditionHint(couponEntity);
			if (!Utils.isEmpty(rule3)) {
				holder.item_fragment_my_coupon_four_rule_3.setVisibility(View.VISIBLE);
				holder.item_fragment_my_coupon_four_rule_3.setText("加息：" + rule3);
			} else {
				holder.item_fragment_my_coupon_four_rule_3.setVisibility(View.GONE);
			}
			
			
			if ("2".equals(couponEntity.status)) {//使用时间
				holder.item_fragment_my_coupon_four_validity_date.setText("使用时间：" + Utils.doDateFormatt("yyyy.MM.dd", couponEntity.useTime));
			} else {
				//时效
				holder.item_fragment_my_coupon_four_validity_date.setText("时效：" + Utils.doDateFormatt("yyyy.MM.dd", couponEntity.createTime) + "至" + Utils.doDateFormatt("yyyy.MM.dd", couponEntity.endTime));
			}
			
			holder.item_fragment_my_coupon_four_resource.setText(getResource(couponEntity));//来源
			
			if ("0".equals(couponEntity.status)) {//状态为0时显示封面
				holder.ll_item_fragment_my_coupon_four_cover.setVisibility(View.VISIBLE);
			} else {
				holder.ll_item_fragment_my_coupon_four_cover.setVisibility(View.GONE);
			}
			
		}
		
		// The listener is set again on every bind so that it captures this row's coupon and holder
		// rather than those of the row the view was recycled from.
		view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Status "0" rows never navigate. Holders of types two and four have null use
				// labels, so only types one and three can pass. Given getItemViewType, that leaves
				// only rows under cuUseState 0 whose status is not "0".
				if (!"0".equals(couponEntity.status)) {
					if (holder.tv_item_fragment_my_coupon_one_use != null && holder.tv_item_fragment_my_coupon_one_use.getVisibility() == View.VISIBLE
							|| holder.tv_item_fragment_my_coupon_three_use != null && holder.tv_item_fragment_my_coupon_three_use.getVisibility() == View.VISIBLE) {
						
						CouponBidRecommendActivity.launchActivity(context, couponEntity);
					} 
				} 
			}
		});
		
		return view;
	}
	
	/**
	 * 获取金额条件描述
	 */
	private String getAmountConditionHint(CouponEntity couponEntity) {
		String rule = "";
		// The body runs only when max or min is non-empty and parses to a nonzero number. When
		// both are missing or zero the result is the empty string, which getView treats as hide.
		// Parsing a non-numeric value throws NumberFormatException.
		if ((!Utils.isEmpty(couponEntity.maxAmountCondition)  && 0 != Float.parseFloat(couponEntity.maxAmountCondition)) 
				|| (!Utils.isEmpty(couponEntity.minAmountCondition) && 0 != Float.parseFloat(couponEntity.minAmountCondition))) {//最大金额条件或最小金额条件不为空
			// For award type "2" a set maximum wins, and the text is the same whether or not a
			// minimum is also set. The minimum is shown only when the maximum is absent.
			if ("2".equals(couponEntity.awardType)) {//2     加息
				if (!Utils.isEmpty(couponEntity.maxAmountCondition) && 0 != Float.parseFloat(couponEntity.maxAmountCondition)) {//最大金额条件不为空
					if (!Utils.isEmpty(couponEntity.minAmountCondition) && 0 != Float.parseFloat(couponEntity.minAmountCondition)) {//最小金额条件不为空
						rule = "最高" + couponEntity.maxAmountCondition + "元出借额享受加息奖励";
					} else {
						rule = "最高" + couponEntity.maxAmountCondition + "元出借额享受加息奖励";
					}
				} else {//最小金额条件不为空
					rule = "最低出借" + couponEntity.minAmountCondition + "元可用";
				}
			} else {
				if (!Utils.isEmpty(couponEntity.maxAmountCondition) && 0 != Float.parseFloat(couponEntity.maxAmountCondition)) {//最大金额条件不为空
					if (!Utils.isEmpty(couponEntity.minAmountCondition) && 0 != Float.parseFloat(couponEntity.minAmountCondition)) {//最小金额条件不为空
						// Equality is compared as floats, so "100" and "100.0" match and the text
						// uses the min string as given. For example, min "100" and max "100" give
						// 出借金额100元, while min "100" and max "500" give 出借金额100-500元.
						if (Float.parseFloat(couponEntity.minAmountCondition) == Float.parseFloat(couponEntity.maxAmountCondition)) {//最小金额条件等于最大金额条件
							rule = "出借金额" + couponEntity.minAmountCondition + "元";
						} else {
							rule = "出借金额" + couponEntity.minAmountCondition + "-" + couponEntity.maxAmountCondition + "元";
						}
					} else {
						rule = "最高出借金额" + couponEntity.maxAmountCondition + "元";
					}
				} else {//最小金额条件不为空
					rule = "最低出借金额" + couponEntity.minAmountCondition + "元";
				}
			}
		}
		return rule;
	}
	
	/**
	 * 获取产品期限描述
	 */
	private String getPeriodConditionHint(CouponEntity couponEntity) {
		//期限规则
		String rule2 = "";
		// Unit codes 0, 1 and 2 map to days, months and years. Any other code leaves the unit
		// blank, but the range text is still built.
		String periodConditionUnit = "";
		if("0".equals(couponEntity.periodConditionUnit)) {
			periodConditionUnit = "天";
		} else if ("1".equals(couponEntity.periodConditionUnit)) {
			periodConditionUnit = "个月";
		} else if ("2".equals(couponEntity.periodConditionUnit)) {
			periodConditionUnit = "年";
		}
		// Same shape as the amount hint. For example, min "3", max "6" and unit "1" give
		// 3-6个月期限标的. Only max "12" with unit "0" gives ≤12天期限标的. Only a min gives the ≥ form.
		if ((!Utils.isEmpty(couponEntity.maxPeriodCondition) && 0 != Float.parseFloat(couponEntity.maxPeriodCondition)) 
				|| (!Utils.isEmpty(couponEntity.minPeriodCondition) && 0 != Float.parseFloat(couponEntity.minPeriodCondition))) {//最大时限条件或最小时限条件不为空
			if (!Utils.isEmpty(couponEntity.maxPeriodCondition) && 0 != Float.parseFloat(couponEntity.maxPeriodCondition)) {//最大时限条件不为空
				if (!Utils.isEmpty(couponEntity.minPeriodCondition) && 0 != Float.parseFloat(couponEntity.minPeriodCondition)) {//最小时限条件不为空
					if (Float.parseFloat(couponEntity.minPeriodCondition) == Float.parseFloat(couponEntity.maxPeriodCondition)) {//最小时限条件等于最大时限条件
						rule2 = couponEntity.minPeriodCondition + periodConditionUnit + "期限标的";
					} else {
						rule2 = couponEntity.minPeriodCondition + "-" + couponEntity.maxPeriodCondition + periodConditionUnit + "期限标的";
					}
				} else {
					rule2 = "≤" + couponEntity.maxPeriodCondition + periodConditionUnit + "期限标的";
				}
			} else {//最小时限条件不为空
				rule2 = "≥" + couponEntity.minPeriodCondition + periodConditionUnit + "期限标的";
			}
		}
		
		return rule2;
	}
	
	/**
	 * 获取优惠券来源
	 */
	private String getResource(CouponEntity couponEntity) {
		String resource = "";
		if (awardResourceTypes != null && !Utils.isEmpty(couponEntity.resourceType)) {
			// A resourceType absent from the map makes get return null, and string concatenation
			// then renders it as the text null.
			resource = awardResourceTypes.get(couponEntity.resourceType);
		}
		// The prefix is returned even when no label is found, so the source line is never empty.
		return "来源: " + resource;
	}

	/**
	 * Holds the views of one row. Fields are grouped by layout, and getView fills only the group
	 * for the row's type, leaving the others null.
	 */
	class HolderView {
		LinearLayout ll_item_fragment_my_coupon_one_cover;
		TextView tv_item_fragment_my_coupon_one_money;
		TextView tv_item_fragment_my_coupon_one_rule;
		/**
		 * Set only in type one holders. The click handler checks it for null before reading its
		 * visibility.
		 */
		TextView tv_item_fragment_my_coupon_one_use;
		TextView item_fragment_my_coupon_one_rule_2;
		TextView tv_item_fragment_my_coupon_one_validity_date;
		TextView item_fragment_my_coupon_one_resource;
		
		LinearLayout ll_item_fragment_my_coupon_two_cover;
		TextView item_fragment_my_coupon_two_money;
		TextView item_fragment_my_coupon_two_rule;
		TextView item_fragment_my_coupon_two_rule_2;
		TextView item_fragment_my_coupon_two_validity_date;
		TextView item_fragment_my_coupon_two_resource;
		
		LinearLayout ll_item_fragment_my_coupon_three_cover;
		/**
		 * Set only in type three holders. Like the type one use label, it is null-checked in the
		 * click handler.
		 */
		TextView tv_item_fragment_my_coupon_three_use;
		TextView item_fragment_my_coupon_three_money;
		TextView item_fragment_my_coupon_three_rule_1;
		TextView item_fragment_my_coupon_three_rule_2;
		TextView item_fragment_my_coupon_three_validity_date;
		TextView item_fragment_my_coupon_three_resource;
		TextView item_fragment_my_coupon_three_rule_3;
		
		LinearLayout ll_item_fragment_my_coupon_four_cover;
		TextView item_fragment_my_coupon_four_money;
		TextView item_fragment_my_coupon_four_rule_1;
		TextView item_fragment_my_coupon_four_rule_2;
		TextView item_fragment_my_coupon_four_validity_date;
		TextView item_fragment_my_coupon_four_resource;
		TextView item_fragment_my_coupon_four_rule_3;
	}

}
