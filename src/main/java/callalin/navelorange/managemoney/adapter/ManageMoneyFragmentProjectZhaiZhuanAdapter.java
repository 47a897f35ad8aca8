/*
 * Binds debt-transfer entities to rows inflated from item_fragment_manage_money_zhaiquan, reusing
 * rows through a HolderView kept on each row's tag. For each position it shows the name and the
 * formatted rate. It shows the day and month terms independently, leaving blank any term that is
 * empty or "0". A status code, together with the indate deadline, drives an arc progress value and
 * a percent or status text. Last it adds a repayment-type label and the raw release amount.
 */
package callalin.navelorange.managemoney.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import callalin.navelorange.R;
import callalin.navelorange.base.BaseActivity;
import callalin.navelorange.managemoney.entity.ManageMoneyZhaiQuanEntity;
import callalin.navelorange.tools.Utils;
import callalin.navelorange.widget.ManageMoneyProgress;

/**
 * 债权转让列表适配器
 */
public class ManageMoneyFragmentProjectZhaiZhuanAdapter extends BaseAdapter {

    /**
     * The constructor replaces this default with the caller's list reference; getCount and getView
     * then read that list directly.
     */
    private List<ManageMoneyZhaiQuanEntity> manageMoneyEntities = new ArrayList<ManageMoneyZhaiQuanEntity>();
    private BaseActivity context;

