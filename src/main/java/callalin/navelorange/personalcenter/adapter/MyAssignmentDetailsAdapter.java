/*
 * Shows the repayment plan of a transferred claim in a ListView, one row per plan entry, with row
 * views cached in a HolderView on the view's tag. Rows alternate between white and a second
 * background by position. Each row shows the phase number, formatted amount, repay date and a
 * colored status.
 */
package callalin.navelorange.personalcenter.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import callalin.navelorange.R;
import callalin.navelorange.base.BaseActivity;
import callalin.navelorange.personalcenter.entity.AssignmentRepaymentPlanEntity;
import callalin.navelorange.tools.Utils;

/**
 * 我的投资-债权转让-还款内容
 */
public class MyAssignmentDetailsAdapter extends BaseAdapter {

    private List<AssignmentRepaymentPlanEntity> mPlanEntities = new ArrayList<AssignmentRepaymentPlanEntity>();
    private BaseActivity context;

    public MyAssignmentDetailsAdapter(BaseActivity context, List<AssignmentRepaymentPlanEntity> planEntities) {
        this.context = context;
        this.mPlanEntities = planEntities;
    }

    @Override
    public int getCount() {
        return mPlanEntities.size();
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

        HolderView holderView;
        // Inflated only when nothing is recycled; a reused view brings its HolderView back through
        // the tag.
        if (convertView == null) {
            holderView = new HolderView();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_fragment_my_assignment_returned, null);
            holderView.tv_assignment_returned_phase = (TextView) convertView.findViewById(R.id.tv_assignment_returned_phase);
            holderView.tv_assignment_returned_repayDate = (TextView) convertView.findViewById(R.id.tv_assignment_returned_repayDate);
            holderView.tv_assignment_returned_amount = (TextView) convertView.findViewById(R.id.tv_assignment_returned_amount);
            holderView.tv_assignment_returned_status = (TextView) convertView.findViewById(R.id.tv_assignment_returned_status);
            convertView.setTag(holderView);
        } else {
            holderView = (HolderView) convertView.getTag();
        }
        // Set on every call, not only at inflation, since a recycled view can land at a position
        // of the other parity. Position 0 is white, 1 uses bg_9, and 2 is white again.
        if (position % 2 == 0) {
            convertView.setBackgroundResource(R.color.white);
        } else {
            convertView.setBackgroundResource(R.color.bg_9);
        }
        AssignmentRepaymentPlanEntity planEntity = mPlanEntities.get(position);
        // phase is wrapped into an ordinal label, so phase 3 becomes "第3期".
        holderView.tv_assignment_returned_phase.setText("第" + planEntity.phase + "期");
        // The amount goes through Utils.doDecimalFormat before the yuan sign is appended.
        holderView.tv_assignment_returned_amount.setText(Utils.doDecimalFormat(planEntity.amount) + "元");
        holderView.tv_assignment_returned_repayDate.setText(planEntity.repayDate);
        // Status "0" means unpaid and is drawn in base_orange; "1" means paid and uses the
        // text_content color. Text and color are both set, so a recycled row does not mix the two.
        if ("0".equals(planEntity.status)) {
            holderView.tv_assignment_returned_status.setText("未还款");
            holderView.tv_assignment_returned_status.setTextColor(context.getResources().getColor(R.color.base_orange));
        } else if ("1".equals(planEntity.status)) {
            holderView.tv_assignment_returned_status.setTextColor(context.getResources().getColor(R.color.text_content));
            holderView.tv_assignment_returned_status.setText("已还款");
        }
        return convertView;
    }

    class HolderView {
        TextView tv_assignment_returned_phase;
        TextView tv_assignment_returned_repayDate;
        TextView tv_assignment_returned_amount;
        TextView tv_assignment_returned_status;

    }
}
