/*
 * The start: the host's part, run under Robolectric (README: mvn test -Dtest=Start). It starts the
 * server stand-in, points the app's server setting at it, launches LaunchActivity from the launcher
 * intent, lets the splash's time pass and prints each screen that opens with the texts it shows:
 * a first run (splash -> guide -> home), a later run (splash -> ad -> home), then the four tabs.
 */
package standin;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import callalin.navelorange.R;
import callalin.navelorange.main.activity.HomeActivity;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp") // a tall screen, so that the lists show rows below their headers
public class Start {

    @Test
    public void run() {
        Application app = RuntimeEnvironment.getApplication();
        LendingServer server = Host.serve(app);
        System.out.println("== first run");
        Activity activity = launch(app);
        ViewPager pages = activity.findViewById(R.id.vp_activity_guide);
        pages.setCurrentItem(pages.getAdapter().getCount() - 1);
        show(activity);
        activity.findViewById(R.id.iv_gride_experience).performClick();
        activity = Host.next(app);
        show(activity);
        activity.finish();

        System.out.println("== a later run");
        activity = launch(app);
        while (!(activity instanceof HomeActivity)) {
            activity = Host.next(app);
            show(activity);
        }
        int[] tabs = {R.id.ll_activity_home_manage_money, R.id.ll_activity_home_discover,
                R.id.ll_activity_home_my, R.id.ll_activity_home_home};
        for (int tab : tabs) {
            activity.findViewById(tab).performClick();
            Host.settle();
            show(activity);
        }
        server.stop();
    }

    /** Launches the launcher activity, shows the splash, and returns the screen it opens. */
    private static Activity launch(Application app) {
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity splash = Host.open(launcher);
        show(splash);
        Activity next = Host.next(app);
        show(next);
        return next;
    }

    static void show(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        System.out.println(activity.getClass().getSimpleName() + ": " + String.join(" | ", texts));
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text.length() > 0) {
                texts.add(text.toString().replace('\n', ' '));
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
