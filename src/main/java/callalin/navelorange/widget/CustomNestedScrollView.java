/*
 * Decides, touch by touch, whether a vertical drag belongs to the inner content or to this view,
 * and rests only at two offsets: 0 for the head page and getFootScrollY() for the foot page.
 * onInterceptTouchEvent claims a drag when the touched content can't scroll further that way.
 * onTouchEvent then lets NestedScrollView follow the finger and, on release, picks the page and
 * animates there. isFoot is the shared state: it sets the direction intercept checks, the
 * threshold used on release, and the label updateStatus shows.
 */
package callalin.navelorange.widget;

import android.content.Context;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Two-page scroll view for the detail screens (仿商品详情上拉查看详情): its content is a head pane
 * and a foot pane, each one screen high. Pulling up once the head content is at its bottom drags
 * the foot pane in, pulling down once the foot content is at its top drags the head back; on
 * release it settles on whichever page the drag went far enough towards. A status label, if set,
 * tells the user what pulling or releasing will do.
 */
public class CustomNestedScrollView extends NestedScrollView {

	/**
	 * Optional; while it is null, updateStatus does nothing.
	 */
	private TextView tvScrollStatusView;
	/**
	 * Whether the foot page is the one shown.
	 */
	private boolean isFoot = false;
	/**
	 * Drag distance after which a release changes the page.
	 */
	private int switchDistance;
	private int touchSlop;
	private float downY;

	public CustomNestedScrollView(Context context) {
		super(context);
		init(context);
	}

	public CustomNestedScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public CustomNestedScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

	private void init(Context context) {
		// 80dp in pixels, e.g. 240 px at density 3.
		switchDistance = (int) (80 * context.getResources().getDisplayMetrics().density);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	/**
	 * Sets the label this view keeps up to date with the pull / release hint.
	 */
	public void setTvScrollStatusView(TextView tvScrollStatusView) {
		this.tvScrollStatusView = tvScrollStatusView;
		updateStatus();
	}

	/**
	 * Scroll offset of the foot page: the bottom of the content.
	 */
	private int getFootScrollY() {
		// Example: a 3600 px child in an 1800 px view gives 1800. An empty view, or a child
		// shorter than the view, gives 0.
		return getChildCount() == 0 ? 0 : Math.max(0, getChildAt(0).getHeight() - getHeight());
	}

	@Override
	public boolean onStartNestedScroll(View child, View target, int axes, int type) {
		// The panes page by whole screens, so inner views never scroll this view by nesting.
		return false;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				downY = ev.getY();
				// Lets NestedScrollView note the pointer and start position for a later drag.
				return super.onInterceptTouchEvent(ev);
			case MotionEvent.ACTION_MOVE:
				// Measured from the down point, so a slow drag is judged by its total distance,
				// not by the last step.
				float dy = ev.getY() - downY;
				if (Math.abs(dy) > touchSlop) {
					// Up on the head once the touched content can go no further down, or down on
					// the foot once the touched content is back at its top.
					if (!isFoot && dy < 0 && !canTouchedViewScroll(this, ev.getX(), ev.getY(), 1)) {
						return true;
					}
					if (isFoot && dy > 0 && !canTouchedViewScroll(this, ev.getX(), ev.getY(), -1)) {
						return true;
					}
				}
				// Otherwise the move stays with the children. NestedScrollView's own interception
				// is not called for moves, so it never starts a drag by itself.
				return false;
			default:
				return false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int action = ev.getActionMasked();
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			// Ends the drag without NestedScrollView's fling, then settles on a page.
			MotionEvent cancel = MotionEvent.obtain(ev);
			cancel.setAction(MotionEvent.ACTION_CANCEL);
			super.onTouchEvent(cancel);
			cancel.recycle();
			if (isFoot) {
				// Example with switchDistance 240 and a foot offset of 1800: on the foot page,
				// releasing at 1500 (below 1560) goes back to the head. On the head page,
				// releasing at 300 (above 240) goes to the foot.
				isFoot = getScrollY() > getFootScrollY() - switchDistance;
			} else {
				isFoot = getScrollY() > switchDistance;
			}
			// smoothScrollTo animates, and onScrollChanged keeps the label in step while it runs.
			smoothScrollTo(0, isFoot ? getFootScrollY() : 0);
			updateStatus();
			return true;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		updateStatus();
	}

	private void updateStatus() {
		if (tvScrollStatusView == null) {
			return;
		}
		int scrollY = getScrollY();
		if (isFoot) {
			// The labels flip at the same thresholds onTouchEvent uses, so the text always tells
			// what a release at the current offset will do.
			tvScrollStatusView.setText(scrollY < getFootScrollY() - switchDistance ? "释放返回" : "下拉返回");
		} else {
			tvScrollStatusView.setText(scrollY > switchDistance ? "释放查看更多详情" : "上拉查看更多详情");
		}
	}

	/**
	 * Whether a view under the point (in group's coordinates) can still scroll vertically in
	 * direction (1 down, -1 up).
	 */
	private boolean canTouchedViewScroll(ViewGroup group, float x, float y, int direction) {
		// Converts the point into the group's content coordinates, which is what the child bounds
		// use.
		float localX = x + group.getScrollX();
		float localY = y + group.getScrollY();
		// Children are walked from last to first, the order in which they are drawn on top. Hidden
		// children and children not under the point are skipped.
		for (int i = group.getChildCount() - 1; i >= 0; i--) {
			View child = group.getChildAt(i);
			if (child.getVisibility() != VISIBLE
					|| localX < child.getLeft() || localX >= child.getRight()
					|| localY < child.getTop() || localY >= child.getBottom()) {
				continue;
			}
			if (child.canScrollVertically(direction)) {
				return true;
			}
			// Recurses into the hit child with the point moved into that child's coordinates, so
			// any scrollable descendant under the finger keeps the drag.
			if (child instanceof ViewGroup && canTouchedViewScroll((ViewGroup) child,
					localX - child.getLeft(), localY - child.getTop(), direction)) {
				return true;
			}
		}
		return false;
	}
}
