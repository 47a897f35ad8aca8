/*
 * Binds DiscoverHelpIssueEntity activities to list rows showing an image, a title, a start~end
 * date range, content text and a status checkbox. The checkbox is checked only while the activity
 * is active, meaning status is not "0" and the current time has not passed endTIme. Tapping a row
 * opens RequestDataWebActivity with the article id when the entry has no url. Otherwise it opens
 * FunctionWebActivity with the url, share fields and, for a signed-in user, an investorId query
 * parameter. Rows are recycled through a HolderView stored in the view tag.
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

public class DiscoverActionListAdapter extends BaseAdapter {
    private BaseActivity context;

    /**
     * The constructor swaps in the caller's list by reference, so later changes to that list show
     * up once the adapter is refreshed.
     */
    private List<DiscoverHelpIssueEntity> discoverHelpIssueEntities = new ArrayList<>();

    public DiscoverActionListAdapter(BaseActivity context,  List<DiscoverHelpIssueEntity> discoverHelpIssueEntities) {
        this.context = context;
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
        if (view == null) {
            holderView = new HolderView();
            view = LayoutInflater.from(context).inflate(R.layout.item_activity_discover_action_list, null);
            holderView.iv_activity_discover_action_centre = (ImageView) view.findViewById(R.id.iv_activity_discover_action_centre);
            holderView.tv_activity_discover_action_centre_title=(TextView) view.findViewById(R.id.tv_activity_discover_action_centre_title);
            holderView.tv_activity_discover_action_centre_time=(TextView) view.findViewById(R.id.tv_activity_discover_action_centre_time);
            holderView.tv_activity_discover_action_centre_content=(TextView) view.findViewById(R.id.tv_activity_discover_action_centre_content);
            holderView.cb_item_activity_discover_action_list=(CheckBox)view.findViewById(R.id.cb_item_activity_discover_action_list);
            view.setTag(holderView);
        } else {
            holderView = (HolderView) view.getTag();
        }
        // An effectively final copy lets the Runnable below reach the holder.
        final HolderView holderView1=holderView;
        // The padding is set in a posted Runnable because the checkbox width is 0 until layout has
        // run. The title's right padding becomes the checkbox width minus 10, for example 50 for a
        // 60-pixel checkbox, so the title text stays clear of the checkbox.
        holderView.cb_item_activity_discover_action_list.post(new Runnable() {
            @Override
            public void run() {
                holderView1.tv_activity_discover_action_centre_title.setPadding(0,0,holderView1.cb_item_activity_discover_action_list.getWidth()-10,0);
            }
        });
        DiscoverHelpIssueEntity discoverHelpIssueEntity=discoverHelpIssueEntities.get(i);
        holderView.tv_activity_discover_action_centre_title.setText(discoverHelpIssueEntity.title);
        // startTime and endTIme are strings that Utils.doDateFormatt formats with the yyyy-MM-dd
        // pattern and joins with "~".
        holderView.tv_activity_discover_action_centre_time.setText("活动时间: "+Utils.doDateFormatt("yyyy-MM-dd",discoverHelpIssueEntity.startTime)+"~"+Utils.doDateFormatt("yyyy-MM-dd",discoverHelpIssueEntity.endTIme));
        holderView.tv_activity_discover_action_centre_content.setText(discoverHelpIssueEntity.content);
        // xUtils loads the image from imageURL into the recycled ImageView with the options from
        // Utils.getSImageOptions.
        x.image().bind(holderView.iv_activity_discover_action_centre, discoverHelpIssueEntity.imageURL, Utils.getSImageOptions(context));

        // endTIme is parsed as epoch milliseconds only when status is not "0"; a non-numeric or
        // null value then throws NumberFormatException. For example, with endTIme "1000" the
        // current time is later, so the box is unchecked.
        if (!"0".equals(discoverHelpIssueEntity.status)) {
            if (System.currentTimeMillis() <= Long.parseLong(discoverHelpIssueEntity.endTIme)) {
                holderView.cb_item_activity_discover_action_list.setChecked(true);
            }else {
                holderView.cb_item_activity_discover_action_list.setChecked(false);
            }
        } else {
            holderView.cb_item_activity_discover_action_list.setChecked(false);
        }

        // The listener is set again on every bind, so a recycled view opens the entry now at
        // position i, not the one it showed before.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                // An empty url selects the in-app article page by id; url must not be null here.
                if (discoverHelpIssueEntities.get(i).url.isEmpty()) {
                    bundle.putString("articleId", discoverHelpIssueEntities.get(i).id);
                    bundle.putString("title", discoverHelpIssueEntities.get(i).title);
                    bundle.putString("from", "DiscoverActionListActivity");
                    RequestDataWebActivity.launchActivity(context, bundle);
                } else {
                    bundle.putString("title", discoverHelpIssueEntities.get(i).title);
                    // The investorId suffix is added only when PreferenceUtils has a user whose id
                    // is non-empty; for example, url "u" with id "42" becomes "u?investorId=42".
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
     * Formats epoch milliseconds with the given SimpleDateFormat pattern in the default locale and
     * time zone; for example, "yyyy-MM-dd" yields a year-month-day string.
     */
    public static String getFormatedDateTime(String pattern, long dateTime) {
        SimpleDateFormat sDateFormat    =   new SimpleDateFormat(pattern);
        return sDateFormat.format(new Date(dateTime + 0));
    }


    /**
     * Caches the row's child views so recycled rows skip findViewById.
     */
    class HolderView {
        private ImageView iv_activity_discover_action_centre;
        private TextView tv_activity_discover_action_centre_title,tv_activity_discover_action_centre_time,tv_activity_discover_action_centre_content;

        private CheckBox cb_item_activity_discover_action_list;

    }
}
