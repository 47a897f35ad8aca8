/*
 * Adapter that shows record rows built from string maps. Each row has a "phone" value passed
 * through Utils.doAsteriskFormat with 3 and 9, a "createTime" formatted as yyyy-MM-dd HH:mm, and
 * an "amount" formatted with Utils.doIntegerFormat and followed by 元. Row views are inflated once,
 * and their TextViews are cached in a holder stored on the view's tag.
 */
package callalin.navelorange.managemoney.adapter;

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
import callalin.navelorange.tools.Utils;

public class AppointmentBidDetailsRecordAdapter extends BaseAdapter
{
    private LayoutInflater layoutInflater;
    private List<Map<String, String>> appointmentBidDetailsRecord = new ArrayList<>();
    
    public AppointmentBidDetailsRecordAdapter(BaseActivity baseActivity, List<Map<String, String>> record)
    {
        this.layoutInflater = LayoutInflater.from(baseActivity);
        // The caller's list replaces the default empty one. A null list would make getCount throw
        // NullPointerException.
        this.appointmentBidDetailsRecord = record;
    }
    
    
    @Override
    public int getCount()
    {
        return appointmentBidDetailsRecord.size();
    }

    @Override
    public Object getItem(int position)
    {
        // No item object is exposed. getView reads rows from the list by position.
        return null;
    }

    @Override
    public long getItemId(int position)
    {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        HolderView holderView= null;
        // A new row is inflated and its three TextViews are looked up once. A recycled row reuses
        // the holder from its tag.
        if(convertView == null)
        {
            holderView = new HolderView();
            convertView = layoutInflater.inflate(R.layout.item_activity_appointment_bid_details_record, null);
            holderView.tv_item_activity_appointment_bid_details_record_phone = (TextView) convertView.findViewById(R.id.tv_item_activity_appointment_bid_details_record_phone);
            holderView.tv_item_activity_appointment_bid_details_record_money = (TextView) convertView.findViewById(R.id.tv_item_activity_appointment_bid_details_record_money);
            holderView.tv_item_activity_appointment_bid_details_record_time = (TextView) convertView.findViewById(R.id.tv_item_activity_appointment_bid_details_record_time);
            convertView.setTag(holderView);
        }else {
            holderView = (HolderView) convertView.getTag();
        }
        
        // All three fields are rewritten for every position, so a recycled row never shows stale
        // values.
        holderView.tv_item_activity_appointment_bid_details_record_phone.setText(Utils.doAsteriskFormat(appointmentBidDetailsRecord.get(position).get("phone"), 3, 9));
        holderView.tv_item_activity_appointment_bid_details_record_time.setText(Utils.doDateFormatt("yyyy-MM-dd HH:mm", appointmentBidDetailsRecord.get(position).get("createTime")));
        // The currency suffix is appended after formatting, so Utils.doIntegerFormat only ever
        // sees the raw amount string.
        holderView.tv_item_activity_appointment_bid_details_record_money.setText(Utils.doIntegerFormat(appointmentBidDetailsRecord.get(position).get("amount")) + "元");
        
        return convertView;
    }
    
    class HolderView {
        TextView tv_item_activity_appointment_bid_details_record_phone;
        TextView tv_item_activity_appointment_bid_details_record_money;
        TextView tv_item_activity_appointment_bid_details_record_time;
    }
    
}
