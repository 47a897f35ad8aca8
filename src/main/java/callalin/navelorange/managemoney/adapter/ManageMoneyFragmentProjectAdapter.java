/*
 * Binds each investment project entity to one row inflated from item_fragment_manage_money, for a
 * list-style view. getView builds or reuses a row, caching its child views in a HolderView through
 * the row's tag. It then fills in the name, rate, period and remaining lendable amount from the
 * entity's string fields, parsing the numeric ones. Next it switches the row between a progress
 * layout and a status-icon layout, based on the status code and on whether indate is still ahead
 * of the current time. Last, it picks either a transferable tag or a novice tag from
 * productCategoryId.
 */
package callalin.navelorange.managemoney.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
 * 理财项目列表适配器
 */
public class ManageMoneyFragmentProjectAdapter extends BaseAdapter {

	/**
	 * The constructor replaces this empty default with the caller's list reference, so getCount
	 * and getView read that same list; a null argument would make getCount throw.
	 */
	private List<ManageMoneyEntity> manageMoneyEntities = new ArrayList<ManageMoneyEntity>();
	/**
	 * Needed to inflate rows and to resolve color resources for the text colors set per status.
	 */
	private BaseActivity context;

	private boolean isMakeZero = true;

	public ManageMoneyFragmentProjectAdapter(BaseActivity context,
			List<ManageMoneyEntity> manageMoneyEntities) {
		this.context = context;
		this.manageMoneyEntities = manageMoneyEntities;
	}

	public void onMakeZero(boolean isMakeZero) {
	}

	@Override
	public int getCount() {
		return manageMoneyEntities.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A row is inflated only when the list has no recycled view to offer; otherwise the cached
		// holder is reused, so every view used below must be looked up in this block.
		HolderView holderView = null;
		if (null == convertView) {
			holderView = new HolderView();
			// Inflating with a null parent means layout_ attributes on the item's root element are
			// not applied against the list.
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_fragment_manage_money, null);

			holderView.tv_item_fragment_manage_money_name = (TextView) convertView
					.findViewById(R.id.tv_item_fragment_manage_money_name);// 名称
			holderView.tv_item_fragment_manage_money_period = (TextView) convertView
					.findViewById(R.id.tv_item_fragment_manage_money_period);// 周期
			holderView.tv_item_fragment_manage_money_period_unit = (TextView) convertView
					.findViewById(R.id.tv_item_fragment_manage_money_period_unit);// 单位
			holderView.tv_item_fragment_manage_money_repay_rate = (TextView) convertView
					.findViewById(R.id.tv_item_fragment_manage_money_repay_rate);// 年化收益
			holderView.tv_item_fragment_manage_money_scale = (TextView) convertView
					.findViewById(R.id.tv_item_fragment_manage_money_scale); // 投资进度
			holderView.tv_item_fragment_manage_money_repay_rate_action = (TextView) convertView
					.findViewById(R.id.tv_item_fragment_manage_money_repay_rate_action);
			holderView.tv_item_fragment_manage_money_repayType = (TextView) convertView
					.findViewById(R.id.tv_item_fragment_manage_money_repayType);
			holderView.tv_item_fragment_manage_money_repayType_condition = (TextView) convertView
					.findViewById(R.id.tv_item_fragment_manage_money_repayType_condition);
			// This id names a TextView, and the code uses it only as a status image, through its
			// background resource and visibility.
			holderView.rl_item_fragment_manage_money = (TextView) convertView
					.findViewById(R.id.rl_item_fragment_manage_money); // 状态图标

			holderView.tv_coupon_loaned_amount = (TextView) convertView
					.findViewById(R.id.tv_coupon_loaned_amount); // 剩余金额
			holderView.iv_item_fragment_manage_money_award = (ImageView) convertView
					.findViewById(R.id.iv_item_fragment_manage_money_award); // 活动奖励图标
			holderView.rl_rl_item_fragment_manage_money = (LinearLayout) convertView
					.findViewById(R.id.rl_rl_item_fragment_manage_money);

			holderView.ll_tv_item_fragment_manage_money_scale = (LinearLayout) convertView
					.findViewById(R.id.ll_tv_item_fragment_manage_money_scale);

			holderView.lpv_manage = (ListProgressView) convertView
					.findViewById(R.id.lpv_manage);

			holderView.iv_tv_item_coupon_type = (ImageView) convertView
					.findViewById(R.id.iv_tv_item_coupon_type);

			// Stores the holder on the row so that later calls for a recycled row skip every
			// findViewById lookup.
			convertView.setTag(holderView);
		} else {
			holderView = (HolderView) convertView.getTag();
		}
		final ManageMoneyEntity manageMoneyEntity = manageMoneyEntities
				.get(position);
		// 进度圆圈初始化0置
		holderView.lpv_manage.setCurrentCount(0);
		// The progress count is zeroed just above so that a recycled row does not keep the
		// previous item's progress; only the in-progress branch and the full branch set it again.
		holderView.lpv_manage.setText(holderView.tv_item_fragment_manage_money_scale);
		// 设置标的名称
		holderView.tv_item_fragment_manage_money_name
				.setText(manageMoneyEntity.name);
		// 设置标的利率
		holderView.tv_item_fragment_manage_money_repay_rate
				.setText(Utils.doDecimalFormat(manageMoneyEntity.repayRate));
		// 设置标的期限
		holderView.tv_item_fragment_manage_money_period
				.setText(manageMoneyEntity.period);

