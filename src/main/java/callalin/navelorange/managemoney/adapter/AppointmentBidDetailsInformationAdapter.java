/*
 * Adapter that turns a list of string maps into rows showing a product name, an amount, a date and
 * a status label. getView reuses row views through a holder kept in the row tag. It formats
 * "amount" with Utils.doIntegerFormat and "raiseTime" with the pattern yyyy.MM.dd. It also maps
 * "productStatus" to a label and a text color read from the context's resources.
 */
package callalin.navelorange.managemoney.adapter;

import android.content.Context;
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

public class AppointmentBidDetailsInformationAdapter extends BaseAdapter
{
    private LayoutInflater layoutInflater;
    private List<Map<String, String>> appointmentBidDetailsInformation = new ArrayList<>();
    /**
     * Kept only to reach the resources for the status colors.
     */
    private Context context;
    
    public AppointmentBidDetailsInformationAdapter(BaseActivity baseActivity, List<Map<String, String>> information)
    {
        this.context = baseActivity;
        this.layoutInflater = LayoutInflater.from(baseActivity);
        // The caller's list replaces the default empty one. A null list would make getCount throw
        // NullPointerException.
        this.appointmentBidDetailsInformation = information;
    }
    
    
    @Override
    public int getCount()
    {
        return appointmentBidDetailsInformation.size();
    }

    @Override
    public Object getItem(int position)
    {
        // No item object is exposed. Rows are read from the list by position in getView.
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
        // Only a fresh row needs inflating and the four lookups. A recycled row reuses the holder
        // stored in its tag.
        if(convertView == null)
        {
            holderView = new HolderView();
            convertView = layoutInflater.inflate(R.layout.item_activity_appointment_bid_details_information, null);
            holderView.item_activity_appointment_bid_details_information_name = (TextView) convertView.findViewById(R.id.item_activity_appointment_bid_details_information_name);
            holderView.item_activity_appointment_bid_details_information_amount = (TextView) convertView.findViewById(R.id.item_activity_appointment_bid_details_information_amount);
            holderView.item_activity_appointment_bid_details_information_time = (TextView) convertView.findViewById(R.id.item_activity_appointment_bid_details_information_time);
            holderView.item_activity_appointment_bid_details_information_status = (TextView) convertView.findViewById(R.id.item_activity_appointment_bid_details_information_status);
            convertView.setTag(holderView);
        }else {
            holderView = (HolderView) convertView.getTag();
        }
        
        holderView.item_activity_appointment_bid_details_information_name.setText(appointmentBidDetailsInformation.get(position).get("productName"));
        holderView.item_activity_appointment_bid_details_information_amount.setText(Utils.doIntegerFormat(appointmentBidDetailsInformation.get(position).get("amount")));
        holderView.item_activity_appointment_bid_details_information_time.setText(Utils.doDateFormatt("yyyy.MM.dd", appointmentBidDetailsInformation.get(position).get("raiseTime")));
        // Starts blank, so any productStatus other than "0" or "1", including a missing one, shows
        // an empty label.
        String name = "";
        // The literal is compared first, so a null status gives false instead of throwing. "0"
        // uses the color text_hint_7 and "1" uses text_hint_10.
        if ("0".equals(appointmentBidDetailsInformation.get(position).get("productStatus"))) { //可预约
            holderView.item_activity_appointment_bid_details_information_status.setTextColor(context.getResources().getColor(R.color.text_hint_7));
            name = "可预约";
        } else if ("1".equals(appointmentBidDetailsInformation.get(position).get("productStatus"))) { //匹配完成
            holderView.item_activity_appointment_bid_details_information_status.setTextColor(context.getResources().getColor(R.color.text_hint_10));
            name = "匹配完成";
        }
        // In the blank case the text color is not set here, so it keeps whatever color the
        // recycled row last had.
        holderView.item_activity_appointment_bid_details_information_status.setText(name);
        
        return convertView;
    }
    
    class HolderView {
        TextView item_activity_appointment_bid_details_information_name;
        TextView item_activity_appointment_bid_details_information_amount;
        TextView item_activity_appointment_bid_details_information_time;
        TextView item_activity_appointment_bid_details_information_status;
    }
    
}
