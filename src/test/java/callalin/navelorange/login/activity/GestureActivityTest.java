/*
 * Drives GestureActivity, opened from login, through setting a pattern: a drawing that is too
 * short, a first drawing, a second drawing that does not match, a reset through the again control,
 * and then a matching pair. Each test starts with a fresh LendingServer holding one account that
 * is already logged in, and stops that server afterwards. The final checks cover the intent
 * started next, the stored pattern, the application-wide gesture flag and the unlock entry the
 * server records.
 */
package callalin.navelorange.login.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import callalin.navelorange.R;
import callalin.navelorange.base.CustomApplication;
import callalin.navelorange.login.entity.UserEntity;
import callalin.navelorange.tools.PreferenceUtils;
import callalin.navelorange.widget.GestureView;
import standin.Accounts;
import standin.Host;
import standin.LendingServer;

import static callalin.navelorange.login.AccountSteps.draw;
import static callalin.navelorange.login.AccountSteps.logIn;
import static callalin.navelorange.login.AccountSteps.started;
import static callalin.navelorange.login.AccountSteps.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GestureActivityTest {

    private Application app;
    private LendingServer server;
    private UserEntity user;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Cleared first, so the later assertTrue shows that this screen sets the flag once the
        // pattern is saved.
        CustomApplication.getInstance().isGestureLogin = false;
        server = Host.serveStandby(app);
        server.addUser("13800000071", "abc12345", "2");
        user = logIn(app, server, "13800000071", "abc12345");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void aPatternNeedsFourPointsAndTheSameSecondDrawing() {
        Activity gesture = Host.open(new Intent(app, GestureActivity.class).putExtra("from", "LoginActivity"));
        GestureView pattern = gesture.findViewById(R.id.gv_activity_gesture);
        TextView hint = gesture.findViewById(R.id.tv_activity_gesture);

        draw(pattern, 0, 1, 2);
        assertEquals("至少连接四个点", hint.getText().toString());
        draw(pattern, 0, 1, 2, 5);
        assertEquals("绘制成功,请再绘制一次", hint.getText().toString());
        draw(pattern, 0, 1, 2, 4);
        assertEquals("两次绘制不一致,请重新绘制", hint.getText().toString());
        // A null pattern is used here only to ask whether any pattern exists; after the mismatch,
        // nothing has been stored.
        assertFalse(PreferenceUtils.isGestureExistOrEqual(app, null));

        tap(gesture, R.id.tv_activity_again);
        assertEquals(View.INVISIBLE, gesture.findViewById(R.id.tv_activity_again).getVisibility());
        draw(pattern, 3, 4, 5, 8);
        // The first of the two matching drawings must start nothing; only the confirming drawing
        // moves on.
        assertNull(shadowOf(app).getNextStartedActivity());
        draw(pattern, 3, 4, 5, 8);

        Intent home = started(app);
        // The default of 0 makes a missing extra fail this check.
        assertEquals(3, home.getIntExtra("cuIndex", 0));
        assertTrue(gesture.isFinishing());
        // Points 3-4-5-8 become {1,0},{1,1},{1,2},{2,2}; for example, point 5 gives row 5/3 = 1
        // and column 5%3 = 2.
        assertTrue(PreferenceUtils.isGestureExistOrEqual(app, Arrays.asList(new float[]{1, 0}, new float[]{1, 1}, new float[]{1, 2}, new float[]{2, 2})));
        assertTrue(CustomApplication.getInstance().isGestureLogin);
        // The unlock reaches the server asynchronously, so the test waits until the Accounts part
        // lists this user's id with the suffix 2.
        Host.await(() -> server.part(Accounts.class).unlocks.contains(user.id + "/2"));
    }
}
