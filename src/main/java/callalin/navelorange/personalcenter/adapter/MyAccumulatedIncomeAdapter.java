/*
 * Adapts a list of IncomeEntity interest records for a ListView, one row each with category name,
 * time and a plus-signed amount. The adapter keeps the caller's list rather than a copy, so
 * changes to that list show after notifyDataSetChanged. getView reuses recycled rows through a
 * HolderView stored as the view tag.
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
import callalin.navelorange.personalcenter.entity.IncomeEntity;
import callalin.navelorange.tools.Utils;

/**
 * 累计利息明细适配器：每行显示利息类别、时间和金额
 */
public class MyAccumulatedIncomeAdapter extends BaseAdapter {

    /**
     * The constructor replaces this with its argument, which must be non-null because getCount
     * reads its size.
     */
    private List<IncomeEntity> incomeEntities = new ArrayList<>();
    private BaseActivity context;

    public MyAccumulatedIncomeAdapter(BaseActivity context, List<IncomeEntity> incomeEntities) {
        this.context = context;
        this.incomeEntities = incomeEntities;
    }

    @Override
    public int getCount() {
        return incomeEntities.size();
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
        // A new row is inflated and its three TextViews are looked up once; recycled rows fetch
        // them back from the tag instead.
        if (view == null) {
            holderView = new HolderView();
            view = LayoutInflater.from(context).inflate(R.layout.item_my_accumulated_income_adapter, null);
            holderView.tv_item_my_accumulated_income_name = (TextView) view.findViewById(R.id.tv_item_my_accumulated_income_name);
            holderView.tv_item_my_accumulated_income_time = (TextView) view.findViewById(R.id.tv_item_my_accumulated_income_time);
            holderView.tv_item_my_accumulated_income_money = (TextView) view.findViewById(R.id.tv_item_my_accumulated_income_money);
            view.setTag(holderView);
        } else {
            holderView = (HolderView) view.getTag();
        }
        IncomeEntity incomeEntity = incomeEntities.get(i);
        holderView.tv_item_my_accumulated_income_name.setText(incomeEntity.categoryName);
        // createTime is formatted with the pattern yyyy-MM-dd HH:mm, so it shows a 24-hour time to
        // the minute.
        holderView.tv_item_my_accumulated_income_time.setText(Utils.doDateFormatt("yyyy-MM-dd HH:mm", incomeEntity.createTime));
        //利息都是收入，金额前加 "+"
        holderView.tv_item_my_accumulated_income_money.setText("+" + Utils.doCommaDecimalFormat(incomeEntity.amount));
        return view;
    }

    /**
     * Holds one row's views so that getView does not repeat findViewById on recycled rows.
     */
    class HolderView {
        TextView tv_item_my_accumulated_income_name;
        TextView tv_item_my_accumulated_income_time;
        TextView tv_item_my_accumulated_income_money;
    }
}
