/*
 * Fills the home-page list of DiscoverHelpIssueEntity activities, using the
 * item_activity_discover_action_list_home layout with an image, a title, a start~end date range
 * and a status checkbox. There is no content text, and the title padding is not adjusted. The
 * checkbox is checked while status is not "0" and the current time is at or before endTIme.
 * Tapping a row opens RequestDataWebActivity by article id when url is empty, otherwise
 * FunctionWebActivity with the url and share fields. Rows reuse a HolderView kept in the view tag.
 */
package callalin.navelorange.discover.adapter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.xutils.x;

import callalin.navelorange.R;
import callalin.navelorange.base.BaseActivity;
import callalin.navelorange.discover.entity.DiscoverHelpIssueEntity;
import callalin.navelorange.home.activity.FunctionWebActivity;
import callalin.navelorange.home.activity.RequestDataWebActivity;
import callalin.navelorange.tools.PreferenceUtils;
import callalin.navelorange.tools.Utils;

public class DiscoverActionListHomeAdapter extends BaseAdapter {
    private BaseActivity context;

    private List<DiscoverHelpIssueEntity> discoverHelpIssueEntities = new ArrayList<>();
    private String type;
    public DiscoverActionListHomeAdapter(BaseActivity context,  List<DiscoverHelpIssueEntity> discoverHelpIssueEntities) {
        this.context = context  ;
        this.type = type;
        // The list is held by reference, so a null list makes getCount throw and changes made by
        // the caller appear after a refresh.
        this.discoverHelpIssueEntities = discoverHelpIssueEntities;
    }

    @Override
    public int getCount() {
        return discoverHelpIssueEntities.size();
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
    public View getView(final int i, View view, ViewGroup viewGroup) {
        HolderView holderView;
        // Inflation and view lookups happen only for a new row; a recycled row gets its holder
        // back from the tag.
        if (view == null) {
            holderView = new HolderView();
            view = LayoutInflater.from(context).inflate(R.layout.item_activity_discover_action_list_home, null);
            holderView.iv_activity_discover_action_centre = (ImageView) view.findViewById(R.id.iv_activity_discover_action_centre);
            holderView.tv_activity_discover_action_centre_title=(TextView) view.findViewById(R.id.tv_activity_discover_action_centre_title);
            holderView.tv_activity_discover_action_centre_time=(TextView) view.findViewById(R.id.tv_activity_discover_action_centre_time);
            holderView.cb_item_activity_discover_action_list_home=(CheckBox)view.findViewById(R.id.cb_item_activity_discover_action_list_home);
            view.setTag(holderView);
        } else {
            holderView = (HolderView) view.getTag();
        } 
        DiscoverHelpIssueEntity discoverHelpIssueEntity=discoverHelpIssueEntities.get(i);
        holderView.tv_activity_discover_action_centre_title.setText(discoverHelpIssueEntity.title);
        // Each date string goes through Utils.doDateFormatt with yyyy-MM-dd, and the two results
        // are joined by "~" after the label.
        holderView.tv_activity_discover_action_centre_time.setText("活动时间: "+Utils.doDateFormatt("yyyy-MM-dd",discoverHelpIssueEntity.startTime)+"~"+Utils.doDateFormatt("yyyy-MM-dd",discoverHelpIssueEntity.endTIme));
        x.image().bind(holderView.iv_activity_discover_action_centre, discoverHelpIssueEntity.imageURL, Utils.getSImageOptions(context));

        // Status "0" always leaves the box unchecked. Any other status parses endTIme as epoch
        // milliseconds and checks the box while now is not past it, so a non-numeric endTIme
        // throws NumberFormatException there.
        if (!"0".equals(discoverHelpIssueEntity.status)) {
            if (System.currentTimeMillis() <= Long.parseLong(discoverHelpIssueEntity.endTIme)) {
                holderView.cb_item_activity_discover_action_list_home.setChecked(true);
            }else {
                holderView.cb_item_activity_discover_action_list_home.setChecked(false);
            }
        } else {
            holderView.cb_item_activity_discover_action_list_home.setChecked(false);
        }

        // The click listener is replaced on every bind, so the captured position i always matches
        // the entry now in this row.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Bundle bundle = new Bundle();
                // With an empty url the page is loaded by article id; url must be non-null or
                // isEmpty throws.
                if (discoverHelpIssueEntities.get(i).url.isEmpty()) {
                    bundle.putString("articleId", discoverHelpIssueEntities.get(i).id);
                    bundle.putString("title", discoverHelpIssueEntities.get(i).title);
                    bundle.putString("from", "DiscoverActionListActivity");
                    RequestDataWebActivity.launchActivity(context, bundle);
                } else {
                    bundle.putString("title", discoverHelpIssueEntities.get(i).title);
                    // The signed-in user's id is appended as "?investorId=" only when a user
                    // exists and the id is non-empty; otherwise the url passes through unchanged.
                    bundle.putString("url", discoverHelpIssueEntities.get(i).url+(PreferenceUtils.getUser(context) == null ? "" : (PreferenceUtils.getUser(context).id.isEmpty() ? "" : "?investorId=" + PreferenceUtils.getUser(context).id)));
                    bundle.putString("intro",discoverHelpIssueEntities.get(i).intro);
                    bundle.putString("shareIco",discoverHelpIssueEntities.get(i).shareIco);
                    bundle.putString("shareTitle",discoverHelpIssueEntities.get(i).shareTitle);
                    bundle.putString("url", discoverHelpIssueEntities.get(i).url+(PreferenceUtils.getUser(context) == null ? "" : (PreferenceUtils.getUser(context).id.isEmpty() ? "" : "?investorId=" + PreferenceUtils.getUser(context).id)));
                    FunctionWebActivity.launchActivity(context, bundle);
                }
            }
        });
        return view;
    }

    /**
     * Turns epoch milliseconds into text using the pattern in the default locale and time zone.
     */
    public static String getFormatedDateTime(String pattern, long dateTime) {
        SimpleDateFormat sDateFormat    =   new SimpleDateFormat(pattern);
        return sDateFormat.format(new Date(dateTime + 0));
    }


    /**
     * Holds the row's child views so binding a recycled row needs no findViewById calls.
     */
    class HolderView {
        private ImageView iv_activity_discover_action_centre;
        private TextView tv_activity_discover_action_centre_title,tv_activity_discover_action_centre_time;
        private CheckBox cb_item_activity_discover_action_list_home;

    }
}
