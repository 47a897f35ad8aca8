/*
 * Supplies the rows of a selectable type list, each row a title plus a check image that shows only
 * when its entity is marked checked. The row layout depends on the string passed at construction:
 * a non-empty value picks the product period layout and an empty one picks the record type layout.
 * Both layouts are read through the same two view ids, and views are reused through a HolderView
 * in the tag.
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
import callalin.navelorange.personalcenter.entity.RecordTypeEntity;
import callalin.navelorange.tools.Utils;

public class MyInvestmentRecordPopupWindowAdapter extends BaseAdapter {
    private List<RecordTypeEntity> recordTypes = new ArrayList<>();
    private BaseActivity context;
    private String dataType = "";//标的产品期限

    /**
     * Keeps the caller's list by reference, so toggling isChecked on its entities and notifying
     * the adapter redraws the check marks.
     */
    public MyInvestmentRecordPopupWindowAdapter(BaseActivity context, List<RecordTypeEntity> recommends, String datatype) {
        this.context = context;
        this.recordTypes = recommends;
        dataType = datatype;
    }

    @Override
    public int getCount() {
        return recordTypes.size();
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
            // dataType is set only in the constructor, so a recycled view already has the layout
            // this branch would pick.
            if (!Utils.isEmpty(dataType)) {//标的选择产品期限
                view = LayoutInflater.from(context).inflate(R.layout.item_product_period_type, null);
            } else {
                view = LayoutInflater.from(context).inflate(R.layout.item_investment_record_type, null);
            }
            // Both row layouts must define these two ids, because the holder fills them the same
            // way whichever layout was inflated.
            holderView.tv_item_investment_record_type_title = (TextView) view.findViewById(R.id.tv_item_investment_record_type_title);
            holderView.iv_item_investment_record_type_title_checked = (ImageView) view.findViewById(R.id.iv_item_investment_record_type_title_checked);
            view.setTag(holderView);
        } else {
            holderView = (HolderView) view.getTag();
        }
        holderView.tv_item_investment_record_type_title.setText(recordTypes.get(i).title);
        if (recordTypes.get(i).isChecked) {
            holderView.iv_item_investment_record_type_title_checked.setImageResource(R.drawable.is_checked_true);
        } else {
            // The image is cleared because a recycled row may still show the mark of a previously
            // checked item.
            holderView.iv_item_investment_record_type_title_checked.setImageBitmap(null);
        }
        return view;
    }

    class HolderView {
        TextView tv_item_investment_record_type_title;
        ImageView iv_item_investment_record_type_title_checked;
    }
}
