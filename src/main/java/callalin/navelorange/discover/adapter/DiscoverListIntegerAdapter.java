/*
 * Feeds a RecyclerView of mall items. Each bind picks the price to show, chooses the picture or a
 * reward panel from the item's type fields, and sets the row click. The click sends a logged-in
 * user with a non-empty item id to the product details screen, and a logged-out user to login.
 * Holders look up their child views once, in their constructor.
 */
package callalin.navelorange.discover.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.x;

import callalin.navelorange.R;
import callalin.navelorange.base.BaseActivity;
import callalin.navelorange.discover.activity.DiscoverProductDetails;
import callalin.navelorange.discover.entity.DiscoverIntergralMallItemEntity;
import callalin.navelorange.login.activity.LoginActivity;
import callalin.navelorange.tools.CustomImageView;
import callalin.navelorange.tools.PreferenceUtils;
import callalin.navelorange.tools.Utils;

/**
 * description ：商城列表底部适配器
 */
public class DiscoverListIntegerAdapter extends RecyclerView.Adapter<DiscoverListIntegerAdapter.ViewHoder> {
    /**
     * The caller's list, held by reference; getItemCount reads its size, so it must not be null.
     */
    List<DiscoverIntergralMallItemEntity> data = new ArrayList<>();
    private BaseActivity mContext;

    public DiscoverListIntegerAdapter(BaseActivity context, List<DiscoverIntergralMallItemEntity> data) {
        this.data = data;
        this.mContext = context;
    }


