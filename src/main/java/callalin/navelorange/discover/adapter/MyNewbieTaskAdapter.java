/*
 * Shows each TaskEntity as a row with an icon chosen by its type code, a title, a description, an
 * optional progress bar and a tappable text view. Taps on that view go to a listener set through
 * setOnTaskItemClickListener, which receives the tapped entity's type string. With no listener
 * set, taps do nothing. The listener may be set before or after rows are bound, because the click
 * handler reads the field when the tap happens.
 */
package callalin.navelorange.discover.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import callalin.navelorange.R;
import callalin.navelorange.base.BaseActivity;
import callalin.navelorange.discover.entity.TaskEntity;
import callalin.navelorange.tools.Utils;

public class MyNewbieTaskAdapter extends BaseAdapter {
    /**
     * Stored as passed to the constructor; getView reads it both while binding and later when a
     * tap happens.
     */
    private List<TaskEntity> list = new ArrayList<>();
    private BaseActivity context;

    public interface OnTaskItemClickListener {

        /**
         * Receives the type string of the task whose action view was tapped.
         */
        void onItemClick(String type);

    }


    private OnTaskItemClickListener onTaskItemClickListener;

    /**
     * Replaces any earlier listener; passing null turns taps into no-ops.
     */
    public void setOnTaskItemClickListener(OnTaskItemClickListener onTaskItemClickListener) {
        this.onTaskItemClickListener = onTaskItemClickListener;
    }

    public MyNewbieTaskAdapter(BaseActivity context, List<TaskEntity> lists) {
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
        // A new row is inflated and its five views looked up once; recycled rows reuse the
        // HolderView from their tag.
        if (convertView == null) {
            holderView = new HolderView();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_newbie_task, null);
            holderView.iv_item_newbie_task_icon = (ImageView) convertView.findViewById(R.id.iv_item_newbie_task_icon);
            holderView.tv_item_newbie_task_title = (TextView) convertView.findViewById(R.id.tv_item_newbie_task_title);
            holderView.tv_item_newbie_task_content = (TextView) convertView.findViewById(R.id.tv_item_newbie_task_content);
            holderView.tv_item_newbie_task = (TextView) convertView.findViewById(R.id.tv_item_newbie_task);
            holderView.pv_item_newbie_task = (ProgressBar) convertView.findViewById(R.id.pv_item_newbie_task);

            convertView.setTag(holderView);
        } else {
            holderView = (HolderView) convertView.getTag();
        }
        //设置点击事件
        holderView.tv_item_newbie_task.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new handler is attached on every bind, so a recycled row reports the task at
                // the position it shows now, not the one it showed before.
                if (onTaskItemClickListener != null) {
                    onTaskItemClickListener.onItemClick(list.get(position).type);
                }

            }
        });
        //设置数据
        TaskEntity entity = list.get(position);
        // Types "5", "9" and "10" share the invite icon, and "11" gets the investment icon. Any
        // other value, null included, falls to the other icon; calling equals on the literal keeps
        // a null type from throwing.
        if ("5".equals(entity.type) || "9".equals(entity.type) || "10".equals(entity.type)) {
            holderView.iv_item_newbie_task_icon.setImageResource(R.drawable.newbie_task_icon_invite);
        } else if ("11".equals(entity.type)) {
            holderView.iv_item_newbie_task_icon.setImageResource(R.drawable.newbie_task_icon_investment);
        } else {
            holderView.iv_item_newbie_task_icon.setImageResource(R.drawable.newbie_task_icon_other);

        }
        holderView.tv_item_newbie_task_title.setText(entity.title);
        holderView.tv_item_newbie_task_content.setText(entity.describe);

        // The bar shows only when progress is non-empty and not "-1". Any other value must be a
        // plain integer, or parseInt throws NumberFormatException; for example, "40" sets the
        // progress to 40.
        if (!Utils.isEmpty(entity.progress) && !"-1".equals(entity.progress)) {
            holderView.pv_item_newbie_task.setVisibility(View.VISIBLE);
            holderView.pv_item_newbie_task.setProgress(Integer.parseInt(entity.progress));
        } else {
            // INVISIBLE keeps the space the bar occupies, so the row layout does not shift between
            // tasks with and without progress.
            holderView.pv_item_newbie_task.setVisibility(View.INVISIBLE);
        }


        return convertView;
    }

    /**
     * Caches the icon, three text views and the progress bar of one inflated row.
     */
    class HolderView {
        ImageView iv_item_newbie_task_icon;
        TextView tv_item_newbie_task_title, tv_item_newbie_task_content, tv_item_newbie_task;
        ProgressBar pv_item_newbie_task;
    }
}
