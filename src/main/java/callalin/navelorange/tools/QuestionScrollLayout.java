/*
 * Horizontal pager that lays every visible child side by side at the container's width and moves
 * between them by scrolling itself. mCurScreen is the shared page index. onMeasure jumps straight
 * to it, snapToScreen clamps it and animates toward it through mScroller and computeScroll, and
 * the touch code drags the content and picks a page on release. onInterceptTouchEvent claims a
 * gesture only when it is mostly horizontal or a snap is still running, so vertical touches still
 * reach the children. Both listeners fire only when the page index actually changes.
 */
package callalin.navelorange.tools;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * 左右翻页的容器：每个子 View 占满一屏并横向排开，手指左右滑动翻页，松手后停到最近的一页
 * （快速滑动时翻到前/后一页）。翻页后通知 OnScreenChangeListener（页码指示点）和 OnScreenChangeListenerDataLoad。
 */
public class QuestionScrollLayout extends ViewGroup {

    private static final int TOUCH_STATE_REST = 0;
    private static final int TOUCH_STATE_SCROLLING = 1;
    /** 松手时超过这个速度（像素/秒）就翻页 */
    private static final int SNAP_VELOCITY = 600;

    /**
     * Drives the animated part of a snap. computeScroll reads its position on each frame.
     */
    private Scroller mScroller;
    private VelocityTracker mVelocityTracker;
    /**
     * Index of the page the view shows or is animating to. It changes only in snapToScreen.
     */
    private int mCurScreen;
    /**
     * REST leaves touch events to the children. SCROLLING means this view takes them.
     */
    private int mTouchState = TOUCH_STATE_REST;
    private int mTouchSlop;
    private float mLastMotionX;
    private float mLastMotionY;

    private OnScreenChangeListener onScreenChangeListener;
    private OnScreenChangeListenerDataLoad onScreenChangeListenerDataLoad;

    public QuestionScrollLayout(Context context) {
        this(context, null);
    }