    public ManageMoneyFragmentProjectZhaiZhuanAdapter(BaseActivity context,
                                         List<ManageMoneyZhaiQuanEntity> manageMoneyEntities) {
        this.context = context;
        this.manageMoneyEntities = manageMoneyEntities;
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
    public View getView(int position, View convertView, ViewGroup parent) {
        HolderView holderView = null;
        if (null == convertView) {
            holderView = new HolderView();
            // Rows are inflated only when no recycled view is passed in, so every child used below
            // must be looked up here.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_fragment_manage_money_zhaiquan, null);

            holderView.tv_item_fragment_manage_money_name = (TextView) convertView.findViewById(R.id.tv_item_fragment_manage_money_name);// 名称

            holderView.tv_item_fragment_manage_money_period = (TextView) convertView.findViewById(R.id.tv_item_fragment_manage_money_period);// 周期天

            holderView.tv_item_fragment_manage_money_period_unit = (TextView) convertView.findViewById(R.id.tv_item_fragment_manage_money_period_unit);// 单位

            holderView.tv_item_fragment_manage_money_period_month = (TextView) convertView.findViewById(R.id.tv_item_fragment_manage_money_period_month);// 周期月

            holderView.tv_item_fragment_manage_money_period_month_unit = (TextView) convertView.findViewById(R.id.tv_item_fragment_manage_money_period_month_unit);// 单位

            holderView.tv_item_fragment_manage_money_repay_rate = (TextView) convertView.findViewById(R.id.tv_item_fragment_manage_money_repay_rate);// 年化收益
            holderView.mmp_item_fragment_manage_money_scale = (ManageMoneyProgress) convertView.findViewById(R.id.mmp_item_fragment_manage_money_scale);// 投资进度
            holderView.tv_item_fragment_manage_money_scale = (TextView) convertView.findViewById(R.id.tv_item_fragment_manage_money_scale);// 投资进度文字
            holderView.tv_item_fragment_manage_money_repay_rate_action = (TextView) convertView.findViewById(R.id.tv_item_fragment_manage_money_repay_rate_action);
            holderView.tv_item_fragment_manage_money_repayType = (TextView) convertView.findViewById(R.id.tv_item_fragment_manage_money_repayType);
            holderView.tv_item_fragment_manage_money_releaseAmount = (TextView) convertView.findViewById(R.id.tv_item_fragment_manage_money_releaseAmount);

            // Caches the holder on the row so that recycled rows skip the findViewById lookups.
            convertView.setTag(holderView);
        } else {
            holderView = (HolderView) convertView.getTag();
        }
        final ManageMoneyZhaiQuanEntity manageMoneyEntity = manageMoneyEntities.get(position);
        holderView.tv_item_fragment_manage_money_name.setText(manageMoneyEntity.name);// 设置标的名称
        holderView.tv_item_fragment_manage_money_repay_rate.setText(Utils.doDecimalFormat(manageMoneyEntity.rate));// 设置标的利率
        // isEmpty is called directly, so deadlineDay must be non-null. For example, day "15" with
        // month "0" shows "15天" and leaves the month views blank.
        if (!(manageMoneyEntity.deadlineDay.isEmpty() || manageMoneyEntity.deadlineDay.equals("0"))) { // 显示天的时间
            holderView.tv_item_fragment_manage_money_period.setText(manageMoneyEntity.deadlineDay); // 设置标的期限
            holderView.tv_item_fragment_manage_money_period_unit.setText("天");// 显示时间单位
        } else {
            holderView.tv_item_fragment_manage_money_period.setText("");
            holderView.tv_item_fragment_manage_money_period_unit.setText("");
        }
        // Cleared in the else branch so that a recycled row does not keep the previous item's
        // month term.
        if (!(manageMoneyEntity.deadlineMonth.isEmpty() || manageMoneyEntity.deadlineMonth.equals("0"))) { // 显示月的时间
            holderView.tv_item_fragment_manage_money_period_month.setText(manageMoneyEntity.deadlineMonth); // 设置标的期限
            holderView.tv_item_fragment_manage_money_period_month_unit.setText("个月");// 显示时间单位
        } else {
            holderView.tv_item_fragment_manage_money_period_month.setText("");
            holderView.tv_item_fragment_manage_money_period_month_unit.setText("");
        }

        if ("2".equals(manageMoneyEntity.status)) {
            // indate is epoch milliseconds as text. Before it, the item is still investing; at or
            // after it, the row shows a lending status.
            if (System.currentTimeMillis() < Long.parseLong(manageMoneyEntity.indate)) {
                // 百分比=当前金额/总金额
                float scale = Float
                        .parseFloat(manageMoneyEntity.cuAmount)
                        / Float.parseFloat(manageMoneyEntity.releaseAmount);
                // The progress value is scaled to 360 rather than 100; e.g. a scale of 0.25 gives
                // 90.
                holderView.mmp_item_fragment_manage_money_scale.setProgress(360 * scale);
                // The percent is taken as 1 when it lies strictly between 0 and 1, and otherwise
                // the int cast truncates it: 0.004 gives "1%", and 0.257 gives 25.7, which becomes
                // "25%".
                holderView.tv_item_fragment_manage_money_scale.setText((int) (100 * scale > 0 && 100 * scale < 1 ? 1 : 100 * scale) + "%");
                holderView.tv_item_fragment_manage_money_scale.setTextColor(context.getResources().getColor(R.color.base_orange));
                holderView.tv_item_fragment_manage_money_repay_rate.setTextColor(context.getResources().getColor(R.color.base_orange));
                holderView.tv_item_fragment_manage_money_period.setTextColor(context.getResources().getColor(R.color.text_title));
                holderView.tv_item_fragment_manage_money_period_month.setTextColor(context.getResources().getColor(R.color.text_title));
                holderView.tv_item_fragment_manage_money_repay_rate_action.setTextColor(context.getResources().getColor(R.color.base_orange));
            } else {
                // 逾期失败
                holderView.mmp_item_fragment_manage_money_scale.setProgress(0);
                // Once past indate, the row shows "放款中" with empty progress and muted colors, the
                // same as status "0".
                String status = "放款中";
                holderView.tv_item_fragment_manage_money_scale.setText(status);
                holderView.tv_item_fragment_manage_money_scale.setTextColor(context.getResources().getColor(R.color.text_light_gray));
                holderView.tv_item_fragment_manage_money_period.setTextColor(context.getResources().getColor(R.color.text_content));
                holderView.tv_item_fragment_manage_money_period_month.setTextColor(context.getResources().getColor(R.color.text_content));
            }
        } else {
            // Statuses other than "2" always show zero progress; codes outside 0, 3, 4 and 5 get
            // an empty status text.
            holderView.mmp_item_fragment_manage_money_scale.setProgress(0);
            String status = "";
            if ("3".equals(manageMoneyEntity.status)) {
                status = "已投满";
            } else if ("0".equals(manageMoneyEntity.status)) {
                status = "放款中";
            } else if ("4".equals(manageMoneyEntity.status)) {
                status = "还款中";
            } else if ("5".equals(manageMoneyEntity.status)) {
                status = "已完成";
            }
            holderView.tv_item_fragment_manage_money_scale.setText(status);
            holderView.tv_item_fragment_manage_money_scale.setTextColor(context.getResources().getColor(R.color.text_light_gray));
            holderView.tv_item_fragment_manage_money_period.setTextColor(context.getResources().getColor(R.color.text_content));
            holderView.tv_item_fragment_manage_money_period_month.setTextColor(context.getResources().getColor(R.color.text_content));
        }

        // Repayment codes "1", "2" and "3" map to their labels; any other code hides the label,
        // which also clears one left on a recycled row.
        if ("1".equals(manageMoneyEntity.repayType)) {
            holderView.tv_item_fragment_manage_money_repayType.setVisibility(View.VISIBLE);
            holderView.tv_item_fragment_manage_money_repayType.setText("先息后本");
        } else if ("2".equals(manageMoneyEntity.repayType)) {
            holderView.tv_item_fragment_manage_money_repayType.setVisibility(View.VISIBLE);
            holderView.tv_item_fragment_manage_money_repayType.setText("等额本息");
        } else if ("3".equals(manageMoneyEntity.repayType)) {
            holderView.tv_item_fragment_manage_money_repayType.setVisibility(View.VISIBLE);
            holderView.tv_item_fragment_manage_money_repayType.setText("到期还本息");
        } else {
            holderView.tv_item_fragment_manage_money_repayType.setVisibility(View.GONE);
        }
        // releaseAmount is shown as received, with only the 元 suffix and no number formatting.
        holderView.tv_item_fragment_manage_money_releaseAmount.setText(manageMoneyEntity.releaseAmount + "元");
        return convertView;
    }

    /**
     * Per-row cache of child views, filled once at inflation and reused for every position bound
     * to that row.
     */
    class HolderView {
        TextView tv_item_fragment_manage_money_name;// 标的名称
        TextView tv_item_fragment_manage_money_period;// 时间
        TextView tv_item_fragment_manage_money_period_unit;// 时间单位天
        TextView tv_item_fragment_manage_money_period_month;// 时间
        TextView tv_item_fragment_manage_money_period_month_unit;// 时间单位月
        TextView tv_item_fragment_manage_money_repay_rate;// 收益率
        ManageMoneyProgress mmp_item_fragment_manage_money_scale;// 标的情况
        TextView tv_item_fragment_manage_money_repay_rate_action;
        TextView tv_item_fragment_manage_money_repayType;
        TextView tv_item_fragment_manage_money_releaseAmount;
        TextView tv_item_fragment_manage_money_scale;
    }
}
