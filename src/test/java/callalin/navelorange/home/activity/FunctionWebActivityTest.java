/*
 * Robolectric tests drive FunctionWebActivity against a LendingServer that Host starts for each
 * test. Every test starts signed out. One test checks how a page URL is signed with the user's id.
 * Another calls each "qcjrWeb" bridge method by reflection and checks the screen, request or
 * dialog it causes. That test also checks how a PDF link swaps the WebView for a PDFView. Further
 * tests cover a new intent replacing the page and a picked document reaching the page's file
 * chooser. onBridgeThread is shared with ActionWebActivityTest. It runs a bridge call on a thread
 * of its own and waits for it.
 */
package callalin.navelorange.home.activity;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.joanzapata.pdfview.PDFView;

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

import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import callalin.navelorange.R;
import callalin.navelorange.login.activity.LoginActivity;
import callalin.navelorange.login.entity.UserEntity;
import callalin.navelorange.main.activity.HomeActivity;
import callalin.navelorange.personalcenter.activity.MyUserManageActivity;
import callalin.navelorange.personalcenter.activity.SignedIn;
import callalin.navelorange.tools.PreferenceUtils;
import standin.Host;
import standin.LendingServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FunctionWebActivityTest {

    private Application app;
    private LendingServer server;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        server = Host.serveStandby(app);
        // Starts each test with no stored user.
        PreferenceUtils.clearUser(app);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private FunctionWebActivity open(String title, String url) {
        Bundle bundle = new Bundle();
        bundle.putString(FunctionWebActivity.BUNDLE_KEY_TITLE, title);
        bundle.putString(FunctionWebActivity.BUNDLE_KEY_URL, url);
        // Unlike ActionWebActivityTest, no "from" extra is added.
        return (FunctionWebActivity) Host.open(new Intent(app, FunctionWebActivity.class).putExtra("bundle", bundle));
    }

    private static WebView web(Activity activity) {
        return activity.findViewById(R.id.wb_activity_function_web);
    }

    @Test
    public void platformPageLoadsSignedWithTheUsersIdAndTheClientType() {
        UserEntity user = SignedIn.logIn(app, server, "13800000011", "2");

        FunctionWebActivity activity = open("出借协议", "https://www.orange-finance.example/api/view/banner/index.html?from=home");

        String loaded = shadowOf(web(activity)).getLastLoadedUrl();
        // Splitting on "?" or "&" leaves the base URL in parts[0] and one parameter in each later
        // slot, in the order loaded.
        String[] parts = loaded.split("\\?|&");
        assertEquals("https://www.orange-finance.example/api/view/banner/index.html", parts[0]);
        // The parameters come in name order (clientType, currentTime, from, investorId), and
        // signature comes last.
        assertEquals("clientType=Android", parts[1]);
        assertTrue(parts[2].startsWith("currentTime="));
        assertEquals("from=home", parts[3]);
        assertEquals("investorId=" + user.id, parts[4]);
        // substring(12) drops "currentTime=", which is 12 characters. For time 1700 and id 5, this
        // builds "Android|1700|home|5|", and the activity's key is appended before hashing.
        String values = "Android|" + parts[2].substring(12) + "|home|" + user.id + "|";
        assertEquals("signature=" + MD5.md5(values + activity.onkey()), parts[5]);
        assertEquals("出借协议", ((TextView) activity.findViewById(R.id.tv_title_name)).getText().toString());
    }

    @Test
    public void bridgeCallsDoWhatTheirHandlersSay() throws Exception {
        UserEntity user = SignedIn.logIn(app, server, "13800000012", "2");
        // A page on the test server is loaded exactly as given, with no signing parameters.
        FunctionWebActivity activity = open("首充有礼", server.url() + "web/fee.html");
        assertEquals(server.url() + "web/fee.html", shadowOf(web(activity)).getLastLoadedUrl());
        Object bridge = shadowOf(web(activity)).getJavascriptInterface("qcjrWeb");

        // A page under server.url() is allowed the user's account, token and investorId.
        shadowOf(web(activity)).getWebViewClient().onPageStarted(web(activity), server.url() + "web/fee.html", null);
        JSONObject info = new JSONObject((String) call(bridge, "getUserInfo"));
        assertEquals("13800000012", info.getString("account"));
        assertEquals(user.token, info.getString("token"));
        assertEquals(user.id, info.getString("investorId"));
        // a page of another site, navigated to, gets neither
        shadowOf(web(activity)).getWebViewClient().onPageStarted(web(activity), "https://www.example.org/act/first.html", null);
        assertEquals("", call(bridge, "getUserInfo"));
        // login and userJudge still answer true on another site's page while a user is signed in.
        assertEquals(true, call(bridge, "login"));
        assertEquals(true, call(bridge, "userJudge"));

        // Each row holds a bridge method, the screen it should start, and the cuIndex extra
        // expected; -1 matches the default used when the extra is absent.
        Object[][] goes = {{"friendList", InviteFriendsActivity.class, -1}, {"goUserManage", MyUserManageActivity.class, -1},
                {"goPersonCenter", HomeActivity.class, 3}, {"goProductCenter", HomeActivity.class, 1}};
        for (Object[] go : goes) {
            call(bridge, (String) go[0]);
            // getNextStartedActivity removes the intent it returns, so each pass sees only the
            // intent its own call started.
            Intent started = shadowOf(app).getNextStartedActivity();
            assertEquals(go[0].toString(), ((Class<?>) go[1]).getName(), started.getComponent().getClassName());
            assertEquals(go[2], started.getIntExtra("cuIndex", -1));
        }

        // share takes a String argument, so it is looked up with String.class.
        onBridgeThread(() -> bridge.getClass().getMethod("share", String.class).invoke(bridge, "sign"));
        Host.await(() -> shadowOf(app).getLatestPopupWindow() != null);
        // The share key reaches the server's inviteInfo request, and the popup's title is the
        // activity's title.
        assertEquals("sign", server.last("inviteInfo").params.get("shareKey"));
        assertEquals("首充有礼", ((TextView) shadowOf(app).getLatestPopupWindow().getContentView()
                .findViewById(R.id.tv_popupwindow_invite_friends_title)).getText().toString());

        // Gives the user a recharge, so firstRecharge below gets an award to show.
        SignedIn.recharge(server, user, "50000");
        onBridgeThread(() -> call(bridge, "firstRecharge"));
        Host.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_bbin_money) != null);
        assertEquals("4", server.last("award/getAward").params.get("resourceType"));
        assertEquals(user.id, server.last("award/getAward").params.get("investorId"));
        // awards.json gives a first recharge (resourceType 4) one award: 8 yuan cash (awardType 3)
        assertEquals("现金 8 首次充值成功", text(ShadowDialog.getLatestDialog(), R.id.tv_dialog_bbin_title)
                + " " + text(ShadowDialog.getLatestDialog(), R.id.tv_dialog_bbin_money)
                + " " + text(ShadowDialog.getLatestDialog(), R.id.tv_dialog_bbin_content));

        // Starting a PDF URL makes the activity download the file and show it in a PDFView in
        // place of the WebView.
        String pdf = server.url() + "protocol/lend.pdf";
        shadowOf(web(activity)).getWebViewClient().onPageStarted(web(activity), pdf, null);
        PDFView pdfView = activity.findViewById(R.id.pdfV_activity_function_web);
        Host.await(() -> pdfView.getFile() != null);
        assertEquals(View.GONE, web(activity).getVisibility());
        assertEquals(View.VISIBLE, pdfView.getVisibility());
        assertTrue(pdfView.getFile().getPath().endsWith("/pdf/xy.pdf"));
        // ISO_8859_1 turns each byte into one character, so the file's first bytes can be compared
        // with "%PDF-".
        assertTrue(new String(Files.readAllBytes(pdfView.getFile().toPath()), StandardCharsets.ISO_8859_1).startsWith("%PDF-"));
        assertTrue(server.last("protocol/lend.pdf") != null);

        // Signs the user out partway through. After this, the bridge treats the page as a guest's,
        // even though the page is on the server.
        PreferenceUtils.clearUser(app);
        assertEquals("", call(bridge, "getUserInfo"));
        onBridgeThread(() -> call(bridge, "firstRecharge"));
        Host.settle();
        // A guest's firstRecharge starts LoginActivity.
        assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertEquals(false, call(bridge, "login"));
        assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // A guest's login both starts LoginActivity and finishes this screen.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aNewIntentLoadsItsOwnPageSignedOnce() {
        SignedIn.logIn(app, server, "13800000013", "2");
        Bundle bundle = new Bundle();
        bundle.putString(FunctionWebActivity.BUNDLE_KEY_TITLE, "出借协议");
        bundle.putString(FunctionWebActivity.BUNDLE_KEY_URL, "https://www.orange-finance.example/api/view/banner/index.html?from=");
        ActivityController<FunctionWebActivity> controller = Robolectric.buildActivity(FunctionWebActivity.class,
                new Intent(app, FunctionWebActivity.class).putExtra("bundle", bundle)).setup();
        // An empty value is kept as a parameter: from= sits between currentTime and investorId.
        assertTrue(shadowOf(web(controller.get())).getLastLoadedUrl().contains("&from=&"));

        Bundle next = new Bundle();
        next.putString(FunctionWebActivity.BUNDLE_KEY_TITLE, "帮助");
        next.putString(FunctionWebActivity.BUNDLE_KEY_URL, "https://www.orange-finance.example/api/view/help/index.html?id=5");
        // The new bundle carries its own title and URL, and both replace the old ones.
        controller.newIntent(new Intent(app, FunctionWebActivity.class).putExtra("bundle", next));
        String loaded = shadowOf(web(controller.get())).getLastLoadedUrl();
        assertTrue(loaded, loaded.startsWith("https://www.orange-finance.example/api/view/help/index.html?clientType=Android&currentTime="));
        // Exactly one signature shows that the new URL was signed once from its own query, not
        // built on the old signed URL.
        assertEquals(loaded, 1, loaded.split("signature=").length - 1);
        assertEquals("帮助", ((TextView) controller.get().findViewById(R.id.tv_title_name)).getText().toString());
        controller.destroy();
    }

    @Test
    public void aPickedDocumentWithNoFilePathReachesThePageByItsUri() {
        FunctionWebActivity activity = open("意见反馈", server.url() + "web/fee.html");
        // A one-slot array lets the lambda store the Uri[] that the page's callback receives.
        Uri[][] picked = new Uri[1][];
        // Opens the page's file chooser with a callback that records what comes back. settle lets
        // the activity start its picker.
        shadowOf(web(activity)).getWebChromeClient().onShowFileChooser(web(activity), value -> picked[0] = value, null);
        Host.settle();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Uri document = Uri.parse("content://com.android.providers.downloads.documents/document/7");
        // Returns a content URI from the documents provider as the picked result.
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(document));
        // The callback gets that URI itself.
        assertEquals(document, picked[0][0]);
    }

    /** Calls into the bridge as a page's script does: on a thread of its own. */
    static void onBridgeThread(Callable<?> call) throws Exception {
        // Holds an exception that the worker thread throws, so the calling thread can rethrow it.
        Exception[] failure = new Exception[1];
        Thread thread = new Thread(() -> {
            try {
                call.call();
            } catch (Exception e) {
                failure[0] = e;
            }
        });
        // start then join makes the call finish before this method returns.
        thread.start();
        thread.join();
        // Rethrown here so the test fails on its own thread.
        if (failure[0] != null) {
            throw failure[0];
        }
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /**
     * Looks up a public method with no arguments by name.
     */
    private static Object call(Object bridge, String name) throws Exception {
        Method method = bridge.getClass().getMethod(name);
        // setAccessible lets invoke go ahead whatever the access of the bridge's class.
        method.setAccessible(true);
        return method.invoke(bridge);
    }
}
