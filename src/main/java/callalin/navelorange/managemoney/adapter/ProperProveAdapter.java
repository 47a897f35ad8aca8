/*
 * Shows a grid of pictures. Each cell loads its map's "path" into an ImageView through the xUtils
 * image loader and shows the map's "name" beneath it. Data starts empty and is replaced by
 * setData, which redraws. Cells reuse a HolderView kept in the view tag, so lookups happen only on
 * first inflation.
 */
package callalin.navelorange.managemoney.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xutils.x;

import callalin.navelorange.R;
import callalin.navelorange.tools.Utils;

/**
 * 项目信息中的证明材料图片网格适配器，每格一张图（"path"）和它的名称（"name"）
 */
public class ProperProveAdapter extends BaseAdapter {
    /**
     * Empty until setData runs, so the grid shows no cells before then.
     */
    private List<Map<String, String>> pics = new ArrayList<>();
    /**
     * Passed both to the inflater and to Utils.getSImageOptions.
     */
    private Context context;

    public ProperProveAdapter(Context context) {
        this.context = context;
    }

    /**
     * Keeps the list by reference and redraws; the grid position matches the list index, which
     * the callers' onItemClick relies on.
     */
    public void setData(List<Map<String, String>> pics) {
        this.pics = pics;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return pics.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the whole map, so a click handler can read "path" or "name" for the tapped cell.
        return pics.get(position);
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
            // Inflated against the grid with attachToRoot false so the cell keeps its XML layout
            // params.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_proper_prove, parent, false);
            holderView.iv_item_proper_prove = (ImageView) convertView.findViewById(R.id.iv_item_proper_prove);
            holderView.tv_item_proper_prove = (TextView) convertView.findViewById(R.id.tv_item_proper_prove);
            convertView.setTag(holderView);
        } else {
            holderView = (HolderView) convertView.getTag();
        }
        // Bound on every call, recycled cells included, so a reused cell is pointed at its new
        // position's path; display options come from Utils.getSImageOptions(context).
        x.image().bind(holderView.iv_item_proper_prove, pics.get(position).get("path"), Utils.getSImageOptions(context));
        // Pictures from the asset details carry no "name", which leaves the text empty.
        holderView.tv_item_proper_prove.setText(pics.get(position).get("name"));
        return convertView;
    }

    /**
     * Caches one cell's ImageView and TextView.
     */
    class HolderView {
        ImageView iv_item_proper_prove;
        TextView tv_item_proper_prove;
    }
}
