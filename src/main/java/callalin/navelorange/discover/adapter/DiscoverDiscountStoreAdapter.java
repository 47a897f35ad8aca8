/*
 * Binds a list of store items to grid cells and turns a tap on a cell's button into an order
 * request. getView reuses cells through a view holder kept in the view's tag. It picks which of
 * four panels to show from imgUrl, type and awardType, fills price, name and stock text, and wires
 * the button according to stock. A tap on an in-stock item checks for a logged-in user, then opens
 * the shared MergeDialog order popup, whose confirm hands the item id, chosen quantity, name and
 * an order type to the OnDiscountStoreClickListener; without a user the login screen opens
 * instead.
 */
package callalin.navelorange.discover.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.xutils.x;

import callalin.navelorange.R;
import callalin.navelorange.base.BaseActivity;
import callalin.navelorange.discover.entity.DiscoverDiscountStoreEntivity;
import callalin.navelorange.login.activity.LoginActivity;
import callalin.navelorange.tools.CustomImageView;
import callalin.navelorange.tools.MergeDialog;
import callalin.navelorange.tools.PreferenceUtils;
import callalin.navelorange.tools.Utils;

public class DiscoverDiscountStoreAdapter extends BaseAdapter {
    private BaseActivity context;
    /**
     * The constructor replaces this empty default with the caller's list object itself, not a
     * copy, so the adapter sees later changes to that list and getCount follows its size.
     */
    public List<DiscoverDiscountStoreEntivity> discoverDiscountStoreEntivities = new ArrayList<>();
    /**
     * One dialog helper, built once from the activity, is shared by every row's button.
     */
    private MergeDialog hintDialog;
    private OnDiscountStoreClickListener storeClickListener;
    /**
     * Only compared against two fixed section labels in the click handler, to choose which price
     * string the order popup receives.
     */
    private String name;
    /**
     * Passed unchanged into every order popup.
     */
    private String integralTotality;
    private String receivingAddress;//收货地址

    public DiscoverDiscountStoreAdapter(BaseActivity context, List<DiscoverDiscountStoreEntivity> lists, String name, String integralTotality, String receivingAddress) {
        this.context = context;
        this.name = name;
        this.integralTotality = integralTotality;
        this.receivingAddress = receivingAddress;
        this.discoverDiscountStoreEntivities = lists;
        hintDialog = new MergeDialog(context);
    }

    @Override
    public int getCount() {
        return discoverDiscountStoreEntivities.size();
    }

