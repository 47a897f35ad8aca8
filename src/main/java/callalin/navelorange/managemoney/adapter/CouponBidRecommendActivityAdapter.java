/*
 * Binds a list of ManageMoneyEntity records to rows of a recommendation list, inflating one item
 * layout per row and caching its child views in a HolderView kept as the row's tag. getCount
 * reports the list size, and getView fills each widget from the entity's string fields. Along the
 * way it parses numbers, picks the period unit text and asset icon, and switches between a
 * progress ring and a status stamp depending on status and expiry. The adapter keeps the list
 * reference passed to its constructor, so the caller's list is what the rows read.
 */
package callalin.navelorange.managemoney.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import callalin.navelorange.R;
import callalin.navelorange.base.BaseActivity;
import callalin.navelorange.finals.Constants;
import callalin.navelorange.managemoney.entity.ManageMoneyEntity;
import callalin.navelorange.tools.Utils;
import callalin.navelorange.widget.ListProgressView;

/**
 * 推荐页面列表
 */
public class CouponBidRecommendActivityAdapter extends BaseAdapter {

	private BaseActivity context;
	/**
	 * The constructor replaces this empty list with its argument, so passing null makes getCount
	 * throw a NullPointerException.
	 */
	private List<ManageMoneyEntity> manageMoneyEntities = new ArrayList<ManageMoneyEntity>();

	public CouponBidRecommendActivityAdapter(BaseActivity context, List<ManageMoneyEntity> manageMoneyEntities) {
		this.context = context;
		this.manageMoneyEntities = manageMoneyEntities;
	}

	@Override
	public int getCount() {
		return manageMoneyEntities.size();
	}

	/**
	 * Every position returns null here and 0 from getItemId, so the entity for a row is only
	 * reachable through the list given to the constructor.
	 */
	@Override
	public Object getItem(int i) {
		return null;
	}

