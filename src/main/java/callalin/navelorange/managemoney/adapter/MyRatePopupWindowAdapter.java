/*
 * Backs a popup list of RecordTypeRateEntity options, each row showing a title and, for checked
 * entries, a check image. The dataType given at construction picks one of two row layouts for the
 * adapter's whole life. Rows are cached through a HolderView tag and refilled from the list on
 * each bind.
 */
package callalin.navelorange.managemoney.adapter;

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
import callalin.navelorange.managemoney.entity.RecordTypeRateEntity;
import callalin.navelorange.tools.Utils;

public class MyRatePopupWindowAdapter extends BaseAdapter {
    private BaseActivity context;
    private List<RecordTypeRateEntity> recordTypes = new ArrayList<>();
    /**
     * Fixed after construction, so every recycled row was inflated from the same layout this
     * adapter chose.
     */
    private String dataType = "";

    public MyRatePopupWindowAdapter(BaseActivity context, List<RecordTypeRateEntity> recommends, String datatype) {
        this.context = context;
        this.recordTypes = recommends;
        this.dataType = datatype;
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
        HolderView holderView = null;
        if (convertView == null) {
            holderView = new HolderView();
            // A dataType that Utils.isEmpty reports as non-empty selects item_product_period_type,
            // otherwise item_investment_record_type; both are read through the same two view ids
            // below, so each layout must contain them.
            if (!Utils.isEmpty(dataType)) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_product_period_type, null);
            } else {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_investment_record_type, null);
            }
            holderView.tv_item_investment_record_type_title = (TextView) convertView.findViewById(R.id.tv_item_investment_record_type_title);
            holderView.iv_item_investment_record_type_title_checked = (ImageView) convertView.findViewById(R.id.iv_item_investment_record_type_title_checked);
            convertView.setTag(holderView);
        } else {
            holderView = (HolderView) convertView.getTag();
        }
        holderView.tv_item_investment_record_type_title.setText(recordTypes.get(position).title);
        // The else branch clears the image so a recycled row drops the check left by the entry it
        // showed before.
        if (recordTypes.get(position).isChecked) {
            holderView.iv_item_investment_record_type_title_checked.setImageResource(R.drawable.is_checked_true);
        } else {
            holderView.iv_item_investment_record_type_title_checked.setImageBitmap(null);
        }
        return convertView;
    }

    class HolderView {
        TextView tv_item_investment_record_type_title;
        ImageView iv_item_investment_record_type_title_checked;
    }
}