    /**
     * Returns null and 0 for every position; rows are always read straight from the list by
     * position instead.
     */
    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * The listener stored here is only invoked from the order popup's confirm callback, so it has
     * to be set before a user can confirm an order.
     */
    public void setOnClickListener(OnDiscountStoreClickListener onClickListener) {
        this.storeClickListener = onClickListener;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        HolderView holderView;
        // A new cell is inflated and its child views looked up once; later calls with a recycled
        // view take the cached holder from the tag and skip findViewById.
        if (view == null) {
            holderView = new HolderView();
            view = LayoutInflater.from(context).inflate(R.layout.item_mall_homepage_gv, null);
            holderView.bv_activity_discover_mall_seckill = (TextView) view.findViewById(R.id.bv_activity_discover_mall_seckill);
            holderView.tv_activity_discover_mall_my_coupon_price = (TextView) view.findViewById(R.id.tv_activity_discover_mall_my_coupon_price);
            holderView.tv_activity_product_details_hike_out = (TextView) view.findViewById(R.id.tv_activity_product_details_hike_out);
            holderView.tv_activity_product_details_shop = (TextView) view.findViewById(R.id.tv_activity_product_details_shop);
            holderView.tv_activity_product_details_name = (TextView) view.findViewById(R.id.tv_activity_product_details_name);
            holderView.tv_activity_discover_mall_seckill_number = (TextView) view.findViewById(R.id.tv_activity_discover_mall_seckill_number);
            holderView.tv_activity_product_details_history_shop = (TextView) view.findViewById(R.id.tv_activity_product_details_history_shop);
            holderView.gv_activity_discover_mall_my_cash = (RelativeLayout) view.findViewById(R.id.gv_activity_discover_mall_my_cash);
            holderView.gv_activity_discover_mall_my_cash_coupon = (RelativeLayout) view.findViewById(R.id.gv_activity_discover_mall_my_cash_coupon);
            holderView.ll_activity_product_details_history_shop = (RelativeLayout) view.findViewById(R.id.ll_activity_product_details_history_shop);
            holderView.gv_activity_discover_mall_my_withdraw = (RelativeLayout) view.findViewById(R.id.gv_activity_discover_mall_my_withdraw);
            holderView.gv_activity_discover_mall_my_grid = (CustomImageView) view.findViewById(R.id.gv_activity_discover_mall_my_grid);
            view.setTag(holderView);
        } else {
            holderView = (HolderView) view.getTag();
        }
        // An empty imgUrl hides the image and every panel, so a recycled view does not keep
        // another item's image or panels.
        if (!discoverDiscountStoreEntivities.get(position).imgUrl.isEmpty()) {
            holderView.gv_activity_discover_mall_my_grid.setVisibility(View.VISIBLE);
            holderView.gv_activity_discover_mall_my_withdraw.setVisibility(View.GONE);
            holderView.gv_activity_discover_mall_my_cash.setVisibility(View.GONE);
            holderView.gv_activity_discover_mall_my_cash_coupon.setVisibility(View.GONE);
            x.image().bind(holderView.gv_activity_discover_mall_my_grid, discoverDiscountStoreEntivities.get(position).imgUrl, Utils.getSImageOptions(context));
        } else {
            holderView.gv_activity_discover_mall_my_grid.setVisibility(View.GONE);
            holderView.gv_activity_discover_mall_my_withdraw.setVisibility(View.GONE);
            holderView.gv_activity_discover_mall_my_cash.setVisibility(View.GONE);
            holderView.gv_activity_discover_mall_my_cash_coupon.setVisibility(View.GONE);
        }

        // This runs after the imgUrl block, so its choice overrides that one: type "1" shows only
        // the withdraw panel whatever awardType is, and awardType is checked only otherwise. For
        // example, type "1" with awardType "2" shows the withdraw panel alone. If none of the
        // three cases match, the visibility set from imgUrl stays as it is.
        if ("1".equals(discoverDiscountStoreEntivities.get(position).type)) {
            holderView.gv_activity_discover_mall_my_withdraw.setVisibility(View.VISIBLE);
            holderView.gv_activity_discover_mall_my_grid.setVisibility(View.GONE);
            holderView.gv_activity_discover_mall_my_cash.setVisibility(View.GONE);
            holderView.gv_activity_discover_mall_my_cash_coupon.setVisibility(View.GONE);
        } else if ("1".equals(discoverDiscountStoreEntivities.get(position).awardType)) {
            holderView.gv_activity_discover_mall_my_grid.setVisibility(View.GONE);
            holderView.gv_activity_discover_mall_my_cash.setVisibility(View.VISIBLE);
            holderView.gv_activity_discover_mall_my_withdraw.setVisibility(View.GONE);
            holderView.gv_activity_discover_mall_my_cash_coupon.setVisibility(View.GONE);
            // The item's amount goes into the cash panel's text here; for awardType "2" the same
            // amount goes into the coupon panel's text instead.
            holderView.tv_activity_discover_mall_my_coupon_price.setText(discoverDiscountStoreEntivities.get(position).amount);
        } else if ("2".equals(discoverDiscountStoreEntivities.get(position).awardType)) {
            holderView.gv_activity_discover_mall_my_grid.setVisibility(View.GONE);
            holderView.gv_activity_discover_mall_my_withdraw.setVisibility(View.GONE);
            holderView.gv_activity_discover_mall_my_cash.setVisibility(View.GONE);
            holderView.gv_activity_discover_mall_my_cash_coupon.setVisibility(View.VISIBLE);
            holderView.tv_activity_product_details_hike_out.setText(discoverDiscountStoreEntivities.get(position).amount);
        }
        holderView.tv_activity_product_details_shop.setText(discoverDiscountStoreEntivities.get(position).currentMarketPrice);
        holderView.tv_activity_product_details_history_shop.setText(discoverDiscountStoreEntivities.get(position).originalCost);
        // The isEmpty check comes first, so an empty currentMarketPrice short-circuits and is
        // never passed to parseFloat. For example, current "8.5" and original "10" show 8.5 with
        // the 10 row visible, while current "0" or "" shows 10 as the price and hides the second
        // row. A non-empty value that is not a number makes parseFloat throw
        // NumberFormatException.
        if (!discoverDiscountStoreEntivities.get(position).currentMarketPrice.isEmpty() && 0 < Float.parseFloat(discoverDiscountStoreEntivities.get(position).currentMarketPrice)) {
            holderView.tv_activity_product_details_shop.setText(discoverDiscountStoreEntivities.get(position).currentMarketPrice);
            holderView.tv_activity_product_details_history_shop.setText(discoverDiscountStoreEntivities.get(position).originalCost);
            holderView.ll_activity_product_details_history_shop.setVisibility(View.VISIBLE);
        } else {
            holderView.tv_activity_product_details_shop.setText(discoverDiscountStoreEntivities.get(position).originalCost);
            holderView.ll_activity_product_details_history_shop.setVisibility(View.GONE);
        }
        holderView.tv_activity_product_details_name.setText(discoverDiscountStoreEntivities.get(position).name);
        // The stock count is shown as-is between two fixed text pieces, with no formatting.
        holderView.tv_activity_discover_mall_seckill_number.setText("剩余" + discoverDiscountStoreEntivities.get(position).inventory + "份");
        // A final copy lets the click listener read the image view's visibility at tap time.
        final HolderView holder = holderView;
        // inventory must parse as a float or parseFloat throws. Any value at or below zero, such
        // as "0", "0.0" or "-1", gets the gray background and a listener that only shows a toast.
        // A positive value such as "3" gets the orange background and the order flow. Both
        // branches set a listener, so a recycled button never keeps the previous row's handler.
        if (Float.parseFloat(discoverDiscountStoreEntivities.get(position).inventory) <= 0) {
            holderView.bv_activity_discover_mall_seckill.setBackgroundResource(R.drawable.bg_dull_gray_button);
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
                    // A null user from PreferenceUtils means nobody is logged in, which sends the
                    // tap to the login screen.
                    if (PreferenceUtils.getUser(context) != null) {
                        // Section "折扣专区" offers the current market price, "商城礼品" the original
                        // cost, and any other name leaves the price empty.
                        String price = "";
                        if ("折扣专区".equals(name)) {
                            price = discoverDiscountStoreEntivities.get(position).currentMarketPrice;
                        } else if ("商城礼品".equals(name)) {
                            price = discoverDiscountStoreEntivities.get(position).originalCost;
                        }
                        // The branch is picked from the image view's visibility, which the view
                        // just set: a row with an image, type not "1" and awardType neither "1"
                        // nor "2" sends the receiving address and order type "1"; every other row
                        // sends "-1" and type "0".
                        if (View.GONE != holder.gv_activity_discover_mall_my_grid.getVisibility()) {
                            hintDialog.showSeckillOrderPopupWindow(receivingAddress, discoverDiscountStoreEntivities.get(position).name, discoverDiscountStoreEntivities.get(position).inventory, price,
                                    integralTotality, true, new MergeDialog.OnAffirmDialogListening() {
                                        @Override
                                        public void onHint(boolean isConfirm, String num) {
                                            if (isConfirm) {
                                                // The item is read from the list by position when
                                                // the confirm happens, not when the row was bound.
                                                // num comes from the dialog, and the last argument
                                                // marks this path as order type "1".
                                                storeClickListener.mClickListener(discoverDiscountStoreEntivities.get(position).id,
                                                        num, discoverDiscountStoreEntivities.get(position).name, "1");
                                            }
                                        }
                                    });
                        } else {
                            hintDialog.showSeckillOrderPopupWindow("-1", discoverDiscountStoreEntivities.get(position).name,
                                    discoverDiscountStoreEntivities.get(position).inventory, price, integralTotality,
                                    true, new MergeDialog.OnAffirmDialogListening() {
                                        @Override
                                        public void onHint(boolean isConfirm, String num) {
                                            if (isConfirm) {
                                                storeClickListener.mClickListener(discoverDiscountStoreEntivities.get(position).id,
                                                        num, discoverDiscountStoreEntivities.get(position).name, "0");
                                            }
                                        }
                                    });
                        }
                    } else {
                        // The second argument names the screen the login request comes from.
                        LoginActivity.launchActivity(context, "DiscoverIntegralMall");
                    }
                }
            });
        }
        return view;
    }

    /**
     * Caches a cell's child views so a recycled cell can be rebound without looking them up again.
     */
    class HolderView {
        CustomImageView gv_activity_discover_mall_my_grid;
        RelativeLayout gv_activity_discover_mall_my_cash_coupon;
        RelativeLayout gv_activity_discover_mall_my_cash;
        RelativeLayout gv_activity_discover_mall_my_withdraw;
        TextView tv_activity_discover_mall_seckill_number;
        TextView tv_activity_product_details_shop;
        TextView tv_activity_product_details_history_shop;
        RelativeLayout ll_activity_product_details_history_shop;
        TextView tv_activity_product_details_hike_out;
        TextView tv_activity_product_details_name;
        TextView tv_activity_discover_mall_my_coupon_price;
        TextView bv_activity_discover_mall_seckill;
    }

    /**
     * In this adapter, type is "1" for the path that sends the receiving address and "0" for the
     * path that sends "-1"; num is whatever quantity the order popup returns.
     */
    public interface OnDiscountStoreClickListener {
        void mClickListener(String id, String num, String name, String type);
    }
}
