/*
 * Renders a repayment schedule, one row per RepaymentScheduleEntity. Each row shows a phase label
 * built from the row position, the repayDate string as given, and the amount formatted by
 * Utils.doCommaDecimalFormat with 元. Rows recycle through a HolderView stored in the view's tag,
 * so the three TextViews are looked up only when a row is first inflated.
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
import callalin.navelorange.managemoney.entity.RepaymentScheduleEntity;
import callalin.navelorange.tools.Utils;

/**
 * 还款计划列表适配器：期数、回款日期、回款金额
 */
public class ManageMoneyRepaymentScheduleAdapter extends BaseAdapter {
    /**
     * The empty ArrayList is always replaced in the constructor, so the list actually drawn is the
     * caller's.
     */
    private List<RepaymentScheduleEntity> scheduleEntities = new ArrayList<>();
    /**
     * Only used to obtain a LayoutInflater for new rows.
     */
    private BaseActivity context;

    /**
     * The list is kept by reference, so the caller's changes show up after notifyDataSetChanged.
     */
    public ManageMoneyRepaymentScheduleAdapter(BaseActivity context, List<RepaymentScheduleEntity> scheduleEntities) {
        this.context = context;
        this.scheduleEntities = scheduleEntities;
    }

    @Override
    public int getCount() {
        // The number of rows equals the number of entities; there is no header or footer row.
        return scheduleEntities.size();
    }

    @Override
    public Object getItem(int position) {
        return scheduleEntities.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HolderView holderView;
        if (convertView == null) {
            holderView = new HolderView();
            // Inflated with a null parent, so the row root's XML layout params are dropped and the
            // ListView assigns default ones.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_manage_money_repayment_schedule, null);
            holderView.tv_item_manage_money_repayment_schedule_phase = (TextView) convertView.findViewById(R.id.tv_item_manage_money_repayment_schedule_phase);
            holderView.tv_item_manage_money_repayment_schedule_date = (TextView) convertView.findViewById(R.id.tv_item_manage_money_repayment_schedule_date);
            holderView.tv_item_manage_money_repayment_schedule_amount = (TextView) convertView.findViewById(R.id.tv_item_manage_money_repayment_schedule_amount);
            // The holder goes into the tag so recycled rows reach their three TextViews without
            // findViewById.
            convertView.setTag(holderView);
        } else {
            holderView = (HolderView) convertView.getTag();
        }
        // The row position doubles as the phase: position 0 is shown as 第1期 and position 4 as 第5期,
        // so reordering the list renumbers the phases.
        RepaymentScheduleEntity scheduleEntity = scheduleEntities.get(position);
        // 列表按期数顺序返回，第几行即第几期
        holderView.tv_item_manage_money_repayment_schedule_phase.setText("第" + (position + 1) + "期");
        // repayDate is displayed exactly as received, with no date formatting applied, unlike the
        // amount below.
        holderView.tv_item_manage_money_repayment_schedule_date.setText(scheduleEntity.repayDate);
        // The amount string is formatted first and 元 is appended after it.
        holderView.tv_item_manage_money_repayment_schedule_amount.setText(Utils.doCommaDecimalFormat(scheduleEntity.amount) + "元");
        return convertView;
    }

    /**
     * Caches the phase, date and amount TextViews of one row.
     */
    class HolderView {
        TextView tv_item_manage_money_repayment_schedule_phase, tv_item_manage_money_repayment_schedule_date, tv_item_manage_money_repayment_schedule_amount;
    }
}
