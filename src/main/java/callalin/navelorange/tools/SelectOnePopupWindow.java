/*
 * Shows a bottom popup with a single wheel of strings and cancel and confirm buttons.
 * showPopupWindow does nothing unless the list has at least one entry. Otherwise it shows the
 * window, styles the wheel and loads the list into it. Confirm passes the wheel's current position
 * and the string at that index to the listener and then closes the popup; cancel only closes it.
 * The click handler uses views created in showPopupWindow, so it works only after a successful
 * show.
 */
package callalin.navelorange.tools;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.PaintDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.wx.wheelview.widget.WheelView;

import java.util.ArrayList;
import java.util.List;

import callalin.navelorange.R;
import callalin.navelorange.base.BaseActivity;

/**
 * 类说明：列表筛选
 */

public class SelectOnePopupWindow implements View.OnClickListener{
	private PopupWindow mPopupWindow;
	private BaseActivity mActivity;
	private TextView tv_popupwindow_select_two_cancel;
	private TextView tv_popupwindow_select_two_confirm;
	private WheelView wv_popupwindow_select_two_1;
	private List<String> select1=new ArrayList<>();
	private OnSelectItemClickListener listener;

	//选中项的点击回调
	public interface OnSelectItemClickListener {
		/**
		 *  position：下标 type：类型
		 */
		void onSelectClick(int position, String type);
	}

	/**
	 * The list is kept by reference. It is both the wheel's data and the source for the string
	 * passed on confirm, so the two stay index-aligned.
	 */
	public SelectOnePopupWindow(BaseActivity activity, List<String> select1, OnSelectItemClickListener listener) {
		this.mActivity = activity;
		this.select1=select1;
		this.listener = listener;
	}

	@SuppressLint("InflateParams")
	public void showPopupWindow() {
		// A null or empty list means no popup is built at all.
		if (select1 != null && 1 <= select1.size()){
			LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			@SuppressLint("InflateParams") final View viewCache = inflater.inflate(R.layout.popupwindow_select_one, null);
			// Wrap-content height with Gravity.BOTTOM places the popup as a sheet at the bottom of
			// the activity.
			mPopupWindow = new PopupWindow(viewCache, ViewGroup.LayoutParams.MATCH_PARENT,  ViewGroup.LayoutParams.WRAP_CONTENT);
			mPopupWindow.setAnimationStyle(R.style.popwin_anim_style);
			mPopupWindow.setFocusable(true);
			// Touch events outside the popup are not sent to it, so closing is left to the
			// buttons.
			mPopupWindow.setOutsideTouchable(false);
			PaintDrawable paintDrawable = new PaintDrawable(Color.TRANSPARENT);
			mPopupWindow.setBackgroundDrawable(paintDrawable);
			mPopupWindow.update();
			mPopupWindow.showAtLocation(mActivity.getBodyView(), Gravity.BOTTOM, 0, 0);

			assert viewCache != null;
			tv_popupwindow_select_two_cancel = viewCache.findViewById(R.id.tv_popupwindow_select_two_cancel);
			tv_popupwindow_select_two_confirm = viewCache.findViewById(R.id.tv_popupwindow_select_two_confirm);
			tv_popupwindow_select_two_cancel.setOnClickListener(this);
			tv_popupwindow_select_two_confirm.setOnClickListener(this);
			// The selected row uses size 18 in the title colour, and the other rows use size 17 in
			// the content colour.
			WheelView.WheelViewStyle style = new WheelView.WheelViewStyle();
			style.selectedTextSize = 18;
			style.selectedTextColor = mActivity.getResources().getColor(R.color.text_title);
			style.textColor = mActivity.getResources().getColor(R.color.text_content);
			style.textSize = 17;
			style.holoBorderColor = mActivity.getResources().getColor(R.color.line_gray);
			style.backgroundColor =mActivity.getResources().getColor(R.color.white);
			wv_popupwindow_select_two_1 = viewCache.findViewById(R.id.wv_popupwindow_select_one);
			wv_popupwindow_select_two_1.setSkin(WheelView.Skin.Holo);
			wv_popupwindow_select_two_1.setStyle(style);
			// setWheelSize sets how many rows the wheel shows at once, here 7.
			wv_popupwindow_select_two_1.setWheelSize(7);
			wv_popupwindow_select_two_1.setWheelAdapter(new WheelViewAdapter(mActivity));
			// The data is set after the adapter, so the wheel renders these strings through
			// WheelViewAdapter.
			wv_popupwindow_select_two_1.setWheelData(select1);
		}
	}

	/**取消与确定按钮的点击事件*/
	@Override
	public void onClick(View v) {
		if (v==tv_popupwindow_select_two_cancel){
			mPopupWindow.dismiss();
		}else if (v==tv_popupwindow_select_two_confirm){
			if (listener != null) {
				// One getCurrentPosition value serves as both the reported index and the index
				// into select1, so the listener gets a matching pair.
				listener.onSelectClick(wv_popupwindow_select_two_1.getCurrentPosition(),select1.get(wv_popupwindow_select_two_1.getCurrentPosition()));
			}
			// The popup closes on confirm whether or not a listener is set.
			mPopupWindow.dismiss();
		}
	}
}
