/*
 * Robolectric tests open HomeActivity against a LendingServer and wait for the home tab's
 * recommended list to fill. They check the text of the product rows and the screens and extras
 * that rows, banners, shortcuts and blocks start. They also cover the guest and signed-in layouts,
 * a pull-down refresh that picks up a new investment, and a skin offered at launch being applied.
 * started pops the next started intent and checks its target, so each click is matched with the
 * screen it opened, in order.
 */
package callalin.navelorange.main.fragment;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import callalin.navelorange.R;
import callalin.navelorange.base.BaseActivity;
import callalin.navelorange.discover.activity.MyNewbieTaskActivity;
import callalin.navelorange.home.activity.FunctionWebActivity;
import callalin.navelorange.login.activity.RegisterActivity;
import callalin.navelorange.main.activity.HomeActivity;
import callalin.navelorange.managemoney.activity.AppointmentDetailsActyivity;
import callalin.navelorange.managemoney.activity.ManageMoneyDetailsActivity;
import callalin.navelorange.managemoney.activity.ManageMoneyScatteredDetailsActivity;
import callalin.navelorange.personalcenter.activity.MyUserManageAddBankCardActivity;
import callalin.navelorange.personalcenter.activity.SignedIn;
import callalin.navelorange.tools.PreferenceUtils;
import callalin.navelorange.tools.SkinUtils;
import standin.Home;
import standin.Host;
import standin.LendingServer;
import standin.Products;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {

    private Application app;
    private LendingServer server;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        server = Host.serveStandby(app);
        // Starts each test signed out.
        PreferenceUtils.clearUser(app);
    }

    @After
    public void tearDown() {
        server.stop();
        // Cancels the shared SkinUtils instance after each test, as well as stopping the server.
        SkinUtils.getInstance(null).cancel();
    }

    private Activity homeTab() {
        Activity home = Host.open(new Intent(app, HomeActivity.class));
        // The adapter count includes the two leading views, so more than 3 means at least two
        // product rows have loaded.
        Host.await(() -> recommended(home).getAdapter().getCount() > 3);
        return home;
    }

    private static ListView recommended(Activity home) {
        PullToRefreshBase<ListView> list = home.findViewById(R.id.lvfsv_fragment_home_recommend);
        return list.getRefreshableView();
    }

    /** The text a view of the n-th recommended product's row shows (the list's loading and head views come first). */
    private static String shown(ListView list, int n, int id) {
        // Skips the two leading views: product n is at adapter position n + 2, so n = 1 reads
        // position 3.
        View row = list.getAdapter().getView(n + 2, null, list);
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private Intent started(Class<?> screen) {
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void homeTabShowsTheBannersAndProductsServedAndOpensThem() {
        Activity home = homeTab();

        ListView list = recommended(home);
        // The first product uses the new-plan row layout, which has its own view ids.
        assertEquals("新手计划-X3104", shown(list, 0, R.id.tv_item_fragment_home_recommends_name_new_plan));
        assertEquals("1000元", shown(list, 0, R.id.tv_home_Loaned_amount_new_plan));
        assertEquals("橙隆车贷-C3101", shown(list, 1, R.id.tv_item_fragment_home_recommends_name));
        assertEquals("40%", shown(list, 1, R.id.tv_item_fragment_home_recommends_repay_current));
        assertEquals("6.0万元", shown(list, 1, R.id.tv_home_Loaned_amount));
        assertEquals("橙隆房贷-F3103", shown(list, 3, R.id.tv_item_fragment_home_recommends_name));
        // Positions 2 and 3 are products 0 and 1. The new-plan product opens
        // ManageMoneyDetailsActivity, and the other opens the scattered details screen.
        list.performItemClick(null, 2, 0);
        assertEquals("3104", started(ManageMoneyDetailsActivity.class).getStringExtra("productId"));
        list.performItemClick(null, 3, 0);
        assertEquals("3101", started(ManageMoneyScatteredDetailsActivity.class).getStringExtra("productId"));

        ViewPager banner = home.findViewById(R.id.vp_fragment_home_banner);
        // Three indicator children for the banners served.
        assertEquals(3, ((ViewGroup) home.findViewById(R.id.ll_fragment_home_banner)).getChildCount());
        ((View) banner.getAdapter().instantiateItem(banner, 4)).performClick();
        assertEquals("3102", started(ManageMoneyScatteredDetailsActivity.class).getStringExtra("productId"));
        ((View) banner.getAdapter().instantiateItem(banner, 0)).performClick();
        assertEquals("http://www.platform.example/h5/banner/hengfengBank/index.html",
                started(FunctionWebActivity.class).getBundleExtra("bundle").getString("url"));
        // No swipe is made, so the pager must move off page 0 by itself.
        Host.await(() -> banner.getCurrentItem() >= 1);
    }

    @Test
    public void shortcutsAndBlocksOpenTheirScreens() {
        Activity home = homeTab();
        int[] shortcuts = {R.id.ll_fragment_home_specialty1, R.id.ll_fragment_home_specialty2,
                R.id.ll_fragment_home_specialty3, R.id.ll_fragment_home_specialty4};
        String[] urls = {"http://www.platform.example/h5/banner/hengfengBank/index.html",
                "http://www.platform.example/h5/banner/safe/index.html", null,
                "https://www.platform.example/api/user/invitefriends"};
        for (int i = 0; i < shortcuts.length; i++) {
            // A null URL marks the shortcut that opens MyNewbieTaskActivity instead of a web page.
            home.findViewById(shortcuts[i]).performClick();
            if (urls[i] == null) {
                started(MyNewbieTaskActivity.class);
            } else {
                assertEquals(urls[i], started(FunctionWebActivity.class).getBundleExtra("bundle").getString("url"));
            }
        }
        assertEquals("银行存管", ((TextView) home.findViewById(R.id.tv_fragment_home_specialty1)).getText().toString());

        home.findViewById(R.id.iv_fragment_home_introduce).performClick();
        // The intro image starts no screen; if it did, the next started intent would not be
        // RegisterActivity's.
        home.findViewById(R.id.rl_no_login_homeFill).performClick();
        started(RegisterActivity.class);
        home.findViewById(R.id.tv_fragment_home_appointment_to).performClick();
        assertEquals("3月期出借方案", ((java.util.Map<?, ?>) started(AppointmentDetailsActyivity.class)
                .getSerializableExtra("appointmentSelect")).get("title"));

        // Signs in, then opens a second home screen, which hides the guest block.
        SignedIn.logIn(app, server, "13800007001", "0");
        Activity user = homeTab();
        assertEquals(View.GONE, user.findViewById(R.id.rl_no_login_homeFill).getVisibility());
        // the screen before went without closing its introduction: this one shows its own
        home.finish();
        user.findViewById(R.id.iv_fragment_home_introduce).performClick();
        // The popup belongs to the newest home screen, not the finished one.
        assertSame(user, shadowOf(app).getLatestPopupWindow().getContentView().getContext());
        user.findViewById(R.id.tv_bank_card_bt).performClick();
        started(MyUserManageAddBankCardActivity.class);
    }

    @Test
    public void pullingDownReloadsWhatHasBeenLent() throws Exception {
        Activity home = homeTab();
        // Before the pull, row 1 showed 40% lent with 60,000 left, which implies a 100,000 total.
        // Seeding 10,000 more on 3101 should move it to 50%.
        server.addUser("13800007002", "abc12345", "2");
        server.part(Products.class).seedInvestment("13800007002", "3101", 10000);
        // Counts index requests first, so the wait below needs a new one and an ended refresh.
        int asked = count("index");

        PullToRefreshBase<ListView> list = home.findViewById(R.id.lvfsv_fragment_home_recommend);
        Pull.down(list);
        Host.await(() -> count("index") > asked && !list.isRefreshing());

        assertEquals("50%", shown(recommended(home), 1, R.id.tv_item_fragment_home_recommends_repay_current));
    }

    @Test
    public void aSkinOfferedAtTheStartIsWornByTheHomeTab() throws Exception {
        server.part(Home.class).offerSkin(7);
        PreferenceUtils.isFirst(app, "launch_activity");
        Host.open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        Host.next(app);
        // The launch screen comes first; the second screen started after it is the home screen.
        Activity home = Host.next(app);

        // Waits until the skin work is done before reading colours and files.
        Host.await(() -> SkinUtils.getInstance((BaseActivity) home).isFinished);
        Host.settle();
        assertEquals(Color.parseColor("#ff4800"), ((TextView) home.findViewById(R.id.tv_fragment_home_specialty1)).getCurrentTextColor());
        // the sprite is fetched from the server and cut into the icons the tabs wear
        assertTrue(new File(SkinUtils.getInstance((BaseActivity) home).skinDir, "bottom_navigation.png").exists());
    }

    private int count(String path) {
        int n = 0;
        // Iterates under the list's own lock.
        synchronized (server.requests) {
            for (LendingServer.Request request : server.requests) {
                n += request.path.equals(path) ? 1 : 0;
            }
        }
        return n;
    }
}
