/*
 * Tests the coupon screens for a user seeded with a 500 balance and coupons. It covers the coupon
 * count on the home tab, the unused, used and expired tabs, merging two rate coupons into one, and
 * the products recommended for a coupon. tab clicks a radio button and finds the list inside the
 * visible fragment. rows unwraps the adapter so counts and positions leave out the pull-to-refresh
 * header. The merge screen is started by hand from its intent and its result is handed back to the
 * coupon activity, so the unused list refreshes as it would on a real return.
 */
package callalin.navelorange.personalcenter.activity;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import callalin.navelorange.R;
import callalin.navelorange.main.activity.HomeActivity;
import callalin.navelorange.managemoney.activity.CouponBidRecommendActivity;
import callalin.navelorange.tools.PreferenceUtils;
import standin.Host;
import standin.LendingServer;
import standin.Money;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyCouponActivityTest {

    private static final String PHONE = "13800008001";

    private Application app;
    private LendingServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = Host.serveStandby(app);
        SignedIn.logIn(app, server, PHONE, "2");
        PreferenceUtils.getToken(app); // the static token cache, filled now for this user
        server.part(Money.class).seed(PHONE, 500, 0);
        server.part(Money.class).seedCoupons(PHONE);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static ListAdapter rows(ListView list) {
        // Positions and counts are read from the wrapped adapter; on the outer adapter the header
        // views would shift positions and add to the count.
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    /** The coupon list of the tab (未使用, 已使用, 已过期) once it holds that many coupons. */
    private static ListView tab(Activity screen, int index, int count) {
        int[] tabs = {R.id.rb_activity_my_coupon_1, R.id.rb_activity_my_coupon_2, R.id.rb_activity_my_coupon_3};
        screen.findViewById(tabs[index]).performClick();
        Host.settle();
        // A one-element array is used because the lambda cannot assign a local; the last fragment
        // that is not hidden and has a view is taken as the shown tab.
        Fragment[] shown = new Fragment[1];
        Host.await(() -> {
            for (Fragment fragment : ((FragmentActivity) screen).getSupportFragmentManager().getFragments()) {
                shown[0] = !fragment.isHidden() && fragment.getView() != null ? fragment : shown[0];
            }
            return shown[0] != null;
        });
        ListView list = ((PullToRefreshListView) shown[0].getView().findViewById(R.id.sv_fragment_my_coupon)).getRefreshableView();
        // The adapter is null until the first load, so it is checked before it is cast and
        // unwrapped.
        Host.await(() -> list.getAdapter() != null && rows(list).getCount() == count);
        return list;
    }

    @Test
    public void couponsByStateMergeRateCouponsAndRecommendProducts() {
        Activity home = Host.open(new Intent(app, HomeActivity.class));
        home.findViewById(R.id.ll_activity_home_my).performClick();
        Host.settle();
        // (3张) matches the three coupons the unused tab shows.
        Host.await(() -> "(3张)".equals(text(home.getWindow().getDecorView(), R.id.tv_my_icon_yhq_awardCount)));
        home.findViewById(R.id.ll_my_in_list_coupon).performClick();
        Activity coupons = Host.next(app);
        assertTrue(coupons instanceof MyCouponActivity);
        // The used and expired tabs hold one coupon each. The unused tab is opened last, so it
        // stays on screen for the rest of the test.
        tab(coupons, 1, 1);
        tab(coupons, 2, 1);
        ListView unused = tab(coupons, 0, 3);

        coupons.findViewById(R.id.tv_activity_my_coupon).performClick();
        // getNextStartedActivity takes the intent without launching it. Host.open launches it, and
        // the same intent is given to receiveResult later so the result can be matched to it.
        Intent mergeIntent = shadowOf(app).getNextStartedActivity();
        Activity merge = Host.open(mergeIntent);
        assertTrue(merge instanceof MyMergeRateCouponActivity);
        ListView rate = merge.findViewById(R.id.lv_activity_my_merge_rate_coupon);
        Host.await(() -> rate.getAdapter().getCount() == 2);
        merge.findViewById(R.id.tv_activity_my_merge_rate_coupon_merge).performClick();
        // With no coupon selected, the merge is refused.
        assertEquals("请选择两张或两张以上合并", SignedIn.toast());
        for (int i = 0; i < 2; i++) {
            rate.performItemClick(rate.getAdapter().getView(i, null, rate), i, i);
        }
        merge.findViewById(R.id.tv_activity_my_merge_rate_coupon_merge).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        // The confirm dialog shows the merged rate of 1.5% and the minimum amount of the product
        // it applies to.
        assertEquals("1.5%", text(confirm.getWindow().getDecorView(), R.id.tv_dialog_merge_interest));
        assertEquals("最低出借金额1000元", text(confirm.getWindow().getDecorView(), R.id.tv_dialog_merge_product_minamount));
        confirm.findViewById(R.id.tv_dialog_merge_sure).performClick();
        Host.await(() -> ShadowDialog.getLatestDialog().findViewById(R.id.iv_dialog_merge_success_canel) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.iv_dialog_merge_success_canel).performClick();
        // Closing the success dialog finishes the merge screen.
        assertTrue(merge.isFinishing());
        // The merge screen's result code and data are delivered to the coupon activity here by
        // hand.
        shadowOf(coupons).receiveResult(mergeIntent, shadowOf(merge).getResultCode(), shadowOf(merge).getResultIntent());
        // Merging two coupons into one takes the unused count from 3 to 2, with the merged 1.5
        // coupon at position 0.
        Host.await(() -> rows(unused).getCount() == 2);
        assertEquals("1.5", text(rows(unused).getView(0, null, unused), R.id.item_fragment_my_coupon_three_money));

        rows(unused).getView(0, null, unused).performClick();
        Activity recommend = Host.next(app);
        assertTrue(recommend instanceof CouponBidRecommendActivity);
        ListView products = ((PullToRefreshListView) recommend.findViewById(R.id.ptrlv_activity_coupon_bid_recommend)).getRefreshableView();
        Host.await(() -> rows(products).getCount() == 2);
        // The rate coupon's recommendations are listed with 橙隆房贷-F3102 first, under a heading for
        // rate coupons.
        assertEquals("橙隆房贷-F3102", text(rows(products).getView(0, null, products), R.id.tv_item_fragment_manage_money_name));
        assertEquals("此加息券适用与以下项目:", text(recommend.getWindow().getDecorView(), R.id.tv_view_activity_coupon_bid_recommend_title));

        // the cash coupon (1 month or more) fits the three raising loans; the novice plan takes no coupon
        rows(unused).getView(1, null, unused).performClick();
        // Host.next returns the recommendation screen this click opened.
        ListView fitting = ((PullToRefreshListView) Host.next(app).findViewById(R.id.ptrlv_activity_coupon_bid_recommend)).getRefreshableView();
        Host.await(() -> rows(fitting).getCount() > 0);
        // Waiting for any rows and then asserting exactly 3 makes a wrong count fail with its
        // value, instead of waiting for a count that never comes.
        assertEquals(3, rows(fitting).getCount());
    }
}
