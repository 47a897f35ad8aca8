/*
 * Does the same as ProductPeriodPopupWindow, but over RecordTypeRateEntity items shown through
 * MyRatePopupWindowAdapter. In the shared popupwindow_product_period layout, this popup shows the
 * annual-rate column's text label and hides its icon. showPopupWindow builds the full-screen
 * window and the list, and then enterAnimator grows the list from zero height while darkening the
 * header. A backdrop tap or an item pick runs exitAnimator, which shrinks the list and dismisses
 * the window at the end. The animators and onItemClick depend on the views and window created in
 * showPopupWindow, so it must be called first.
 */
package callalin.navelorange.tools;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.PaintDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import callalin.navelorange.R;
import callalin.navelorange.base.BaseActivity;
import callalin.navelorange.managemoney.adapter.MyRatePopupWindowAdapter;
import callalin.navelorange.managemoney.entity.RecordTypeRateEntity;

/**
 * 类说明：列表筛选
 */

public class ProductPeriodRatePopupWindow implements AdapterView.OnItemClickListener{
	private PopupWindow mPopupWindow;
	private BaseActivity mActivity;
	private ListView lv_popupwindow_investment_record ;
	private MyRatePopupWindowAdapter rateAdapter;
	private OnTypeItemClickListener listener;
	private List<RecordTypeRateEntity> recordTypes=new ArrayList<>();//记录类型的集合
	private String title;// 点击获取列表小标题
	private LinearLayout ll_pop_annual_lending_rate_bg;
	private TextView tv_iv_pop_annual_lending_rate;
	private TextView tv_iv_pop_loan_time_limit;
	private String rate="";
	private String data="";

	//记录类型的点击回调
	public interface OnTypeItemClickListener {
		/**
		 *  position：下标 type：类型
		 */
		void onTypeClick(int position, String type);
	}

	/**
	 * The list is kept by reference, so selection flags written in onItemClick land on the
	 * caller's entities.
	 */
	public ProductPeriodRatePopupWindow(BaseActivity mActivity, String rate, String data, List<RecordTypeRateEntity> recordTypes, OnTypeItemClickListener listener) {
		this.mActivity = mActivity;
		this.recordTypes=recordTypes;
		this.listener = listener;
		this.rate=rate;
		this.data=data;
	}

	@SuppressLint("InflateParams")
	public void showPopupWindow() {
		LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View viewCache = inflater.inflate(R.layout.popupwindow_product_period, null);
		ll_pop_annual_lending_rate_bg = viewCache.findViewById(R.id.ll_pop_annual_lending_rate_bg);
		tv_iv_pop_annual_lending_rate =  viewCache.findViewById(R.id.tv_iv_pop_annual_lending_rate);
		tv_iv_pop_loan_time_limit = (TextView) viewCache.findViewById(R.id.tv_iv_pop_loan_time_limit);
		tv_iv_pop_annual_lending_rate.setText(rate);
		tv_iv_pop_loan_time_limit.setText(data);
		// Here the annual-rate label is shown and its icon hidden, the reverse choice of column
		// from the loan-time-limit popup.
		TextView textView=(TextView)viewCache.findViewById(R.id.tv_pop_annual_lending_rate);
		ImageView imageView=(ImageView)viewCache.findViewById(R.id.iv_pop_annual_lending_rate);
		textView.setVisibility(View.VISIBLE);
		imageView.setVisibility(View.GONE);
		// A full-screen window with a transparent drawable leaves only the layout's own views and
		// the animated header shade visible.
		mPopupWindow = new PopupWindow(viewCache, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		mPopupWindow.setFocusable(true);
		PaintDrawable paintDrawable = new PaintDrawable(Color.TRANSPARENT);
		mPopupWindow.setBackgroundDrawable(paintDrawable);

		mPopupWindow.update();
		// The activity's body view supplies the window token. With Gravity.CENTER and no offset,
		// the match-parent content covers the screen.
		mPopupWindow.showAtLocation(mActivity.getBodyView(), Gravity.CENTER, 0, 0);

		// Taps that reach the root, meaning any not handled by a child, close the popup through
		// the shrink animation.
		viewCache.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				exitAnimator();
			}
		});

		assert viewCache != null;
		lv_popupwindow_investment_record =  viewCache.findViewById(R.id.lv_popupwindow_investment_record);
		// rateAdapter reads the same list object that onItemClick edits, so notifyDataSetChanged
		// is enough to redraw the selection.
		rateAdapter = new MyRatePopupWindowAdapter(mActivity,recordTypes,"1");
		lv_popupwindow_investment_record.setAdapter(rateAdapter);
		lv_popupwindow_investment_record.setOnItemClickListener(this);
		enterAnimator();
	}
	@SuppressLint("RtlHardcoded")
	private void enterAnimator(){
		// The post defers the read until after layout; a list that has not been measured yet
		// reports a height of 0.
		lv_popupwindow_investment_record.post(new Runnable() {
			@Override
			public void run() {
				final int lastHeight = lv_popupwindow_investment_record.getHeight();
				ValueAnimator valueAnimator = ValueAnimator.ofInt(0,lastHeight);
				valueAnimator.setDuration(300);
				valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
					int oldH = 0;
					@Override
					public void onAnimationUpdate(ValueAnimator animation) {
						int current = Integer.valueOf(animation.getAnimatedValue() + "");
						oldH = current;
						// Alpha scales with progress, current / lastHeight * 112. For example,
						// with lastHeight 300 and current 150, alpha is 56.
						int alpha = (int)((112f / lastHeight)*current);
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,current);
						lv_popupwindow_investment_record.setLayoutParams(layoutParams);
						ll_pop_annual_lending_rate_bg.setBackgroundColor(Color.argb(alpha,0,0,0));
					}
				});
				valueAnimator.start();
			}
		});
	}

	private void exitAnimator(){
		// The list collapses from whatever height it has now to 0, while the header shade fades
		// from 112 to 0. A zero height yields NaN for alpha, which the int cast turns into 0.
		final int lastHeight = lv_popupwindow_investment_record.getHeight();
		ValueAnimator valueAnimator = ValueAnimator.ofInt(lastHeight,0);
		valueAnimator.setDuration(300);
		valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				int current = Integer.valueOf(animation.getAnimatedValue() + "");
				int alpha = (int)((112f / lastHeight)*current);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,current);
				lv_popupwindow_investment_record.setLayoutParams(layoutParams);
				ll_pop_annual_lending_rate_bg.setBackgroundColor(Color.argb(alpha,0,0,0));
			}
		});
		// Dismissing in onAnimationEnd keeps the window visible until the 300 ms collapse
		// completes.
		valueAnimator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				super.onAnimationEnd(animation);
				mPopupWindow.dismiss();
			}
		});
		valueAnimator.start();
	}

	/**列表类型的点击事件*/
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Only the entry at position is marked checked and every other entry is cleared. Its title
		// is captured for the callback.
		for (int i = 0; i < recordTypes.size(); i++) {
			if (i==position){
				recordTypes.get(i).isChecked=true;
				title=recordTypes.get(i).title.toString();
			}else{
				recordTypes.get(i).isChecked=false;
			}
		}
		rateAdapter.notifyDataSetChanged();
		if (listener != null) {
			listener.onTypeClick(position, title);
		}
		// Each item pick both reports to the listener and closes the popup.
		exitAnimator();
	}
}