	@Override
	public long getItemId(int i) {
		return 0;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		HolderView holderView = null;
		if (view == null) {
			holderView = new HolderView();
			// Inflating with a null root means the list does not supply layout params to the
			// item's root view. The findViewById lookups below run only for new rows and are
			// cached in the holder.
			view = LayoutInflater.from(context).inflate(R.layout.item_activity_coupon_bid_recommend, null);
			holderView.tv_item_fragment_manage_money_name = (TextView) view
					.findViewById(R.id.tv_item_fragment_manage_money_name);
			holderView.tv_item_fragment_manage_money_period = (TextView) view
					.findViewById(R.id.tv_item_fragment_manage_money_period);
			holderView.tv_item_fragment_manage_money_period_unit = (TextView) view
					.findViewById(R.id.tv_item_fragment_manage_money_period_unit);
			holderView.tv_item_fragment_manage_money_repay_rate = (TextView) view
					.findViewById(R.id.tv_item_fragment_manage_money_repay_rate);
			holderView.tv_item_fragment_manage_money_scale = (TextView) view
					.findViewById(R.id.tv_item_fragment_manage_money_scale);
			holderView.tv_item_fragment_manage_money_repay_rate_action = (TextView) view
					.findViewById(R.id.tv_item_fragment_manage_money_repay_rate_action);
			holderView.tv_item_fragment_manage_money_repayType = (TextView) view
					.findViewById(R.id.tv_item_fragment_manage_money_repayType);
			holderView.tv_item_fragment_manage_money_repayType_condition = (TextView) view
					.findViewById(R.id.tv_item_fragment_manage_money_repayType_condition);
			// This view is held as a TextView but only its visibility and background image are
			// set, to show a status stamp.
			holderView.rl_item_fragment_manage_money = (TextView) view
					.findViewById(R.id.rl_item_fragment_manage_money);
			holderView.tv_coupon_loaned_amount = (TextView) view
					.findViewById(R.id.tv_coupon_loaned_amount);
			holderView.iv_item_fragment_manage_money_award = (ImageView) view
					.findViewById(R.id.iv_item_fragment_manage_money_award);
			holderView.iv_tv_item_coupon_type = (ImageView) view
					.findViewById(R.id.iv_tv_item_coupon_type);
			holderView.lpv_manage = (ListProgressView) view
					.findViewById(R.id.lpv_manage);
			view.setTag(holderView);
		} else {
			// Recycled rows keep whatever the previous binding set, so each branch below sets
			// visibility explicitly for the widgets it uses.
			holderView = (HolderView) view.getTag();
		}
		ManageMoneyEntity manageMoneyEntity = manageMoneyEntities.get(i);
		holderView.tv_item_fragment_manage_money_name.setText(manageMoneyEntity.name);
		holderView.tv_item_fragment_manage_money_repay_rate.setText(Utils
				.doDecimalFormat(manageMoneyEntity.repayRate));
		holderView.tv_item_fragment_manage_money_period.setText(manageMoneyEntity.period);
		// activityRate must parse as a float or parseFloat throws. A rate of "1.5" yields "+" plus
		// the formatted value plus "%", while a zero rate leaves only the "%" sign.
		holderView.tv_item_fragment_manage_money_repay_rate_action.setText((0f == Float
				.parseFloat(manageMoneyEntity.activityRate) ? "" : "+"
				+ Utils.doDecimalFormat(manageMoneyEntity.activityRate)) + "%");
		holderView.iv_tv_item_coupon_type.setVisibility(View.VISIBLE);
		// assetType "1" selects the house tag and "2" the car tag. Any other value keeps the image
		// already in the recycled view.
		if (manageMoneyEntity.assetType.equals("1")){
			holderView.iv_tv_item_coupon_type.setImageResource(R.drawable.home_tag_icon_house);
		} else if (manageMoneyEntity.assetType.equals("2")){
			holderView.iv_tv_item_coupon_type.setImageResource(R.drawable.home_tag_icon_car);
		}
		// Both amounts must be integer strings or parseInt throws. For example, releaseAmount
		// 50000 and amountNow 12000 give 38000 still lendable. When amountNow exceeds
		// releaseAmount, the result is clamped to 0.
		int releaseAmount = Integer.parseInt(manageMoneyEntity.releaseAmount);
		int amountNow = Integer.parseInt(manageMoneyEntity.amountNow);
		int residue = releaseAmount - amountNow;
		if (residue<0){
			residue=0;
		}
		holderView.tv_coupon_loaned_amount.setText("可出借金额:" + Utils.doIntegerFormat(residue + "") + "元");
		// 周期单位(0 天 1 个月 2 年)
		String periodUnitStr = "";
		// An unrecognised periodUnit leaves the unit text empty.
		if ("0".equals(manageMoneyEntity.periodUnit)) {
			periodUnitStr = "天";
		} else if ("1".equals(manageMoneyEntity.periodUnit)) {
			periodUnitStr = "个月";
		} else if ("2".equals(manageMoneyEntity.periodUnit)) {
			periodUnitStr = "年";
		}
		holderView.tv_item_fragment_manage_money_period_unit.setText(periodUnitStr);
		// activityAward values other than "1" or "0" leave the award icon's visibility as the
		// recycled row had it.
		if (manageMoneyEntity.activityAward.equals("1")) {
			holderView.iv_item_fragment_manage_money_award.setVisibility(View.VISIBLE);
		} else if (manageMoneyEntity.activityAward.equals("0")) {
			holderView.iv_item_fragment_manage_money_award.setVisibility(View.GONE);
		}
		// Status "2" counts as open only while the current time in milliseconds is before indate.
		// indate must parse as a long.
		if ("2".equals(manageMoneyEntity.status)) {
			if (System.currentTimeMillis() < Long.parseLong(manageMoneyEntity.indate)) {
				// 圆环进度条的进度
				float scale = Float.parseFloat(manageMoneyEntity.amountNow)
						/ Float.parseFloat(manageMoneyEntity.releaseAmount);
				// Percentages strictly between 0 and 1 are raised to 1 so a barely funded item
				// does not read 0. For example, 30/5000 is 0.6 and becomes 1, while 1200/5000
				// stays 24. The text cast below truncates, so 24.9 shows as "24%".
				holderView.lpv_manage.setCurrentCount(100 * scale > 0 && 100 * scale < 1 ? 1 : 100 * scale);
				// 百分比进度
				holderView.tv_item_fragment_manage_money_scale
						.setText((int) (100 * scale > 0 && 100 * scale < 1 ? 1 : 100 * scale) + "%");

				holderView.tv_item_fragment_manage_money_scale.setTextColor(context.getResources().getColor(
						R.color.base_orange));
				holderView.tv_item_fragment_manage_money_repay_rate.setTextColor(context.getResources().getColor(
						R.color.base_orange));
				holderView.tv_item_fragment_manage_money_period.setTextColor(context.getResources().getColor(
						R.color.text_title));
				holderView.tv_item_fragment_manage_money_repay_rate_action.setTextColor(context.getResources()
						.getColor(R.color.base_orange));

				holderView.rl_item_fragment_manage_money.setVisibility(View.GONE);
				holderView.lpv_manage.setVisibility(View.VISIBLE);
				holderView.tv_item_fragment_manage_money_scale.setVisibility(View.VISIBLE);
			} else {
				holderView.lpv_manage.setVisibility(View.GONE);
				holderView.tv_item_fragment_manage_money_scale.setVisibility(View.GONE);
				holderView.rl_item_fragment_manage_money.setVisibility(View.VISIBLE);
				holderView.tv_item_fragment_manage_money_period.setTextColor(context.getResources().getColor(
						R.color.text_content));
				// 流标
				holderView.rl_item_fragment_manage_money.setBackgroundResource(R.drawable.financing_icon_failscale);
			}
		} else if ("3".equals(manageMoneyEntity.status)) {
			// Status "3" shows a full ring. It passes 360 to setCurrentCount rather than the 0 to
			// 100 range used for open items, and the text is fixed at "100%".
			holderView.lpv_manage.setVisibility(View.VISIBLE);
			holderView.lpv_manage.setCurrentCount(360);
			holderView.tv_item_fragment_manage_money_scale.setVisibility(View.VISIBLE);
			holderView.tv_item_fragment_manage_money_scale.setText("100%");
			holderView.rl_item_fragment_manage_money.setVisibility(View.GONE);
			holderView.tv_item_fragment_manage_money_scale.setTextColor(context.getResources().getColor(
					R.color.base_orange));
			holderView.tv_item_fragment_manage_money_period.setTextColor(context.getResources().getColor(
					R.color.text_title));
		} else {
			// Statuses "0", "4" and "5" each choose a stamp image. Any other status keeps the
			// stamp background from the recycled row, while the ring and percentage are still
			// hidden.
			if ("0".equals(manageMoneyEntity.status)) {
				// 已放款
				holderView.rl_item_fragment_manage_money.setBackgroundResource(R.drawable.financing_icon_loanning);
			} else if ("4".equals(manageMoneyEntity.status)) {
				// 已还款
				holderView.rl_item_fragment_manage_money.setBackgroundResource(R.drawable.financing_icon_repayment);
			} else if ("5".equals(manageMoneyEntity.status)) {
				// 已结束
				holderView.rl_item_fragment_manage_money.setBackgroundResource(R.drawable.financing_icon_endcale);
			}
			holderView.lpv_manage.setVisibility(View.GONE);
			holderView.tv_item_fragment_manage_money_scale.setVisibility(View.GONE);
			holderView.rl_item_fragment_manage_money.setVisibility(View.VISIBLE);
			holderView.tv_item_fragment_manage_money_period.setTextColor(context.getResources().getColor(
					R.color.text_content));
		}
		// 转让期限和单位都不为-1时显示可转让
		boolean isCanSell = false;
		// An empty or novice category shows the fixed "限投1000元" tag and hides the transferable
		// tag. Other categories hide the limit tag instead.
		if (Utils.isEmpty(manageMoneyEntity.productCategoryId)
				|| manageMoneyEntity.productCategoryId.equals(Constants.NOVICE_ID)) {
			holderView.tv_item_fragment_manage_money_repayType_condition.setVisibility(View.GONE);
			holderView.tv_item_fragment_manage_money_repayType.setVisibility(View.VISIBLE);
			holderView.tv_item_fragment_manage_money_repayType.setBackgroundResource(R.drawable.repayment_xt);
			holderView.tv_item_fragment_manage_money_repayType.setTextColor(context.getResources().getColor(
					R.color.base_orange));
			holderView.tv_item_fragment_manage_money_repayType.setText("限投1000元");
		} else {
			holderView.tv_item_fragment_manage_money_repayType.setVisibility(View.GONE);
			boolean noTransferLimit = "-1".equals(manageMoneyEntity.transferLimit);
			boolean noTransferLimitUnit = "-1".equals(manageMoneyEntity.transferLimitUnit);
			// A product is transferable only when neither the transfer limit nor its unit is the
			// string "-1". A null value therefore also counts as transferable. isCanSell is used
			// only for this visibility choice.
			isCanSell = !noTransferLimit && !noTransferLimitUnit;
			if (!isCanSell) {
				holderView.tv_item_fragment_manage_money_repayType_condition.setVisibility(View.GONE);
			} else {
				holderView.tv_item_fragment_manage_money_repayType_condition.setVisibility(View.VISIBLE);
				holderView.tv_item_fragment_manage_money_repayType_condition.setText("可转让");
			}
		}
		// The same row view is returned whether it was newly inflated or recycled, now fully
		// rebound for position i.
		return view;
	}


	/**
	 * Per-row cache of child views, created once per inflated layout and stored with setTag so
	 * recycled rows skip the findViewById lookups.
	 */
	class HolderView {
		// 红包标志
		ImageView iv_item_fragment_manage_money_award;
		// 产品名称
		TextView tv_item_fragment_manage_money_name;
		// 周期
		TextView tv_item_fragment_manage_money_period;
		// 标周期单位
		TextView tv_item_fragment_manage_money_period_unit;
		// 利率
		TextView tv_item_fragment_manage_money_repay_rate;
		// 百分比进度
		TextView tv_item_fragment_manage_money_scale;
		// 活动利率
		TextView tv_item_fragment_manage_money_repay_rate_action;
		// 还款方式 限投
		TextView tv_item_fragment_manage_money_repayType;
		// 还款方式 可转让
		TextView tv_item_fragment_manage_money_repayType_condition;

		// 用于放置图片
		TextView rl_item_fragment_manage_money;

		// 可借金额
		TextView tv_coupon_loaned_amount;

		// 圆环进度条
		ListProgressView lpv_manage;

		//产品类型icon
		ImageView iv_tv_item_coupon_type;
	}
}
