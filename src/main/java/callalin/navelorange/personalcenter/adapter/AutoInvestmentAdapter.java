/*
 * Shows product types as rows, each with a label and a checkbox, one RecordTypeEntity per row. The
 * constructor keeps the caller's list by reference and strips the entries titled 全部, so the
 * caller's list loses them too. getView reuses cached views through a HolderView tag and sets the
 * label and the checked state from each entity.
 */
package callalin.navelorange.personalcenter.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import callalin.navelorange.R;
import callalin.navelorange.base.BaseActivity;
import callalin.navelorange.personalcenter.entity.RecordTypeEntity;

public class AutoInvestmentAdapter extends BaseAdapter {
    private BaseActivity context;
    private LayoutInflater inflater;

    private List<RecordTypeEntity> recordTypes = new ArrayList<RecordTypeEntity>();

    public AutoInvestmentAdapter(BaseActivity context, List<RecordTypeEntity> dataProductCategoryEntities) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.recordTypes  = dataProductCategoryEntities;
        // The "全部" entry is not shown as a row.
        for (int i = recordTypes.size() - 1; i >= 0; i--) {
            if (recordTypes.get(i).title.equals("全部")) {
                recordTypes.remove(i);
            }
        }
    }

    @Override
    public int getCount() {
        return recordTypes.size();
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
        if (convertView == null) {
            holderView = new HolderView();
            // Inflating against the parent with attachToRoot false keeps the XML layout parameters
            // and leaves attaching the row to the list.
            convertView = inflater.inflate(R.layout.item_activity_auto_investment, parent, false);
            holderView.tv_activity_auto_investment_product_type  = (TextView) convertView.findViewById(R.id.tv_activity_auto_investment_product_type);
            holderView.cb_activity_auto_investment_product_type   = (CheckBox) convertView.findViewById(R.id.cb_activity_auto_investment_product_type);
            convertView.setTag(holderView);
        } else {
            holderView = (HolderView) convertView.getTag();
        }
        // Both branches are needed because a recycled row keeps the checkbox state of the record
        // it showed before.
        if (recordTypes.get(position).isChecked) {
            holderView.cb_activity_auto_investment_product_type.setChecked(true);
        } else {
            holderView.cb_activity_auto_investment_product_type.setChecked(false);
        }
        holderView.tv_activity_auto_investment_product_type.setText(recordTypes.get(position).title);
        return convertView;
    }

    class HolderView {
        CheckBox cb_activity_auto_investment_product_type;
        TextView tv_activity_auto_investment_product_type;
    }
}
