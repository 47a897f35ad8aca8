/*
 * Supplies the rows of a transaction record list. Each row shows an account-type label, a
 * yyyy-MM-dd HH:mm time and a signed, comma-formatted amount. Row views are reused through a
 * HolderView kept in the view tag, and the labels are looked up in the types map passed in with
 * the list.
 */
package callalin.navelorange.personalcenter.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import callalin.navelorange.R;
import callalin.navelorange.base.BaseActivity;
import callalin.navelorange.personalcenter.entity.RecordEntity;
import callalin.navelorange.tools.Utils;

public class MyInvestmentRecordAdapter extends BaseAdapter {
    private List<RecordEntity> recordEntities = new ArrayList<>();
    private BaseActivity context;
    /**
     * Maps an accountType code to an array whose first element is the label shown. getView indexes
     * the lookup result directly, so every accountType in the list needs an entry with at least
     * one element.
     */
    private Map<String, String[]> types;

    /**
     * Stores both the list and the map by reference, so later changes to either show on the next
     * rebind.
     */
    public MyInvestmentRecordAdapter(BaseActivity context, List<RecordEntity> recordEntities, Map<String, String[]> types) {
        this.context = context;
        this.recordEntities = recordEntities;
        this.types = types;
    }

    @Override
    public int getCount() {
        return recordEntities.size();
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
            view = LayoutInflater.from(context).inflate(R.layout.item_investment_record, null);
            holderView.tv_item_investment_record_type = (TextView) view.findViewById(R.id.tv_item_investment_record_type);
            holderView.tv_item_investment_record_time = (TextView) view.findViewById(R.id.tv_item_investment_record_time);
            holderView.tv_item_investment_record_money = (TextView) view.findViewById(R.id.tv_item_investment_record_money);
            view.setTag(holderView);
        } else {
            holderView = (HolderView) view.getTag();
        }
        RecordEntity recordEntity = recordEntities.get(i);
        // The sign comes from type: "1" or "4" give "+", "2" or "3" give "-", and any other value
        // leaves the amount unsigned. The two tests can never both match, so their order does not
        // matter. For example, type "3" puts "-" before the formatted amount.
        String plus = "";
        if ("1".equals(recordEntity.type) || "4".equals(recordEntity.type)) {
            plus = "+";
        }
        if ("2".equals(recordEntity.type) || "3".equals(recordEntity.type)) {
            plus = "-";
        }
        holderView.tv_item_investment_record_type.setText(types.get(recordEntity.accountType)[0]);
        holderView.tv_item_investment_record_time.setText(Utils.doDateFormatt("yyyy-MM-dd HH:mm", recordEntity.createTime));
        holderView.tv_item_investment_record_money.setText(plus + Utils.doCommaDecimalFormat(recordEntity.amount));
        return view;
    }

    class HolderView {
        TextView tv_item_investment_record_type;
        TextView tv_item_investment_record_time;
        TextView tv_item_investment_record_money;
    }
}
