/*
 * The host's part, for the start and the tests: starts the server stand-in, points the app's server
 * setting (the stored init data's server_json) at it, and lets the main looper run while the app
 * waits on the network.
 */
package standin;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import callalin.navelorange.tools.InitDataUtils;
import callalin.navelorange.tools.PreferenceUtils;

import static org.robolectric.Shadows.shadowOf;

public class Host {

    private static final List<ActivityController<? extends Activity>> opened = new ArrayList<>();

    /** Starts the server and stores init data naming it, as a former run of the app would have. */
    public static LendingServer serve(Context app) {
        LendingServer server = LendingServer.start();
        PreferenceUtils.saveInitDataVersion(app, "1");
        PreferenceUtils.saveInitData(app, server.initData());
        return server;
    }

    /** As serve, and fetches the standby answer, so requests go to the server from now on. */
    public static LendingServer serveStandby(Context app) {
        LendingServer server = serve(app);
        InitDataUtils.getInstance().getStandby();
        await(() -> InitDataUtils.getInstance().getStandbyEntity() != null
                && server.url().equals(InitDataUtils.getInstance().getStandbyEntity().server));
        return server;
    }

    /** Runs the main looper, its clock keeping up with real time, until the condition holds. */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            step();
        }
    }

    private static void step() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** Lets half a second pass, so that answers on their way arrive. */
    public static void settle() {
        for (int i = 0; i < 50; i++) {
            step();
        }
    }

    /** Creates, starts and resumes the activity the intent names, as the system would. */
    public static Activity open(Intent intent) {
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
            opened.add(controller);
            Activity activity = controller.get();
            settle();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Destroys the activities opened, newest first, as the system does at the end of a run: their requests are cancelled. */
    public static void closeAll() {
        for (int i = opened.size() - 1; i >= 0; i--) {
            try {
                if (!opened.get(i).get().isDestroyed()) {
                    opened.get(i).destroy();
                }
            } catch (RuntimeException e) {
                // a screen that fails on the way out ends the run all the same
            }
        }
        opened.clear();
    }

    /** Waits for the app to start another activity, and opens it. */
    public static Activity next(Application app) {
        Intent[] started = new Intent[1];
        await(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
        return open(started[0]);
    }
}
