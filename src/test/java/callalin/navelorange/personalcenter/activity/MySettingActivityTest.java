/*
 * These tests cover the settings screen: logging out and binding or unbinding WeChat. setUp wipes
 * the stored user and gesture, registers a user on a fresh LendingServer and logs in through
 * AccountSteps.logIn. UMShareAPI.setAnswer decides what the WeChat authorization returns. A map of
 * uid and name lets binding succeed, and no answer makes it fail. tearDown resets that answer and
 * stops the server, so no test inherits another's WeChat identity or server state.
 */
package callalin.navelorange.personalcenter.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.umeng.socialize.UMShareAPI;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Map;

import callalin.navelorange.R;
import callalin.navelorange.base.CustomApplication;
import callalin.navelorange.main.activity.HomeActivity;
import callalin.navelorange.main.fragment.MyFragment;
import callalin.navelorange.tools.PreferenceUtils;
import standin.Accounts;
import standin.Host;
import standin.LendingServer;

import static callalin.navelorange.login.AccountSteps.home;
import static callalin.navelorange.login.AccountSteps.logIn;
import static callalin.navelorange.login.AccountSteps.shownTab;
import static callalin.navelorange.login.AccountSteps.started;
import static callalin.navelorange.login.AccountSteps.tap;
import static callalin.navelorange.login.AccountSteps.toHome;
import static callalin.navelorange.login.AccountSteps.toast;
import static callalin.navelorange.login.AccountSteps.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MySettingActivityTest {

    private Application app;
    private LendingServer server;
    private Accounts accounts;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Preferences outlive a test, so clearing them keeps one test's login or gesture from
        // leaking into the next.
        PreferenceUtils.clearUser(app);
        PreferenceUtils.clearGesture(app);
        server = Host.serveStandby(app);
        accounts = server.part(Accounts.class);
        server.addUser("13800000021", "abc12345", "2");
        logIn(app, server, "13800000021", "abc12345");
    }

    @After
    public void tearDown() {
        // The answer is static state on UMShareAPI. Without this reset, the identity set for the
        // binding test would make the no-WeChat test bind.
        UMShareAPI.setAnswer(null);
        server.stop();
    }

    @Test
    public void logOutFromTheSettingsClearsTheUserAndTheMyTabShowsAVisitor() {
        // A four-point gesture and the gesture-login flag are set first, so the test can show that
        // logout clears both of them.
        PreferenceUtils.saveGesture(app, Arrays.asList(new float[]{0, 0}, new float[]{0, 1}, new float[]{0, 2}, new float[]{1, 2}));
        CustomApplication.getInstance().isGestureLogin = true;
        ActivityController<HomeActivity> home = home(app);
        tap(home.get(), R.id.ll_activity_home_my);
        // The login panel on the My tab stays hidden while a user is stored.
        assertEquals(View.GONE, home.get().findViewById(R.id.ll_new_my_login).getVisibility());
        home.get().findViewById(R.id.ll_my_in_list_setting).performClick();
        Activity settings = Host.next(app);
        assertTrue(settings instanceof MySettingActivity);

        settings.findViewById(R.id.tv_activity_my_user_manage_out_login).performClick();

        // toHome hands the intent started by logout to the existing home controller. The My tab
        // must stay selected and now show the visitor login panel.
        HomeActivity myTab = toHome(home, started(app));
        assertEquals(MyFragment.class, shownTab(myTab));
        assertEquals(View.VISIBLE, myTab.findViewById(R.id.ll_new_my_login).getVisibility());
        assertNull(PreferenceUtils.getUser(app));
        // Passing null asks only whether any gesture exists, and false means logout removed it.
        assertFalse(PreferenceUtils.isGestureExistOrEqual(app, null));
        assertFalse(CustomApplication.getInstance().isGestureLogin);
    }

    @Test
    public void weChatIsBoundInTheSettingsAndUnboundWithTheSmsCode() {
        // The uid becomes the stored unionId and the key the server binds to this phone.
        UMShareAPI.setAnswer(Map.of("uid", "wx-union-21", "name", "小橙"));
        Activity settings = Host.open(new Intent(app, MySettingActivity.class));

        tap(settings, R.id.tv_activity_my_user_manage_we_chat_action);
        Host.await(() -> "微信绑定成功".equals(toast()));
        assertEquals("wx-union-21", PreferenceUtils.getUser(app).unionId);
        assertEquals("13800000021", accounts.boundPhone("wx-union-21"));

        tap(settings, R.id.tv_activity_my_user_manage_we_chat_action);
        // A second tap on the same action, while bound, asks for confirmation and then opens the
        // unbind screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_hint_confirm).performClick();
        Activity unbind = Host.next(app);
        assertTrue(unbind instanceof WeChatUnbindActivity);
        String code = accounts.smsCode("13800000021");
        // The wrong code is chosen so it can never equal the one the server sent. If that code is
        // "000000", "111111" is typed instead. The refused attempt must leave the binding in
        // place.
        type(unbind, R.id.et_activity_we_chat_unbind_auth_code, code.equals("000000") ? "111111" : "000000");
        tap(unbind, R.id.tv_activity_we_chat_unbind);
        Host.await(() -> "短信验证码错误".equals(toast()));
        assertEquals("13800000021", accounts.boundPhone("wx-union-21"));

        type(unbind, R.id.et_activity_we_chat_unbind_auth_code, code);
        tap(unbind, R.id.tv_activity_we_chat_unbind);
        Host.await(() -> "解绑成功".equals(toast()));

        assertTrue(unbind.isFinishing());
        // A successful unbind closes the screen, sets the stored unionId to an empty string and
        // removes the binding on the server.
        assertEquals("", PreferenceUtils.getUser(app).unionId);
        assertNull(accounts.boundPhone("wx-union-21"));
    }

    @Test
    public void withoutWeChatBindingFailsWithTheMessage() {
        Activity settings = Host.open(new Intent(app, MySettingActivity.class));

        tap(settings, R.id.tv_activity_my_user_manage_we_chat_action);

        // The toast is also passed as the assertion message, so a failure prints the actual text.
        // The failure must happen before any "user/app/bound" request is sent.
        assertTrue(toast(), toast().startsWith("微信绑定失败:"));
        assertNull(server.last("user/app/bound"));
        assertEquals("", PreferenceUtils.getUser(app).unionId);
    }
}
