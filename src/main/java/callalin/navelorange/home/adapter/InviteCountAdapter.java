/*
 * Lists InviteCountEntity records, one row each. A row shows the record's createTime formatted
 * with "yyyy-MM-dd HH:mm" and its amount passed through Utils.doCommaDecimalFormat with 元
 * appended. A ViewHolder holding the two TextViews is stored in the row's tag on first inflation
 * and read back when the row is recycled.
 */
package callalin.navelorange.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import callalin.navelorange.R;
import callalin.navelorange.home.entity.InviteCountEntity;
import callalin.navelorange.tools.Utils;

/**
 * 一度好友流水列表Adapter，每行显示返现时间和金额
 */
public class InviteCountAdapter extends BaseAdapter {
    /**
     * Never copied, so an empty list gives an empty list view and later additions appear on the
     * next notifyDataSetChanged.
     */
    private List<InviteCountEntity> data;
    private Context context;

    /**
     * The list is kept by reference, so the caller's changes show up after notifyDataSetChanged.
     */
    public InviteCountAdapter(Context context, List<InviteCountEntity> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // attachToRoot is false so the ListView, not the inflater, adds the row while still
            // honouring the row's XML layout params.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_invite_count, parent, false);
            holder.time = (TextView) convertView.findViewById(R.id.tv_item_invite_count_time);
            holder.amount = (TextView) convertView.findViewById(R.id.tv_item_invite_count_amount);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The entity's createTime goes to Utils.doDateFormatt unchanged, with the pattern fixing
        // minute precision.
        holder.time.setText(Utils.doDateFormatt("yyyy-MM-dd HH:mm", data.get(position).createTime));
        // The unit is appended after formatting, so the text is the formatted number followed
        // directly by 元.
        holder.amount.setText(Utils.doCommaDecimalFormat(data.get(position).amount) + "元");
        return convertView;
    }

    class ViewHolder {
        private TextView time, amount;
    }
}
