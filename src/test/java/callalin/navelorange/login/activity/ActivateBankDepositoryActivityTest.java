/*
 * Checks account activation for a logged-in user whose bank details the server already holds.
 * Setup registers the phone, seeds the account record and logs in through SignedIn before each
 * test. The first test runs from account management through the open-depository dialog to the
 * activation screen, checks the prefilled fields, submits, and follows the success screen back.
 * The second unchecks the protocol box and shows that submitting only raises a toast and sends no
 * activation request.
 */
package callalin.navelorange.login.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.CheckBox;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import callalin.navelorange.R;
import callalin.navelorange.personalcenter.activity.MyUserManageActivity;
import callalin.navelorange.personalcenter.activity.SignedIn;
import callalin.navelorange.tools.PreferenceUtils;
import standin.Host;
import standin.Identity;
import standin.LendingServer;

import static callalin.navelorange.personalcenter.activity.SignedIn.started;
import static callalin.navelorange.personalcenter.activity.SignedIn.text;
import static callalin.navelorange.personalcenter.activity.SignedIn.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class ActivateBankDepositoryActivityTest {

    private static final String PHONE = "13900000091";
    private Application app;
    private LendingServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = Host.serveStandby(app);
        server.addUser(PHONE, "abc12345", "0");
        // The seeded details are what the activation screen prefills, and the joined field texts
        // below are checked against them.
        server.part(Identity.class).seedAccount(PHONE, "5", "吴十", "440306198506124514", "1000", "0102", "6222020200112233445");
        SignedIn.logIn(app, PHONE);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void anOldUsersAccountIsActivatedFromTheAccountManagement() {
        Activity manage = Host.open(new Intent(app, MyUserManageActivity.class));
        manage.findViewById(R.id.ll_activity_my_user_manage_update_bank_card).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_open_bank_depository_confirm).performClick();
        Activity activate = Host.next(app);
        // Waiting on the bank name makes sure the account details have arrived before the other
        // fields are read in one assertion.
        Host.await(() -> text(activate, R.id.tv_activate_bank_depository_bank_card_name).equals("中国工商银行"));
        // The five texts are joined with single spaces so one assertion covers them all. The limit
        // text carries its own double spaces.
        assertEquals("吴十 北京市 北京市东城区 6222020200112233445 每笔限额5万  每日限额5万  每月限额100万",
                text(activate, R.id.et_activate_bank_depository_nick) + " " + text(activate, R.id.tv_activate_bank_depository_city)
                        + " " + text(activate, R.id.tv_activate_bank_depository_counties) + " "
                        + text(activate, R.id.et_activate_bank_depository_card_id) + " "
                        + text(activate, R.id.tv_activate_bank_depository_bank_card_limit));

        activate.findViewById(R.id.tv_activate_bank_depository_submit).performClick();

        Activity success = Host.next(app);
        // The status is read from the stored user, so this checks what the app saved after a
        // successful activation.
        assertEquals("3", PreferenceUtils.getUser(app).status);
        assertEquals("恭喜您,激活银行存管账户", text(success, R.id.tv_success_type));
        success.findViewById(R.id.tv_activate_bank_depository_view_account).performClick();
        // started waits for the intent, so navigation that follows a further answer is still
        // caught.
        assertEquals(MyUserManageActivity.class.getName(), started(app).getComponent().getClassName());
    }

    @Test
    public void activatingNeedsTheProtocolAgreed() {
        Activity activate = Host.open(new Intent(app, ActivateBankDepositoryActivity.class));
        ((CheckBox) activate.findViewById(R.id.cb_activate_bank_depository_card_protocol)).setChecked(false);

        activate.findViewById(R.id.tv_activate_bank_depository_submit).performClick();

        // The toast is checked right after the click. The settle that follows gives any request a
        // chance to reach the server, so the null check below means none was sent.
        assertEquals("请阅读并同意开户协议", toast());
        Host.settle();
        assertNull(server.last("user/activateAccount"));
    }
}
