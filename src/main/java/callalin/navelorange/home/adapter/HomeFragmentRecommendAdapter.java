/*
 * Builds the rows of the home screen's recommended product list from a list of RemcommendEntity
 * records that is held by reference. getView inflates or reuses a row and tags it with a
 * HolderView of looked-up child views. It then picks a layout from the entity's remcommendType,
 * status, indate and productCategoryId: a type-0 row, a highlighted first row for open listings, a
 * progress row filled by setData, or a status-text row. Rows are recycled, so each branch sets the
 * visibility of the views it uses. Amounts, rates and dates arrive as strings and are parsed on
 * every bind, so malformed numbers throw.
 */
package callalin.navelorange.home.adapter;

import android.graphics.Color;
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
import callalin.navelorange.home.entity.RemcommendEntity;
import callalin.navelorange.tools.SkinUtils;
import callalin.navelorange.tools.Utils;
import callalin.navelorange.widget.DynamicWave;

public class HomeFragmentRecommendAdapter extends BaseAdapter {
    private BaseActivity context;
    /**
     * The constructor replaces this initial ArrayList with the caller's list without copying it,
     * so the caller's later changes show up after notifyDataSetChanged.
     */
    private List<RemcommendEntity> remcommendEntities = new ArrayList<RemcommendEntity>();

    public HomeFragmentRecommendAdapter(BaseActivity context, List<RemcommendEntity> remcommendEntities) {
        this.context = context;
        this.remcommendEntities = remcommendEntities;
    }

    @Override
    public int getCount() {
        // The row count follows the shared list, so a null list passed to the constructor throws
        // here.
        return remcommendEntities.size();
    }

    @Override
    public Object getItem(int i) {
        // Always returns null; getView reads each entity straight from the list by index instead.
        return null;
    }

