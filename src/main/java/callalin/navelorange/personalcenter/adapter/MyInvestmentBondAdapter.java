/*
 * Supplies the rows of a list of the user's bond investments, one row for each entity in the list
 * given at construction. getView inflates a row only when no recycled view is offered, caches its
 * four text views in a HolderView stored as the view tag, and then fills in the name, the
 * integer-formatted amount and a yyyy-MM-dd creation date. Each row's protocol label opens
 * FunctionWebActivity with a title and a URL built from the saved init data and that row's id.
 */
package callalin.navelorange.personalcenter.adapter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import callalin.navelorange.R;
import callalin.navelorange.base.BaseActivity;
import callalin.navelorange.home.activity.FunctionWebActivity;
import callalin.navelorange.personalcenter.entity.InvestmentBondEntity;
import callalin.navelorange.tools.PreferenceUtils;
import callalin.navelorange.tools.Utils;

public class MyInvestmentBondAdapter extends BaseAdapter {
    private List<InvestmentBondEntity> bondEntities = new ArrayList<>();
    private BaseActivity context;

    /**
     * Keeps the caller's list itself rather than a copy, so later changes to that list appear once
     * the adapter is told the data changed.
     */
    public MyInvestmentBondAdapter(BaseActivity context, List<InvestmentBondEntity> bondEntities) {
        this.context = context;
        this.bondEntities = bondEntities;
    }

    @Override
    public int getCount() {
        return bondEntities.size();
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
    public View getView(final int i, View view, ViewGroup viewGroup) {
        // A row is inflated only when the list offers no recycled view. Otherwise the cached
        // holder is taken from the tag, so the findViewById lookups run once per row view.
        HolderView holderView;
        if (view == null) {
            holderView = new HolderView();
            view = LayoutInflater.from(context).inflate(R.layout.item_fragment_my_invesment_bond, null);
            holderView.tv_item_fragment_my_invesment_bond_check_protocol = (TextView) view.findViewById(R.id.tv_item_fragment_my_invesment_bond_check_protocol);
            holderView.tv_item_fragment_my_invesment_bond_name = (TextView) view.findViewById(R.id.tv_item_fragment_my_invesment_bond_name);
            holderView.tv_item_fragment_my_invesment_bond_money = (TextView) view.findViewById(R.id.tv_item_fragment_my_invesment_bond_money);
            holderView.tv_item_fragment_my_invesment_bond_time = (TextView) view.findViewById(R.id.tv_item_fragment_my_invesment_bond_time);
            view.setTag(holderView);
        } else {
            holderView = (HolderView) view.getTag();
        }
        InvestmentBondEntity bondEntity = bondEntities.get(i);
        holderView.tv_item_fragment_my_invesment_bond_name.setText(bondEntity.bidName);
        holderView.tv_item_fragment_my_invesment_bond_money.setText(Utils.doIntegerFormat(bondEntity.amount));
        holderView.tv_item_fragment_my_invesment_bond_time.setText(Utils.doDateFormatt("yyyy-MM-dd", bondEntity.createTime));

        // The listener is set again on every bind because a recycled row would otherwise keep the
        // click target of the position it showed before.
        holderView.tv_item_fragment_my_invesment_bond_check_protocol.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putString("title", context.getString(R.string.web_title_specialty_bond));
                // The URL is the protocol_template_url when init data exists and that field is
                // non-empty, otherwise an empty prefix, followed by the query. For example,
                // template T and id 42 give T?type=1&investorBidId=42, while no template gives
                // ?type=1&investorBidId=42. The id is read from the list at click time using the
                // captured position.
                bundle.putString("url", (PreferenceUtils.getInitData(context) != null && !Utils.isEmpty(PreferenceUtils.getInitData(context).protocol_template_url) ? PreferenceUtils.getInitData(context).protocol_template_url : "") + "?type=1&investorBidId=" + bondEntities.get(i).id);
                FunctionWebActivity.launchActivity(context, bundle);
            }
        });
        return view;
    }

    class HolderView {
        TextView tv_item_fragment_my_invesment_bond_name;
        TextView tv_item_fragment_my_invesment_bond_money;
        TextView tv_item_fragment_my_invesment_bond_check_protocol;
        TextView tv_item_fragment_my_invesment_bond_time;
    }
}