    public QuestionScrollLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QuestionScrollLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mScroller = new Scroller(context);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Every child gets exactly the container width, which puts page n at n times the width in
        // onLayout.
        int childWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        int maxHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.measure(childWidthSpec, heightMeasureSpec);
            maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
        }
        // Example: with a wrap_content height and children 300px and 500px tall, the pager is
        // 500px tall.
        int height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY
                ? MeasureSpec.getSize(heightMeasureSpec) : maxHeight;
        setMeasuredDimension(width, height);
        // Keeps the current page aligned after a size change, for example on rotation, instead of
        // leaving part of a page showing.
        scrollTo(mCurScreen * width, 0);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int childLeft = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // A GONE child is skipped and the next child takes its slot.
            if (child.getVisibility() != View.GONE) {
                int childWidth = child.getMeasuredWidth();
                child.layout(childLeft, 0, childLeft + childWidth, child.getMeasuredHeight());
                childLeft += childWidth;
            }
        }
    }

    /**
     * 根据当前滚动位置停到最近的一页
     */
    public void snapToDestination() {
        int screenWidth = getWidth();
        // Adding half a width rounds to the nearest page. With a width of 1080, scrollX 1700 gives
        // (1700+540)/1080 = 2, while scrollX 1500 gives 1.
        int destScreen = (getScrollX() + screenWidth / 2) / screenWidth;
        snapToScreen(destScreen);
    }

    /**
     * 滚动到第 whichScreen 页（超出范围时取首/末页）
     */
    public void snapToScreen(int whichScreen) {
        // Clamped to the range 0 to count-1. With no children, max makes it 0.
        whichScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
        int delta = whichScreen * getWidth() - getScrollX();
        if (delta != 0) {
            // The duration is twice the distance in milliseconds, so a 540px snap takes 1080ms.
            mScroller.startScroll(getScrollX(), 0, delta, 0, Math.abs(delta) * 2);
            invalidate();
        }
        // Listeners fire when the animation starts, not when it ends.
        if (whichScreen != mCurScreen) {
            mCurScreen = whichScreen;
            if (onScreenChangeListener != null) {
                onScreenChangeListener.onScreenChange(mCurScreen);
            }
            if (onScreenChangeListenerDataLoad != null) {
                onScreenChangeListenerDataLoad.onScreenChange(mCurScreen);
            }
        }
    }

    /**
     * 当前页下标（从 0 开始）
     */
    public int getCurrentScreenIndex() {
        return mCurScreen;
    }

    @Override
    public void computeScroll() {
        // Returns true while the animation runs. Scrolling to its current point and invalidating
        // again keeps frames coming until it finishes.
        if (mScroller.computeScrollOffset()) {
            scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
            postInvalidate();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        // Once a drag is claimed, later moves go straight to onTouchEvent without being checked
        // again.
        if (action == MotionEvent.ACTION_MOVE && mTouchState != TOUCH_STATE_REST) {
            return true;
        }
        float x = ev.getX();
        float y = ev.getY();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                mLastMotionX = x;
                mLastMotionY = y;
                // A down event during a running snap claims the gesture at once, so a finger can
                // catch the page mid-animation.
                mTouchState = mScroller.isFinished() ? TOUCH_STATE_REST : TOUCH_STATE_SCROLLING;
                break;
            case MotionEvent.ACTION_MOVE:
                // Only a mainly horizontal move past the slop is taken from the children.
                int xDiff = (int) Math.abs(mLastMotionX - x);
                int yDiff = (int) Math.abs(mLastMotionY - y);
                // Example: with a 16px slop, a move of 30px across and 10px down claims the drag.
                // A move of 20px across and 30px down does not.
                if (xDiff > mTouchSlop && xDiff > yDiff) {
                    mTouchState = TOUCH_STATE_SCROLLING;
                    // Resetting the anchor here means the first move handled by onTouchEvent
                    // starts from this point, so the slop distance does not show up as a jump.
                    mLastMotionX = x;
                    // 横向翻页时不让外层的 ScrollView 抢走触摸
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                mTouchState = TOUCH_STATE_REST;
                break;
        }
        return mTouchState != TOUCH_STATE_REST;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The tracker is created on the first event of a gesture, including a gesture taken over
        // in the middle of a move. It is recycled on release.
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(event);
        float x = event.getX();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (!mScroller.isFinished()) {
                    mScroller.abortAnimation();
                }
                mLastMotionX = x;
                break;
            case MotionEvent.ACTION_MOVE:
                int deltaX = (int) (mLastMotionX - x);
                mLastMotionX = x;
                // 不能拖出首页左边和末页右边
                int maxScroll = Math.max(0, (getChildCount() - 1) * getWidth());
                int target = Math.max(0, Math.min(getScrollX() + deltaX, maxScroll));
                scrollTo(target, 0);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mVelocityTracker.computeCurrentVelocity(1000);
                int velocityX = (int) mVelocityTracker.getXVelocity();
                // A positive velocity is a rightward fling, which goes back one page. A fast fling
                // from the first or last page toward the outside falls through to the nearest-page
                // snap.
                if (velocityX > SNAP_VELOCITY && mCurScreen > 0) {
                    snapToScreen(mCurScreen - 1);
                } else if (velocityX < -SNAP_VELOCITY && mCurScreen < getChildCount() - 1) {
                    snapToScreen(mCurScreen + 1);
                } else {
                    snapToDestination();
                }
                mVelocityTracker.recycle();
                mVelocityTracker = null;
                // onTouchEvent claims every event it receives by returning true.
                mTouchState = TOUCH_STATE_REST;
                break;
        }
        return true;
    }

    /** 翻页监听（页码指示点用） */
    public interface OnScreenChangeListener {
        void onScreenChange(int currentIndex);
    }

    /** 翻页监听（翻页加载数据用） */
    public interface OnScreenChangeListenerDataLoad {
        void onScreenChange(int currentIndex);
    }

    public void setOnScreenChangeListener(OnScreenChangeListener onScreenChangeListener) {
        this.onScreenChangeListener = onScreenChangeListener;
    }

    public void setOnScreenChangeListenerDataLoad(OnScreenChangeListenerDataLoad onScreenChangeListenerDataLoad) {
        this.onScreenChangeListenerDataLoad = onScreenChangeListenerDataLoad;
    }
}
