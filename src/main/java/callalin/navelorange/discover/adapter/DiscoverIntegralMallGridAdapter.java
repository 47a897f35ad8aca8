/*
 * Fills a grid of mall items, one reused row view per position, turning each item's price, stock
 * and type fields into the price rows, picture or reward panel it shows. The section label given
 * to the constructor adjusts the price rows, and the address and point total are carried into the
 * order dialog. Tapping the buy button checks stock, then login, then opens the shared
 * MergeDialog. A confirmed dialog hands the item id, trimmed quantity, name and a picture-based
 * flag to the listener set through setlistOnClickListener; without a listener the confirmation is
 * dropped.
 */
package callalin.navelorange.discover.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.xutils.x;

import callalin.navelorange.R;
import callalin.navelorange.base.BaseActivity;
import callalin.navelorange.discover.entity.DiscoverIntergralMallItemEntity;
import callalin.navelorange.login.activity.LoginActivity;
import callalin.navelorange.tools.MergeDialog;
import callalin.navelorange.tools.PreferenceUtils;
import callalin.navelorange.tools.Utils;

/**
 * 商品列表Adapter（秒杀和折扣）
 */

public class DiscoverIntegralMallGridAdapter extends BaseAdapter {

    //有参，集合
    private List<DiscoverIntergralMallItemEntity> discoverIntergralMallItemEntities = new ArrayList<>();
    private BaseActivity context;
    /**
     * Section label compared in getView: "商城礼品" hides the original-price row for every item, and
     * "折扣专区" writes originalCost into that row's text.
     */
    private String name;
    /**
     * Passed unchanged into every order dialog, together with the receiving address below when the
     * tapped item's picture is visible.
     */
    private String integralTotality = "";
    private String receivingAddress = "";
    /**
     * Built once in the constructor and shared by all rows, so every buy tap reuses this one
     * MergeDialog.
     */
    private MergeDialog hintDialog;
    //监听接口声明
    OnClickListener onClickListener;

    /**
     * The list is kept by reference, not copied, so the caller's later changes show once the
     * adapter is notified.
     */
    public DiscoverIntegralMallGridAdapter(BaseActivity context, List<DiscoverIntergralMallItemEntity> discoverIntergralMallItemEntities, String name, String integralTotality, String receivingAddress) {
        this.context = context;
        this.discoverIntergralMallItemEntities = discoverIntergralMallItemEntities;
        this.integralTotality = integralTotality;
        this.receivingAddress = receivingAddress;
        this.name = name;
        hintDialog = new MergeDialog(context);
    }

    //设置监听
    public void setlistOnClickListener(OnClickListener onClickListener) {
        // May stay null; both dialog callbacks test for null before calling it.
        this.onClickListener = onClickListener;
    }

