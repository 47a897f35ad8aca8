/*
 * Walks through registration from the login screen, then the phone step, then the details step.
 * Setup clears the user and the registered flag and adds one existing account, used both as the
 * taken phone and as the referrer. The full run reads the SMS code the server issued, registers
 * with that referrer, and checks that the new user is stored, appears in the referrer's friend
 * list, gets the award request and has its code used up. The other tests check the phone rules and
 * each details field in order, including replies the server rejects.
 */
package callalin.navelorange.login.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.CheckBox;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import callalin.navelorange.R;
import callalin.navelorange.login.entity.UserEntity;
import callalin.navelorange.tools.PreferenceUtils;
import standin.Accounts;
import standin.Engagement;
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
public class RegisterActivityTest {

    private Application app;
    private LendingServer server;
    private Accounts accounts;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        PreferenceUtils.clearUser(app);
        // Reset so the final assertTrue shows that registration set the flag.
        PreferenceUtils.saveRegisterStates(app, false);
        server = Host.serveStandby(app);
        accounts = server.part(Accounts.class);
        // This number is both the already registered phone and the valid referrer.
        server.addUser("13800000032", "abc12345", "2");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void registerWithTheIssuedCodeCreatesAndLogsInTheUser() throws Exception {
        Activity login = Host.open(new Intent(app, LoginActivity.class));
        login.findViewById(R.id.tv_activity_login_register).performClick();
        Activity register = Host.next(app);
        type(register, R.id.et_activity_register_phone, "13800000031");
        // The phone is new, so the flow goes on to the details screen, which requests a code.
        tap(register, R.id.tv_activity_register_register);

        Activity details = Host.next(app);
        assertTrue(details instanceof RegisterDetailsActivity);
        // The code is sent asynchronously; the toast confirms it was sent before it is read from
        // the server.
        Host.await(() -> "验证码已发送到您的手机".equals(toast()));
        // smsCode gives back the code the server issued for this phone.
        type(details, R.id.et_activity_register_auth_code, accounts.smsCode("13800000031"));
        type(details, R.id.et_activity_register_psw, "abc12345");
        ((CheckBox) details.findViewById(R.id.cb_activity_register_referrer)).setChecked(true);
        type(details, R.id.et_activity_register_invite_phone, "13800000032");
        tap(details, R.id.tv_activity_register_details_register);

        Activity next = Host.next(app);
        // A successful registration goes on to adding a bank card, with the user already saved.
        assertTrue(next instanceof AddBankCardActivity);
        UserEntity user = PreferenceUtils.getUser(app);
        assertEquals("13800000031", user.phone);
        assertTrue(user.token.length() > 0);
        assertEquals("13800000032", server.last("user/register").params.get("invitePhone"));
        // The referrer logs in directly through the Accounts route to get the token the friend
        // list request needs.
        JSONObject referrer = (JSONObject) accounts.route("user/login", Map.of("account", "13800000032", "password", "abc12345"));
        JSONObject friends = (JSONObject) server.part(Engagement.class).route("user/friendList",
                Map.of("account", "13800000032", "token", referrer.getString("token")));
        // The new phone is the first friend listed.
        assertEquals("13800000031", friends.getJSONArray("list").getJSONObject(0).getString("account"));
        // The award request names the new user as investorId, with resourceType 1.
        assertEquals(user.id, server.last("award/getAward").params.get("investorId"));
        assertEquals("1", server.last("award/getAward").params.get("resourceType"));
        assertTrue(PreferenceUtils.getRegisterStates(app));
        // Once used, the code is no longer held for this phone.
        assertNull(accounts.smsCode("13800000031"));
    }

    @Test
    public void thePhoneMustHaveElevenDigitsAndBeNew() {
        Activity register = Host.open(new Intent(app, RegisterActivity.class));
        // Empty and 10-digit phones fail locally, so no isRegister request is made.
        String[][] cases = {{"", "请输入手机号码"}, {"1380000003", "请输入11位手机号码"}};
        for (String[] c : cases) {
            type(register, R.id.et_activity_register_phone, c[0]);
            tap(register, R.id.tv_activity_register_register);
            assertEquals(c[1], toast());
        }
        assertNull(server.last("user/isRegister"));

        // The existing number passes the local check, but the server reports it as registered and
        // no screen opens.
        type(register, R.id.et_activity_register_phone, "13800000032");
        tap(register, R.id.tv_activity_register_register);
        Host.await(() -> "该手机号已注册".equals(toast()));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void codePasswordReferrerAndProtocolAreChecked() {
        // Opening details with the account extra triggers the code request, so the test waits
        // until a code exists.
        Activity details = Host.open(new Intent(app, RegisterDetailsActivity.class).putExtra("account", "13800000033"));
        Host.await(() -> accounts.smsCode("13800000033") != null);
        String code = accounts.smsCode("13800000033");
        // Columns are code, password, referrer and expected toast; the rows fail in field order,
        // and the check after the protocol step shows that none of them sent user/register.
        String[][] cases = {
                {"", "abc12345", "", "请输入短信验证码"},
                {"12345", "abc12345", "", "验证码错误，请重新输入"},
                {code, "", "", "请输入登录密码"},
                {code, "abcdefgh", "", "密码由6-16位字母和数字组成"},
                {code, "abc12345", "1380000", "请输入11位手机号码,如无推荐人可不输入"},
                {code, "abc12345", "13800000033", "推荐人不存在"},
        };
        for (String[] c : cases) {
            type(details, R.id.et_activity_register_auth_code, c[0]);
            type(details, R.id.et_activity_register_psw, c[1]);
            type(details, R.id.et_activity_register_invite_phone, c[2]);
            tap(details, R.id.tv_activity_register_details_register);
            assertEquals(c[3], toast());
        }
        // The referrer is cleared so that only the unticked protocol box blocks the next tap.
        type(details, R.id.et_activity_register_invite_phone, "");
        ((CheckBox) details.findViewById(R.id.cb_activity_register_protocol)).setChecked(false);
        tap(details, R.id.tv_activity_register_details_register);
        // The agreement name in the message is matched loosely.
        assertTrue(toast().matches("请阅读并同意.+服务协议"));
        assertNull(server.last("user/register"));

        ((CheckBox) details.findViewById(R.id.cb_activity_register_protocol)).setChecked(true);
        // Picks a six-digit code that always differs from the real one; it passes the local checks
        // and the server rejects it.
        type(details, R.id.et_activity_register_auth_code, code.equals("000000") ? "111111" : "000000");
        tap(details, R.id.tv_activity_register_details_register);
        Host.await(() -> "短信验证码错误".equals(toast()));
        type(details, R.id.et_activity_register_auth_code, code);
        // No account has this number, so the server refuses it as a referrer.
        type(details, R.id.et_activity_register_invite_phone, "13800000034");
        tap(details, R.id.tv_activity_register_details_register);
        // Waiting for both shows that the refusal answered a request that carried the referrer.
        Host.await(() -> "推荐人不存在".equals(toast()) && server.last("user/register").params.get("invitePhone").length() > 0);
        // No failed attempt stores a user or sets the registered flag.
        assertNull(PreferenceUtils.getUser(app));
        assertFalse(PreferenceUtils.getRegisterStates(app));
    }
}
