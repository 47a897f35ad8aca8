/*
 * Lists the user's transferable claims in a ListView, one row per entry of the caller's list,
 * reusing the investment row layout. getView inflates that layout only when no recycled view is
 * offered and keeps its child views in a HolderView on the view's tag. It then binds the entry at
 * position on each call.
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
import callalin.navelorange.personalcenter.entity.AssignmentEntity;
import callalin.navelorange.tools.Utils;

/**
 * 我的投资-债权转让
 */
public class MyAssignmentdapter extends BaseAdapter {
    /**
     * The constructor replaces this with the caller's list itself, so later changes to that list
     * appear after notifyDataSetChanged.
     */
    private List<AssignmentEntity> mAssignmentEntities = new ArrayList<AssignmentEntity>();
    private BaseActivity context;

    public MyAssignmentdapter(BaseActivity context, List<AssignmentEntity> assignmentEntities) {
        this.context = context;
        this.mAssignmentEntities = assignmentEntities;
    }

    @Override
    public int getCount() {
        return mAssignmentEntities.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null for every position; getView reads rows straight from mAssignmentEntities
        // instead.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HolderView holderView;
        // A null convertView means the ListView has no row to recycle, so this is the only place
        // findViewById runs for a row.
        if (convertView == null) {
            holderView = new HolderView();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_fragment_my_invesment, null);

            holderView.tv_item_fragment_my_invesment_returned_money = (TextView) convertView.findViewById(R.id.tv_item_fragment_my_invesment_returned_money);
            holderView.tv_item_fragment_my_invesment_name = (TextView) convertView.findViewById(R.id.tv_item_fragment_my_invesment_name);
            holderView.tv_item_fragment_my_invesment_money = (TextView) convertView.findViewById(R.id.tv_item_fragment_my_invesment_money);
            holderView.tv_item_fragment_my_invesment_period = (TextView) convertView.findViewById(R.id.tv_item_fragment_my_invesment_period);
            holderView.tv_item_fragment_my_invesment_period_unit = (TextView) convertView.findViewById(R.id.tv_item_fragment_my_invesment_period_unit);
            holderView.tv_item_fragment_my_invesment_time = (TextView) convertView.findViewById(R.id.tv_item_fragment_my_invesment_time);
            convertView.setTag(holderView);
        } else {
            holderView = (HolderView) convertView.getTag();
        }

        // Looked up on each call and written into the bound fields, since a recycled row still
        // shows the previous entry.
        AssignmentEntity assignmentEntity = mAssignmentEntities.get(position);
        holderView.tv_item_fragment_my_invesment_name.setText(assignmentEntity.name);
        // The transferable amount goes through Utils.doIntegerFormat before display.
        holderView.tv_item_fragment_my_invesment_money.setText(Utils.doIntegerFormat(assignmentEntity.maytTransferAmount));
        holderView.tv_item_fragment_my_invesment_period.setText(assignmentEntity.residueTime);
        holderView.tv_item_fragment_my_invesment_time.setText(Utils.doDateFormatt("yyyy-MM-dd", assignmentEntity.residueTime));
        return convertView;
    }

    class HolderView {

        TextView tv_item_fragment_my_invesment_returned_money;
        TextView tv_item_fragment_my_invesment_name;//名称
        TextView tv_item_fragment_my_invesment_money;//可转让金额
        TextView tv_item_fragment_my_invesment_period;//剩余期限
        TextView tv_item_fragment_my_invesment_period_unit;
        TextView tv_item_fragment_my_invesment_time;
    }
}
