/*
 * Supplies the rows of a repayment schedule list, one per InvestmentReturnedEntity, showing the
 * product name, the period label, a decimal-formatted amount and the repayment date. getView
 * inflates a row only when no recycled view is given, caches its four text views in a HolderView
 * set as the view tag, and rebinds every field on each call.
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

public class MyInvestmentReturnedAdapter extends BaseAdapter {
    private List<InvestmentReturnedEntity> investmentReturnedEntities = new ArrayList<>();
    private BaseActivity context;

    /**
     * Stores the caller's list directly, so the rows reflect later changes to it after the adapter
     * is notified.
     */
    public MyInvestmentReturnedAdapter(BaseActivity context, List<InvestmentReturnedEntity> investmentReturnedEntities) {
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
        // The holder avoids repeating the findViewById lookups when the list hands back a recycled
        // row.
        HolderView holderView;
        if (view == null) {
            holderView = new HolderView();
            view = LayoutInflater.from(context).inflate(R.layout.item_fragment_my_invesment_returned, null);
            holderView.tv_item_fragment_my_invesment_returned_name = (TextView) view.findViewById(R.id.tv_item_fragment_my_invesment_returned_name);
            holderView.tv_item_fragment_my_invesment_returned_periods = (TextView) view.findViewById(R.id.tv_item_fragment_my_invesment_returned_periods);
            holderView.tv_item_fragment_my_invesment_returned_money = (TextView) view.findViewById(R.id.tv_item_fragment_my_invesment_returned_money);
            holderView.tv_item_fragment_my_invesment_returned_time = (TextView) view.findViewById(R.id.tv_item_fragment_my_invesment_returned_time);
            view.setTag(holderView);
        } else {
            holderView = (HolderView) view.getTag();
        }
        InvestmentReturnedEntity returnedEntity = investmentReturnedEntities.get(i);
        holderView.tv_item_fragment_my_invesment_returned_name.setText(returnedEntity.productName);
        // Wraps the phase number in the period label text. For example, phase 3 becomes 第3期.
        holderView.tv_item_fragment_my_invesment_returned_periods.setText("第" + returnedEntity.phase + "期");
        holderView.tv_item_fragment_my_invesment_returned_money.setText(Utils.doDecimalFormat(returnedEntity.amount));
        // repayDate is displayed exactly as received, without the date formatting used for other
        // dates in these adapters.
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