    @Override
    public long getItemId(int i) {
        // Uses the position as the id, so ids follow list order rather than the entity.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        HolderView holderView = null;

        // On first use of a row view, inflate it with no parent, which drops the item root's
        // layout params. Every child lookup is cached in a HolderView stored as the view tag.
        if (view == null) {
            holderView = new HolderView();

            view = LayoutInflater.from(context).inflate(R.layout.item_fragment_home_recommends, null);
            holderView.tv_item_fragment_home_recommends_name = (TextView) view.findViewById(R.id.tv_item_fragment_home_recommends_name);
            holderView.tv_item_fragment_home_recommends_repay_rate = (TextView) view.findViewById(R.id.tv_item_fragment_home_recommends_repay_rate);
            holderView.tv_item_fragment_home_recommends_repay_rate_action = (TextView) view.findViewById(R.id.tv_item_fragment_home_recommends_repay_rate_action);
            holderView.tv_item_fragment_home_recommends_repay_period = (TextView) view.findViewById(R.id.tv_item_fragment_home_recommends_repay_period);
            holderView.tv_item_fragment_home_recommends_repay_period_periodUnit = (TextView) view.findViewById(R.id.tv_item_fragment_home_recommends_repay_period_periodUnit);
            holderView.tv_item_fragment_home_recommends_repay_current = (TextView) view.findViewById(R.id.tv_item_fragment_home_recommends_repay_current);
            holderView.tv_item_fragment_home_recommends_repay_full = (TextView) view.findViewById(R.id.tv_item_fragment_home_recommends_repay_full);
            holderView.dw_item_fragment_home_recommends_repay_current = (DynamicWave) view.findViewById(R.id.dw_item_fragment_home_recommends_repay_current);
            holderView.iv_item_fragment_home_recommends_repay_current_bg_1 = (ImageView) view.findViewById(R.id.iv_item_fragment_home_recommends_repay_current_bg_1);
            holderView.iv_item_fragment_home_recommends_repay_current_bg_2 = (ImageView) view.findViewById(R.id.iv_item_fragment_home_recommends_repay_current_bg_2);
            holderView.iv_item_fragment_home_recommends_progress = (ImageView) view.findViewById(R.id.iv_item_fragment_home_recommends_progress);
            holderView.iv_fragment_home_recommends_corner_mark = (ImageView) view.findViewById(R.id.iv_fragment_home_recommends_corner_mark);
            holderView.tv_item_fragment_home_recommends_bg_experience_invest = (TextView) view.findViewById(R.id.tv_item_fragment_home_recommends_bg_experience_invest);
            holderView.tv_item_fragment_home_recommends_condition = (TextView) view.findViewById(R.id.tv_item_fragment_home_recommends_condition);
            holderView.tv_item_fragment_home_repayType = (TextView) view.findViewById(R.id.tv_item_fragment_home_repayType);
            holderView.tv_home_Loaned_amount = (TextView) view.findViewById(R.id.tv_home_Loaned_amount);
            holderView.tv_buy_bt = (TextView) view.findViewById(R.id.tv_buy_bt);
            holderView.tv_fragment_home_new_plan = (TextView) view.findViewById(R.id.tv_fragment_home_new_plan);
            holderView.tv_item_fragment_home_recommends_repay_period_new_plan = (TextView) view.findViewById(R.id.tv_item_fragment_home_recommends_repay_period_new_plan);
            holderView.tv_home_Loaned_amount_new_plan = (TextView) view.findViewById(R.id.tv_home_Loaned_amount_new_plan);

            holderView.tv_item_fragment_home_recommends_repay_rate_new_plan = (TextView) view.findViewById(R.id.tv_item_fragment_home_recommends_repay_rate_new_plan);
            holderView.tv_item_fragment_home_recommends_name_new_plan = (TextView) view.findViewById(R.id.tv_item_fragment_home_recommends_name_new_plan);
            holderView.ll_fragment_home_new_plan = (LinearLayout) view.findViewById(R.id.ll_fragment_home_new_plan);
            holderView.ll_fragment_home_plan = (LinearLayout) view.findViewById(R.id.ll_fragment_home_plan);
            holderView.iv_tv_item_coupon_type = (ImageView) view.findViewById(R.id.iv_tv_item_coupon_type);
            view.setTag(holderView);
        } else {
            // A recycled view reuses the cached children, whose text and visibility still reflect
            // whichever row was bound to it last.
            holderView = (HolderView) view.getTag();
        }

        // The skin colour is used only once SkinUtils reports it has finished loading, and
        // Color.parseColor throws IllegalArgumentException if home_bg is not a valid colour
        // string. Until then the gray base colour is used.
        if (SkinUtils.getInstance(context).isFinished) {
            view.setBackgroundColor(Color.parseColor(SkinUtils.getInstance(context).skinEntity.home_bg));
        } else {
            view.setBackgroundResource(R.color.base_gray);
        }

        final RemcommendEntity remcommendEntity = remcommendEntities.get(i);

        /**
         * 计算剩余未投标金额
         */
        int residue = Integer.parseInt(remcommendEntity.releaseAmount) - Integer.parseInt(remcommendEntity.amountNow);
        // Both fields must be integer strings or parseInt throws NumberFormatException. An
        // amountNow above releaseAmount is clamped, e.g. 50000 - 52000 gives 0 instead of -2000.
        residue = residue < 0 ? 0 : residue;


        // Asset type "1" gets the house tag and "2" the car tag, and any other value clears the
        // image with resource 0. assetType must be non-null because equals is called on it.
        if (remcommendEntity.assetType.equals("1")) {
            holderView.iv_tv_item_coupon_type.setImageResource(R.drawable.home_tag_icon_house);
        } else if (remcommendEntity.assetType.equals("2")) {
            holderView.iv_tv_item_coupon_type.setImageResource(R.drawable.home_tag_icon_car);
        } else {
            holderView.iv_tv_item_coupon_type.setImageResource(0);
        }

        // Type 0 shows the experience corner mark. Other types outside the NOVICE_ID category show
        // the award mark when activityAward is "1" and hide it when it is "0". Both
        // productCategoryId and activityAward must be non-null for these equals calls.
        if (remcommendEntity.remcommendType == 0) {
            holderView.iv_fragment_home_recommends_corner_mark.setVisibility(View.VISIBLE);
            holderView.iv_fragment_home_recommends_corner_mark.setImageResource(R.drawable.home_icon_recommends_corner_mark_experience);
            holderView.ll_fragment_home_new_plan.setVisibility(View.GONE);
        } else if (!remcommendEntity.productCategoryId.equals(Constants.NOVICE_ID)) {
            holderView.ll_fragment_home_new_plan.setVisibility(View.GONE);
            if (remcommendEntity.activityAward.equals("1")) {
                holderView.iv_fragment_home_recommends_corner_mark.setVisibility(View.VISIBLE);
                holderView.iv_fragment_home_recommends_corner_mark.setImageResource(R.drawable.financing_corner_award);
            } else if (remcommendEntity.activityAward.equals("0")) {
                holderView.iv_fragment_home_recommends_corner_mark.setVisibility(View.GONE);
            }
        }

        // Hides the repayment-type label for any non-empty category other than NOVICE_ID; rows
        // with an empty category skip this step.
        if (!Utils.isEmpty(remcommendEntity.productCategoryId) && !remcommendEntity.productCategoryId.equals(Constants.NOVICE_ID)) {
            holderView.tv_item_fragment_home_repayType.setVisibility(View.GONE);
        }

        // Maps periodUnit codes to a suffix: "0" gives days (天), "1" months (个月) and "2" years
        // (年). Any other code, including null, leaves the suffix empty because the literal is the
        // receiver of equals.
        String periodUnit = "";

        if ("0".equals(remcommendEntity.periodUnit)) {
            periodUnit = "天";
        } else if ("1".equals(remcommendEntity.periodUnit)) {
            periodUnit = "个月";
        } else if ("2".equals(remcommendEntity.periodUnit)) {
            periodUnit = "年";
        }


        holderView.tv_item_fragment_home_recommends_name.setText(remcommendEntity.name);
        holderView.tv_item_fragment_home_recommends_repay_rate.setText(Utils.doDecimalFormat(remcommendEntity.repayRate));
        // An activityRate that parses to 0 shows just "%". Otherwise, e.g. "1.5" shows "+", then
        // Utils.doDecimalFormat("1.5"), then "%". A non-numeric activityRate makes parseFloat
        // throw.
        holderView.tv_item_fragment_home_recommends_repay_rate_action.setText((0.0F == Float.parseFloat(remcommendEntity.activityRate) ? "" : ("+" + Utils.doDecimalFormat(remcommendEntity.activityRate))) + "%");
        holderView.tv_item_fragment_home_recommends_repay_period.setText(remcommendEntity.period);
        holderView.tv_item_fragment_home_recommends_repay_period_periodUnit.setText(periodUnit);

        // Below 10000 the remaining amount goes through Utils.doIntegerFormat with a 元 suffix.
        // From 10000 up it is shown in units of 万 as a double, e.g. 38000 gives "3.8万元" and
        // exactly 10000 gives "1.0万元".
        if (residue < 10000) {
            holderView.tv_home_Loaned_amount.setText(Utils.doIntegerFormat(residue + "") + "元");
        } else {
            double mDouble = residue / 10000.0;
            holderView.tv_home_Loaned_amount.setText(mDouble + "万" + "元");
        }

        // Type 0 rows hide the progress widgets, the condition and the repay type, and show the
        // experience background text. They always use the regular panel, and the wave is cleared
        // with setProgress(-1).
        if (remcommendEntity.remcommendType == 0) {
            holderView.tv_item_fragment_home_repayType.setVisibility(View.GONE);
            holderView.tv_item_fragment_home_recommends_condition.setVisibility(View.GONE);
            holderView.tv_item_fragment_home_recommends_bg_experience_invest.setVisibility(View.VISIBLE);
            holderView.dw_item_fragment_home_recommends_repay_current.setVisibility(View.GONE);
            holderView.tv_item_fragment_home_recommends_repay_current.setVisibility(View.GONE);
            holderView.iv_item_fragment_home_recommends_repay_current_bg_1.setVisibility(View.GONE);
            holderView.iv_item_fragment_home_recommends_repay_current_bg_2.setVisibility(View.GONE);
            holderView.iv_item_fragment_home_recommends_progress.setVisibility(View.GONE);
            holderView.tv_item_fragment_home_recommends_repay_full.setVisibility(View.GONE);

            holderView.dw_item_fragment_home_recommends_repay_current.setProgress(-1);
            holderView.ll_fragment_home_new_plan.setVisibility(View.GONE);
            holderView.ll_fragment_home_plan.setVisibility(View.VISIBLE);

        } else {
            final HolderView finalHolderView = holderView;
            // Status "2" rows branch on indate, parsed with Long.parseLong and compared as epoch
            // milliseconds. While still open, position 0 gets the new-plan panel and every other
            // row gets the progress display from setData. Once indate has passed, the row shows
            // 已流标 text.
            if ("2".equals(remcommendEntity.status)) {
                if (System.currentTimeMillis() < Long.parseLong(remcommendEntity.indate)) {
                    // Only position 0 gets the new-plan panel; an open listing in any later row
                    // uses the regular panel with progress.
                    if (i == 0) {
                        holderView.ll_fragment_home_new_plan.setVisibility(View.VISIBLE);
                        holderView.ll_fragment_home_plan.setVisibility(View.GONE);
                        holderView.tv_item_fragment_home_recommends_name_new_plan.setText(remcommendEntity.name);
                        holderView.tv_item_fragment_home_recommends_repay_rate_new_plan.setText(Utils.doDecimalFormat(remcommendEntity.repayRate));
                        holderView.tv_item_fragment_home_recommends_repay_period_new_plan.setText(remcommendEntity.period + periodUnit);

                        // NOVICE_ID rows show a fixed 1000元 labelled 限投金额. Other rows show
                        // minAmount formatted with 元 and labelled 最低出借金额.
                        if (remcommendEntities.get(i).productCategoryId.equals(Constants.NOVICE_ID)) {
                            holderView.tv_home_Loaned_amount_new_plan.setText("1000元");
                            holderView.tv_fragment_home_new_plan.setText("限投金额");
                        } else {
                            holderView.tv_home_Loaned_amount_new_plan.setText(Utils.doIntegerFormat(remcommendEntity.minAmount + "") + "元");
                            holderView.tv_fragment_home_new_plan.setText("最低出借金额");
                        }
                    } else {
                        // The regular panel must be made visible again here, because a reused view
                        // may last have held position 0's new-plan layout.
                        holderView.ll_fragment_home_new_plan.setVisibility(View.GONE);
                        holderView.ll_fragment_home_plan.setVisibility(View.VISIBLE);
                        setData(finalHolderView, remcommendEntity);
                    }
                } else {
                    // ll_fragment_home_plan and ll_fragment_home_new_plan are reset here, so a
                    // recycled first row always shows the regular layout.
                    String tips = "已流标";
                    holderView.ll_fragment_home_new_plan.setVisibility(View.GONE);
                    holderView.ll_fragment_home_plan.setVisibility(View.VISIBLE);
                    finalHolderView.dw_item_fragment_home_recommends_repay_current.setProgress(-1);
                    finalHolderView.tv_item_fragment_home_recommends_repay_full.setText(tips);
                    finalHolderView.dw_item_fragment_home_recommends_repay_current.setVisibility(View.INVISIBLE);
                    finalHolderView.tv_item_fragment_home_recommends_repay_current.setVisibility(View.INVISIBLE);
                    finalHolderView.iv_item_fragment_home_recommends_repay_current_bg_1.setVisibility(View.INVISIBLE);
                    finalHolderView.iv_item_fragment_home_recommends_repay_current_bg_2.setVisibility(View.INVISIBLE);
                    finalHolderView.iv_item_fragment_home_recommends_progress.setVisibility(View.INVISIBLE);
                    finalHolderView.tv_item_fragment_home_recommends_repay_full.setVisibility(View.VISIBLE);


                    finalHolderView.tv_item_fragment_home_recommends_bg_experience_invest.setVisibility(View.GONE);
                }
            } else {
                // Other statuses map to text: "0" is 放款中, "4" is 还款中 and "5" is 已完成. Status "3"
                // and any unlisted status leave the text empty.
                String tips = "";

                if ("0".equals(remcommendEntity.status)) {
                    tips = "放款中";
                } else if ("4".equals(remcommendEntity.status)) {
                    tips = "还款中";
                } else if ("5".equals(remcommendEntity.status)) {
                    tips = "已完成";
                }

                // Resets the row the same way as the expired case: the regular panel is shown, the
                // wave is cleared and the progress widgets go INVISIBLE, keeping their space,
                // while the status text is shown.
                holderView.ll_fragment_home_new_plan.setVisibility(View.GONE);
                holderView.ll_fragment_home_plan.setVisibility(View.VISIBLE);
                finalHolderView.dw_item_fragment_home_recommends_repay_current.setProgress(-1);
                finalHolderView.tv_item_fragment_home_recommends_repay_full.setText(tips);
                finalHolderView.dw_item_fragment_home_recommends_repay_current.setVisibility(View.INVISIBLE);
                finalHolderView.tv_item_fragment_home_recommends_repay_current.setVisibility(View.INVISIBLE);
                finalHolderView.iv_item_fragment_home_recommends_repay_current_bg_1.setVisibility(View.INVISIBLE);
                finalHolderView.iv_item_fragment_home_recommends_repay_current_bg_2.setVisibility(View.INVISIBLE);
                finalHolderView.iv_item_fragment_home_recommends_progress.setVisibility(View.INVISIBLE);
                finalHolderView.tv_item_fragment_home_recommends_repay_full.setVisibility(View.VISIBLE);

                finalHolderView.tv_item_fragment_home_recommends_bg_experience_invest.setVisibility(View.GONE);

                // Status "3" then overrides that reset. The wave is set to 120 with a "100%"
                // label, the progress images are shown again and the empty status text is hidden.
                if ("3".equals(remcommendEntity.status)) {
                    finalHolderView.dw_item_fragment_home_recommends_repay_current.setProgress(120);
                    finalHolderView.tv_item_fragment_home_recommends_repay_current.setText("100%");
                    finalHolderView.dw_item_fragment_home_recommends_repay_current.setVisibility(View.VISIBLE);
                    finalHolderView.tv_item_fragment_home_recommends_repay_current.setVisibility(View.VISIBLE);

                    finalHolderView.tv_item_fragment_home_recommends_repay_full.setVisibility(View.INVISIBLE);
                    finalHolderView.iv_item_fragment_home_recommends_progress.setVisibility(View.VISIBLE);
                    finalHolderView.iv_item_fragment_home_recommends_repay_current_bg_2.setVisibility(View.VISIBLE);
                    finalHolderView.iv_item_fragment_home_recommends_repay_current_bg_1.setVisibility(View.VISIBLE);

                }
            }

            // The transfer condition shows for non-empty categories other than NOVICE_ID unless
            // transferLimitUnit or transferLimit is "-1". NOVICE_ID rows always hide it, and an
            // empty category leaves the previous visibility in place.
            if (!Utils.isEmpty(remcommendEntity.productCategoryId) && !remcommendEntity.productCategoryId.equals(Constants.NOVICE_ID)) {
                if (!"-1".equals(remcommendEntity.transferLimitUnit) && !"-1".equals(remcommendEntity.transferLimit)) {
                    holderView.tv_item_fragment_home_recommends_condition.setVisibility(View.VISIBLE);
                } else {
                    holderView.tv_item_fragment_home_recommends_condition.setVisibility(View.GONE);
                }
            } else if (!Utils.isEmpty(remcommendEntity.productCategoryId) && remcommendEntity.productCategoryId.equals(Constants.NOVICE_ID)) {
                holderView.tv_item_fragment_home_recommends_condition.setVisibility(View.GONE);
            }
        }

        return view;
    }

