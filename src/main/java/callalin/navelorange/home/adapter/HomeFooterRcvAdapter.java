/*
 * Binds a list of HomeFootEntity items to RecyclerView cards that show a title, a subtitle and an
 * image loaded by xUtils. The width given to the constructor is applied to every inflated item, so
 * all cards share it. A tap on a card goes to the listener set through
 * setOnHomeFooterOnItemClickListener, but only for items whose sourceUrl is not empty; with no
 * listener set, taps do nothing.
 */
package callalin.navelorange.home.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.x;

import callalin.navelorange.R;
import callalin.navelorange.home.entity.HomeFootEntity;
import callalin.navelorange.tools.Utils;

public class HomeFooterRcvAdapter extends RecyclerView.Adapter<HomeFooterRcvAdapter.ViewHoder> {

    /**
     * The constructor replaces this list with the caller's own list, so the adapter reads whatever
     * that list holds when it binds.
     */
    List<HomeFootEntity> data = new ArrayList<>();
    private Context mContext;
    private int footerW;
    private OnHomeFooterOnItemClickListener footerOnItemClickListener;

    public HomeFooterRcvAdapter(Context context, List<HomeFootEntity> data, int footerW) {
        this.data = data;
        this.mContext = context;
        this.footerW = footerW;
    }

    @Override
    public ViewHoder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_home_footer_rcv, parent, false);
        // Sets the width to footerW pixels and wraps the height, replacing the params taken from
        // the item layout.
        RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(footerW, ViewGroup.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(layoutParams);
        ViewHoder viewHoder = new ViewHoder(view);
        return viewHoder;
    }

    @Override
    public void onBindViewHolder(ViewHoder holder, final int position) {

        holder.tv_rcv_title.setText(data.get(position).title);
        holder.tv_rcv_content.setText(data.get(position).subtitle);
        // Loads the image asynchronously into the reused ImageView, using options from Utils.
        x.image().bind(holder.iv_rcv, data.get(position).imageUrl, Utils.getSImageOptions(mContext));

        holder.ll_rcv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Items with an empty sourceUrl ignore taps even when a listener is set.
                if (!Utils.isEmpty(data.get(position).sourceUrl)) {
                    if (footerOnItemClickListener != null) {
                        footerOnItemClickListener.onHomeFooterOnItemClick(data.get(position));
                    }
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }


    /**
     * Looks up the four child views once per inflated item so that binding can reuse them.
     */
    public class ViewHoder extends RecyclerView.ViewHolder {

        TextView tv_rcv_title, tv_rcv_content;
        ImageView iv_rcv;
        LinearLayout ll_rcv;

        public ViewHoder(View itemView) {
            super(itemView);
            tv_rcv_title = (TextView) itemView.findViewById(R.id.tv_rcv_title);
            tv_rcv_content = (TextView) itemView.findViewById(R.id.tv_rcv_content);
            iv_rcv = (ImageView) itemView.findViewById(R.id.iv_rcv);
            ll_rcv = (LinearLayout) itemView.findViewById(R.id.ll_rcv);
        }
    }


    public interface OnHomeFooterOnItemClickListener {
        void onHomeFooterOnItemClick(HomeFootEntity data);
    }

    public void setOnHomeFooterOnItemClickListener(OnHomeFooterOnItemClickListener footerOnItemClickListener) {
        this.footerOnItemClickListener = footerOnItemClickListener;
    }
}
