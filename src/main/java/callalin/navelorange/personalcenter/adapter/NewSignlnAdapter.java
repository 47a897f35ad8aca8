/*
 * Shows one row of dates as sign-in cells, each a map whose "value" is the label and whose "key"
 * is looked up in the signed-in map. A non-empty entry marks the day as signed. The last three
 * days are shown as not yet open. Up to fillCheckCount days just before them get a "补" mark, and
 * clicking one passes its key to OnMendListener. Each cell is one seventh of the screen width. The
 * constructor must receive the list and map, and setOnMendListener must be called for mend clicks
 * to go anywhere.
 */
package callalin.navelorange.personalcenter.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import callalin.navelorange.R;
import callalin.navelorange.tools.Utils;

/**
 * 签到的适配器
 */
public class NewSignlnAdapter extends RecyclerView.Adapter<NewSignlnAdapter.ViewHoder> {
    private Context mContext;
    /**
     * Number of days before the locked tail that may be mended; at 0 the window size-4-0 <=
     * position < size-4 is empty, so no cell is mendable.
     */
    private int fillCheckCount = 0;
    private OnMendListener mOnMendListener;
    /**
     * Pixel width of one cell, one seventh of the screen so seven cells span it; integer division
     * drops the remainder, e.g. 1080 / 7 = 154 with 2 px unused.
     */
    private int itemWidth;

    /**
     * Only stores the count; rows already bound keep their old look until they are bound again.
     */
    public void setFillCheckCount(int fillCheckCount) {
        this.fillCheckCount = fillCheckCount;
    }

    public NewSignlnAdapter(Context mContext, List<Map<String, String>> dates, Map<String, String> signlns) {
        this.mContext = mContext;
        this.dates = dates;
        this.signlns = signlns;
        // Computed once here, so a later change in screen width is not picked up by this adapter.
        itemWidth = this.mContext.getResources().getDisplayMetrics().widthPixels / 7;
    }

    /**
     * Field initializers run before the constructor body, so these empty collections are always
     * replaced by the constructor arguments; the adapter keeps the caller's own list and map
     * rather than copies.
     */
    private List<Map<String, String>> dates = new ArrayList<Map<String, String>>();
    private Map<String, String> signlns = new HashMap<>();

    @Override
    public NewSignlnAdapter.ViewHoder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewHoder viewHoder = new ViewHoder(LayoutInflater.from(mContext).inflate(R.layout.new_signln_recycle_item, parent, false));
        return viewHoder;
    }

    @Override
    public void onBindViewHolder(ViewHoder holder, final int position) {
        holder.tv_new_signln_recycle_item_date.setText(dates.get(position).get("value"));
        // A day counts as signed when the map holds a non-empty value under its "key"; signed days
        // never show the mend icon.
        if (!Utils.isEmpty(signlns.get(dates.get(position).get("key")))) {
            holder.iv_signln_state.setText("");
            holder.iv_signln_state.setBackgroundResource(R.drawable.signed_right);
            holder.iv_signln_buqian.setVisibility(View.INVISIBLE);
        } else {
            //我们最多减去三天，这三天是不让补签的
            if ((dates.size() - 3 == position) || dates.size() - 2 == position || dates.size() - 1 == position) {
                holder.iv_signln_state.setText("");
                holder.iv_signln_state.setBackgroundResource(R.drawable.sign);
                holder.iv_signln_buqian.setVisibility(View.INVISIBLE);
            } else {
                //除了最后三天，之前的 fillCheckCount 天可以补签
                if ((dates.size() - 4 > position) && (dates.size() - 4 - fillCheckCount <= position)) {
                    holder.iv_signln_state.setText("补");
                    holder.iv_signln_state.setBackgroundResource(R.drawable.signed);
                    holder.iv_signln_buqian.setVisibility(View.VISIBLE);
                } else {
                    holder.iv_signln_state.setText("");
                    holder.iv_signln_state.setBackgroundResource(R.drawable.signed);
                    holder.iv_signln_buqian.setVisibility(View.INVISIBLE);
                }
            }
        }
        // The click repeats the bind-time window test and also requires the day to be unsigned, so
        // locked, signed or out-of-window days do nothing; position is the value captured when
        // this row was bound.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ((dates.size() - 4 > position) && (dates.size() - 4 - fillCheckCount <= position)) {
                    //然后排除签到过的日期
                    if (Utils.isEmpty(signlns.get(dates.get(position).get("key")))) {
                        // With no listener set, mend clicks are ignored.
                        if (mOnMendListener != null) {
                            mOnMendListener.onMendDateClick(dates.get(position).get("key"));
                        }
                    }
                }
            }
        });
    }

    public void setOnMendListener(OnMendListener onMendListener) {
        mOnMendListener = onMendListener;
    }

    /**
     * Callback for a mendable, unsigned day; it receives that day's "key" string, not the display
     * "value".
     */
    public interface OnMendListener {
        void onMendDateClick(String date);
    }

    @Override
    public int getItemCount() {
        return dates.size();
    }

    public class ViewHoder extends RecyclerView.ViewHolder {

        TextView iv_signln_state;
        TextView tv_new_signln_recycle_item_date;
        ImageView iv_signln_buqian;
        RelativeLayout rl_bg_onclick;

        /**
         * Inflated cells get a fixed width of itemWidth with wrapped height, so seven fit one
         * screen width.
         */
        public ViewHoder(View itemView) {
            super(itemView);
            // itemWidth is 0 only on a screen narrower than 7 px; the inflated layout's own params
            // are kept then.
            if (itemWidth != 0) {
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(itemWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
                itemView.setLayoutParams(layoutParams);
            }

            iv_signln_state = (TextView) itemView.findViewById(R.id.iv_signln_state);
            tv_new_signln_recycle_item_date = (TextView) itemView.findViewById(R.id.tv_new_signln_recycle_item_date);
            iv_signln_buqian = (ImageView) itemView.findViewById(R.id.iv_signln_buqian);
            // Hidden by default; onBindViewHolder then sets the visibility on every path anyway.
            iv_signln_buqian.setVisibility(View.INVISIBLE);
            rl_bg_onclick = (RelativeLayout) itemView.findViewById(R.id.rl_bg_onclick);


        }
    }
}
