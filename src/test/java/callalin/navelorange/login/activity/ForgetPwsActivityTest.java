/*
 * Checks password recovery: requesting an SMS code, checking it, setting a new password, then
 * logging in with the old and the new one. The Accounts part of the server exposes the code it
 * issued for each phone, so the test can type the right code or a different one. The second test
 * covers an unregistered phone, a wrong code, and new passwords that differ or lack digits; none
 * of these may reach the findLoginPwd request. Setup clears the stored user so the login results
 * read from preferences come only from this test.
 */
package callalin.navelorange.login.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import callalin.navelorange.R;
import callalin.navelorange.tools.PreferenceUtils;
import standin.Accounts;
import standin.Host;
import standin.LendingServer;

import static callalin.navelorange.login.AccountSteps.tap;
import static callalin.navelorange.login.AccountSteps.toast;
import static callalin.navelorange.login.AccountSteps.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ForgetPwsActivityTest {

    private Application app;
    private LendingServer server;
    private Accounts accounts;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        PreferenceUtils.clearUser(app);
        server = Host.serveStandby(app);
        accounts = server.part(Accounts.class);
        server.addUser("13800000041", "abc12345", "2");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Types the registered phone and the given password on the login screen and taps login, which
     * settles so the answer has arrived.
     */
    private void logIn(Activity login, String password) {
        type(login, R.id.et_activity_login_phone, "13800000041");
        type(login, R.id.et_activity_login_psw, password);
        tap(login, R.id.tv_activity_login_login);
    }

    @Test
    public void aNewPasswordSetWithTheSmsCodeLogsInAndTheOldOneNoLonger() {
        Activity login = Host.open(new Intent(app, LoginActivity.class));
        login.findViewById(R.id.tv_activity_forget_pws).performClick();
        Activity forget = Host.next(app);
        type(forget, R.id.et_activity_forget_pws_phone, "13800000041");
        tap(forget, R.id.tv_activity_forget_pws_phone_auth_code);
        // The toast appears only after the server answers. Reading smsCode before then could find
        // no code.
        Host.await(() -> "验证码已发送".equals(toast()));
        type(forget, R.id.et_activity_forget_pws_phone_auth_code, accounts.smsCode("13800000041"));
        tap(forget, R.id.tv_activity_forget_pws_phone_next);

        Activity newPassword = Host.next(app);
        assertTrue(newPassword instanceof ForgetNewPWSActivity);
        type(newPassword, R.id.et_activity_forget_new_pws_phone, "xyz67890");
        type(newPassword, R.id.et_activity_forget_new_pws_phone_confirm, "xyz67890");
        tap(newPassword, R.id.tv_activity_forget_new_pws_phone_next);
        Host.await(() -> "新密码设置成功".equals(toast()));
        // Once the new password is accepted, the latest dialog must no longer be showing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        Activity loginAgain = Host.next(app);
        assertTrue(loginAgain instanceof LoginActivity);
        logIn(loginAgain, "abc12345");
        // The old password is refused and nothing is stored, so getUser stays null.
        Host.await(() -> "手机号或密码不正确".equals(toast()));
        assertNull(PreferenceUtils.getUser(app));
        logIn(loginAgain, "xyz67890");
        // A successful login leads to GestureActivity and stores the recovered phone's user.
        assertTrue(Host.next(app) instanceof GestureActivity);
        assertEquals("13800000041", PreferenceUtils.getUser(app).phone);
    }

    @Test
    public void anUnknownPhoneAWrongCodeAndAnUnconfirmedPasswordAreRefused() {
        Activity forget = Host.open(new Intent(app, ForgetPwsActivity.class));
        type(forget, R.id.et_activity_forget_pws_phone, "13800000049");
        tap(forget, R.id.tv_activity_forget_pws_phone_auth_code);
        Host.await(() -> "该手机号未注册".equals(toast()));
        // No code is issued for an unregistered phone, so smsCode returns null.
        assertNull(accounts.smsCode("13800000049"));

        type(forget, R.id.et_activity_forget_pws_phone, "13800000041");
        tap(forget, R.id.tv_activity_forget_pws_phone_auth_code);
        Host.await(() -> accounts.smsCode("13800000041") != null);
        String code = accounts.smsCode("13800000041");
        // Picks whichever of two fixed codes differs from the issued one, so the wrong-code case
        // holds whatever code the server issued.
        type(forget, R.id.et_activity_forget_pws_phone_auth_code, code.equals("000000") ? "111111" : "000000");
        tap(forget, R.id.tv_activity_forget_pws_phone_next);
        Host.await(() -> "短信验证码错误".equals(toast()));
        assertNull(shadowOf(app).getNextStartedActivity());

        // The new-password screen is opened directly, with the phone and the valid code as extras,
        // skipping the code step that just failed.
        Activity newPassword = Host.open(new Intent(app, ForgetNewPWSActivity.class)
                .putExtra("forget_phone", "13800000041").putExtra("forget_code", code));
        type(newPassword, R.id.et_activity_forget_new_pws_phone, "xyz67890");
        type(newPassword, R.id.et_activity_forget_new_pws_phone_confirm, "xyz67891");
        tap(newPassword, R.id.tv_activity_forget_new_pws_phone_next);
        // A mismatch is refused by the screen with a toast, which can be checked right after the
        // tap.
        assertEquals("两次输入的密码不一致，请重新输入", toast());
        // Only the first field changes, to letters only, so it still differs from the
        // confirmation. The format message is the one shown, which means the format rule is
        // checked before the match rule.
        type(newPassword, R.id.et_activity_forget_new_pws_phone, "xyzabcde");
        tap(newPassword, R.id.tv_activity_forget_new_pws_phone_next);
        assertEquals("密码由6-16位字母和数字组成", toast());
        // Neither refusal sends the password reset request.
        assertNull(server.last("user/findLoginPwd"));
    }
}