    /**
     * Fills the progress display for open listings. It shows the wave and percentage widgets,
     * hides the status text and experience text, and colours both rate labels orange. The
     * percentage is then derived from amountNow / releaseAmount * 100.
     */
    private void setData(HolderView holderView, RemcommendEntity remcommendEntity) {
        holderView.tv_item_fragment_home_recommends_bg_experience_invest.setVisibility(View.GONE);
        holderView.dw_item_fragment_home_recommends_repay_current.setVisibility(View.VISIBLE);
        holderView.tv_item_fragment_home_recommends_repay_current.setVisibility(View.VISIBLE);
        holderView.iv_item_fragment_home_recommends_repay_current_bg_1.setVisibility(View.VISIBLE);
        holderView.iv_item_fragment_home_recommends_repay_current_bg_2.setVisibility(View.VISIBLE);
        holderView.iv_item_fragment_home_recommends_progress.setVisibility(View.VISIBLE);
        holderView.tv_item_fragment_home_recommends_repay_full.setVisibility(View.GONE);
        holderView.tv_item_fragment_home_recommends_repay_rate.setTextColor(context.getResources().getColor(R.color.base_orange));
        holderView.tv_item_fragment_home_recommends_repay_rate_action.setTextColor(context.getResources().getColor(R.color.base_orange));

        float currentFloat = ((Float.parseFloat(remcommendEntity.amountNow)) / (Float.parseFloat(remcommendEntity.releaseAmount))) * 100.0F;

        // Any progress above 0 but under 1% is raised to 1, e.g. 30 of 10000 gives 0.3 and becomes
        // 1. Exactly 0 stays 0.
        if (currentFloat > 0.0F && currentFloat < 1.0F) {
            currentFloat = 1.0F;
        }

        // The label is truncated by the int cast, e.g. 99.9 shows "99%", while the wave receives
        // the unrounded float.
        holderView.tv_item_fragment_home_recommends_repay_current.setText((int) currentFloat + "%");
        holderView.dw_item_fragment_home_recommends_repay_current.setProgress(currentFloat);
    }

