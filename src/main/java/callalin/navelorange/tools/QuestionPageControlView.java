/*
 * Draws page indicator dots for a QuestionScrollLayout and redraws them each time the layout
 * reports a screen change. It shows pages in windows of six, plus a leading dot when earlier
 * windows exist and a trailing dot when later ones exist.
 */
package callalin.navelorange.tools;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import callalin.navelorange.R;

/**
 * 该类实现了翻页指示点随父容器自动变化的功能，它需要配合QuestionScrollLayout使用。 当用户设定了QuestionScrollLayout由多页组成时，
 * 翻页指示点会自动增加，转动页面时指示点会自动跟随变化。
 */
public class QuestionPageControlView extends LinearLayout {
	private int count;
	/**
	 * 上下文
	 */
	private Context context;

	public QuestionPageControlView(Context context) {
		super(context);
		init(context);
	}

	public QuestionPageControlView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		this.context = context;
	}

	public void bindScrollViewGroup(QuestionScrollLayout scrollViewGroup) {
		// The page count is read once here, so pages added later are not counted unless the view
		// is bound again.
		this.count = scrollViewGroup.getChildCount();
		generatePageControl(scrollViewGroup.getCurrentScreenIndex());
		scrollViewGroup.setOnScreenChangeListener(new QuestionScrollLayout.OnScreenChangeListener() {

			@Override
			public void onScreenChange(int currentIndex) {
				generatePageControl(currentIndex);
			}
		});
	}

	// 动态添加小圆点的函数
	@SuppressLint("WrongCall")
	private void generatePageControl(int currentIndex) {
		// Every call rebuilds the dots from scratch, using 20×20 views with 5 px side margins.
		this.removeAllViews();
		int page = 6;
		int index = currentIndex + 1;
		int max = count;
		LayoutParams params = new LayoutParams(20, 20);
		params.setMargins(5, 0, 5, 5);
		if (max > 1) {
			// temp is the zero-based first page of the six-page window holding index. For index 7,
			// temp is 6; for index 6, 6 % 6 is 0, so temp is (1 − 1) * 6 = 0.
			int temp = index % page == 0 ? (index / page - 1) * page : (index / page) * page;
			if (temp < 0) {
				temp = 0;
			}
			// Example: with count 15 and currentIndex 6, index is 7 and temp is 6. This adds a
			// leading dot, then dots for pages 7 to 12 with 7 selected, then a trailing dot
			// because 15 > 12.
			if (index > page) {
				ImageView view = new ImageView(context);
				view.setImageResource(R.drawable.question_select_dot1);
				addView(view, params);
			}
			for (int i = 0; i < page; i++) {
				if (temp + i + 1 > count) {
					break;
				}
				if (max < 2) {
					break;
				}
				ImageView view = new ImageView(context);
				if ((temp + i + 1) == index) {
					view.setImageResource(R.drawable.question_select_dot1);
				} else {
					view.setImageResource(R.drawable.question_select_dot2);
				}
				addView(view, params);
			}
			if (count > temp + page) {
				ImageView view = new ImageView(context);
				view.setImageResource(R.drawable.question_select_dot2);
				addView(view, params);
				return;
			}
		}
	}

}
