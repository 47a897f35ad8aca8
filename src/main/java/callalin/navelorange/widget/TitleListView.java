/*
 * Fans the list's own scroll-change callback out to any number of registered listeners, so other
 * code can react to every row movement without taking the single OnScrollListener slot. Listeners
 * sit in an ordered list and are told in the order they were added, each time after the superclass
 * has handled the change. The callback carries no offsets.
 */
package callalin.navelorange.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

/**
 * ListView that tells its listeners whenever its content has scrolled, e.g. so a page can fade
 * its title bar in as the header scrolls away. Unlike setOnScrollListener it leaves the list's
 * own scroll listener free (pull-to-refresh uses that).
 */
public class TitleListView extends ListView {

	/**
	 * 滚动监听
	 */
	public interface OnScrollChangedListening {
		void onScrollChanged();
	}

	/**
	 * Adding the same listener twice makes it run twice per change.
	 */
	private List<OnScrollChangedListening> onScrollChangedListenings = new ArrayList<OnScrollChangedListening>();

	public TitleListView(Context context) {
		super(context);
	}

	public TitleListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TitleListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void addOnScrollChangedListening(OnScrollChangedListening onScrollChangedListening) {
		onScrollChangedListenings.add(onScrollChangedListening);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		// AbsListView calls this (with zeros) every time its rows move.
		super.onScrollChanged(l, t, oldl, oldt);
		for (OnScrollChangedListening listening : onScrollChangedListenings) {
			listening.onScrollChanged();
		}
	}
}
