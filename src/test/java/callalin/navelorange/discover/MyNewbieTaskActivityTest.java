/*
 * Checks the newbie task screen that discover grid item 3 opens. Its everyday, newbie and advance
 * lists are filled from award/getTaskList, and each task's button should lead to the screen it
 * names. The completed tasks screen is checked after a sign-in and a recharge. A guest sees the
 * registration tasks still open, while a logged-in user finds them done.
 */
package callalin.navelorange.discover;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.AdapterView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;

import callalin.navelorange.R;
import callalin.navelorange.discover.activity.MissionsCompletedActivity;
import callalin.navelorange.discover.activity.MyNewbieTaskActivity;
import callalin.navelorange.login.activity.RegisterActivity;
import callalin.navelorange.login.entity.UserEntity;
import callalin.navelorange.personalcenter.activity.MyRechargeActivity;
import callalin.navelorange.personalcenter.activity.NewSignlnActivity;
import callalin.navelorange.personalcenter.activity.SignedIn;
import callalin.navelorange.tools.PreferenceUtils;
import standin.Host;
import standin.LendingServer;

import static callalin.navelorange.discover.DiscoverSteps.row;
import static callalin.navelorange.discover.DiscoverSteps.titles;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyNewbieTaskActivityTest {

    private Application app;
    private LendingServer server;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        PreferenceUtils.clearUser(app);
        server = Host.serveStandby(app);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private Activity tasks() {
        Activity tasks = DiscoverSteps.grid(app, DiscoverSteps.open(app), 3);
        assertTrue(tasks instanceof MyNewbieTaskActivity);
        // Both conditions are needed: the task list request is recorded before its response fills
        // the lists, so the test also waits for the everyday list's single row.
        Host.await(() -> server.last("award/getTaskList") != null && ((AdapterView<?>) tasks.findViewById(R.id.lvfv_activity_my_primary_assault_everyday)).getAdapter().getCount() == 1);
        return tasks;
    }

    private static String started(Application app) {
        // Reads the class of the next activity the app asked to start, without launching it.
        return shadowOf(app).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void theOpenTasksListByGroupTheirButtonsGoWhereTheySayAndTheDoneOnesListApart() throws Exception {
        // Logging in already counts 注册账户 and 开通存管账户 as done (they appear in the done list below),
        // so only 首次充值 remains in the newbie group.
        UserEntity user = DiscoverSteps.logIn(app, server, "13800000041");
        Activity tasks = tasks();
        AdapterView<?> newbie = tasks.findViewById(R.id.lvfv_activity_my_primary_assault_newbie);
        AdapterView<?> advance = tasks.findViewById(R.id.lvfv_activity_my_primary_assault_advance);
        assertEquals(Collections.singletonList("首次充值"), titles(newbie, R.id.tv_item_newbie_task_title));
        assertEquals(Arrays.asList("邀请好友", "首次出借"), titles(advance, R.id.tv_item_newbie_task_title));

        // The first newbie task's button, 首次充值, should start MyRechargeActivity.
        row(newbie, 0).findViewById(R.id.tv_item_newbie_task).performClick();
        assertEquals(MyRechargeActivity.class.getName(), started(app));

        Activity signIn = Host.open(new Intent(app, NewSignlnActivity.class));
        // The check-in here and the recharge through SignedIn.recharge complete 每日签到 and 首次充值. The
        // done list then holds those two plus the two finished at login: four rows.
        signIn.findViewById(R.id.ll_activity_new_signln_state).performClick();
        Host.await(() -> server.last("integral/andCheckIn") != null);
        SignedIn.recharge(server, user, "10000");
        tasks.findViewById(R.id.tv_activity_my_primary_assault_missions_completed).performClick();
        Activity done = Host.next(app);
        assertTrue(done instanceof MissionsCompletedActivity);
        AdapterView<?> list = done.findViewById(R.id.lv_activity_missions_completed);
        Host.await(() -> list.getAdapter().getCount() == 4);
        assertEquals(Arrays.asList("每日签到", "注册账户", "开通存管账户", "首次充值"), titles(list, R.id.tv_item_activity_missions_completed_title));
        // The completed tasks screen asks for the task list with type 1.
        assertEquals("1", server.last("award/getTaskList").params.get("type"));
    }

    @Test
    public void aGuestHasEveryTaskOpenAndTheRegisterTaskGoesToRegister() {
        Activity tasks = tasks();
        AdapterView<?> newbie = tasks.findViewById(R.id.lvfv_activity_my_primary_assault_newbie);
        // A guest has every newbie task open, so the first button leads to RegisterActivity
        // instead of the recharge screen.
        assertEquals(Arrays.asList("注册账户", "开通存管账户", "首次充值"), titles(newbie, R.id.tv_item_newbie_task_title));

        row(newbie, 0).findViewById(R.id.tv_item_newbie_task).performClick();
        assertEquals(RegisterActivity.class.getName(), started(app));
    }
}
