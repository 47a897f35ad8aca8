/*
 * Adapts one page of question categories for an adapter view. The constructor copies only the maps
 * that fall on the given page. Each row shows a map's "pic" image and "name" text. Tapping a row
 * opens the category screen with that map's "id" and "name". Those three values are read through
 * toString(), so each must be non-null.
 */
package callalin.navelorange.discover.adapter;

import android.content.Context;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xutils.x;

import callalin.navelorange.R;
import callalin.navelorange.discover.activity.DiscoverQuestioncClassifyActivity;
import callalin.navelorange.tools.Utils;

/**
 * Shows one page of question categories, APP_PAGE_SIZE items per page.
 */
public class DiscoverHelpQuestionAdapter extends BaseAdapter {

    /**
     * Number of categories on each page; the constructor uses it to slice the full list.
     */
    public static final int APP_PAGE_SIZE = 8;

    private PackageManager pm;
    private List<Map> mList;
    private Context mContext;

    public DiscoverHelpQuestionAdapter(Context context, List<Map> apps, int page) {
        mContext = context;
        pm = mContext.getPackageManager();
        mList = new ArrayList<Map>();
        // Pages are zero-based: page 2 covers indices 16 to 23. If the list holds 20 items, that
        // page gets just indices 16 to 19. A page past the end gets an empty list.
        int count = page * APP_PAGE_SIZE;
        int end = count + APP_PAGE_SIZE;

        // Stops at whichever comes first, the end of the page or the end of the source list.
        for(int i=count ; i<apps.size() && i<end ; i++) {
            mList.add(apps.get(i));
        }
    }

    public int getCount() {
        return mList.size();
    }

    public Object getItem(int position) {
        return mList.get(position);
    }

    public long getItemId(int position) {
        // The id is the position within this page, not the index in the full category list.
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
    	final Map appInfo = mList.get(position);
    	final ViewHolder viewHolder;
        // Inflates and caches the child views only for a new row. Recycled rows reuse the holder
        // stored in their tag.
        if (convertView == null) {
        	convertView = LayoutInflater.from(mContext).inflate(R.layout.item_activity_discoverhelp_question_classify, null);
        	viewHolder = new ViewHolder();
        	viewHolder.iv_question_classify_item = (ImageView)convertView.findViewById(R.id.iv_question_classify_item);
        	viewHolder.tv_question_classify_item = (TextView)convertView.findViewById(R.id.tv_question_classify_item);
        	viewHolder.rl_question_classify_item = (RelativeLayout)convertView.findViewById(R.id.rl_question_classify_item);
        	convertView.setTag(viewHolder);
		}else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
    	x.image().bind(viewHolder.iv_question_classify_item, appInfo.get("pic").toString(), Utils.getSImageOptions(mContext));
    	viewHolder.tv_question_classify_item.setText(appInfo.get("name").toString());
    	// The listener is replaced on every bind, so a recycled row opens the category it
    	// currently shows, not the one it was created for.
    	viewHolder.rl_question_classify_item.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DiscoverQuestioncClassifyActivity.launchActivity(mContext, appInfo.get("id").toString(), appInfo.get("name").toString());
			}
		});
        return convertView;
    }

    /**
     * Holds the row's three child views so getView skips findViewById when it reuses a row.
     */
    class ViewHolder{
        ImageView iv_question_classify_item;
        TextView tv_question_classify_item;
        RelativeLayout rl_question_classify_item;
    }

}
