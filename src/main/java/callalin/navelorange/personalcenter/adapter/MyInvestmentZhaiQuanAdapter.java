/*
 * Supplies the rows of a list of InvestmenZhaiQuanEntity investments, showing the name, an
 * integer-formatted amount, a period text, a yyyy-MM-dd investor time and a marker image. Views
 * are inflated once and reused through a HolderView kept in the tag. The period text joins
 * separate month and day parts, each dropped when it is empty or "0", and the marker's visibility
 * follows the entity status.
 */
package callalin.navelorange.personalcenter.adapter;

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
import callalin.navelorange.personalcenter.entity.InvestmenZhaiQuanEntity;
import callalin.navelorange.tools.Utils;

public class MyInvestmentZhaiQuanAdapter extends BaseAdapter {
    private List<InvestmenZhaiQuanEntity> investmenEntities = new ArrayList<>();
    private BaseActivity context;

    /**
     * Uses the caller's list as is, so entries added to it show after the adapter is notified.
     */
    public MyInvestmentZhaiQuanAdapter(BaseActivity context, List<InvestmenZhaiQuanEntity> investmenEntities) {
        this.context = context;
        this.investmenEntities = investmenEntities;
    }

    @Override
    public int getCount() {
        return investmenEntities.size();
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
        HolderView holderView;
        if (view == null) {
            holderView = new HolderView();
            view = LayoutInflater.from(context).inflate(R.layout.item_fragment_my_invesment_zhaiquan, null);
            holderView.tv_item_fragment_my_invesment_returned_money = (TextView) view.findViewById(R.id.tv_item_fragment_my_invesment_returned_money);
            holderView.tv_item_fragment_my_invesment_name = (TextView) view.findViewById(R.id.tv_item_fragment_my_invesment_name);
            holderView.tv_item_fragment_my_invesment_money = (TextView) view.findViewById(R.id.tv_item_fragment_my_invesment_money);
            holderView.tv_item_fragment_my_invesment_period = (TextView) view.findViewById(R.id.tv_item_fragment_my_invesment_period);
            holderView.tv_item_fragment_my_invesment_time = (TextView) view.findViewById(R.id.tv_item_fragment_my_invesment_time);
            //加标识
            holderView.iv_item_fragment_my_invesment_liubiao = (ImageView) view.findViewById(R.id.iv_item_fragment_my_invesment_liubiao);
            view.setTag(holderView);
        } else {
            holderView = (HolderView) view.getTag();
        }
        // deadlineMonth and deadlineDay are tested with isEmpty, so both must be non-null for
        // every entity bound here.
        InvestmenZhaiQuanEntity investmenEntity = investmenEntities.get(i);
        holderView.tv_item_fragment_my_invesment_name.setText(investmenEntity.name);
        holderView.tv_item_fragment_my_invesment_money.setText(Utils.doIntegerFormat(investmenEntity.amount));
        String month = "";
        String day = "";
        // Builds the period from whichever parts are present. For example, month "3" and day "15"
        // give 3个月15天, month "0" and day "20" give 20天, and both "0" give an empty text.
        if (!investmenEntity.deadlineMonth.isEmpty() && !investmenEntity.deadlineMonth.equals("0")) {
            month = investmenEntity.deadlineMonth + "个月";
        }
        if (!investmenEntity.deadlineDay.isEmpty() && !investmenEntity.deadlineDay.equals("0")) {
            day = investmenEntity.deadlineDay + "天";
        }
        holderView.tv_item_fragment_my_invesment_period.setText(month + day);
        holderView.tv_item_fragment_my_invesment_time.setText(Utils.doDateFormatt("yyyy-MM-dd", investmenEntity.investorTime));
        // Only status "8" shows the marker. Visibility is set in both branches so that a recycled
        // row never keeps the marker of an earlier item.
        if ("8".equals(investmenEntity.status)) {
            holderView.iv_item_fragment_my_invesment_liubiao.setVisibility(View.VISIBLE);
        } else {
            holderView.iv_item_fragment_my_invesment_liubiao.setVisibility(View.GONE);
        }
        return view;
    }

    class HolderView {
        TextView tv_item_fragment_my_invesment_name;
        TextView tv_item_fragment_my_invesment_money;
        TextView tv_item_fragment_my_invesment_period;
        TextView tv_item_fragment_my_invesment_time;
        TextView tv_item_fragment_my_invesment_returned_money;
        ImageView iv_item_fragment_my_invesment_liubiao;
    }
}
