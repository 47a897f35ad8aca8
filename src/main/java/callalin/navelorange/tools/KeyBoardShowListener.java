/*
 * Watches an activity's content view and reports only keyboard show/hide transitions. On every
 * global layout, setKeyboardListener's callback measures how much of the root view's height lies
 * outside the window's visible frame. A gap of at least 148dp counts as a keyboard. Each call
 * detaches the earlier listener from the view it was watching before attaching a new one, so one
 * callback is live per instance.
 */
package callalin.navelorange.tools;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * 监听软键盘的弹起与收起：页面可见区域比根视图矮出一个键盘的高度时视为键盘弹起。
 */
public class KeyBoardShowListener {

    /** 可见区域至少被遮住这么高（dp）才算键盘弹起 */
    private static final int KEYBOARD_MIN_HEIGHT_DP = 148;

    private Context context;
    private View rootView;
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;

    public KeyBoardShowListener(Context context) {
        this.context = context;
    }

    public interface OnKeyboardVisibilityListener {
        void onVisibilityChanged(boolean visible);
    }

    /**
     * 设置键盘显示/隐藏的监听；再次设置时替换前一个监听。
     */
    public void setKeyboardListener(final OnKeyboardVisibilityListener listener, Activity activity) {
        if (rootView != null && layoutListener != null) {
            rootView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        }
        rootView = activity.findViewById(android.R.id.content);
        // Converted once per call. For example, at a display density of 2.0, 148dp becomes 296px.
        final int minHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                KEYBOARD_MIN_HEIGHT_DP, context.getResources().getDisplayMetrics());
        layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            private final Rect rect = new Rect();
            // Starts false, so a keyboard already open at the first layout pass is reported as
            // shown. A closed one is not reported at all.
            private boolean wasShown;

            @Override
            public void onGlobalLayout() {
                rootView.getWindowVisibleDisplayFrame(rect);
                // Example: a root height of 1920px and a visible frame of 1100px give a difference
                // of 820px. That is at least 296px, so the keyboard counts as shown.
                int heightDiff = rootView.getRootView().getHeight() - rect.height();
                boolean isShown = heightDiff >= minHeight;
                // Only a change is reported, not every layout pass.
                if (isShown != wasShown) {
                    wasShown = isShown;
                    listener.onVisibilityChanged(isShown);
                }
            }
        };
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }
}