		// parseFloat throws NumberFormatException on non-numeric text, so activityRate must hold a
		// number. A nonzero value such as "1.5" is shown as "+", then the formatted 1.5, then "%".
		float activityRate = Float.parseFloat(manageMoneyEntity.activityRate);
		holderView.tv_item_fragment_manage_money_repay_rate_action
				.setText((0.0f == activityRate ? "" : "+"
						+ Utils.doDecimalFormat(manageMoneyEntity.activityRate))
						+ "%");

		// Maps periodUnit codes "0", "1" and "2" to day, month and year. Any other code shows an
		// empty unit.
		String unit = "";
		if ("0".equals(manageMoneyEntity.periodUnit)) {
			unit = "天";
		} else if ("1".equals(manageMoneyEntity.periodUnit)) {
			unit = "个月";
		} else if ("2".equals(manageMoneyEntity.periodUnit)) {
			unit = "年";
		}
		holderView.tv_item_fragment_manage_money_period_unit.setText(unit);
		// 计算可出借金额
		int residue = Integer.parseInt(manageMoneyEntity.releaseAmount)
				- Integer.parseInt(manageMoneyEntity.amountNow);
		// 为负的时候取0
		residue = residue < 0 ? 0 : residue;
		// assetType and activityAward have equals called on them, so they must be non-null. Codes
		// other than "1" or "2", and other than "1" or "0", make no change to the icon or its
		// visibility.
		if (manageMoneyEntity.assetType.equals("1")) {
			holderView.iv_tv_item_coupon_type
					.setImageResource(R.drawable.home_tag_icon_house);
		} else if (manageMoneyEntity.assetType.equals("2")) {
			holderView.iv_tv_item_coupon_type
					.setImageResource(R.drawable.home_tag_icon_car);
		}

