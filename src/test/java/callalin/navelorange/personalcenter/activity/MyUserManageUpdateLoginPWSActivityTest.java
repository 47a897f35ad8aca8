/*
 * Covers changing the login password from the settings screen. setUp registers a user and stores
 * the login through SignedIn; change fills the old, new and confirm fields and presses submit. One
 * test changes the password and proves, through real login requests, that only the new password
 * works. The other walks the client-side checks in order and then sends a wrong old password to
 * the server.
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
import callalin.navelorange.login.entity.UserEntity;
import callalin.navelorange.main.activity.HomeActivity;
import standin.Host;
import standin.LendingServer;

import static callalin.navelorange.personalcenter.activity.SignedIn.started;
import static callalin.navelorange.personalcenter.activity.SignedIn.toast;
import static callalin.navelorange.personalcenter.activity.SignedIn.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MyUserManageUpdateLoginPWSActivityTest {

    private static final String PHONE = "13900000061";
    private Application app;
    private LendingServer server;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        server = Host.serveStandby(app);
        SignedIn.logIn(app, server, PHONE, "3");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Each call overwrites all three fields, so one screen can be reused across cases without
     * reopening it.
     */
    private static void change(Activity screen, String old, String now, String again) {
        type(screen, R.id.et_activity_my_user_manage_update_pws_old, old);
        type(screen, R.id.et_activity_my_user_manage_update_pws_new, now);
        type(screen, R.id.et_activity_my_user_manage_update_pws_new_affirm, again);
        screen.findViewById(R.id.tv_activity_my_user_manage_update_pws).performClick();
    }

    @Test
    public void theLoginPasswordIsChangedFromTheSettings() {
        Activity settings = Host.open(new Intent(app, MySettingActivity.class));
        settings.findViewById(R.id.ll_activity_my_user_manage_update_login_pws).performClick();
        Activity screen = Host.next(app);

        change(screen, "abc12345", "new12345", "new12345");

        // After success the app goes back to the home screen and shows a success toast.
        assertEquals(HomeActivity.class.getName(), started(app).getComponent().getClassName());
        assertEquals("密码修改成功", toast());
        // login gives a UserEntity on success and the server's message string on failure, which is
        // what these two assertions tell apart.
        assertTrue(SignedIn.login(app, PHONE, "new12345") instanceof UserEntity);
        assertEquals("手机号或密码不正确", SignedIn.login(app, PHONE, "abc12345"));
    }

    @Test
    public void theOldPasswordIsCheckedAndTheNewOneMustDifferAndMatch() {
        Activity screen = Host.open(new Intent(app, MyUserManageUpdateLoginPWSActivity.class));
        // Each case corrects the earlier fields so that exactly the next check fails: an empty old
        // password, an old password the client rejects as incorrect, an empty new one, a new one
        // of digits only, a new one equal to the old, and a confirmation that differs from the new
        // one.
        String[][] cases = {{"", "", "", "请输入旧密码"}, {"abc", "", "", "旧密码输入不正确"},
                {"abc12345", "", "", "请输入新密码"}, {"abc12345", "123456789", "", "新密码格式不正确"},
                {"abc12345", "abc12345", "abc12345", "新密码与旧密码不可相同"}, {"abc12345", "new12345", "new12346", "两次密码输入不一致"}};
        for (String[] c : cases) {
            change(screen, c[0], c[1], c[2]);
            assertEquals(c[3], toast());
        }
        // A well-formed but wrong old password passes every local check, so only the server's
        // answer can refuse it; the old password must still log in afterwards.
        change(screen, "abc99999", "new12345", "new12345");
        Host.await(() -> "原登录密码错误".equals(toast()));
        assertTrue(SignedIn.login(app, PHONE, "abc12345") instanceof UserEntity);
    }
}
