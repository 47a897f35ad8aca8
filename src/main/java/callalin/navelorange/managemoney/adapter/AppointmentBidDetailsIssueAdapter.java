/*
 * Adapter that shows question-and-answer rows from a list of string maps. The title comes from
 * "question" and the content from "answer", which is parsed as HTML. Each row view caches its two
 * TextViews in a holder stored on its tag, so recycled rows skip the lookups.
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

public class AppointmentBidDetailsIssueAdapter extends BaseAdapter
{
    private LayoutInflater layoutInflater;
    private List<Map<String, String>> appointmentBidDetailsIssue = new ArrayList<>();
    
    public AppointmentBidDetailsIssueAdapter(BaseActivity baseActivity, List<Map<String, String>> issue)
    {
        this.layoutInflater = LayoutInflater.from(baseActivity);
        // The caller's list replaces the default empty one, so getCount follows that list. A null
        // list would make getCount throw NullPointerException.
        this.appointmentBidDetailsIssue = issue;
    }
    
    
    @Override
    public int getCount()
    {
        return appointmentBidDetailsIssue.size();
    }

    @Override
    public Object getItem(int position)
    {
        // No item object is exposed. getView reads each map straight from the list by position.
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
        // Inflate and look up views only for a new row. Otherwise reuse the holder from the tag.
        if(convertView == null)
        {
            holderView = new HolderView();
            convertView = layoutInflater.inflate(R.layout.item_activity_appointment_bid_details_issue, null);
            holderView.tv_item_activity_appointment_bid_details_issue_title = (TextView) convertView.findViewById(R.id.tv_item_activity_appointment_bid_details_issue_title);
            holderView.tv_item_activity_appointment_bid_details_issue_content = (TextView) convertView.findViewById(R.id.tv_item_activity_appointment_bid_details_issue_content);
            convertView.setTag(holderView);
        }else {
            holderView = (HolderView) convertView.getTag();
        }
        
        holderView.tv_item_activity_appointment_bid_details_issue_title.setText(appointmentBidDetailsIssue.get(position).get("question"));
        // An empty answer is set to an empty string so a recycled row does not keep the previous
        // row's content.
        if (!Utils.isEmpty(appointmentBidDetailsIssue.get(position).get("answer"))) {
            holderView.tv_item_activity_appointment_bid_details_issue_content.setText(Html.fromHtml(appointmentBidDetailsIssue.get(position).get("answer")));
        } else {
            holderView.tv_item_activity_appointment_bid_details_issue_content.setText("");
        }
        
        return convertView;
    }
    
    class HolderView {
        TextView tv_item_activity_appointment_bid_details_issue_title;
        TextView tv_item_activity_appointment_bid_details_issue_content;
    }
}
