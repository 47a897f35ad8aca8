/*
 * Makes the window draw behind the status bar and sizes a placeholder View to the bar's height, so
 * the page's own top colour shows there. initBar picks the route by API level and, on 4.4–5.1,
 * calls setBarHeight, which reads the height through getStatusBarHeight.
 */
package callalin.navelorange.tools;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * 沉浸式状态栏：页面画到状态栏下面，再用一个占位 View 撑出状态栏的高度，让标题栏的颜色延伸到状态栏。
 */
public class StatusBarSetting {

    /**
     * 让状态栏透明、页面画到状态栏下（4.4 及以上）。6.0 及以上状态栏图标改为深色，配白色标题栏；
     * 4.4~5.1 的图标只能是白色，cover 撑成状态栏的高度并加一层浅黑，让白色图标看得清。
     *
     * @param cover 状态栏位置上的遮罩 View
     */
    public static void initBar(Activity activity, View cover) {
        Window window = activity.getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The translucent flag would put a system scrim over the bar. Clearing it and adding
            // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is what lets setStatusBarColor apply the
            // transparent colour below.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // 0x33000000 is black at about 20% alpha.
            cover.setBackgroundColor(0x33000000);
            setBarHeight(activity, cover);
        }
    }

    /**
     * 把占位 View 的高度设为状态栏高度（4.4 以下页面不画到状态栏下，不用占位）。
     */
    public static void setBarHeight(Activity activity, View barView) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // The view must already carry LayoutParams, for example from its layout XML. The
            // height is written in place and reapplied with setLayoutParams so a relayout happens.
            ViewGroup.LayoutParams params = barView.getLayoutParams();
            params.height = getStatusBarHeight(activity);
            barView.setLayoutParams(params);
        }
    }

    /**
     * 状态栏高度（px）
     */
    public static int getStatusBarHeight(Context context) {
        // Looks up the framework's status_bar_height dimension by name. If the resource is
        // missing, the id is 0 and the height falls back to 0, which leaves the placeholder
        // collapsed.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
    }
}
