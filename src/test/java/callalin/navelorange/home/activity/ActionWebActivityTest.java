/*
 * Robolectric tests drive ActionWebActivity against a LendingServer that Host starts for each
 * test. Every test starts signed out. Some sign in through SignedIn first. Each test opens the
 * activity with a bundle of title, url and objectType. It then checks the URL the WebView loaded
 * and calls the "qcjrWeb" JavaScript interface by reflection. The checks cover URL signing, which
 * pages may read the user's token, the first-recharge award dialog and sending a guest to
 * LoginActivity.
 */
package callalin.navelorange.home.activity;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.xutils.common.util.MD5;

import callalin.navelorange.R;
import callalin.navelorange.login.activity.LoginActivity;
import callalin.navelorange.login.entity.UserEntity;
import callalin.navelorange.personalcenter.activity.SignedIn;
import callalin.navelorange.tools.PreferenceUtils;
import standin.Host;
import standin.LendingServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ActionWebActivityTest {

    private Application app;
    private LendingServer server;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        server = Host.serveStandby(app);
        // Clears any stored user, so a test is a guest unless it calls SignedIn.logIn.
        PreferenceUtils.clearUser(app);
    }

    @After
    public void tearDown() {
        // Stops this test's server so the next test's setUp starts a fresh one.
        server.stop();
    }

    /**
     * Packs the three values under the "bundle" extra and adds an empty "from" extra, then casts
     * what Host.open returns.
     */
    private ActionWebActivity open(String title, String url, String objectType) {
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("url", url);
        bundle.putString("objectType", objectType);
        return (ActionWebActivity) Host.open(new Intent(app, ActionWebActivity.class).putExtra("bundle", bundle).putExtra("from", ""));
    }

    @Test
    public void invitePageLoadsSignedForTheUserAndItsFirstRechargeCallShowsTheAward() throws Exception {
        UserEntity user = SignedIn.logIn(app, server, "13800000021", "2");
        ActionWebActivity activity = open("邀请有礼", "https://www.orange-finance.example/api/view/invite/index.html", null);

        WebView web = activity.findViewById(R.id.wb_activity_function_web);
        String loaded = shadowOf(web).getLastLoadedUrl();
        // The timestamp differs on each run, so it is read back from the URL: the regex replaces
        // the whole string with the digits after currentTime=.
        String time = loaded.replaceAll(".*currentTime=(\\d+).*", "$1");
        // Signed form: clientType, currentTime and investorId are appended, and the signature is
        // the MD5 of the values joined by "|" plus onkey(). For example, time 1700 and id 5 give
        // "Android|1700|5|" followed by the key.
        assertEquals("https://www.orange-finance.example/api/view/invite/index.html?clientType=Android&currentTime=" + time
                + "&investorId=" + user.id + "&signature=" + MD5.md5("Android|" + time + "|" + user.id + "|" + activity.onkey()), loaded);

        // The bridge's class is not named here, so its methods are looked up and invoked by name.
        Object bridge = shadowOf(web).getJavascriptInterface("qcjrWeb");
        // the account and token go to the app's own server's pages alone
        shadowOf(web).getWebViewClient().onPageStarted(web, loaded, null);
        assertEquals("", bridge.getClass().getMethod("getUserInfo").invoke(bridge));
        // Once a page under server.url() starts, getUserInfo returns JSON that carries the
        // signed-in user's token.
        shadowOf(web).getWebViewClient().onPageStarted(web, server.url() + "web/fee.html", null);
        assertEquals(user.token, new JSONObject((String) bridge.getClass().getMethod("getUserInfo").invoke(bridge)).getString("token"));

        // Records a recharge on the server, so the firstRecharge call below has an award to fetch.
        SignedIn.recharge(server, user, "50000");
        // Runs the bridge call off the main thread, as page script would, and rethrows any
        // exception it raises.
        FunctionWebActivityTest.onBridgeThread(() -> bridge.getClass().getMethod("firstRecharge").invoke(bridge));
        // Waiting for the money view, not just any dialog, means the check below reads the award
        // dialog itself.
        Host.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_bbin_money) != null);
        assertEquals("4", server.last("award/getAward").params.get("resourceType"));
        assertEquals(user.id, server.last("award/getAward").params.get("investorId"));
        // awards.json gives a first recharge (resourceType 4) one award: 8 yuan cash (awardType 3)
        assertEquals("8", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_bbin_money)).getText().toString());
        assertEquals("恭喜您获得现金!", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_bbin_award_title)).getText().toString());
    }

    @Test
    public void pageOfAnObjectTypeLoadsAsGivenAndItsLotterySendsAGuestToLogIn() throws Exception {
        // With objectType "1", the URL is loaded exactly as given, and no signing parameters are
        // added.
        ActionWebActivity activity = open("幸运抽奖", "https://www.example.org/lottery.html?id=7", "1");

        WebView web = activity.findViewById(R.id.wb_activity_function_web);
        assertEquals("https://www.example.org/lottery.html?id=7", shadowOf(web).getLastLoadedUrl());
        Object bridge = shadowOf(web).getJavascriptInterface("qcjrWeb");
        // For a guest, login answers false and starts LoginActivity.
        assertEquals(false, bridge.getClass().getMethod("login").invoke(bridge));
        assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // lottery starts a screen that is told it came from "ActionWebActivity", and the web
        // screen stays open.
        bridge.getClass().getMethod("lottery").invoke(bridge);
        assertEquals("ActionWebActivity", shadowOf(app).getNextStartedActivity().getStringExtra("from"));
        assertFalse(activity.isFinishing());
        bridge.getClass().getMethod("firstRecharge").invoke(bridge);
        // firstRecharge runs here on the test thread. settle lets queued work run before the
        // started screen is checked.
        Host.settle();
        assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aNewIntentNamingAPageLoadsItAndOneNamingNoneReloadsThePageShown() {
        Bundle bundle = new Bundle();
        bundle.putString("title", "活动");
        bundle.putString("url", "https://www.orange-finance.example/api/view/act/index.html?code=");
        // Built through a controller so that later intents can reach the same activity instance.
        ActivityController<ActionWebActivity> controller = Robolectric.buildActivity(ActionWebActivity.class,
                new Intent(app, ActionWebActivity.class).putExtra("bundle", bundle)).setup();
        WebView web = controller.get().findViewById(R.id.wb_activity_function_web);
        // The parameters appear in name order: clientType, then the existing empty code=, then
        // currentTime.
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("?clientType=Android&code=&currentTime="));

        Bundle next = new Bundle();
        next.putString("url", "https://www.orange-finance.example/api/view/act/other.html");
        // A bundle with a url but no title loads that URL unchanged.
        controller.newIntent(new Intent(app, ActionWebActivity.class).putExtra("bundle", next));
        assertEquals("https://www.orange-finance.example/api/view/act/other.html", shadowOf(web).getLastLoadedUrl());
        // as after logging in, from the gesture screen
        controller.newIntent(new Intent(app, ActionWebActivity.class).putExtra("bundle", new Bundle()));
        assertEquals("https://www.orange-finance.example/api/view/act/other.html", shadowOf(web).getLastLoadedUrl());
        // Destroys the activity that the controller built.
        controller.destroy();
    }
}
