/*
 * Resizes the content while the soft keyboard is open. assistActivity attaches a global layout
 * listener to the first child of the activity's content frame, and the helper object is kept alive
 * only through that listener. On each layout pass it compares the bottom of the visible frame with
 * the last value it saw. When that has changed, it sets the child's height to the visible bottom
 * if more than a quarter of the root view is hidden, or to MATCH_PARENT otherwise.
 */
package callalin.navelorange.tools;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * 软键盘遮挡输入框的处理：键盘弹起时把页面内容的高度缩到键盘上方的可见区域，收起时恢复。
 * 用于 adjustResize 不起作用的页面（如沉浸式状态栏的页面）。
 */
public class SoftHideKeyBoardUtil {

    private View mChildOfContent;
    private int usableHeightPrevious;
    private FrameLayout.LayoutParams frameLayoutParams;

    public static void assistActivity(Activity activity) {
        new SoftHideKeyBoardUtil(activity);
    }

    private SoftHideKeyBoardUtil(Activity activity) {
        // The content view must already be set, because the child at index 0 must exist; call this
        // after setContentView.
        FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
        mChildOfContent = content.getChildAt(0);
        mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                possiblyResizeChildOfContent();
            }
        });
        // The cast expects FrameLayout params, which a direct child of the content FrameLayout
        // carries.
        frameLayoutParams = (FrameLayout.LayoutParams) mChildOfContent.getLayoutParams();
    }

    private void possiblyResizeChildOfContent() {
        int usableHeightNow = computeUsableHeight();
        // Only changes are acted on. Without this check, the requestLayout below would cause
        // another layout pass and another call, over and over.
        if (usableHeightNow != usableHeightPrevious) {
            int usableHeightSansKeyboard = mChildOfContent.getRootView().getHeight();
            int heightDifference = usableHeightSansKeyboard - usableHeightNow;
            // Example: a root height of 1920px with a visible bottom of 1100px gives 820px, more
            // than 480px, so the content shrinks to 1100px. A small gap, such as a navigation bar,
            // stays under the threshold.
            if (heightDifference > (usableHeightSansKeyboard / 4)) {
                // 键盘弹起：内容高度只到键盘上方
                frameLayoutParams.height = usableHeightNow;
            } else {
                // 键盘收起：内容铺满
                frameLayoutParams.height = FrameLayout.LayoutParams.MATCH_PARENT;
            }
            mChildOfContent.requestLayout();
            usableHeightPrevious = usableHeightNow;
        }
    }

    /** 可见区域的底部位置（从窗口顶部算起，包含状态栏下的部分） */
    private int computeUsableHeight() {
        Rect r = new Rect();
        mChildOfContent.getWindowVisibleDisplayFrame(r);
        return r.bottom;
    }
}
