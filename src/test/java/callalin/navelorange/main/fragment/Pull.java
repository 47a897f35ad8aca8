/*
 * Imitates a finger dragging across a view by sending it a down event, four moves and an up event,
 * and then lets the app settle; a positive direction moves towards larger y.
 */
package callalin.navelorange.main.fragment;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import standin.Host;

/** A finger pulling a pull-to-refresh view: down from the top to reload, up from the bottom for the next page. */
public final class Pull {

    private Pull() {
    }

    public static void down(View view) {
        // Direction 1 moves the touch downward, which a list resting at its top reads as a pull to
        // reload.
        drag(view, 1);
    }

    public static void up(View view) {
        drag(view, -1);
    }

    /** Presses in the middle, moves past the touch slop and on far enough to release to refresh, and lifts. */
    private static void drag(View view, int direction) {
        long time = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        // Offsets from the start point. The first small step gets past the touch slop, and the
        // last, 900, is also where the finger lifts.
        float[] moves = {40, 120, 400, 900};
        for (int i = 0; i < moves.length; i++) {
            // Each move is one millisecond later than the one before, so the events arrive in time
            // order.
            view.dispatchTouchEvent(MotionEvent.obtain(time, time + i + 1, MotionEvent.ACTION_MOVE, x, y + direction * moves[i], 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 10, MotionEvent.ACTION_UP, x, y + direction * 900, 0));
        // The refresh that the release starts runs as queued work, so settling lets it begin
        // before the caller checks.
        Host.settle();
    }
}
