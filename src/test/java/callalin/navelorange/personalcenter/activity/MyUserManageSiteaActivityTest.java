/*
 * These tests cover the shipping address screen reached from account management, for a user logged
 * in with status "3". The first test saves an address, then reopens the screen and waits for the
 * saved values to load. The second runs a table of invalid inputs and checks that each is turned
 * away with a toast, and that none reaches the "integral/updateReceivingAddress" request.
 */
package callalin.navelorange.personalcenter.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import callalin.navelorange.R;
import standin.Host;
import standin.LendingServer;

import static callalin.navelorange.personalcenter.activity.SignedIn.text;
import static callalin.navelorange.personalcenter.activity.SignedIn.toast;
import static callalin.navelorange.personalcenter.activity.SignedIn.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class MyUserManageSiteaActivityTest {

    private Application app;
    private LendingServer server;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        server = Host.serveStandby(app);
        SignedIn.logIn(app, server, "13900000051", "3");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Each call opens a new management page and follows its address row, so a reopened screen must
     * load the address from the server.
     */
    private Activity fromAccountManagement() {
        Activity manage = Host.open(new Intent(app, MyUserManageActivity.class));
        manage.findViewById(R.id.ll_activity_my_user_manage_update_site).performClick();
        return Host.next(app);
    }

    @Test
    public void theAddressIsSavedAndLoadedWhenTheScreenOpensAgain() {
        Activity site = fromAccountManagement();
        type(site, R.id.et_activity_my_user_manage_site_name, "赵六");
        type(site, R.id.et_activity_my_user_manage_site_phone, "13812345678");
        type(site, R.id.et_activity_my_user_manage_certification, "广州市天河区体育西路1号");

        site.findViewById(R.id.bt_activity_my_user_manage_save).performClick();

        // Saving closes the screen and shows a success toast.
        Host.await(site::isFinishing);
        assertEquals("保存成功", toast());
        Activity again = fromAccountManagement();
        // The address arrives after the screen opens, so the test waits for the name before
        // reading the other fields.
        Host.await(() -> text(again, R.id.et_activity_my_user_manage_site_name).equals("赵六"));
        assertEquals("13812345678 广州市天河区体育西路1号", text(again, R.id.et_activity_my_user_manage_site_phone) + " "
                + text(again, R.id.et_activity_my_user_manage_certification));
    }

    @Test
    public void emptyFieldsAndAShortPhoneAreRefused() {
        Activity site = Host.open(new Intent(app, MyUserManageSiteaActivity.class));
        // Each row holds the name, phone, address and expected toast. The phone is checked before
        // the name, and the name before the address. A 10-digit phone is refused as incorrect.
        String[][] cases = {{"", "", "", "请输入手机号码"}, {"", "13812345678", "", "请输入姓名"},
                {"赵六", "13812345678", "", "请输入收货地址"}, {"赵六", "1381234567", "体育西路1号", "手机号不正确"}};
        // All cases share one screen, and each type call replaces the previous value.
        for (String[] c : cases) {
            type(site, R.id.et_activity_my_user_manage_site_name, c[0]);
            type(site, R.id.et_activity_my_user_manage_site_phone, c[1]);
            type(site, R.id.et_activity_my_user_manage_certification, c[2]);
            site.findViewById(R.id.bt_activity_my_user_manage_save).performClick();
            assertEquals(c[3], toast());
        }
        Host.settle();
        // After settling, no save request was recorded for any of the cases.
        assertNull(server.last("integral/updateReceivingAddress"));
    }
}
