/*
 * Shows a bottom-anchored popup with two linked wheel pickers: the first lists the top-level
 * strings, and the second lists the strings that select2 maps to the first wheel's current entry.
 * The constructor only stores its inputs. showPopupWindow inflates the layout, shows the window
 * over the activity's body view, then binds the buttons and wheels, so the popup and view fields
 * stay null until it has run with non-empty data. onClick dismisses on cancel; on confirm it
 * reports both wheel positions and their strings to the listener, then dismisses.
 */
package callalin.navelorange.tools;

import android.content.Context;
import android.graphics.drawable.PaintDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.wx.wheelview.widget.WheelView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import callalin.navelorange.R;
import callalin.navelorange.base.BaseActivity;

/**
 * @文件描述：带两层的选择菜单
 */
public class SelectTwoPopupWindow implements View.OnClickListener {

    private BaseActivity mActivity;
    private TextView tv_popupwindow_select_two_cancel, tv_popupwindow_select_two_confirm;
    private WheelView wv_popupwindow_select_two_1, wv_popupwindow_select_two_2;
    private List<String> select1 = new ArrayList<>();
    private HashMap<String, List<String>> select2;
    private OnSelectItemClickListener listener;
    private PopupWindow mPopupWindow;

    /**
     * 自定义Popwindow
     *
     * @param activity          界面
     * @param select1           第一级选择菜单
     * @param select2           第二级级选择菜单
     * @param onSelectItemClick 接口
     */
    public SelectTwoPopupWindow(final BaseActivity activity, final List<String> select1, final HashMap<String, List<String>> select2, final OnSelectItemClickListener onSelectItemClick) {
        mActivity = activity;
        this.select1 = select1;
        this.select2 = select2;
        listener = onSelectItemClick;
    }

    public void showPopupWindow() {
        // The popup is built only when both menus hold at least one entry; otherwise nothing is
        // shown and no button exists to trigger onClick.
        if (select1 != null && 1 <= select1.size() && select2 != null && 1 <= select2.size()) {
            //加载popwindow布局文件
            LayoutInflater mLayoutInflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated with a null parent, so the root's size comes from the PopupWindow's
            // MATCH_PARENT width and WRAP_CONTENT height set next.
            final View layout = mLayoutInflater.inflate(R.layout.popupwindow_select_two, null);
            mPopupWindow = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            // 设置弹出窗体显示时的动画，从底部向上弹出
            mPopupWindow.setAnimationStyle(R.style.popwin_anim_style);
            // 设置popupwindow可获得焦点
            mPopupWindow.setFocusable(true);
            //设置触摸其余区域不消失
            mPopupWindow.setOutsideTouchable(false);
            // 设置popupwindow的背景
            mPopupWindow.setBackgroundDrawable(new PaintDrawable(0));
            // 在底部显示popupwindow
            mPopupWindow.update();
            // The window is shown before its child views are looked up; findViewById works on the
            // inflated tree whether or not it is attached yet.
            mPopupWindow.showAtLocation(mActivity.getBodyView(),
                    Gravity.BOTTOM, 0, 0);

            assert layout != null;
            tv_popupwindow_select_two_cancel = (TextView) layout.findViewById(R.id.tv_popupwindow_select_two_cancel);
            tv_popupwindow_select_two_confirm = (TextView) layout.findViewById(R.id.tv_popupwindow_select_two_confirm);
            tv_popupwindow_select_two_cancel.setOnClickListener(this);
            tv_popupwindow_select_two_confirm.setOnClickListener(this);

            // One style object is shared by both wheels: the selected row at size 18 in the title
            // colour, other rows at 17 in the content colour.
            WheelView.WheelViewStyle style = new WheelView.WheelViewStyle();
            style.selectedTextSize = 18;
            style.selectedTextColor = mActivity.getResources().getColor(R.color.text_title);
            style.textColor = mActivity.getResources().getColor(R.color.text_content);
            style.textSize = 17;
            style.holoBorderColor = mActivity.getResources().getColor(R.color.line_gray);
            style.backgroundColor = mActivity.getResources().getColor(R.color.white);

            wv_popupwindow_select_two_1 = (WheelView) layout.findViewById(R.id.wv_popupwindow_select_two_1);
            wv_popupwindow_select_two_1.setSkin(WheelView.Skin.Holo);
            wv_popupwindow_select_two_1.setStyle(style);
            wv_popupwindow_select_two_1.setWheelSize(7);
            wv_popupwindow_select_two_1.setWheelAdapter(new WheelViewAdapter(mActivity));
            wv_popupwindow_select_two_1.setWheelData(select1);

            wv_popupwindow_select_two_2 = (WheelView) layout.findViewById(R.id.wv_popupwindow_select_two_2);
            wv_popupwindow_select_two_2.setSkin(WheelView.Skin.Holo);
            wv_popupwindow_select_two_2.setStyle(style);
            wv_popupwindow_select_two_2.setWheelSize(7);
            wv_popupwindow_select_two_2.setWheelAdapter(new WheelViewAdapter(mActivity));
            // The second wheel starts with the list mapped to the first wheel's current entry;
            // HashMap.get returns null for a first-level string that is not a key in select2.
            wv_popupwindow_select_two_2.setWheelData(select2.get(select1.get(wv_popupwindow_select_two_1.getSelection())));

            // join and joinDatas tie the second wheel to the first, using the same map that
            // supplied its initial list.
            wv_popupwindow_select_two_1.join(wv_popupwindow_select_two_2);
            wv_popupwindow_select_two_1.joinDatas(select2);
        }
    }

    @Override
    public void onClick(View view) {
        // Views are matched by identity against the two buttons bound in showPopupWindow.
        if (view == tv_popupwindow_select_two_cancel) {
            mPopupWindow.dismiss();
        } else if (view == tv_popupwindow_select_two_confirm) {
            if (null != listener) {
                // Indices come from getSelection, while the strings are looked up through
                // getCurrentPosition. Example: select1 = [A, B], select2 = {A: [a1], B: [b1, b2]},
                // with both wheels at 1, reports 1, 1, "B", "b2".
                listener.onSelectClick(wv_popupwindow_select_two_1.getSelection(), wv_popupwindow_select_two_2.getSelection(), select1
                .get(wv_popupwindow_select_two_1.getCurrentPosition()), select2.get(select1.get(wv_popupwindow_select_two_1.getCurrentPosition())).get(wv_popupwindow_select_two_2.getCurrentPosition()));
            }
            // The window closes after the callback returns, and also when no listener is set.
            mPopupWindow.dismiss();
        }
    }

    /**
     * Receives both wheel indices and the chosen strings when confirm is tapped.
     */
    public interface OnSelectItemClickListener {
        void onSelectClick(int select1position, int select2position, String select1str , String select2str);
    }
}
