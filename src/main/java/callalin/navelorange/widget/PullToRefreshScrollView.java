/*
 * Overrides the library's factory method for the inner scroll view, so the pull-to-refresh
 * container wraps a TitleScrollView.
 */
package callalin.navelorange.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 下拉刷新滚动视图，滚动视图本身是会报告滚动位置的 TitleScrollView
 */
public class PullToRefreshScrollView extends com.handmark.pulltorefresh.library.PullToRefreshScrollView {

    public PullToRefreshScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ScrollView createRefreshableView(Context context, AttributeSet attrs) {
        ScrollView scrollView = new TitleScrollView(context, attrs);
        // Gives it the id the library uses for its own scroll view, so lookups by that id still
        // find it.
        scrollView.setId(com.handmark.pulltorefresh.library.R.id.scrollview);
        return scrollView;
    }
}
