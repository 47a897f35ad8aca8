/*
 * Renders each RecordTypeEntity as a row with its title and a check-mark image. The mark is shown
 * only for entries whose isChecked flag is true. The adapter never changes that flag itself, so a
 * new selection shows only after the entities are updated and the list is redrawn. The list is
 * stored as passed in, not copied.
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

public class IntegralReordPopupWindowAdapter extends BaseAdapter {

    private List<RecordTypeEntity> recordTypes = new ArrayList<>();
    private BaseActivity context;

    public IntegralReordPopupWindowAdapter(BaseActivity context, List<RecordTypeEntity> recommends) {
        this.context = context;
        this.recordTypes = recommends;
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
        // A new row is inflated and its two views are looked up once; recycled rows reuse the
        // HolderView kept in their tag.
        if (convertView == null) {
            holderView = new HolderView();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_investment_record_type, null);
            holderView.tv_item_investment_record_type_title = (TextView) convertView.findViewById(R.id.tv_item_investment_record_type_title);
            holderView.iv_item_investment_record_type_title_checked = (ImageView) convertView.findViewById(R.id.iv_item_investment_record_type_title_checked);
            convertView.setTag(holderView);
        } else {
            holderView = (HolderView) convertView.getTag();
        }
        holderView.tv_item_investment_record_type_title.setText(recordTypes.get(position).title);
        // Both branches set the image, because a row recycled from a checked entry would otherwise
        // keep showing the mark.
        if (recordTypes.get(position).isChecked) {
            holderView.iv_item_investment_record_type_title_checked.setImageResource(R.drawable.is_checked_true);
        } else {
            // Passing null clears the drawable, which leaves the image area empty for unchecked
            // entries.
            holderView.iv_item_investment_record_type_title_checked.setImageBitmap(null);
        }
        return convertView;
    }

    /**
     * Holds the title and check-mark views of one inflated row.
     */
    class HolderView {
        TextView tv_item_investment_record_type_title;
        ImageView iv_item_investment_record_type_title_checked;
    }

}
