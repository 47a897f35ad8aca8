/*
 * Shows a short bubble hint above an anchor view, using one shared instance that is created on
 * first use. show measures the inflated layout without limits and turns its width into a count of
 * screen widths. It then raises the popup by a height term multiplied by that count, and gives the
 * image a left margin based on the anchor's center. Only HINT_GRAVITY_UP leads to showAtLocation.
 */
package callalin.navelorange.tools;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import callalin.navelorange.R;

public class BubbleHintPopupWindow {

    /**
     * The only gravity value that show handles.
     */
    public static final int HINT_GRAVITY_UP = 1;

    private PopupWindow mPopupWindow;

    private static BubbleHintPopupWindow bubbleHintPopupWindow;

    /**
     * 单例
     *
     * @return BubbleHintPopupWindow
     */
    public static BubbleHintPopupWindow getInstance() {
        if (bubbleHintPopupWindow == null) {
            bubbleHintPopupWindow = new BubbleHintPopupWindow();
        }
        return bubbleHintPopupWindow;
    }

    private BubbleHintPopupWindow() {
    }

    /**
     * 显示气泡提示
     *
     * @param context
     * @param hintContent
     * @param parent
     * @param gravity
     * @param offsetX
     * @param offsetY
     */
    public void show(Context context, String hintContent, View parent, int gravity, int offsetX, int offsetY) {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = layoutInflater.inflate(R.layout.popup_window_bubble_hint, null);
        TextView tv_popup_window_bubble_hint = (TextView) layout.findViewById(R.id.tv_popup_window_bubble_hint);
        ImageView iv_popup_window_bubble_hint = (ImageView) layout.findViewById(R.id.iv_popup_window_bubble_hint);
        tv_popup_window_bubble_hint.setText(hintContent);

        // A 0 spec is UNSPECIFIED, so the measured width is what the text needs without wrapping.
        layout.measure(0, 0);

        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Screen widths taken by that text, rounded up: 1500 px on a 1080 px screen gives 2.
        double aa = Math.ceil((double) layout.getMeasuredWidth() / dm.widthPixels);

        mPopupWindow = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置点击窗口外边窗口消失
        mPopupWindow.setOutsideTouchable(true);
        // 设置此参数获得焦点，否则无法点击
        mPopupWindow.setFocusable(true);
        // 打印气泡所占用的行数
        Log.i("bubblehint", aa + "===" + aa);

        int[] location = new int[2];
        //获取popupwindow所依附条目的位置
        parent.getLocationOnScreen(location);

        switch (gravity) {
            case HINT_GRAVITY_UP:
                //重新设置气泡小图标位置
                LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // Left margin is the anchor x plus half the anchor width, minus half of 16 dp in
                // pixels, plus offsetX; offsetY becomes the top margin.
                lp2.setMargins((int) (location[0] + (parent.getWidth() / 2) - 16 * dm.density / 2) + offsetX, offsetY, 0, 0);
                iv_popup_window_bubble_hint.setLayoutParams(lp2);
                //显示气泡
                mPopupWindow.showAtLocation(parent, Gravity.NO_GRAVITY, location[0], (int) (location[1] - (layout.getMeasuredHeight() - 16 * dm.density - tv_popup_window_bubble_hint.getPaddingTop() * 2) * aa - tv_popup_window_bubble_hint.getPaddingTop() * 2 - 16));
                break;
        }
    }

}
