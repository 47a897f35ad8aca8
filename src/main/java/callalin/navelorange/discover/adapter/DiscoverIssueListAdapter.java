/*
 * Shows one list row per map, using only each map's "title" value as the row text. Rows are
 * recycled through a HolderView kept in the view's tag, so the TextView is looked up only when a
 * row is first inflated. getItem hands back the whole map.
 */
package callalin.navelorange.discover.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

import callalin.navelorange.R;
import callalin.navelorange.base.BaseActivity;

/**
 * 问题分类下的问题列表Adapter，每行显示问题标题
 */
public class DiscoverIssueListAdapter extends BaseAdapter {

    private List<Map<String, String>> maps;
    private BaseActivity mContext;

    /**
     * The list is kept by reference, so later changes to it show up after notifyDataSetChanged.
     */
    public DiscoverIssueListAdapter(BaseActivity context, List<Map<String, String>> maps) {
        this.mContext = context;
        this.maps = maps;
    }

    @Override
    public int getCount() {
        return maps.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the full map rather than the title, so a click handler can read any other key of
        // the chosen row.
        return maps.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HolderView holderView;
        if (convertView == null) {
            holderView = new HolderView();
            // Inflated with a null parent, so the row root's XML layout params are not applied and
            // the list gives the row default ones.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_activity_discover_help_issue_list, null);
            holderView.tv_item_activity_discover_help_issue_list = (TextView) convertView.findViewById(R.id.tv_item_activity_discover_help_issue_list);
            convertView.setTag(holderView);
        } else {
            holderView = (HolderView) convertView.getTag();
        }
        // Only the "title" key is read; every other entry in the map is ignored when drawing.
        holderView.tv_item_activity_discover_help_issue_list.setText(maps.get(position).get("title"));
        return convertView;
    }

    class HolderView {
        TextView tv_item_activity_discover_help_issue_list;
    }
}
