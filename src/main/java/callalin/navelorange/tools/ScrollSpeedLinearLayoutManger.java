/*
 * LinearLayoutManager whose smoothScrollToPosition uses a LinearSmoothScroller with a settable
 * time per inch. setSpeedSlow raises that time from 25 to 100 ms per inch. The field is read
 * inside each scroller, so the change applies to scrolls started after the call. Nothing in this
 * class sets it back to the normal speed.
 */
package callalin.navelorange.tools;

import android.content.Context;
import android.graphics.PointF;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;

/**
 * 可调平滑滚动速度的 LinearLayoutManager：smoothScrollToPosition 按设定的速度滚动，
 * setSpeedSlow 后滚得比默认慢。
 */
public class ScrollSpeedLinearLayoutManger extends LinearLayoutManager {

    /** 默认速度：滚过 1 英寸用的毫秒数（与系统 LinearSmoothScroller 相同） */
    private static final float MILLISECONDS_PER_INCH_NORMAL = 25f;
    /** 慢速：滚过 1 英寸用的毫秒数 */
    private static final float MILLISECONDS_PER_INCH_SLOW = 100f;

    private float millisecondsPerInch = MILLISECONDS_PER_INCH_NORMAL;

    public ScrollSpeedLinearLayoutManger(Context context) {
        super(context);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        LinearSmoothScroller smoothScroller = new LinearSmoothScroller(recyclerView.getContext()) {
            @Override
            public PointF computeScrollVectorForPosition(int targetPosition) {
                // Delegates to the layout manager so the scroller knows in which direction the
                // target position lies.
                return ScrollSpeedLinearLayoutManger.this.computeScrollVectorForPosition(targetPosition);
            }

            @Override
            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                // The result is milliseconds per pixel. At 480 dpi, 25/480 is about 0.052, while
                // the slow value 100/480 is about 0.21, four times slower.
                return millisecondsPerInch / displayMetrics.densityDpi;
            }
        };
        smoothScroller.setTargetPosition(position);
        startSmoothScroll(smoothScroller);
    }

    /**
     * 设置为慢速滑动
     */
    public void setSpeedSlow() {
        millisecondsPerInch = MILLISECONDS_PER_INCH_SLOW;
    }
}