		if (manageMoneyEntity.activityAward.equals("1")) {
			holderView.iv_item_fragment_manage_money_award
					.setVisibility(View.VISIBLE);
		} else if (manageMoneyEntity.activityAward.equals("0")) {
			holderView.iv_item_fragment_manage_money_award
					.setVisibility(View.GONE);
		}
		// 数字处理
		if (residue < 10000) {
			// residue is releaseAmount minus amountNow, clamped at 0 (e.g. 50000 - 48000 = 2000).
			// Below 10000 the whole number goes through Utils.doIntegerFormat with the 元 unit.
			holderView.tv_coupon_loaned_amount
					.setText("可出借金额:" +
					Utils.doIntegerFormat(residue + "") + "元");
		} else {
			// At 10000 or more, the amount is divided into 万 units, and the double is concatenated
			// as it is: 25000 gives "2.5万元", 10000 gives "1.0万元", and 12345 gives "1.2345万元".
			double mDouble = residue / 10000.00;
			holderView.tv_coupon_loaned_amount.setText("可出借金额:"
					+ mDouble + "万元");
		}
		// 状态,2：投资中(过期为失败)，3：满标，0：放款中，4：还款中，5：已还款
		if ("2".equals(manageMoneyEntity.status)) {
			// indate is parsed as epoch milliseconds. Before that moment the project is still open
			// for investment; at or after it, the expired-failure branch runs.
			if (System.currentTimeMillis() < Long
					.parseLong(manageMoneyEntity.indate)) {
				// 百分比=当前金额/总金额
				float scale = Float
						.parseFloat(manageMoneyEntity.amountNow)
						/ Float.parseFloat(manageMoneyEntity.releaseAmount);
				// Converts the fraction to a percent; e.g. 300 of 100000 is 0.3%. That is raised
				// to 1 so that a project with any investment never shows an empty circle.
				float insurePercent = 100 * scale;
				if (insurePercent > 0 && insurePercent < 1) {
					insurePercent = 1;
				}
				holderView.lpv_manage.setCurrentCount(insurePercent);

				// Shows the progress circle and its text and hides both status-image views; this
				// branch also resets colors that another status may have left on a recycled row.
				holderView.lpv_manage.setVisibility(View.VISIBLE);
				holderView.tv_item_fragment_manage_money_scale
						.setVisibility(View.VISIBLE);
				holderView.tv_item_fragment_manage_money_scale
						.setTextColor(context.getResources().getColor(
								R.color.base_orange));
				holderView.tv_item_fragment_manage_money_repay_rate
						.setTextColor(context.getResources().getColor(
								R.color.base_orange));
				holderView.tv_item_fragment_manage_money_period
						.setTextColor(context.getResources().getColor(
								R.color.text_title));
				holderView.tv_item_fragment_manage_money_repay_rate_action
						.setTextColor(context.getResources().getColor(
								R.color.base_orange));
				holderView.rl_item_fragment_manage_money.setVisibility(View.GONE);
				holderView.tv_item_fragment_manage_money_scale
						.setVisibility(View.VISIBLE);
				holderView.rl_rl_item_fragment_manage_money
						.setVisibility(View.GONE);
				holderView.ll_tv_item_fragment_manage_money_scale
						.setVisibility(View.VISIBLE); // 显示进度

			} else {
				// 逾期失败
				holderView.lpv_manage.setVisibility(View.GONE);
				// Expired: the progress views are hidden, and the fail image is shown through the
				// rl_item view's background.
				holderView.tv_item_fragment_manage_money_scale
						.setVisibility(View.GONE);
				holderView.rl_item_fragment_manage_money
						.setVisibility(View.VISIBLE); // 图片显示
				holderView.rl_rl_item_fragment_manage_money
						.setVisibility(View.VISIBLE);
				holderView.ll_tv_item_fragment_manage_money_scale
						.setVisibility(View.GONE);
				holderView.tv_item_fragment_manage_money_period
						.setTextColor(context.getResources().getColor(
								R.color.text_content));
				holderView.rl_item_fragment_manage_money
						.setBackgroundResource(R.drawable.financing_icon_failscale);
			}
		} else if ("3".equals(manageMoneyEntity.status)) {
			// 满标
			holderView.lpv_manage.setVisibility(View.VISIBLE);
			// A full project shows a complete circle (100) instead of a computed fraction.
			holderView.lpv_manage.setCurrentCount(100);
			holderView.tv_item_fragment_manage_money_scale // 进度中字显示
					.setVisibility(View.VISIBLE);
			holderView.rl_item_fragment_manage_money
					.setVisibility(View.GONE); // 图片不显示
			holderView.tv_item_fragment_manage_money_scale
					.setVisibility(View.VISIBLE);
			holderView.tv_item_fragment_manage_money_scale
					.setTextColor(context.getResources().getColor(
							R.color.base_orange));
			holderView.rl_rl_item_fragment_manage_money
					.setVisibility(View.GONE);
			holderView.ll_tv_item_fragment_manage_money_scale
					.setVisibility(View.VISIBLE); // 显示进度

			// 标的进度的那条字显示&&&&已满标
			holderView.tv_item_fragment_manage_money_scale
					.setTextColor(context.getResources().getColor(
							R.color.base_orange));
			holderView.tv_item_fragment_manage_money_period
					.setTextColor(context.getResources().getColor(
							R.color.text_title));
		} else {
			// Statuses "0", "4" and "5" each choose a status image. Any other code leaves the
			// background unchanged, but the image view is still made visible below.
			if ("0".equals(manageMoneyEntity.status)) {
				holderView.rl_item_fragment_manage_money
						.setBackgroundResource(R.drawable.financing_icon_loanning);
			} else if ("4".equals(manageMoneyEntity.status)) {
				holderView.rl_item_fragment_manage_money
						.setBackgroundResource(R.drawable.financing_icon_repayment);
			} else if ("5".equals(manageMoneyEntity.status)) {
				holderView.rl_item_fragment_manage_money
						.setBackgroundResource(R.drawable.financing_icon_endcale);
			}

			// All non-investing statuses hide the progress views and show the status image with
			// muted period text.
			holderView.lpv_manage.setVisibility(View.GONE);
			holderView.tv_item_fragment_manage_money_scale
					.setVisibility(View.GONE);
			holderView.rl_item_fragment_manage_money.setVisibility(View.VISIBLE); // 图片显示
			holderView.rl_rl_item_fragment_manage_money
					.setVisibility(View.VISIBLE);
			holderView.tv_item_fragment_manage_money_scale
					.setVisibility(View.GONE);
			holderView.ll_tv_item_fragment_manage_money_scale
					.setVisibility(View.GONE);
			holderView.tv_item_fragment_manage_money_period
					.setTextColor(context.getResources().getColor(
							R.color.text_content));
		}