    @Override
    public int getCount() {
        // Returns 0 when Utils.isEmpty reports the list empty, so the grid shows no rows instead
        // of reading its size.
        return Utils.isEmpty(discoverIntergralMallItemEntities) ? 0 : discoverIntergralMallItemEntities.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Every bind sets all texts, visibilities, the button background and its click listener again,
     * because a recycled view still carries the previous item's state.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Final so the click listeners created below can read this holder's views at tap time.
        final HolderView holderView;
        if (convertView == null) {
            holderView = new HolderView();
            // On first use the cell layout is inflated and its children looked up once, then the
            // holder is stored in the tag for later binds.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_mall_homepage_gv, null);
            holderView.bv_activity_discover_mall_seckill = (TextView) convertView.findViewById(R.id.bv_activity_discover_mall_seckill);//秒杀
            holderView.tv_activity_discover_mall_seckill_number = (TextView) convertView.findViewById(R.id.tv_activity_discover_mall_seckill_number);//剩余数量
            holderView.tv_activity_product_details_shop = (TextView) convertView.findViewById(R.id.tv_activity_product_details_shop);//原价/活动价格
            holderView.tv_activity_product_details_history_shop = (TextView) convertView.findViewById(R.id.tv_activity_product_details_history_shop);
            holderView.tv_activity_product_details_name = (TextView) convertView.findViewById(R.id.tv_activity_product_details_name);//名称
            holderView.tv_activity_product_details_hike_out = (TextView) convertView.findViewById(R.id.tv_activity_product_details_hike_out);//抵扣金额
            holderView.tv_activity_discover_mall_my_coupon_price = (TextView) convertView.findViewById(R.id.tv_activity_discover_mall_my_coupon_price);//金额
            holderView.ll_activity_product_details_history_shop = (RelativeLayout) convertView.findViewById(R.id.ll_activity_product_details_history_shop);
            holderView.gv_activity_discover_mall_my_cash_coupon = (RelativeLayout) convertView.findViewById(R.id.gv_activity_discover_mall_my_cash_coupon);//商品兑换优惠
            holderView.gv_activity_discover_mall_my_cash = (RelativeLayout) convertView.findViewById(R.id.gv_activity_discover_mall_my_cash);//商品兑换现金
            holderView.gv_activity_discover_mall_my_withdraw = (RelativeLayout) convertView.findViewById(R.id.gv_activity_discover_mall_my_withdraw);//马上提现
            holderView.gv_activity_discover_mall_my_grid_image = (ImageView) convertView.findViewById(R.id.gv_activity_discover_mall_my_grid);//商品图片
            convertView.setTag(holderView);
        } else {
            holderView = (HolderView) convertView.getTag();
        }
        // For example, inventory "3" reads "剩余3份".
        holderView.tv_activity_discover_mall_seckill_number.setText("剩余" + discoverIntergralMallItemEntities.get(position).inventory + "份");//剩余数量
        holderView.tv_activity_product_details_hike_out.setText(discoverIntergralMallItemEntities.get(position).amount);//抵扣金额
        holderView.tv_activity_product_details_name.setText(discoverIntergralMallItemEntities.get(position).name);//名称
        // isEmpty is tested first, so an empty currentMarketPrice never reaches parseFloat. An
        // empty value or one of 0 or below shows originalCost alone and hides the history row;
        // "12.5" shows 12.5 with originalCost in the history row. A non-empty value must parse as
        // a float, or parseFloat throws NumberFormatException.
        if (discoverIntergralMallItemEntities.get(position).currentMarketPrice.isEmpty() || 0 >= Float.parseFloat(discoverIntergralMallItemEntities.get(position).currentMarketPrice)) {
            holderView.tv_activity_product_details_shop.setText(discoverIntergralMallItemEntities.get(position).originalCost);
            holderView.ll_activity_product_details_history_shop.setVisibility(View.GONE);
        } else {
            holderView.ll_activity_product_details_history_shop.setVisibility(View.VISIBLE);
            holderView.tv_activity_product_details_shop.setText(discoverIntergralMallItemEntities.get(position).currentMarketPrice);
            holderView.tv_activity_product_details_history_shop.setText(discoverIntergralMallItemEntities.get(position).originalCost);
        }
        // Runs after the price step, so in this section the history row stays hidden even when a
        // market price is set.
        if ("商城礼品".equals(name)) {
            holderView.ll_activity_product_details_history_shop.setVisibility(View.GONE);
        } else if ("折扣专区".equals(name)) {
            // Writes originalCost in both price cases; where the price step hid the row, the text
            // is set but not shown.
            holderView.tv_activity_product_details_history_shop.setText(discoverIntergralMallItemEntities.get(position).originalCost);
        }
        // An empty image URL hides the image and every panel, so a reused view does not keep
        // another item's image or panels.
        if (!discoverIntergralMallItemEntities.get(position).imgUrl.isEmpty()) {//获取商品图片
            holderView.gv_activity_discover_mall_my_grid_image.setVisibility(View.VISIBLE);
            holderView.gv_activity_discover_mall_my_withdraw.setVisibility(View.GONE);
            holderView.gv_activity_discover_mall_my_cash.setVisibility(View.GONE);
            holderView.gv_activity_discover_mall_my_cash_coupon.setVisibility(View.GONE);
            x.image().bind(holderView.gv_activity_discover_mall_my_grid_image, discoverIntergralMallItemEntities.get(position).imgUrl, Utils.getSImageOptions(context));//图片
        } else {
            holderView.gv_activity_discover_mall_my_grid_image.setVisibility(View.GONE);
            holderView.gv_activity_discover_mall_my_withdraw.setVisibility(View.GONE);
            holderView.gv_activity_discover_mall_my_cash.setVisibility(View.GONE);
            holderView.gv_activity_discover_mall_my_cash_coupon.setVisibility(View.GONE);
        }
        // type "1" wins over awardType; awardType "1" shows the cash panel and "2" the coupon
        // panel. Any other value keeps whatever the image step left visible.
        if ("1".equals(discoverIntergralMallItemEntities.get(position).type)) {//马上提现
            holderView.gv_activity_discover_mall_my_withdraw.setVisibility(View.VISIBLE);
            holderView.gv_activity_discover_mall_my_grid_image.setVisibility(View.GONE);
            holderView.gv_activity_discover_mall_my_cash.setVisibility(View.GONE);
            holderView.gv_activity_discover_mall_my_cash_coupon.setVisibility(View.GONE);
        } else if ("1".equals(discoverIntergralMallItemEntities.get(position).awardType)) {//商品兑换现金
            holderView.gv_activity_discover_mall_my_grid_image.setVisibility(View.GONE);
            holderView.gv_activity_discover_mall_my_withdraw.setVisibility(View.GONE);
            holderView.gv_activity_discover_mall_my_cash_coupon.setVisibility(View.GONE);
            holderView.gv_activity_discover_mall_my_cash.setVisibility(View.VISIBLE);
        } else if ("2".equals(discoverIntergralMallItemEntities.get(position).awardType)) {//商品兑换优惠
            holderView.gv_activity_discover_mall_my_grid_image.setVisibility(View.GONE);
            holderView.gv_activity_discover_mall_my_withdraw.setVisibility(View.GONE);
            holderView.gv_activity_discover_mall_my_cash_coupon.setVisibility(View.VISIBLE);
            holderView.gv_activity_discover_mall_my_cash.setVisibility(View.GONE);
        }
        holderView.tv_activity_discover_mall_my_coupon_price.setText(discoverIntergralMallItemEntities.get(position).amount);//金额
        // inventory must parse as a float. "0" or a negative count greys the button and only shows
        // a toast; "5" keeps it orange and opens the order flow.
        if (Float.parseFloat(discoverIntergralMallItemEntities.get(position).inventory) <= 0) {
            holderView.bv_activity_discover_mall_seckill.setBackgroundResource(R.drawable.bg_dull_gray_button);
            // The listener is replaced on each bind, so a recycled button never keeps the order
            // flow of an in-stock item.
            holderView.bv_activity_discover_mall_seckill.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Toast.makeText(context, "商品不足", Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            holderView.bv_activity_discover_mall_seckill.setBackgroundResource(R.drawable.bg_orange_button);
            holderView.bv_activity_discover_mall_seckill.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A null from PreferenceUtils.getUser counts as logged out and leads to the
                    // login screen.
                    if (PreferenceUtils.getUser(context) != null) {
                        // Visibility is read at tap time, so the image and type steps decide the
                        // branch: picture items order with the receiving address and flag "1",
                        // while withdraw, cash and coupon items order with "-1" as the address and
                        // flag "0".
                        if (holderView.gv_activity_discover_mall_my_grid_image.getVisibility() == View.VISIBLE) {
                            // The price given to the dialog is the text the price step put in the
                            // main price view, either the current market price or originalCost.
                            hintDialog.showSeckillOrderPopupWindow(receivingAddress, discoverIntergralMallItemEntities.get(position).name, discoverIntergralMallItemEntities.get(position).inventory, holderView.tv_activity_product_details_shop.getText().toString(), integralTotality, true, new MergeDialog.OnAffirmDialogListening() {
                                @Override
                                public void onHint(boolean isSuccess, String num) {
                                    // Fires only for a confirmed dialog with a listener set; the
                                    // quantity is trimmed before it is passed on.
                                    if (isSuccess && onClickListener != null) {
                                        onClickListener.mClickListener(discoverIntergralMallItemEntities.get(position).id, num.trim(), discoverIntergralMallItemEntities.get(position).name, "1");
                                        //提交
                                    }
                                }
                            });
                        } else {
                            hintDialog.showSeckillOrderPopupWindow("-1", discoverIntergralMallItemEntities.get(position).name, discoverIntergralMallItemEntities.get(position).inventory, holderView.tv_activity_product_details_shop.getText().toString(), integralTotality, true, new MergeDialog.OnAffirmDialogListening() {
                                @Override
                                public void onHint(boolean isSuccess, String num) {
                                    if (isSuccess && onClickListener != null) {
                                        onClickListener.mClickListener(discoverIntergralMallItemEntities.get(position).id, num.trim(), discoverIntergralMallItemEntities.get(position).name, "0");
                                        //提交
                                    }
                                }
                            });
                        }
                    } else {
                        // The "DiscoverIntegralMall" string is passed to the login screen as it
                        // stands.
                        LoginActivity.launchActivity(context, "DiscoverIntegralMall");
                    }
                }
            });
        }
        return convertView;
    }

    //列表项控件缓存
    class HolderView {
        /**
         * Views found once per inflated cell and kept in its tag, so later binds skip
         * findViewById.
         */
        TextView bv_activity_discover_mall_seckill;//秒杀
        TextView tv_activity_discover_mall_seckill_number;//剩余数量
        TextView tv_activity_product_details_shop;//原价/活动价格
        TextView tv_activity_product_details_name;//名称
        TextView tv_activity_product_details_hike_out;//抵扣金额
        TextView tv_activity_product_details_history_shop;
        TextView tv_activity_discover_mall_my_coupon_price;//金额
        ImageView gv_activity_discover_mall_my_grid_image;//商品图片
        RelativeLayout gv_activity_discover_mall_my_withdraw;//马上提现
        RelativeLayout gv_activity_discover_mall_my_cash;//商品兑换现金
        RelativeLayout gv_activity_discover_mall_my_cash_coupon;//商品兑换优惠
        RelativeLayout ll_activity_product_details_history_shop;
    }


    /**
     * Receives a confirmed order: item id, trimmed quantity from the dialog, item name, and
     * is_activity "1" when the item's picture was visible at tap time or "0" otherwise.
     */
    public interface OnClickListener {
        /**
         * 用于传递点击的哪个
         *
         * @param id
         */
        void mClickListener(String id, String num, String name, String is_activity);

    }

}
