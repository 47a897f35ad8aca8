/*
 * Drives the points mall, reached from discover grid item 0, against a LendingServer. The server's
 * Discover part awards points to a phone number and reports each good's inventory. The tests
 * exchange gifts, discount coupons and a flash-sale good through the quantity dialog or the
 * product details page. They then check the request the server recorded, the stock left, the
 * success screen and the points record. Every test logs in the same phone after clearing the
 * stored user, and tearDown stops the server.
 */
package callalin.navelorange.discover;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.PopupWindow;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import org.robolectric.shadows.ShadowToast;

import callalin.navelorange.R;
import callalin.navelorange.discover.activity.DiscoverExchangeSuccessActivity;
import callalin.navelorange.discover.activity.DiscoverIntegralMall;
import callalin.navelorange.discover.activity.DiscoverIntegralMallRecord;
import callalin.navelorange.discover.activity.DiscoverProductDetails;
import callalin.navelorange.personalcenter.activity.MyMergeRateCouponActivity;
import callalin.navelorange.personalcenter.activity.MyUserManageSiteaActivity;
import callalin.navelorange.tools.PreferenceUtils;
import standin.Discover;
import standin.Host;
import standin.LendingServer;

import static callalin.navelorange.discover.DiscoverSteps.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DiscoverIntegralMallTest {

    /**
     * award and logIn must use the same number, or the points land on a user the app is not logged
     * in as.
     */
    private static final String PHONE = "13800000021";
    private Application app;
    private LendingServer server;
    private Discover discover;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        PreferenceUtils.clearUser(app);
        server = Host.serveStandby(app);
        // The Discover part supplies award for setup and inventory for the stock assertions.
        discover = server.part(Discover.class);
        // The login runs before any award and before the mall opens, so the mall's first points
        // request already sees the awarded total.
        DiscoverSteps.logIn(app, server, PHONE);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Opens the mall from the discover grid and waits for the goods and the user's points. */
    private Activity mall(Activity home) {
        // The gifts and the points text arrive separately, so the wait needs both: two gift items
        // and a non-empty points text. Checking either one alone could read an empty grid or "".
        Activity mall = DiscoverSteps.grid(app, home, 0);
        assertTrue(mall instanceof DiscoverIntegralMall);
        AdapterView<?> gifts = mall.findViewById(R.id.gv_activity_discover_mall_gift);
        Host.await(() -> gifts.getAdapter() != null && gifts.getAdapter().getCount() == 2
                && !"".equals(text(mall, R.id.tv_activity_discover_mall_my_integral)));
        return mall;
    }

    /** Taps the exchange button of a mall grid's item, sets the quantity and confirms the dialog. */
    private static void exchange(AdapterView<?> grid, int position, int quantity) {
        // The row is built fresh from the adapter, so its exchange button carries the adapter's
        // own click listener without being laid out on screen.
        View item = grid.getAdapter().getView(position, null, grid);
        item.findViewById(R.id.bv_activity_discover_mall_seckill).performClick();
        Dialog dialog = DiscoverSteps.dialog();
        ViewGroup count = dialog.findViewById(R.id.add_sub_view);
        // The dialog starts at one, and each click on the third child of add_sub_view adds one.
        // Quantity 2 is therefore one click (the server then receives count 2), and quantity 1 is
        // none.
        for (int i = 1; i < quantity; i++) {
            count.getChildAt(2).performClick();
        }
        dialog.findViewById(R.id.tv_dialog_seckill_affirm).performClick();
    }

    @Test
    public void exchangingAGiftLowersThePointsShowsSuccessAndTheRecordListsIt() throws Exception {
        // This award is the +1000 row with the name 签到奖励 that the record list shows later.
        discover.award(PHONE, 1000, "签到奖励");
        Activity mall = mall(DiscoverSteps.open(app));
        assertEquals("1000", text(mall, R.id.tv_activity_discover_mall_my_integral));

        // Two units of gift 1 take the points from 1000 to 800, so each unit costs 100 and the
        // record row reads -200. The server's stock for good 32 ends at 48.
        exchange(mall.findViewById(R.id.gv_activity_discover_mall_gift), 1, 2);

        Activity success = Host.next(app);
        assertTrue(success instanceof DiscoverExchangeSuccessActivity);
        assertEquals("5元现金券", success.getIntent().getStringExtra("name"));
        // This coupon needs no delivery, so the address icon is invisible. For the shipped good in
        // the next test, the same icon opens the address screen.
        assertEquals(View.INVISIBLE, success.findViewById(R.id.products_name_address_icon).getVisibility());
        assertEquals("2", server.last("integralgoods/conversionIntegralGoods").params.get("count"));
        assertEquals(48, discover.inventory("32"));

        // The orange button opens the mall again as a new activity, which loads the points again,
        // so the test waits for 800 instead of reading the text at once.
        success.findViewById(R.id.tv_bg_orange_button).performClick();
        Activity again = Host.next(app);
        Host.await(() -> "800".equals(text(again, R.id.tv_activity_discover_mall_my_integral)));

        again.findViewById(R.id.ll_activity_discover_mall_my_integral_name).performClick();
        Activity record = Host.next(app);
        assertTrue(record instanceof DiscoverIntegralMallRecord);
        AdapterView<?> list = record.findViewById(R.id.lv_integral_mall_record_content);
        // Two rows, newest first: the exchange that spent points, then the award.
        Host.await(() -> list.getAdapter().getCount() == 2);
        View spent = list.getAdapter().getView(0, null, list);
        assertEquals("-200", text(spent, R.id.tv_discover_integral_mall_record_price));
        assertEquals("兑换5元现金券×2", text(spent, R.id.tv_discover_integral_mall_record_name));
        assertEquals("+1000", text(list.getAdapter().getView(1, null, list), R.id.tv_discover_integral_mall_record_price));

        // The third entry of the type popup filters the record to 积分奖励. It sends type 2 to
        // integral/getIntegralRecord and leaves only the award row.
        record.findViewById(R.id.tv_integral_mall_recore_type).performClick();
        PopupWindow types = shadowOf(app).getLatestPopupWindow();
        DiscoverSteps.click((AdapterView<?>) types.getContentView().findViewById(R.id.lv_popupwindow_integral_record), 2);
        Host.await(() -> list.getAdapter().getCount() == 1);
        assertEquals("积分奖励", text(record, R.id.tv_integral_mall_recore_type));
        assertEquals("签到奖励", text(list.getAdapter().getView(0, null, list), R.id.tv_discover_integral_mall_record_name));
        assertEquals("2", server.last("integral/getIntegralRecord").params.get("type"));

        // rate coupons bought with points carry their source and conditions, and merge
        exchange(again.findViewById(R.id.gv_activity_discover_mall), 1, 2);
        // Two units of discount item 1 should give two rate coupons. That is why the merge list
        // waits for two rows and selects both before merging.
        assertTrue(Host.next(app) instanceof DiscoverExchangeSuccessActivity);
        Activity merge = Host.open(new Intent(app, MyMergeRateCouponActivity.class));
        AdapterView<?> rates = merge.findViewById(R.id.lv_activity_my_merge_rate_coupon);
        Host.await(() -> rates.getAdapter().getCount() == 2);
        assertEquals("来源: 积分兑换 ", text(rates.getAdapter().getView(0, null, rates), R.id.item_activity_my_merge_coupon_three_resource));
        DiscoverSteps.click(rates, 0);
        DiscoverSteps.click(rates, 1);
        merge.findViewById(R.id.tv_activity_my_merge_rate_coupon_merge).performClick();
        DiscoverSteps.dialog().findViewById(R.id.tv_dialog_merge_sure).performClick();
        // The merge result comes back from the server, so the test waits until the latest dialog
        // is the success dialog with its close icon.
        Host.await(() -> DiscoverSteps.dialog().findViewById(R.id.iv_dialog_merge_success_canel) != null);
    }

    @Test
    public void theFlashSaleGoodToShipAsksForTheAddressFirstThenItsDetailsExchangeItAndOfferTheAddress() throws Exception {
        discover.award(PHONE, 1000, "签到奖励");
        Activity home = DiscoverSteps.open(app);
        Activity mall = mall(home);
        // The fixed values come from the server's flash-sale good: 500 in the "now" field, 剩余5份
        // left and an hour field of 23, all read before any exchange.
        assertEquals("500", text(mall, R.id.tv_activity_discover_mall_my_integral_now));
        assertEquals("剩余5份", text(mall, R.id.tv_item_mall_homepage_lv_seckill_inventory));
        assertEquals("23", text(mall, R.id.tv_hour_decade));

        // For a good that ships, confirming goes to the address screen first. No conversion
        // request is recorded until an address exists.
        mall.findViewById(R.id.tv_item_mall_homepage_lv_seckill_go).performClick();
        DiscoverSteps.dialog().findViewById(R.id.tv_dialog_seckill_affirm).performClick();

        Activity address = Host.next(app);
        assertTrue(address instanceof MyUserManageSiteaActivity);
        assertNull(server.last("integralgoods/conversionIntegralGoods"));
        ((EditText) address.findViewById(R.id.et_activity_my_user_manage_site_name)).setText("张三");
        ((EditText) address.findViewById(R.id.et_activity_my_user_manage_site_phone)).setText("13800000021");
        ((EditText) address.findViewById(R.id.et_activity_my_user_manage_certification)).setText("北京市朝阳区1号");
        address.findViewById(R.id.bt_activity_my_user_manage_save).performClick();
        // Saving finishes the address screen. Waiting for that makes sure the address is stored
        // before the exchange is tried again.
        Host.await(address::isFinishing);

        // The mall opens again from the same home activity, and its flash-sale row opens the
        // details page.
        mall(home).findViewById(R.id.ll_activity_discover_product_details).performClick();
        Activity details = Host.next(app);
        assertTrue(details instanceof DiscoverProductDetails);
        Host.await(() -> "剩余5份".equals(text(details, R.id.tv_activity_product_details_dis_number))
                && server.last("integral/getIntegralInfo") != null);
        // A recorded points request alone is not enough. settle lets its response reach the view
        // before the grey label's visibility is checked.
        Host.settle();
        assertEquals(View.GONE, details.findViewById(R.id.tv_products_details_exchange_merchandise_bt_gray).getVisibility());
        details.findViewById(R.id.ll_products_details_exchange_merchandise_bt_gray).performClick();
        DiscoverSteps.dialog().findViewById(R.id.tv_dialog_seckill_affirm).performClick();

        Activity success = Host.next(app);
        assertTrue(success instanceof DiscoverExchangeSuccessActivity);
        assertEquals("平台定制保温杯", success.getIntent().getStringExtra("name"));
        // exchangeType "1" goes with the shipped good. Its stock falls from the five shown to 4,
        // and the success screen's address icon now leads to the address screen.
        assertEquals("1", success.getIntent().getStringExtra("exchangeType"));
        assertEquals(4, discover.inventory("11"));
        success.findViewById(R.id.products_name_address_icon).performClick();
        assertTrue(Host.next(app) instanceof MyUserManageSiteaActivity);
    }

    @Test
    public void tooFewPointsGreyTheGoodStopTheDialogAndTheServerRefuses() throws Exception {
        // 300 points pay for one unit of discount item 0 but not two, and not for item 3 (20元现金券)
        // at all.
        discover.award(PHONE, 300, "签到奖励");
        Activity mall = mall(DiscoverSteps.open(app));
        assertEquals("300", text(mall, R.id.tv_activity_discover_mall_my_integral));
        AdapterView<?> discounts = mall.findViewById(R.id.gv_activity_discover_mall);

        DiscoverSteps.click(discounts, 3);
        Activity details = Host.next(app);
        assertTrue(details instanceof DiscoverProductDetails);
        Host.await(() -> "20元现金券".equals(text(details, R.id.tv_activity_product_details_name)));
        // With too few points the grey label is visible, and the click opens no dialog: the latest
        // dialog is still the same object.
        assertEquals(View.VISIBLE, details.findViewById(R.id.tv_products_details_exchange_merchandise_bt_gray).getVisibility());
        Dialog before = DiscoverSteps.dialog();
        details.findViewById(R.id.ll_products_details_exchange_merchandise_bt_gray).performClick();
        assertSame(before, DiscoverSteps.dialog());

        // Two units are refused inside the app with a 积分不足 toast, and no conversion request
        // reaches the server.
        exchange(discounts, 0, 2);
        assertEquals("积分不足", ShadowToast.getTextOfLatestToast());
        assertNull(server.last("integralgoods/conversionIntegralGoods"));

        // One unit succeeds. Resetting the toasts afterwards means the next 积分不足 can only come
        // from the repeated single exchange.
        exchange(discounts, 0, 1);
        assertTrue(Host.next(app) instanceof DiscoverExchangeSuccessActivity);
        ShadowToast.reset();
        // This time the app sends the request and the server refuses it, so the toast arrives
        // later and has to be awaited. The server recorded two conversions but took one unit of
        // good 21 out of stock.
        exchange(discounts, 0, 1);
        Host.await(() -> "积分不足".equals(DiscoverSteps.toast()));
        assertEquals(2, server.requests.stream().filter(r -> r.path.equals("integralgoods/conversionIntegralGoods")).count());
        assertEquals(19, discover.inventory("21"));
    }

    @Test
    public void aSecondExchangeOnTheDetailsPageSendsTheQuantityItsDialogShows() throws Exception {
        discover.award(PHONE, 2000, "签到奖励");
        Activity mall = mall(DiscoverSteps.open(app));
        DiscoverSteps.click((AdapterView<?>) mall.findViewById(R.id.gv_activity_discover_mall), 3);
        Activity details = Host.next(app);
        assertTrue(details instanceof DiscoverProductDetails);
        Host.await(() -> "20元现金券".equals(text(details, R.id.tv_activity_product_details_name))
                && server.last("integral/getIntegralInfo") != null);
        // settle lets the details page apply both the product and the points before its button is
        // used.
        Host.settle();

        details.findViewById(R.id.ll_products_details_exchange_merchandise_bt_gray).performClick();
        Dialog first = DiscoverSteps.dialog();
        ((ViewGroup) first.findViewById(R.id.add_sub_view)).getChildAt(2).performClick();
        // The single plus click above makes this first exchange send count 2.
        first.findViewById(R.id.tv_dialog_seckill_affirm).performClick();
        assertTrue(Host.next(app) instanceof DiscoverExchangeSuccessActivity);
        assertEquals("2", server.last("integralgoods/conversionIntegralGoods").params.get("count"));

        Host.settle();
        // A second dialog from the same page must start again at one: confirming it untouched
        // sends count 1, not the 2 left from the first dialog.
        details.findViewById(R.id.ll_products_details_exchange_merchandise_bt_gray).performClick();
        DiscoverSteps.dialog().findViewById(R.id.tv_dialog_seckill_affirm).performClick();
        assertTrue(Host.next(app) instanceof DiscoverExchangeSuccessActivity);
        assertEquals("1", server.last("integralgoods/conversionIntegralGoods").params.get("count"));
    }
}
