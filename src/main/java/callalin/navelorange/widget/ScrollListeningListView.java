/*
 * A ListView that is its own scroll listener and can carry a footer with a hint line and a
 * load-more line. onScroll shows the load-more line only when there are more items than fit on
 * screen, and the hint once there is more than one item. When scrolling stops with the last item
 * fully in view, onScrollStateChanged calls the listener's onPullUpRefresh, then waits for
 * onRefreshComplete before it can fire again; isNoMoreData stops further calls. getCuScrollY
 * estimates the scroll offset for callers.
 */
package callalin.navelorange.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import callalin.navelorange.R;

public class ScrollListeningListView extends ListView implements AbsListView.OnScrollListener {


	/**
	 * Blocks overlapping loads: cleared when a load is requested and set again by
	 * onRefreshComplete.
	 */
	private boolean isRefreshComplete = true;
	private OnRefreshListener refreshListener;
	private LinearLayout footerView;
	private TextView pullUpTextView;
	private TextView riskHintTextView;
	private Context context;
	/**
	 * Nothing in this class sets it back to false once isNoMoreData has set it.
	 */
	private boolean isNoMoreData = false;

	public ScrollListeningListView(Context context) {
		super(context);
		init(context);
	}

	public ScrollListeningListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public ScrollListeningListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		this.context = context;
		// The list listens to itself; another setOnScrollListener call would replace this and stop
		// both load-more and footer updates.
		this.setOnScrollListener(this);
	}

	public float getCuScrollY() {
		View firstChild = ScrollListeningListView.this.getChildAt(0);
		if (firstChild == null) {
			return 0;
		}
		int firstVisiblePosition = getFirstVisiblePosition();
		int top = firstChild.getTop();
		// Estimated scroll offset, assuming all rows share the first child's height
		int cuScrollY = -top + firstVisiblePosition * firstChild.getHeight();
		if (cuScrollY < 0) {
			cuScrollY = 0;
		}
		return cuScrollY;
	}

	/**
	 * Footer with a hidden hint and a hidden load-more line; onScroll shows them. Calling
	 * addPullUp or addHint again adds another footer and moves the fields to the newest one.
	 */
	public void addPullUp() {
		footerView = new LinearLayout(context);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		footerView.setLayoutParams(layoutParams);
		footerView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
		footerView.setOrientation(LinearLayout.VERTICAL);

		riskHintTextView = new TextView(context);
		riskHintTextView.setTextColor(getResources().getColor(R.color.text_content));
		riskHintTextView.setText("市场有风险，出借需谨慎");
		riskHintTextView.setGravity(Gravity.CENTER);
		riskHintTextView.setPadding(0, (int) (15 * getResources().getDisplayMetrics().density), 0, (int) (5 * getResources().getDisplayMetrics().density));
		footerView.addView(riskHintTextView);
		riskHintTextView.setVisibility(View.GONE);

		pullUpTextView = new TextView(context);
		pullUpTextView.setText("正在加载更多...");
		pullUpTextView.setGravity(Gravity.CENTER);
		pullUpTextView.setTextColor(context.getResources().getColor(R.color.text_content));
		pullUpTextView.setPadding(0, (int) (10 * context.getResources().getDisplayMetrics().density), 0, (int) (10 * context.getResources().getDisplayMetrics().density));
		footerView.addView(pullUpTextView);

		addFooterView(footerView);
		pullUpTextView.setVisibility(View.GONE);
	}

	/**
	 * Like addPullUp but with only the hint; unless addPullUp ran earlier, pullUpTextView stays
	 * null, so load-more never fires and isNoMoreData does nothing.
	 */
	public void addHint() {
		footerView = new LinearLayout(context);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		footerView.setLayoutParams(layoutParams);
		footerView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
		footerView.setOrientation(LinearLayout.VERTICAL);
		riskHintTextView = new TextView(context);
		riskHintTextView.setTextColor(getResources().getColor(R.color.text_content));
		riskHintTextView.setText("市场有风险，出借需谨慎");
		riskHintTextView.setGravity(Gravity.CENTER);
		riskHintTextView.setPadding(0, (int) (15 * getResources().getDisplayMetrics().density), 0, (int) (5 * getResources().getDisplayMetrics().density));
		footerView.addView(riskHintTextView);
		addFooterView(footerView);
		riskHintTextView.setVisibility(View.GONE);
	}

	public void onRefreshComplete() {
		this.isRefreshComplete = true;
	}

	/**
	 * Only acts after addPullUp: it changes the load-more label and blocks any further load
	 * requests.
	 */
	public void isNoMoreData() {
		if (null != pullUpTextView) {
			pullUpTextView.setText("没有更多数据...");
			isNoMoreData = true;
		}
	}

	public interface OnRefreshListener {
		public void onPullUpRefresh(View view);
	}

	public void setOnRefreshListener(OnRefreshListener refreshListener) {
		this.refreshListener = refreshListener;
	}

	@Override
	public void onScrollStateChanged(AbsListView absListView, int scrollState) {
		if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
			// getCount includes footer views, so with a footer the last position is the footer
			// itself.
			if (absListView.getLastVisiblePosition() == absListView.getCount() - 1) {
				View bottomChildView = absListView.getChildAt(absListView.getLastVisiblePosition() - absListView.getFirstVisiblePosition());
				// The last child's bottom within the list height means it is fully in view.
				if (absListView.getHeight() >= bottomChildView.getBottom()) {
					// Fires only if the previous load finished, more data may exist, the load-more
					// line is showing and a listener is set.
					if (isRefreshComplete && !isNoMoreData && pullUpTextView != null && pullUpTextView.getVisibility() == View.VISIBLE && refreshListener != null) {
						isRefreshComplete = false;
						refreshListener.onPullUpRefresh(this);
					}
				}
			}
		}
	}

	@Override
	public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (pullUpTextView != null) {
			// totalItemCount includes the footer, so a list that exactly fits still counts it
			// among the visible items.
			if (totalItemCount > visibleItemCount) {
				pullUpTextView.setVisibility(View.VISIBLE);
			} else {
				pullUpTextView.setVisibility(View.GONE);
			}
		}
		if (riskHintTextView != null) {
			if (1 < totalItemCount) {
				riskHintTextView.setVisibility(View.VISIBLE);
			} else {
				riskHintTextView.setVisibility(View.GONE);
			}
		}
	}
}
