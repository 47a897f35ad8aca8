/*
 * Gathers the static steps the account tests repeat; each drives the app through Robolectric and
 * then lets pending server answers arrive through Host. draw turns cell numbers into touch
 * coordinates on a GestureView, and started waits for and takes the next started intent. home and
 * toHome keep one HomeActivity alive, so later intents reach it as new intents rather than new
 * screens. logIn sends the app's own login request and stores the answer, so tests can begin
 * already logged in.
 */
package callalin.navelorange.login;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import callalin.navelorange.R;
import callalin.navelorange.base.BaseEntity;
import callalin.navelorange.login.entity.UserEntity;
import callalin.navelorange.main.activity.HomeActivity;
import callalin.navelorange.network.MsgEntity;
import callalin.navelorange.network.NetworkRequestsUtils;
import callalin.navelorange.network.RequsetUtils;
import callalin.navelorange.tools.PreferenceUtils;
import callalin.navelorange.widget.GestureView;
import standin.Host;
import standin.LendingServer;

import org.xutils.http.RequestParams;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** What the account tests share: typing, tapping, drawing a pattern, the last toast, a stored login. */
public final class AccountSteps {

    private AccountSteps() {
    }

    /** Types the text into the activity's EditText. */
    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Taps the view and lets the answers on their way arrive. */
    public static void tap(Activity activity, int id) {
        // A click that sends a request shows its result only when the answer arrives. Settling
        // here keeps callers from reading the old state.
        activity.findViewById(id).performClick();
        Host.settle();
    }

    /** The text of the last toast shown, the app's own toast view or a plain one. */
    public static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) {
            return null;
        }
        // Toasts built on the app's layout carry their text in tv_tost_view. Other toasts fall
        // back to the shadow's recorded text.
        if (toast.getView() != null && toast.getView().findViewById(R.id.tv_tost_view) != null) {
            return ((TextView) toast.getView().findViewById(R.id.tv_tost_view)).getText().toString();
        }
        return ShadowToast.getTextOfLatestToast();
    }

    /** Draws a pattern over the 3x3 grid, cells numbered 0-8 row by row, and lifts the finger. */
    public static void draw(GestureView view, int... cells) {
        // The grid is square, with a cell side of one third of the smaller padded dimension. For a
        // 900 by 1200 view with no padding, cell is 300.
        float cell = Math.min(view.getWidth() - view.getPaddingLeft() - view.getPaddingRight(),
                view.getHeight() - view.getPaddingTop() - view.getPaddingBottom()) / 3f;
        // Leftover space on the longer side is split evenly to centre the grid. In the 900 by 1200
        // example, left is 0 and top is (1200 - 900) / 2 = 150.
        float left = view.getPaddingLeft() + (view.getWidth() - view.getPaddingLeft() - view.getPaddingRight() - cell * 3) / 2;
        float top = view.getPaddingTop() + (view.getHeight() - view.getPaddingTop() - view.getPaddingBottom() - cell * 3) / 2;
        long time = SystemClock.uptimeMillis();
        for (int i = 0; i < cells.length; i++) {
            // Cell n sits in column n % 3 and row n / 3, and the touch lands at the cell's centre.
            // In the example, cell 5 is at x = 300 * 2.5 = 750 and y = 150 + 300 * 1.5 = 600.
            float x = left + cell * (cells[i] % 3 + 0.5f);
            float y = top + cell * (cells[i] / 3 + 0.5f);
            // All events share one down time and step their event time by one millisecond, so the
            // view sees one continuous gesture that starts with ACTION_DOWN on the first cell.
            MotionEvent event = MotionEvent.obtain(time, time + i, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y, 0);
            view.dispatchTouchEvent(event);
            // The up event comes at the last cell's centre, one millisecond after the last move,
            // and ends the pattern. An empty cells array sends no events at all.
            if (i == cells.length - 1) {
                view.dispatchTouchEvent(MotionEvent.obtain(time, time + i + 1, MotionEvent.ACTION_UP, x, y, 0));
            }
        }
        Host.settle();
    }

    /** Waits for the app to start an activity and gives the intent it started. */
    public static Intent started(Application app) {
        Intent[] started = new Intent[1];
        // getNextStartedActivity removes the intent from the queue, so a second call would not
        // return it again. The one-element array lets the lambda keep the intent it took.
        Host.await(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
        return started[0];
    }

    /**
     * The home screen, kept by its controller: the app starts it again to pick a tab, which the
     * system hands to the running one (newIntent).
     */
    public static ActivityController<HomeActivity> home(Application app) {
        // setup runs the activity through create, start and resume, so the returned controller
        // holds a live home screen.
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class, new Intent(app, HomeActivity.class)).setup();
        Host.settle();
        return home;
    }

    /** Hands the intent the app started to the running home screen, as the system would. */
    public static HomeActivity toHome(ActivityController<HomeActivity> home, Intent intent) {
        assertEquals(HomeActivity.class.getName(), intent.getComponent().getClassName());
        // newIntent hands the intent to the existing activity instead of creating a second one.
        home.newIntent(intent);
        Host.settle();
        return home.get();
    }

    /** The tab fragment the home screen shows. */
    public static Class<?> shownTab(Activity home) {
        for (Fragment fragment : ((FragmentActivity) home).getSupportFragmentManager().getFragments()) {
            // Returns the first visible fragment in the manager's list, or null when none is
            // visible.
            if (fragment.isVisible()) {
                return fragment.getClass();
            }
        }
        return null;
    }

    /** A registered user, logged in through the app's own request and stored as the login screen stores it. */
    public static UserEntity logIn(Application app, LendingServer server, String phone, String password) {
        List<BaseEntity> answers = new ArrayList<>();
        RequestParams params = new RequestParams(NetworkRequestsUtils.getInstance().getUrl("user/login"));
        params.addBodyParameter("account", phone);
        params.addBodyParameter("password", password);
        // The callbacks run later, so the answer is collected in a list. Success and failure each
        // add one entry, but onOutLogin adds none, so that answer would leave the await below
        // waiting.
        NetworkRequestsUtils.getInstance().onRequestPost(app, 4, params, new UserEntity(), new RequsetUtils.OnNetRequsetListening() {
            @Override
            public void onSuccess(BaseEntity baseEntity, int flag) {
                answers.add(baseEntity);
            }

            @Override
            public void onFailure(MsgEntity msgEntity, int flag) {
                answers.add(msgEntity);
            }

            @Override
            public void onOutLogin(int flag) {
            }
        });
        Host.await(() -> !answers.isEmpty());
        // The account must log in successfully. A failure answer is a MsgEntity, and this cast
        // would throw instead of returning a user.
        UserEntity user = (UserEntity) answers.get(0);
        // Both the login time and the serialized user are stored, so screens opened afterwards
        // find a stored login.
        PreferenceUtils.saveloginTime(app);
        PreferenceUtils.saveUser(app, user.objectToString());
        return user;
    }
}
