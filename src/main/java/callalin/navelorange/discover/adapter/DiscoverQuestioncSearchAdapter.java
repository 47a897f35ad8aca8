/*
 * Binds a list of string maps to rows of three text views, so that the first place a search
 * keyword occurs in each row's "title" is shown apart from the text before and after it. The list
 * and keyword are stored as given to the constructor, not copied. getCount reads the list size,
 * and getView splits each title with indexOf into a prefix, the match and a suffix. getItem and
 * getItemId return null and 0, so callers read row data from their own list.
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

public class DiscoverQuestioncSearchAdapter extends BaseAdapter {

    private List<Map<String, String>> maps;
    private BaseActivity mContext;
    /**
     * Expected to be non-null, since getView calls contains and isEmpty on it for every row whose
     * title is not null.
     */
    String keyword;

    public DiscoverQuestioncSearchAdapter(BaseActivity context, List<Map<String, String>> mMaps, String keywords) {
        this.mContext = context;
        this.maps = mMaps;
        keyword = keywords;

    }


    @Override
    public int getCount() {
        return maps.size();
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        HolderView holderView;
        // A recycled row already carries its HolderView in its tag, so inflating and the three
        // lookups by id run only when a row is first created.
        if (convertView == null) {
            holderView = new HolderView();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_activity_discover_help_issue_list, null);
            holderView.tv_item_activity_discover_help_issue_list = (TextView) convertView.findViewById(R.id.tv_item_activity_discover_help_issue_list);
            holderView.tv_item_activity_discover_help_issue_orange = (TextView) convertView.findViewById(R.id.tv_item_activity_discover_help_issue_orange);
            holderView.tv_item_activity_discover_help_issue_add = (TextView) convertView.findViewById(R.id.tv_item_activity_discover_help_issue_add);
            convertView.setTag(holderView);
        } else {
            holderView = (HolderView) convertView.getTag();
        }
        // The null check runs before contains so a row without a title cannot throw. An empty
        // keyword is contained in every string, so isEmpty sends it to the plain branch. For
        // example, title "apple pie" and keyword "pie" give index 6 and len 3, which yields "apple
        // ", "pie" and "".
        if (maps.get(position).get("title") != null && maps.get(position).get("title").contains(keyword)&&!keyword.isEmpty()) {
            // indexOf finds only the first occurrence; later repeats of the keyword stay in the
            // tail text unmarked.
            int index = maps.get(position).get("title").indexOf(keyword);
            int len = keyword.length();
            // The highlighted and tail views are cleared in the other branch, so a recycled row keeps
            // no text from the item it showed before.
            holderView.tv_item_activity_discover_help_issue_list.setText(maps.get(position).get("title").substring(0, index));
            holderView.tv_item_activity_discover_help_issue_orange.setText(maps.get(position).get("title").substring(index, index + len));
            holderView.tv_item_activity_discover_help_issue_add.setText(maps.get(position).get("title").substring(index + len, maps.get(position).get("title").length()));
        } else {
            // Reached for a null title, an empty keyword, or a title without the keyword; the
            // whole title goes into the first view.
            holderView.tv_item_activity_discover_help_issue_list.setText(maps.get(position).get("title"));
            holderView.tv_item_activity_discover_help_issue_orange.setText("");
            holderView.tv_item_activity_discover_help_issue_add.setText("");
        }


        return convertView;
    }

    /**
     * Caches the three TextViews of one inflated row and is stored as that row's tag.
     */
    class HolderView {
        TextView tv_item_activity_discover_help_issue_list,tv_item_activity_discover_help_issue_orange, tv_item_activity_discover_help_issue_add;

    }

}
