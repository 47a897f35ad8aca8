/*
 * Shows a list of RecordTypeEntity rows, each with its title and, when isChecked is set, a check
 * image, using the item_investment_record_type layout. The list is kept by reference, not copied,
 * so callers change entries such as isChecked in their own list and then refresh the adapter. Rows
 * are recycled through a HolderView kept in each view's tag.
 */
package callalin.navelorange.discover.adapter;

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

public class DiscountStorePopupWindowAdapter extends BaseAdapter {
    private BaseActivity context;

    /**
     * The constructor replaces this empty list with the caller's list; a null argument makes
     * getCount throw a NullPointerException.
     */
    private List<RecordTypeEntity> recordTypes=new ArrayList<>();


    public DiscountStorePopupWindowAdapter(BaseActivity context, List<RecordTypeEntity> recommends) {
        this.context = context;
        this.recordTypes = recommends;
    }


    @Override
    public int getCount() {
        // The size is read on every call, so entries the caller adds or removes show up after the
        // adapter is refreshed.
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
        // A null view means no row can be reused, so the layout is inflated and its child views
        // are looked up once and cached in the tag.
        if (view == null) {
            holderView = new HolderView();
            view = LayoutInflater.from(context).inflate(R.layout.item_investment_record_type, null);
            holderView.tv_item_investment_record_type_title = (TextView) view.findViewById(R.id.tv_item_investment_record_type_title);
            holderView.iv_item_investment_record_type_title_checked = (ImageView) view.findViewById(R.id.iv_item_investment_record_type_title_checked);
            view.setTag(holderView);
        } else {
            holderView = (HolderView) view.getTag();
        }
        holderView.tv_item_investment_record_type_title.setText(recordTypes.get(i).title);
        if (recordTypes.get(i).isChecked) {
            holderView.iv_item_investment_record_type_title_checked.setImageResource(R.drawable.is_checked_true);
        }else {
            // The image is cleared on purpose, because a recycled row may still show the check
            // mark from the entry it showed before.
            holderView.iv_item_investment_record_type_title_checked.setImageBitmap(null);
        }
        return view;
    }

    class HolderView {
        private TextView tv_item_investment_record_type_title;//小标题
        private ImageView iv_item_investment_record_type_title_checked;
    }


}
