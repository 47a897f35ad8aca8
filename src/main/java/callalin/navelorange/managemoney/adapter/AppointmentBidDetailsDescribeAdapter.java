/*
 * Adapter that renders a list of string maps as title and content rows. The title comes from
 * "dataKey" and the content from "dataValue", which is parsed as HTML. Rows use the holder
 * pattern: the two TextViews are looked up once when a row is inflated, and the holder is stored
 * in the row's tag for reuse.
 */
package callalin.navelorange.managemoney.adapter;

import android.text.Html;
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

public class AppointmentBidDetailsDescribeAdapter extends BaseAdapter
{
    private LayoutInflater layoutInflater;
    private List<Map<String, String>> investorOrderDescs = new ArrayList<>();
    
    public AppointmentBidDetailsDescribeAdapter(BaseActivity baseActivity, List<Map<String, String>> descs)
    {
        this.layoutInflater = LayoutInflater.from(baseActivity);
        // The caller's list replaces the default empty one, so getCount follows that list. A null
        // list would make getCount throw NullPointerException.
        this.investorOrderDescs = descs;
    }
    
    
    @Override
    public int getCount()
    {
        return investorOrderDescs.size();
    }

    @Override
    public Object getItem(int position)
    {
        // No item object is exposed. getView reads each row's map directly from the list by
        // position.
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
        // Only a fresh row needs inflating and lookups. A recycled row gets its holder back from
        // the tag.
        if(convertView == null)
        {
            holderView = new HolderView();
            convertView = layoutInflater.inflate(R.layout.item_activity_appointment_bid_details_describe, null);
            holderView.tv_item_activity_appointment_bid_details_describe_title = (TextView) convertView.findViewById(R.id.tv_item_activity_appointment_bid_details_describe_title);
            holderView.tv_item_activity_appointment_bid_details_describe_content = (TextView) convertView.findViewById(R.id.tv_item_activity_appointment_bid_details_describe_content);
            convertView.setTag(holderView);
        }else {
            holderView = (HolderView) convertView.getTag();
        }
        
        holderView.tv_item_activity_appointment_bid_details_describe_title.setText(investorOrderDescs.get(position).get("dataKey"));
        // When Utils.isEmpty reports the value empty, the content is set to an empty string so a
        // recycled row does not keep the previous row's text.
        if (!Utils.isEmpty(investorOrderDescs.get(position).get("dataValue"))) {
            holderView.tv_item_activity_appointment_bid_details_describe_content.setText(Html.fromHtml(investorOrderDescs.get(position).get("dataValue")));
        } else {
            holderView.tv_item_activity_appointment_bid_details_describe_content.setText("");
        }
        
        return convertView;
    }
    
    class HolderView {
        TextView tv_item_activity_appointment_bid_details_describe_title;
        TextView tv_item_activity_appointment_bid_details_describe_content;
    }
}
