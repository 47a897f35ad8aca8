/*
 * Makes every scroll run for mDuration milliseconds. Both startScroll overloads forward to the
 * five-argument Scroller call with the fixed duration, so neither the distance nor any requested
 * time changes how long a page change takes.
 */
package callalin.navelorange.widget;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/**
 * Scroller that always runs for the same duration, whatever the distance. Put into a ViewPager's
 * private mScroller field by reflection to set the page-change speed.
 */
public class FixedSpeedScroller extends Scroller {

	/**
	 * Duration of every scroll in milliseconds.
	 */
	private int mDuration = 800;

	public FixedSpeedScroller(Context context) {
		super(context);
	}

	public FixedSpeedScroller(Context context, Interpolator interpolator) {
		super(context, interpolator);
	}

	@Override
	public void startScroll(int startX, int startY, int dx, int dy) {
		// Without this override, the four-argument call would use Scroller's own default duration
		// instead of mDuration.
		super.startScroll(startX, startY, dx, dy, mDuration);
	}

	@Override
	public void startScroll(int startX, int startY, int dx, int dy, int duration) {
		// The duration ViewPager asks for is ignored in favour of the fixed one.
		super.startScroll(startX, startY, dx, dy, mDuration);
	}
}