    /**
     * Inflates against the parent without attaching, leaving attachment to the RecyclerView; the
     * holder then caches the child views.
     */
    @Override
    public ViewHoder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewHoder viewHoder = new ViewHoder(LayoutInflater.
                from(mContext).inflate(R.layout.item_rcv_discover_integer_list, parent, false));
        return viewHoder;
    }

    /**
     * Text, visibility and the click listener are all set again on every bind, because holders are
     * recycled across items.
     */
    @Override
    public void onBindViewHolder(ViewHoder holder, final int position) {

        // Same price rule as the grid adapter: an empty currentMarketPrice, or one of 0 or below,
        // shows originalCost. For example "0" shows originalCost and "9.9" shows 9.9. Emptiness is
        // tested before parseFloat, so an empty value is never parsed.
        if (data.get(position).currentMarketPrice.isEmpty() || 0 >= Float.parseFloat(data.get(position).currentMarketPrice)) {
            holder.tv_discover_integer_list.setText(data.get(position).originalCost);
        } else {
            holder.tv_discover_integer_list.setText(data.get(position).currentMarketPrice);
        }
        // A non-empty image URL shows the image. An empty one hides it, so a recycled holder does
        // not keep another item's image.
        if (!data.get(position).imgUrl.isEmpty()) {//获取商品图片
            // The withdraw panel is not touched here; the type step below sets it.
            holder.iv_discover_integer_list.setVisibility(View.VISIBLE);
            holder.gv_activity_discover_mall_my_cash.setVisibility(View.GONE);
            holder.gv_activity_discover_mall_my_cash_coupon.setVisibility(View.GONE);
            x.image().bind(holder.iv_discover_integer_list, data.get(position).imgUrl, Utils.getSImageOptions(mContext));//图片
        } else {
            holder.iv_discover_integer_list.setVisibility(View.GONE);
        }
        // type "1" outranks awardType. Unmatched awardType values hide the withdraw, cash and
        // coupon panels.
        if ("1".equals(data.get(position).type)) {//马上提现
            holder.gv_activity_discover_mall_my_withdraw.setVisibility(View.VISIBLE);
            holder.iv_discover_integer_list.setVisibility(View.GONE);
            holder.gv_activity_discover_mall_my_cash.setVisibility(View.GONE);
            holder.gv_activity_discover_mall_my_cash_coupon.setVisibility(View.GONE);
        } else if ("1".equals(data.get(position).awardType)) {//商品兑换现金
            holder.iv_discover_integer_list.setVisibility(View.GONE);
            holder.gv_activity_discover_mall_my_withdraw.setVisibility(View.GONE);
            holder.gv_activity_discover_mall_my_cash_coupon.setVisibility(View.GONE);
            holder.gv_activity_discover_mall_my_cash.setVisibility(View.VISIBLE);
        } else if ("2".equals(data.get(position).awardType)) {//商品兑换优惠
            holder.iv_discover_integer_list.setVisibility(View.GONE);
            holder.gv_activity_discover_mall_my_withdraw.setVisibility(View.GONE);
            holder.gv_activity_discover_mall_my_cash_coupon.setVisibility(View.VISIBLE);
            holder.gv_activity_discover_mall_my_cash.setVisibility(View.GONE);
        } else {
            holder.gv_activity_discover_mall_my_withdraw.setVisibility(View.GONE);
            holder.gv_activity_discover_mall_my_cash_coupon.setVisibility(View.GONE);
            holder.gv_activity_discover_mall_my_cash.setVisibility(View.GONE);
        }
        // Both amount views get the same amount; only the panels the steps above made visible show
        // it.
        holder.tv_activity_discover_mall_my_coupon_price.setText(data.get(position).amount);//金额
        holder.tv_activity_product_details_hike_out.setText(data.get(position).amount);//抵扣金额
        // Reattached on each bind, so the click reads the item at the position bound this time.
        holder.ll_discover_integer_list.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A null from PreferenceUtils.getUser means logged out and opens login with
                // "DiscoverIntegralMall".
                if (PreferenceUtils.getUser(mContext) != null) {
                    if (!data.get(position).id.isEmpty()) {//有商品id才跳转
                        // Passes the item id plus the fixed values "商品详情", "0" and "" to the
                        // details screen.
                        DiscoverProductDetails.launchActivity(mContext, data.get(position).id, "商品详情", "0", "");
                    }
                } else {
                    LoginActivity.launchActivity(mContext, "DiscoverIntegralMall");
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Holds the row's views, found once when the holder is created and reused on every later bind.
     */
    public class ViewHoder extends RecyclerView.ViewHolder {

        CustomImageView iv_discover_integer_list;//图片
        TextView tv_discover_integer_list;//金额
        LinearLayout ll_discover_integer_list;//底部整体
        RelativeLayout gv_activity_discover_mall_my_withdraw;//马上提现
        RelativeLayout gv_activity_discover_mall_my_cash_coupon;//商品兑换优惠
        RelativeLayout gv_activity_discover_mall_my_cash;//商品兑换现金
        TextView tv_activity_discover_mall_my_coupon_price;//金额
        TextView tv_activity_product_details_hike_out;//抵扣金额

        public ViewHoder(View itemView) {
            super(itemView);
            tv_discover_integer_list = (TextView) itemView.findViewById(R.id.tv_discover_integer_list);
            tv_activity_discover_mall_my_coupon_price = (TextView) itemView.findViewById(R.id.tv_activity_discover_mall_my_coupon_price);//金额
            tv_activity_product_details_hike_out = (TextView) itemView.findViewById(R.id.tv_activity_product_details_hike_out);//抵扣金额
            iv_discover_integer_list = (CustomImageView) itemView.findViewById(R.id.iv_discover_integer_list);
            ll_discover_integer_list = (LinearLayout) itemView.findViewById(R.id.ll_discover_integer_list);
            gv_activity_discover_mall_my_cash = (RelativeLayout) itemView.findViewById(R.id.gv_activity_discover_mall_my_cash);//商品兑换现金
            gv_activity_discover_mall_my_cash_coupon = (RelativeLayout) itemView.findViewById(R.id.gv_activity_discover_mall_my_cash_coupon);//商品兑换优惠
            gv_activity_discover_mall_my_withdraw = (RelativeLayout) itemView.findViewById(R.id.gv_activity_discover_mall_my_withdraw);//马上提现
        }
    }
}
