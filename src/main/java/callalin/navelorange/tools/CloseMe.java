/*
 * Keeps a static list of open activities so that code can finish all of them, or every instance of
 * a given class. Entries are held by reference until removed, so each added activity must be
 * removed again.
 */
package callalin.navelorange.tools;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 记录打开着的页面：BaseActivity 创建时加入、销毁时移除，可一次关闭全部页面或按类名关闭某个页面。
 */
public class CloseMe {

    private static final List<Activity> activities = new ArrayList<>();

    public static void add(Activity activity) {
        activities.add(activity);
    }

    public static void remove(Activity activity) {
        activities.remove(activity);
    }

    /**
     * 关闭所有记录的页面
     */
    public static void close() {
        // A copy is walked, since a finished page may remove itself while the loop runs.
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
        // Clears the list afterwards so the entries are gone even if an activity's own removal has
        // not run yet.
        activities.clear();
    }

    /**
     * 关闭类名（完整类名）为 className 的页面
     */
    public static void close(String className) {
        for (Activity activity : new ArrayList<>(activities)) {
            // Matches on the full class name, such as
            // callalin.navelorange.login.activity.LaunchActivity, and finishes every open instance
            // of that class.
            if (activity.getClass().getName().equals(className)) {
                activity.finish();
                activities.remove(activity);
            }
        }
    }
}