    /**
     * Holds the child views of one row and is stored as the row view's tag, so findViewById runs
     * only when a row is first inflated.
     */
    class HolderView {
        TextView tv_item_fragment_home_recommends_name;//标的名称
        TextView tv_item_fragment_home_repayType;//还款方式
        TextView tv_item_fragment_home_recommends_repay_rate;//年化收益率
        TextView tv_item_fragment_home_recommends_repay_rate_action;//加息
        TextView tv_item_fragment_home_recommends_repay_period;//还款期限 数值
        TextView tv_item_fragment_home_recommends_repay_period_periodUnit;//还款期限 单位（天/月/年）
        TextView tv_item_fragment_home_recommends_repay_current;//当前进度
        TextView tv_item_fragment_home_recommends_repay_full;// 满标
        TextView tv_item_fragment_home_recommends_bg_experience_invest;// 体验投资背景文字 标
        TextView tv_home_Loaned_amount;//剩余可投金额
        TextView tv_item_fragment_home_recommends_condition;//转让条件（转让周期、转让限制）
        TextView tv_buy_bt;//买入布局
        TextView tv_fragment_home_new_plan;//最低投资金额
        TextView tv_item_fragment_home_recommends_repay_period_new_plan;//新手表期限
        TextView tv_home_Loaned_amount_new_plan;//新手表最低投资金额
        TextView tv_item_fragment_home_recommends_name_new_plan;//新手表投资名称
        TextView tv_item_fragment_home_recommends_repay_rate_new_plan;//新手表年利息
        DynamicWave dw_item_fragment_home_recommends_repay_current;//波浪动画
        ImageView iv_item_fragment_home_recommends_repay_current_bg_1;//当前进度背景1
        ImageView iv_item_fragment_home_recommends_repay_current_bg_2;//当前进度背景2
        ImageView iv_item_fragment_home_recommends_progress;//进度Icon
        ImageView iv_fragment_home_recommends_corner_mark;//角标
        ImageView iv_tv_item_coupon_type;//1 房贷宝 2 车贷宝
        LinearLayout ll_fragment_home_new_plan;//新手表布局
        LinearLayout ll_fragment_home_plan;//月月表布局
    }
}
