/*
 * RecyclerView asks getItemOffsets about each item and insets the item by the returned rect. Every
 * item gets the same left and right inset and no vertical one, so neighbouring items end up 30dp
 * apart.
 */
package callalin.navelorange.widget;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Item decoration for the horizontal title strips: leaves the same gap on the left and right of
 * every title so the wrap_content titles do not touch.
 */
public class MyDecoration extends RecyclerView.ItemDecoration {

	/**
	 * Gap on each side of an item, in pixels (15dp).
	 */
	private int space;

	public MyDecoration(Context context) {
		space = (int) (15 * context.getResources().getDisplayMetrics().density);
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		outRect.set(space, 0, space, 0);
	}
}
