/*
 * Lists point records, one reused row per entry, each showing a signed point value, the title, and
 * the createTime split into a time field and a date field.
 */
package callalin.navelorange.discover.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import callalin.navelorange.R;
import callalin.navelorange.base.BaseActivity;
import callalin.navelorange.discover.entity.DiscoverIntegralMallRecordEntity;
import callalin.navelorange.tools.Utils;

/**
 * 积分商城记录/兑换记录Adapter
 */

public class DiscoverIntegralMallRecordAdapter extends BaseAdapter {

    //有参，集合
    private List<DiscoverIntegralMallRecordEntity> discoverIntegralMallRecordEntities = new ArrayList<>();
    private BaseActivity context;


    /**
     * Keeps the caller's list by reference; getCount reads its size directly, so the list must not
     * be null.
     */
    public DiscoverIntegralMallRecordAdapter(BaseActivity context, List<DiscoverIntegralMallRecordEntity> discoverIntegralMallRecordEntities) {
        this.context = context;
        this.discoverIntegralMallRecordEntities = discoverIntegralMallRecordEntities;
    }

    @Override
    public int getCount() {
        return discoverIntegralMallRecordEntities.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Row views are inflated and looked up once, then taken back from the tag whenever the row is
     * reused.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HolderView holderView;
        if (convertView == null) {
            holderView = new HolderView();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_discover_integral_mall_record, null);
            holderView.tv_discover_integral_mall_record_price = (TextView) convertView.findViewById(R.id.tv_discover_integral_mall_record_price);
            holderView.tv_discover_integral_mall_record_time = (TextView) convertView.findViewById(R.id.tv_discover_integral_mall_record_time);
            holderView.tv_discover_integral_mall_record_data = (TextView) convertView.findViewById(R.id.tv_discover_integral_mall_record_data);
            holderView.tv_discover_integral_mall_record_name = (TextView) convertView.findViewById(R.id.tv_discover_integral_mall_record_name);
            convertView.setTag(holderView);
        } else {
            holderView = (HolderView) convertView.getTag();
        }
        // integral must parse as a float. Positive values gain a "+", so "20" becomes "+20";
        // negatives keep their own minus, so "-5" stays "-5"; zero is shown as given.
        if (Float.parseFloat(discoverIntegralMallRecordEntities.get(position).integral) > 0) {
            holderView.tv_discover_integral_mall_record_price.setText("+" + discoverIntegralMallRecordEntities.get(position).integral);
        } else if (Float.parseFloat(discoverIntegralMallRecordEntities.get(position).integral) < 0) {
            holderView.tv_discover_integral_mall_record_price.setText(discoverIntegralMallRecordEntities.get(position).integral);
        } else {
            holderView.tv_discover_integral_mall_record_price.setText(discoverIntegralMallRecordEntities.get(position).integral);
        }
        // The same createTime feeds both fields through Utils.doDateFormatt: this one gets the
        // "HH:mm:ss" time, the next the "yyyy-MM-dd" date.
        holderView.tv_discover_integral_mall_record_time.setText(Utils.doDateFormatt("HH:mm:ss", discoverIntegralMallRecordEntities.get(position).createTime));
        holderView.tv_discover_integral_mall_record_data.setText(Utils.doDateFormatt("yyyy-MM-dd", discoverIntegralMallRecordEntities.get(position).createTime));
        holderView.tv_discover_integral_mall_record_name.setText(discoverIntegralMallRecordEntities.get(position).title);
        return convertView;
    }

    //列表项控件缓存
    class HolderView {
        /**
         * Cached row views, stored with setTag on first inflation.
         */
        TextView tv_discover_integral_mall_record_price;
        TextView tv_discover_integral_mall_record_time;
        TextView tv_discover_integral_mall_record_data;
        TextView tv_discover_integral_mall_record_name;
    }
}
