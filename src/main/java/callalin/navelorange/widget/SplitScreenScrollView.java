/*
 * A ScrollView that also acts as a nested-scrolling child. It restarts its nested scroll on every
 * scroll change: on the vertical axis once its content is scrolled to the bottom, and with no axis
 * otherwise.
 */
package callalin.navelorange.widget;

import android.content.Context;
import android.support.v4.view.NestedScrollingChild;
import android.support.v4.view.NestedScrollingChildHelper;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

public class SplitScreenScrollView extends ScrollView implements NestedScrollingChild
{
	private final int[] offset = new int[2];
	private final int[] consumed = new int[2];
	private NestedScrollingChildHelper nestedScrollingChildHelper;
	private float scrollY = 0;
	private boolean isScrollParent = false;
	private float oldt =0.f;


	public SplitScreenScrollView(Context context)
	{
		super(context);
		init();
	}

	public SplitScreenScrollView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init();
	}

	public SplitScreenScrollView(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
		init();
	}

	private void init()
	{
		this.nestedScrollingChildHelper = new NestedScrollingChildHelper(this);
		this.nestedScrollingChildHelper.setNestedScrollingEnabled(true);
	}

	@Override
	public void onStopNestedScroll(View target)
	{
		// Records that a nested scroll has ended before the default handling runs.
		this.isScrollParent=true;
		super.onStopNestedScroll(target);
	}

	/**
	 * getChildAt(0) is read on every scroll change, so the view needs a child. Bottom is reached
	 * when the offset t is at least the child height minus the view height; for example, content
	 * 1500 and view 1000 give 500 or more.
	 */
	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt)
	{
		// restart nested scrolling, with an axis only once the bottom is reached
		if (getChildAt(0).getHeight() - getHeight() <=  t){
			// Each change stops the current nested scroll before starting the next one, so only
			// one is active at a time.
			nestedScrollingChildHelper.stopNestedScroll();
			nestedScrollingChildHelper.startNestedScroll(ViewCompat.SCROLL_AXIS_VERTICAL);
		}else{
			nestedScrollingChildHelper.stopNestedScroll();
			nestedScrollingChildHelper.startNestedScroll(ViewCompat.SCROLL_AXIS_NONE);
		}
		// The super call runs after the nested-scroll state is updated.
		super.onScrollChanged(l, t, oldl, oldt);
	}
}
