/*
 * Checks under Robolectric how the app's JPush receiver turns broadcasts into started screens.
 * push() builds a broadcast like the SDK's and runs the main looper so the receiver handles it. It
 * then takes the next started activity. opened() wraps push() for NOTIFICATION_OPENED with a JSON
 * extra and checks that the started intent carries FLAG_ACTIVITY_NEW_TASK. Several routes depend
 * on the user stored through PreferenceUtils, so setUp clears that user and storeUser sets one
 * before the checks that need it.
 */
package callalin.navelorange.service;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.jpush.android.api.JPushInterface;

import callalin.navelorange.discover.activity.DiscoverHelpIssueActivity;
import callalin.navelorange.discover.activity.MyNewbieTaskActivity;
import callalin.navelorange.home.activity.FunctionWebActivity;
import callalin.navelorange.home.activity.RequestDataWebActivity;
import callalin.navelorange.login.activity.LaunchActivity;
import callalin.navelorange.login.activity.RegisterActivity;
import callalin.navelorange.login.entity.UserEntity;
import callalin.navelorange.managemoney.activity.ManageMoneyScatteredDetailsActivity;
import callalin.navelorange.personalcenter.activity.MyCouponActivity;
import callalin.navelorange.personalcenter.activity.MyInvestmentNewActivity;
import callalin.navelorange.personalcenter.activity.MyMessageCenterActivity;
import callalin.navelorange.personalcenter.activity.MyRepaymentDateActivity;
import callalin.navelorange.personalcenter.activity.MyRiskAssessActivity;
import callalin.navelorange.personalcenter.activity.MyRiskAssessResultActivity;
import callalin.navelorange.personalcenter.activity.MyUserManageUpdateBankCardActivity;
import callalin.navelorange.tools.PreferenceUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class JGPushReceiverTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Without this, a user saved by an earlier test would still be stored, and routes that
        // depend on login would change.
        PreferenceUtils.clearUser(app);
        // Drops activities started earlier, so getNextStartedActivity only returns what this
        // test's broadcasts start.
        shadowOf(app).clearNextStartedActivities();
    }

    /**
     * The id 1000 comes back as the investorId the receiver appends to web URLs. reportResult
     * picks the objectType 20 screen: an empty string leads to MyRiskAssessActivity, a non-empty
     * one to MyRiskAssessResultActivity.
     */
    private void storeUser(String reportResult) {
        UserEntity user = new UserEntity();
        user.id = "1000";
        user.account = "13800000031";
        user.token = "t";
        user.reportResult = reportResult;
        PreferenceUtils.saveUser(app, user.objectToString());
    }

    /** Broadcasts a JPush intent as the SDK does, and returns the screen the app then starts, or null. */
    private Intent push(String action, String extra) {
        // Tagging the intent with the app's package and category aims it at the app's own
        // receiver. The notification id and alert fill the extras an opened notification carries.
        Intent intent = new Intent(action).addCategory(app.getPackageName()).setPackage(app.getPackageName())
                .putExtra(JPushInterface.EXTRA_NOTIFICATION_ID, 1).putExtra(JPushInterface.EXTRA_ALERT, "推送内容");
        // A null extra leaves EXTRA_EXTRA out entirely, so the receiver is tested on a missing key
        // and not on an empty string.
        if (extra != null) {
            intent.putExtra(JPushInterface.EXTRA_EXTRA, extra);
        }
        app.sendBroadcast(intent);
        // The broadcast is only delivered when the main looper runs, so idling it is what lets the
        // receiver act before the result is read.
        shadowOf(Looper.getMainLooper()).idle();
        // Gives null when nothing was started. Each call consumes one entry.
        return shadowOf(app).getNextStartedActivity();
    }

    private Intent opened(String objectType, String id, String url) throws Exception {
        // All values are strings, including objectType and id, which the receiver matches as text.
        JSONObject extra = new JSONObject().put("objectType", objectType).put("id", id).put("title", "推送标题").put("url", url);
        Intent started = push(JPushInterface.ACTION_NOTIFICATION_OPENED, extra.toString());
        // Starting an activity from a receiver's context needs FLAG_ACTIVITY_NEW_TASK. The
        // objectType is the failure message. This line throws on null, so cases expected to start
        // nothing call push() directly.
        assertTrue(objectType, (started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        return started;
    }

    private static void assertScreen(Class<?> screen, Intent started) {
        assertEquals(screen.getName(), started.getComponent().getClassName());
    }

    @Test
    public void openedNotificationGoesToTheScreenItsExtrasName() throws Exception {
        storeUser("");

        // Type 1 opens the URL with the stored user's id added, giving
        // "...act.html?investorId=1000". It also marks the bundle with isPush "1".
        Intent web = opened("1", "", "https://www.example.org/act.html");
        assertScreen(FunctionWebActivity.class, web);
        assertEquals("https://www.example.org/act.html?investorId=1000", web.getBundleExtra("bundle").getString("url"));
        assertEquals("1", web.getBundleExtra("bundle").getString("objectType"));
        assertEquals("1", web.getBundleExtra("bundle").getString("isPush"));
        // Type 3 does not copy objectType into the bundle, unlike type 1 above.
        assertNull(opened("3", "", "https://www.example.org/notice.html").getBundleExtra("bundle").getString("objectType"));

        Intent help = opened("2", "301", "");
        assertScreen(DiscoverHelpIssueActivity.class, help);
        assertEquals("301", help.getStringExtra("articleId"));
        Intent article = opened("3", "52", "");
        assertScreen(RequestDataWebActivity.class, article);
        assertEquals("52", article.getBundleExtra("bundle").getString("articleId"));
        // Type 3 leaves "from" unset, while type 4 on the next line opens the same bundle with
        // from set to DiscoverActionListActivity.
        assertNull(article.getBundleExtra("bundle").getString("from"));
        assertEquals("DiscoverActionListActivity", opened("4", "21", "").getBundleExtra("bundle").getString("from"));
        Intent product = opened("5", "88", "");
        assertScreen(ManageMoneyScatteredDetailsActivity.class, product);
        assertEquals("88", product.getStringExtra("productId"));

        // Types that open a screen with nothing checked beyond its class. Type 9 opens
        // RegisterActivity even with a user stored.
        Object[][] screens = {{"7", MyNewbieTaskActivity.class}, {"8", MyMessageCenterActivity.class}, {"9", RegisterActivity.class},
                {"13", MyRepaymentDateActivity.class}, {"14", MyCouponActivity.class}, {"15", MyInvestmentNewActivity.class},
                {"16", MyUserManageUpdateBankCardActivity.class}, {"20", MyRiskAssessActivity.class}};
        for (Object[] screen : screens) {
            assertScreen((Class<?>) screen[1], opened((String) screen[0], "", ""));
        }
        // Types 10 to 12 restart through LaunchActivity, with an "action" extra naming the tab to
        // open.
        String[][] tabs = {{"10", "open_home"}, {"11", "open_my"}, {"12", "open_invest"}};
        for (String[] tab : tabs) {
            Intent launch = opened(tab[0], "", "");
            assertScreen(LaunchActivity.class, launch);
            assertEquals(tab[1], launch.getStringExtra("action"));
        }

        // Same type 20 as in the loop above, but a non-empty reportResult now sends it to the
        // result screen.
        storeUser("稳健型");
        assertScreen(MyRiskAssessResultActivity.class, opened("20", "", ""));
    }

    @Test
    public void aGuestGoesHomeForAUsersScreenAndOtherIntentsOpenNothing() throws Exception {
        // No user is stored here, so every type that needs one falls back to LaunchActivity with
        // open_home.
        for (String objectType : new String[]{"8", "13", "14", "15", "16", "20"}) {
            Intent launch = opened(objectType, "", "");
            assertScreen(LaunchActivity.class, launch);
            assertEquals("open_home", launch.getStringExtra("action"));
        }
        // With no user stored, the URL arrives exactly as sent, with no investorId added.
        assertEquals("https://www.example.org/act.html", opened("6", "", "https://www.example.org/act.html").getBundleExtra("bundle").getString("url"));

        // An extra without objectType, a non-JSON extra and a missing extra all start nothing.
        assertNull(push(JPushInterface.ACTION_NOTIFICATION_OPENED, new JSONObject().put("url", "https://www.example.org/a.html").toString()));
        assertNull(push(JPushInterface.ACTION_NOTIFICATION_OPENED, "not json"));
        assertNull(push(JPushInterface.ACTION_NOTIFICATION_OPENED, null));
        String extra = new JSONObject().put("objectType", "5").put("id", "88").toString();
        // Only NOTIFICATION_OPENED routes. The same valid extra sent as a received notification or
        // as a custom message starts no screen, and neither does a registration broadcast.
        assertNull(push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, extra));
        assertNull(push(JPushInterface.ACTION_MESSAGE_RECEIVED, extra));
        assertNull(push(JPushInterface.ACTION_REGISTRATION_ID, null));
    }
}
