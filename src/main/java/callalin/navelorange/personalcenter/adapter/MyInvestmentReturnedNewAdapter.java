/*
 * Supplies the rows of a repayment schedule list from InvestmentReturnedEntity items, using the
 * item_fragment_my_invesment_returned_new row layout. getView inflates a row once per view, keeps
 * the looked-up text views in a HolderView stored as the tag, and on each call binds the period
 * label, the decimal-formatted amount and the repayment date.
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
import callalin.navelorange.personalcenter.entity.InvestmentReturnedEntity;
import callalin.navelorange.tools.Utils;

public class MyInvestmentReturnedNewAdapter extends BaseAdapter {
    private List<InvestmentReturnedEntity> investmentReturnedEntities = new ArrayList<>();
    private BaseActivity context;

    /**
     * Holds the caller's list rather than a copy, so its size and contents decide what getCount
     * and getView report.
     */
    public MyInvestmentReturnedNewAdapter(BaseActivity context, List<InvestmentReturnedEntity> investmentReturnedEntities) {
        this.context = context;
        this.investmentReturnedEntities = investmentReturnedEntities;
    }

    @Override
    public int getCount() {
        return investmentReturnedEntities.size();
    }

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
        // A new holder is made only for a freshly inflated view. Recycled views return the holder
        // saved in their tag.
        HolderView holderView;
        if (view == null) {
            holderView = new HolderView();
            view = LayoutInflater.from(context).inflate(R.layout.item_fragment_my_invesment_returned_new, null);
            holderView.tv_item_fragment_my_invesment_returned_name = (TextView) view.findViewById(R.id.tv_item_fragment_my_invesment_returned_name);
            holderView.tv_item_fragment_my_invesment_returned_periods = (TextView) view.findViewById(R.id.tv_item_fragment_my_invesment_returned_periods);
            holderView.tv_item_fragment_my_invesment_returned_money = (TextView) view.findViewById(R.id.tv_item_fragment_my_invesment_returned_money);
            holderView.tv_item_fragment_my_invesment_returned_time = (TextView) view.findViewById(R.id.tv_item_fragment_my_invesment_returned_time);
            view.setTag(holderView);
        } else {
            holderView = (HolderView) view.getTag();
        }
        InvestmentReturnedEntity returnedEntity = investmentReturnedEntities.get(i);
        // The phase is wrapped in the period label, so phase 5 is shown as 第5期.
        holderView.tv_item_fragment_my_invesment_returned_periods.setText("第" + returnedEntity.phase + "期");
        holderView.tv_item_fragment_my_invesment_returned_money.setText(Utils.doDecimalFormat(returnedEntity.amount));
        // The repayment date string is set as it arrives, with no formatting step.
        holderView.tv_item_fragment_my_invesment_returned_time.setText(returnedEntity.repayDate);
        return view;
    }

    class HolderView {
        TextView tv_item_fragment_my_invesment_returned_name;
        TextView tv_item_fragment_my_invesment_returned_periods;
        TextView tv_item_fragment_my_invesment_returned_money;
        TextView tv_item_fragment_my_invesment_returned_time;
    }
}
