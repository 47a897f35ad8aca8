/*
 * Drives the WeChat sign-in screens from start to finish against a LendingServer started by Host.
 * The social login's answer is preset on UMShareAPI, so no real authorisation runs. Each test
 * starts with no stored user and one known account, types and taps through the screens, and then
 * checks what the screens show and what the server and PreferenceUtils recorded. The first test
 * binds an unknown union id to an existing phone and then signs in by that id alone. The second
 * binds the id while registering a new phone with an SMS code.
 */
package callalin.navelorange.login.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.umeng.socialize.UMShareAPI;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import callalin.navelorange.R;
import callalin.navelorange.tools.PreferenceUtils;
import standin.Accounts;
import standin.Host;
import standin.LendingServer;

import static callalin.navelorange.login.AccountSteps.tap;
import static callalin.navelorange.login.AccountSteps.toast;
import static callalin.navelorange.login.AccountSteps.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class WeChatLoginActivityTest {

    private Application app;
    private LendingServer server;
    private Accounts accounts;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // No user is stored at the start, so anything the test later reads from PreferenceUtils
        // can only come from these flows.
        PreferenceUtils.clearUser(app);
        server = Host.serveStandby(app);
        accounts = server.part(Accounts.class);
        // The first test binds to this account, whose status is "2". Its success screen shows a
        // different action label from the one a newly registered phone gets in the second test.
        server.addUser("13800000051", "abc12345", "2");
        // The "uid" of this answer is what reaches WeChatLoginActivity as its "unionId" extra, as
        // the first test asserts.
        UMShareAPI.setAnswer(Map.of("uid", "wx-union-51", "name", "小橙"));
    }

    @After
    public void tearDown() {
        // The answer is set through a static call, so it is reset here to keep it from leaking
        // into later tests.
        UMShareAPI.setAnswer(null);
        server.stop();
    }

    @Test
    public void anUnboundWeChatIsBoundToAPhoneAndThenSignsInByItself() {
        Activity login = Host.open(new Intent(app, LoginActivity.class));
        tap(login, R.id.ll_activity_login_wechat);
        Activity weChatLogin = Host.next(app);
        assertTrue(weChatLogin instanceof WeChatLoginActivity);
        assertEquals("wx-union-51", weChatLogin.getIntent().getStringExtra("unionId"));
        type(weChatLogin, R.id.et_activity_we_chat_login_phone, "13800000051");
        type(weChatLogin, R.id.et_activity_we_chat_login_psw, "abc12345");
        tap(weChatLogin, R.id.tv_activity_we_chat_login_login);

        Activity bound = Host.next(app);
        assertTrue(bound instanceof WeChatBindSuccessActivity);
        assertEquals("去出借", ((TextView) bound.findViewById(R.id.tv_activity_we_chat_bind_success_action)).getText().toString());
        assertEquals("13800000051", accounts.boundPhone("wx-union-51"));
        assertEquals("wx-union-51", PreferenceUtils.getUser(app).unionId);

        // Dropping the stored user forces a second sign-in. The server now has the union id bound,
        // so the same tap skips the phone form and lands on GestureActivity.
        PreferenceUtils.clearUser(app);
        Activity loginAgain = Host.open(new Intent(app, LoginActivity.class));
        tap(loginAgain, R.id.ll_activity_login_wechat);

        assertTrue(Host.next(app) instanceof GestureActivity);
        assertEquals("13800000051", PreferenceUtils.getUser(app).phone);
        assertEquals("wx-union-51", server.last("user/app/loginWeixin").params.get("unionId"));
    }

    @Test
    public void anUnboundWeChatRegistersANewPhoneWithTheSmsCode() {
        Activity register = Host.open(new Intent(app, WeChatLoginRegisterActivity.class).putExtra("unionId", "wx-union-52"));
        type(register, R.id.et_activity_we_chat_login_register_phone, "13800000052");
        tap(register, R.id.tv_activity_we_chat_login_register_auth_code);
        // The SMS code exists on the server only after this request, so the test waits for the
        // toast before reading the code from accounts.
        Host.await(() -> "验证码已发送到您的手机".equals(toast()));
        type(register, R.id.et_activity_we_chat_login_register_auth_code, accounts.smsCode("13800000052"));
        type(register, R.id.et_activity_we_chat_login_register_psw, "abc12345");
        tap(register, R.id.tv_activity_we_chat_login_register_register);

        Activity bound = Host.next(app);
        assertTrue(bound instanceof WeChatBindSuccessActivity);
        assertEquals("去开通银行存管", ((TextView) bound.findViewById(R.id.tv_activity_we_chat_bind_success_action)).getText().toString());
        assertEquals("13800000052", accounts.boundPhone("wx-union-52"));
        assertEquals("13800000052", PreferenceUtils.getUser(app).phone);
        assertEquals("wx-union-52", PreferenceUtils.getUser(app).unionId);
        // Registering through this flow also asks the server for an award, with resourceType "1".
        assertEquals("1", server.last("award/getAward").params.get("resourceType"));
    }
}
