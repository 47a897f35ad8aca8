/*
 * Turns every scroll change into two signals about the view handed to init: a 0 to 1 ratio and a
 * crossing flag. Both are measured against the scroll offset at which that view's top or bottom
 * edge meets this view's top, found again on each scroll by summing getTop up the parent chain.
 * init must run first; until it sets a listener, scrolls are ignored.
 */
package callalin.navelorange.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/**
 * ScrollView that watches one view of its content while scrolling: it reports a 0 to 1 ratio of
 * how far the page has scrolled towards that view (for fading a title bar in), and whether the
 * page has scrolled past it (for showing a floating copy of it).
 */
public class TitleScrollView extends ScrollView {

	/**
	 * 滚动监听
	 */
	public interface OnTitleScrollViewScrollListener {
		/**
		 * Called when the watched edge of the view goes above or comes back below the top.
		 */
		void isBeyond(boolean isBeyond);

		/**
		 * Scroll ratio: 0 at the top of the page, 1 once the watched edge has reached the top.
		 */
		void onScale(float scale);
	}

	private View referenceView;
	private boolean isBottom;
	private boolean isScale;
	/**
	 * Starts false, so the first report is true only once the offset reaches the edge; after that
	 * it fires only on each crossing.
	 */
	private boolean isBeyond = false;
	private OnTitleScrollViewScrollListener listener;

	public TitleScrollView(Context context) {
		super(context);
	}

	public TitleScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TitleScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * @param referenceView the content view to watch
	 * @param isBottom      true to watch its bottom edge (e.g. a banner that should scroll fully
	 *                      away), false to watch its top edge (e.g. a tab bar that reaches the top)
	 * @param isScale       whether onScale is reported
	 * @param listener      receives isBeyond, and onScale when isScale
	 */
	public void init(View referenceView, boolean isBottom, boolean isScale, OnTitleScrollViewScrollListener listener) {
		this.referenceView = referenceView;
		this.isBottom = isBottom;
		this.isScale = isScale;
		this.listener = listener;
		if (isScale) {
			// listener must not be null when isScale is true.
			listener.onScale(0);
		}
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (listener == null) {
			return;
		}
		float distance = getReferenceDistance();
		if (isScale) {
			// For a distance of 400, an offset t of 100 gives 0.25 and 600 gives 1. A distance of
			// 0 or less reports 1 without dividing.
			listener.onScale(distance <= 0 ? 1 : Math.min(1, t / distance));
		}
		boolean beyond = t >= distance;
		if (beyond != isBeyond) {
			isBeyond = beyond;
			listener.isBeyond(beyond);
		}
	}

	/**
	 * Scroll offset at which the watched edge reaches the top of this view.
	 */
	private float getReferenceDistance() {
		// The view may sit deep in the content, so its tops are summed up to this ScrollView.
		float top = 0;
		View view = referenceView;
		// Stops at this ScrollView, or at the root if the view is not inside it.
		while (view != null && view != this) {
			top += view.getTop();
			view = (View) view.getParent();
		}
		return isBottom ? top + referenceView.getHeight() : top;
	}
}