		// 说明是新手的东西
		String productCategoryId = manageMoneyEntity.productCategoryId; // 1.用新手的id去进行判断
		// A non-empty category that differs from Constants.NOVICE_ID counts as a regular project.
		// An empty category, or the novice id, goes to the novice branch.
		if (!Utils.isEmpty(productCategoryId)
				&& !productCategoryId.equals(Constants.NOVICE_ID)) { // 显示可转让
			holderView.tv_item_fragment_manage_money_repayType.setVisibility(View.GONE);
			String transferLimit = manageMoneyEntity.transferLimit; // 2.对于转让来说，只要这两个任意一个是-1，就会隐藏
			String transferLimitUnit = manageMoneyEntity.transferLimitUnit;
			// If either transferLimit or transferLimitUnit is "-1", the transferable tag is
			// hidden; otherwise it reads "可转让".
			if ("-1".equals(transferLimit) || "-1".equals(transferLimitUnit)) {
				holderView.tv_item_fragment_manage_money_repayType_condition.setVisibility(View.GONE);
			} else {
				holderView.tv_item_fragment_manage_money_repayType_condition.setVisibility(View.VISIBLE);
				// 可转让
				holderView.tv_item_fragment_manage_money_repayType_condition.setText("可转让");
			}
		} else { // 新手项目
			// Novice projects hide the transfer tag and show a fixed orange label for the purchase
			// cap of 1000元.
			holderView.tv_item_fragment_manage_money_repayType_condition.setVisibility(View.GONE);
			holderView.tv_item_fragment_manage_money_repayType.setVisibility(View.VISIBLE);
			// 显示新手项目
			holderView.tv_item_fragment_manage_money_repayType.setBackgroundResource(R.drawable.repayment_xt);
			holderView.tv_item_fragment_manage_money_repayType.setTextColor(context.getResources().getColor(R.color.base_orange));
			// 显示新手的限抢金额
			holderView.tv_item_fragment_manage_money_repayType.setText("限抢1000元");
		}

		return convertView;
	}

	/**
	 * Per-row cache of child views, built once at inflation and kept on the row's tag.
	 */
	class HolderView {
		ListProgressView lpv_manage;
		TextView tv_coupon_loaned_amount;// 出借金额和单位
		TextView tv_item_fragment_manage_money_name;// 标的名称
		TextView tv_item_fragment_manage_money_period;// 时间
		TextView tv_item_fragment_manage_money_period_unit;// 单位
		TextView tv_item_fragment_manage_money_repay_rate;// 收益率
		TextView tv_item_fragment_manage_money_scale;// 标的情况
		TextView tv_item_fragment_manage_money_repay_rate_action;
		TextView tv_item_fragment_manage_money_repayType;
		TextView tv_item_fragment_manage_money_repayType_condition;
		TextView rl_item_fragment_manage_money; // 标志
		ImageView iv_tv_item_coupon_type;// 名称前面的图标
		ImageView iv_item_fragment_manage_money_award;
		LinearLayout rl_rl_item_fragment_manage_money;
		LinearLayout ll_tv_item_fragment_manage_money_scale;
	}
}
