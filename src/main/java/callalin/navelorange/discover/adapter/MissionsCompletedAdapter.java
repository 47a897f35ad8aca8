/*
 * Shows each TaskEntity as a row and fills only its title and description text. The list is kept
 * in a public field and assigned directly from the constructor argument, so outside code can swap
 * or edit it, and getCount and getView read it on each call. getItem and getItemId return null and
 * 0, so callers read tasks from the list itself.
 */
package callalin.navelorange.discover.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import callalin.navelorange.R;
import callalin.navelorange.base.BaseActivity;
import callalin.navelorange.discover.entity.TaskEntity;

public class MissionsCompletedAdapter extends BaseAdapter {

    /**
     * Public and not copied; changes to it show only once the view asks the adapter for its rows
     * again.
     */
    public List<TaskEntity> list = new ArrayList<>();
    private BaseActivity context;

    public MissionsCompletedAdapter(BaseActivity context, List<TaskEntity> lists) {
        this.context = context;
        list = lists;
    }

    @Override
    public int getCount() {
        return list.size();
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
        // Rows are inflated and their four views looked up only on first use. After that, the
        // HolderView is read back from the tag.
        if (convertView == null) {
            holderView = new HolderView();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_activity_missions_completed, null);
            holderView.iv_item_activity_missions_completed_icon = (ImageView) convertView.findViewById(R.id.iv_item_activity_missions_completed_icon);
            holderView.tv_item_activity_missions_completed_title = (TextView) convertView.findViewById(R.id.tv_item_activity_missions_completed_title);
            holderView.tv_item_activity_missions_completed_content = (TextView) convertView.findViewById(R.id.tv_item_activity_missions_completed_content);
            // The view with this id is cast to ImageView, so the layout must declare it as an
            // ImageView, or the cast throws ClassCastException.
            holderView.tv_item_activity_missions_completed = (ImageView) convertView.findViewById(R.id.tv_item_activity_missions_completed);
            convertView.setTag(holderView);
        } else {
            holderView = (HolderView) convertView.getTag();
        }

        // The entity is read once and used for both text fields.
        TaskEntity entity = list.get(position);
        holderView.tv_item_activity_missions_completed_title.setText(entity.title);
        holderView.tv_item_activity_missions_completed_content.setText(entity.describe);

        return convertView;
    }

    /**
     * Caches the four views found in one inflated row.
     */
    class HolderView {
        ImageView iv_item_activity_missions_completed_icon, tv_item_activity_missions_completed;
        TextView tv_item_activity_missions_completed_title, tv_item_activity_missions_completed_content;
    }
}
