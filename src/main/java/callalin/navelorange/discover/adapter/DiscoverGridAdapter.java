/*
 * Fills a grid from two parallel arrays: the text array sets how many cells there are, and each
 * cell shows the icon resource and the label found at the same index. getView inflates a cell only
 * when no recycled view is offered. It then caches the cell's ImageView and TextView in a
 * ViewHolder stored as the view's tag. Recycled cells skip the lookups and just get new values.
 */
package callalin.navelorange.discover.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import callalin.navelorange.R;

/**
 * 发现页底部九宫格Adapter，每格一个图标和一行文字
 */
public class DiscoverGridAdapter extends BaseAdapter {

    /**
     * Used only to get a LayoutInflater when a new cell has to be inflated.
     */
    private Context context;
    private int[] images;
    private String[] text;

    /**
     * images 和 text 按下标一一对应
     */
    public DiscoverGridAdapter(Context context, int[] images, String[] text) {
        this.context = context;
        this.images = images;
        this.text = text;
    }

    @Override
    public int getCount() {
        // The count follows text alone, so images must be at least as long as text or getView
        // throws ArrayIndexOutOfBoundsException.
        return text.length;
    }

    @Override
    public Object getItem(int position) {
        return text[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // The parent is passed with attachToRoot false so the cell's XML layout params are
            // resolved against the grid, while the grid itself adds the view.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_discover_grid, parent, false);
            viewHolder.iv_item_discover_grid = (ImageView) convertView.findViewById(R.id.iv_item_discover_grid);
            viewHolder.tv_item_discover_grid = (TextView) convertView.findViewById(R.id.tv_item_discover_grid);
            // Storing the holder as the tag is what lets the else branch skip findViewById on
            // reuse.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Both values are set on every call, new or recycled, so a reused cell never keeps the
        // previous position's icon or label.
        viewHolder.iv_item_discover_grid.setImageResource(images[position]);
        viewHolder.tv_item_discover_grid.setText(text[position]);
        return convertView;
    }

    class ViewHolder {
        ImageView iv_item_discover_grid;
        TextView tv_item_discover_grid;
    }
}
