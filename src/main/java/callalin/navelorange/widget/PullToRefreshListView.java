/*
 * Overrides the library's factory method for the inner list, so the pull-to-refresh container
 * wraps a TitleListView instead of a plain ListView.
 */
package callalin.navelorange.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 下拉刷新列表，列表本身是会报告滚动位置的 TitleListView
 */
public class PullToRefreshListView extends com.handmark.pulltorefresh.library.PullToRefreshListView {

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createListView(Context context, AttributeSet attrs) {
        return new TitleListView(context, attrs);
    }
}
