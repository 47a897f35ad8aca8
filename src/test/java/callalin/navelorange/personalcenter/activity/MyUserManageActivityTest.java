/*
 * These tests cover the account management page: how it shows identity and bank card status, how
 * the bound phone is changed through a depository web page, and how a user without an account is
 * redirected. Each test starts a fresh LendingServer and logs a user in through SignedIn.logIn. It
 * then reads the page's text views and the intents it starts, and checks which requests the server
 * recorded.
 */
package callalin.navelorange.personalcenter.activity;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import callalin.navelorange.R;
import callalin.navelorange.home.activity.FunctionWebActivity;
import standin.Host;
import standin.Identity;
import standin.LendingServer;

import static callalin.navelorange.personalcenter.activity.SignedIn.started;
import static callalin.navelorange.personalcenter.activity.SignedIn.submit;
import static callalin.navelorange.personalcenter.activity.SignedIn.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MyUserManageActivityTest {

    private Application app;
    private LendingServer server;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        server = Host.serveStandby(app);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void theBoundPhoneIsChangedOnTheDepositoryPageAndShownOnReturn() throws Exception {
        server.addUser("13900000021", "abc12345", "0");
        // seedAccount gives the user an opened account with identity and bank details, so the page
        // has something to mask.
        server.part(Identity.class).seedAccount("13900000021", "3", "李四", "440306198506124514", "5840", "0308", "6225880112345678");
        SignedIn.logIn(app, "13900000021");
        // The page is built through an ActivityController rather than Host.open, so the test can
        // later pause and resume it.
        ActivityController<MyUserManageActivity> controller = Robolectric.buildActivity(MyUserManageActivity.class).setup();
        Activity manage = controller.get();
        Host.settle();
        // The name keeps only its first character and the ID number only its last four digits.
        assertEquals("李*(**************4514)", text(manage, R.id.tv_activity_my_user_manage_certification));
        assertEquals("已绑卡 139****0021", text(manage, R.id.tv_activity_my_user_manage_update_bank_card) + " "
                + text(manage, R.id.tv_activity_my_user_manage_phone));

        manage.findViewById(R.id.ll_activity_my_user_manage_update_phone).performClick();

        // The phone change starts FunctionWebActivity with an HTML form in the "bundle" extra's
        // "content", built from the "fuiou/changePhoneParam" reply.
        Intent depository = started(app);
        assertEquals(FunctionWebActivity.class.getName(), depository.getComponent().getClassName());
        assertEquals("13900000021", server.last("fuiou/changePhoneParam").params.get("login_id"));
        String page = depository.getBundleExtra("bundle").getString("content");
        assertTrue(page.contains("name=\"login_id\" value=\"13900000021\""));
        // A signature of 43 base64 characters plus one "=" pad encodes exactly 32 bytes.
        assertTrue(page.matches("(?s).*name=\"signature\" value=\"[A-Za-z0-9+/]{43}=\".*"));
        // submit posts the form with the new mobile number, and the depository answers resp_code
        // "0000".
        assertEquals("0000", submit(page, "mobile", "13700000009").getJSONObject("data").getString("resp_code"));
        // Pausing and resuming makes the page refresh its user data, so the masked new number
        // appears without reopening it.
        controller.pause().resume();
        Host.await(() -> text(manage, R.id.tv_activity_my_user_manage_phone).equals("137****0009"));
    }

    @Test
    public void aUserWithoutAnAccountIsSentToOpenOne() {
        // A status "0" user is neither certified nor carded.
        SignedIn.logIn(app, server, "13900000022", "0");
        Activity manage = Host.open(new Intent(app, MyUserManageActivity.class));
        assertEquals("未认证 未绑卡", text(manage, R.id.tv_activity_my_user_manage_certification) + " "
                + text(manage, R.id.tv_activity_my_user_manage_update_bank_card));

        // Tapping certification goes straight to account opening.
        manage.findViewById(R.id.ll_activity_my_user_manage_certification).performClick();
        assertEquals(MyUserManageAddBankCardActivity.class.getName(), started(app).getComponent().getClassName());
        manage.findViewById(R.id.ll_activity_my_user_manage_update_phone).performClick();
        // Tapping phone change first shows a prompt, and only its confirm button leads to account
        // opening.
        Dialog prompt = ShadowDialog.getLatestDialog();
        prompt.findViewById(R.id.tv_dialog_open_bank_depository_confirm).performClick();
        assertEquals(MyUserManageAddBankCardActivity.class.getName(), started(app).getComponent().getClassName());
        // settle lets any late request land, so the null check really shows the change-phone
        // request was never made.
        Host.settle();
        assertEquals(null, server.last("fuiou/changePhoneParam"));
    }
}
