/*
 * Shows a full-screen popup over the activity with two header values (rate and data) and a list of
 * record types, and animates the list open and closed. showPopupWindow inflates the layout, fills
 * the headers, shows the window, wires the list to an adapter over the caller's list, and starts
 * enterAnimator. enterAnimator and exitAnimator both resize the list frame by frame and shade the
 * header background in step with the height. A tap on the backdrop or on a list item runs
 * exitAnimator, which dismisses the window when it finishes. showPopupWindow must run first,
 * because the animators and the click handler use the views and window it creates.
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
import callalin.navelorange.personalcenter.adapter.MyInvestmentRecordPopupWindowAdapter;
import callalin.navelorange.personalcenter.entity.RecordTypeEntity;

/**
 * 类说明：列表筛选
 */

public class ProductPeriodPopupWindow implements AdapterView.OnItemClickListener{
	private PopupWindow mPopupWindow;
	private BaseActivity mActivity;
	private ListView lv_popupwindow_investment_record ;
	private MyInvestmentRecordPopupWindowAdapter recordPopupWindowAdapter;
	private OnTypeItemClickListener listener;
	private List<RecordTypeEntity> recordTypes=new ArrayList<>();//记录类型的集合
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
	 * The list is stored by reference, not copied, so the isChecked flags set in onItemClick
	 * change the caller's own entities.
	 */
	public ProductPeriodPopupWindow(BaseActivity mActivity, String rate, String data, List<RecordTypeEntity> recordTypes, OnTypeItemClickListener listener) {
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
		ll_pop_annual_lending_rate_bg = (LinearLayout) viewCache.findViewById(R.id.ll_pop_annual_lending_rate_bg);
		tv_iv_pop_annual_lending_rate = (TextView) viewCache.findViewById(R.id.tv_iv_pop_annual_lending_rate);
		tv_iv_pop_loan_time_limit = (TextView) viewCache.findViewById(R.id.tv_iv_pop_loan_time_limit);
		tv_iv_pop_annual_lending_rate.setText(rate);
		tv_iv_pop_loan_time_limit.setText(data);
		// The layout has a text label and an icon for the loan-time-limit column; this popup shows
		// that label and hides its icon.
		TextView textView=(TextView)viewCache.findViewById(R.id.tv_pop_loan_time_limit);
		ImageView imageView=(ImageView)viewCache.findViewById(R.id.iv_pop_loan_time_limit);
		textView.setVisibility(View.VISIBLE);
		imageView.setVisibility(View.GONE);
		// The window fills the screen so that both the shaded header and the tap-to-close backdrop
		// cover the whole activity.
		mPopupWindow = new PopupWindow(viewCache, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		mPopupWindow.setFocusable(true);
		PaintDrawable paintDrawable = new PaintDrawable(Color.TRANSPARENT);
		mPopupWindow.setBackgroundDrawable(paintDrawable);

		mPopupWindow.update();
		// showAtLocation uses the activity's body view only to get a window token; Gravity.CENTER
		// with zero offsets centres the full-screen content.
		mPopupWindow.showAtLocation(mActivity.getBodyView(), Gravity.CENTER, 0, 0);

		// The root view spans the window, so a tap that no child consumes starts the closing
		// animation.
		viewCache.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				exitAnimator();
			}
		});

		assert viewCache != null;
		lv_popupwindow_investment_record = (ListView) viewCache.findViewById(R.id.lv_popupwindow_investment_record);
		// The adapter is given the same recordTypes list, so notifyDataSetChanged in onItemClick
		// shows the new checked state.
		recordPopupWindowAdapter = new MyInvestmentRecordPopupWindowAdapter(mActivity,recordTypes,"1");
		lv_popupwindow_investment_record.setAdapter(recordPopupWindowAdapter);
		lv_popupwindow_investment_record.setOnItemClickListener(this);
		enterAnimator();
	}
	@SuppressLint("RtlHardcoded")
	private void enterAnimator(){
		// This is posted so the height is read after the list has been laid out; before the first
		// layout pass getHeight returns 0.
		lv_popupwindow_investment_record.post(new Runnable() {
			@Override
			public void run() {
				final int lastHeight = lv_popupwindow_investment_record.getHeight();
				ValueAnimator valueAnimator = ValueAnimator.ofInt(0,lastHeight);
				valueAnimator.setDuration(300);
				valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
					@Override
					public void onAnimationUpdate(ValueAnimator animation) {
						int current = Integer.valueOf(animation.getAnimatedValue() + "");
						// Alpha rises linearly from 0 to 112 as the height grows. For lastHeight
						// 400 and current 200: 112 / 400 * 200 = 56, giving black at alpha 56.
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
		// The shrink starts from the list's current height and mirrors enterAnimator, taking the
		// alpha from 112 down to 0. If the height is 0, then 112f / 0 is infinity, infinity * 0 is
		// NaN, and the int cast gives 0.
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
		// The window is dismissed only at the end, so it stays on screen during the 300 ms shrink.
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
		// Single selection: only the tapped entry is checked and all the others are cleared. title
		// is assigned only on the matching index, so it holds the tapped entry's title.
		for (int i = 0; i < recordTypes.size(); i++) {
			if (i==position){
				recordTypes.get(i).isChecked=true;
				title=recordTypes.get(i).title.toString();
			}else{
				recordTypes.get(i).isChecked=false;
			}
		}
		recordPopupWindowAdapter.notifyDataSetChanged();
		if (listener != null) {
			listener.onTypeClick(position, title);
		}
		// The popup closes after every pick, once the listener has been told.
		exitAnimator();
	}
}
