/*
 * These tests cover real-name certification for a status "0" user. setUp opens the certification
 * screen once per test. certify fills in the name and ID number on it and taps submit. A valid
 * pair gets an award dialog, the server stores the identity, and the stored user changes. Invalid
 * input is turned away with a toast before any "user/identity" request.
 */
package callalin.navelorange.personalcenter.activity;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import callalin.navelorange.R;
import callalin.navelorange.login.entity.UserEntity;
import callalin.navelorange.tools.PreferenceUtils;
import standin.Host;
import standin.LendingServer;

import static callalin.navelorange.personalcenter.activity.SignedIn.toast;
import static callalin.navelorange.personalcenter.activity.SignedIn.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyUserManageCertificationActivityTest {

    private Application app;
    private LendingServer server;
    private Activity screen;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        server = Host.serveStandby(app);
        SignedIn.logIn(app, server, "13900000011", "0");
        screen = Host.open(new Intent(app, MyUserManageCertificationActivity.class));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * The same screen is reused, so each call overwrites what the previous call typed.
     */
    private void certify(String name, String id) {
        type(screen, R.id.et_activity_my_user_manage_certification_name, name);
        type(screen, R.id.et_activity_my_user_manage_certification_id, id);
        screen.findViewById(R.id.tv_activity_my_user_manage_certification).performClick();
    }

    @Test
    public void certifiesShowsTheAwardAndGoesOnToOpenTheAccount() {
        // The ID ends in a lowercase x.
        certify("王小明", "32010219880811051x");

        Host.await(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_bbin_money) != null);
        Dialog award = ShadowDialog.getLatestDialog();
        assertEquals("实名认证成功 加息券 0.5", text(award, R.id.tv_dialog_bbin_content) + " "
                + text(award, R.id.tv_dialog_bbin_title) + " " + text(award, R.id.tv_dialog_bbin_money));
        // The trailing x is uppercased in the request, while the stored idCard keeps the lowercase
        // form.
        assertEquals("32010219880811051X", server.last("user/identity").params.get("idCard"));
        UserEntity user = PreferenceUtils.getUser(app);
        // Status becomes "1", the real name keeps only its first character, and the ID keeps only
        // its last four characters.
        assertEquals("1 王** **************051x", user.status + " " + user.realname + " " + user.idCard);
        // Closing the award dialog moves on to opening the bank account.
        award.findViewById(R.id.tv_dialog_bbin_close).performClick();
        assertEquals(MyUserManageAddBankCardActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void emptyFieldsABadIdNumberAndAMinorAreRefused() {
        certify("", "");
        assertEquals("请输入姓名", toast());
        // the name can still be typed on the soft keyboard
        assertTrue(screen.findViewById(R.id.et_activity_my_user_manage_certification_name).onCheckIsTextEditor());
        certify("王小明", "");
        assertEquals("请输入身份证号码", toast());
        assertTrue(screen.findViewById(R.id.et_activity_my_user_manage_certification_name).onCheckIsTextEditor());
        // This number differs from the accepted one only in its last character and is refused with
        // the name/ID mismatch message.
        certify("王小明", "320102198808110519");
        assertEquals("姓名与身份证不一致", toast());
        // A 2015 birth date makes the user a minor.
        certify("王小明", "110105201503071235");
        assertEquals("出借用户需年满18周岁", toast());
        Host.settle();
        // After settling, none of the four refused attempts has produced a request.
        assertNull(server.last("user/identity"));
    }

    /**
     * This helper reads a TextView inside a Dialog, which the award checks above need.
     */
    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}
