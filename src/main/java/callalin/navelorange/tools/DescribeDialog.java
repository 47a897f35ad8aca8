package callalin.navelorange.tools;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import callalin.navelorange.R;
import callalin.navelorange.base.BaseActivity;

/**
 * Full-screen description popup shared as a singleton per activity. Closing it clears the
 * singleton, as does a call from another activity, so the next getInstance builds a new one bound
 * to the activity given then.
 */
public class DescribeDialog implements View.OnClickListener {

    private static DescribeDialog instance;

    private ImageView iv_dialog_describe_close;

    private BaseActivity mActivity;
    private OnDescribeDialogClickListener listener;
    private PopupWindow popupWindow;
    private int tag;

    private DescribeDialog(BaseActivity mActivity) {
        this.mActivity = mActivity;
    }

    /**
     * 单例
     *
     * @param mActivity
     * @return
     */
    public static DescribeDialog getInstance(BaseActivity mActivity) {
        // A call from another activity (the last one may have gone without closing the popup)
        // builds a new instance bound to it.
        if (instance == null || instance.mActivity != mActivity) {
            instance = new DescribeDialog(mActivity);
        }
        return instance;
    }

    /**
     * 显示
     *
     * @param title    标题
     * @param content  内容
     * @param listener
     */
    public void show(String title, String content, int tag, OnDescribeDialogClickListener listener) {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        View layout = LayoutInflater.from(mActivity).inflate(R.layout.dialog_describe, null);

        popupWindow = new PopupWindow(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        // Turning clipping off lets the MATCH_PARENT window extend over the system bars.
        popupWindow.setClippingEnabled(false);
        // 点击窗口外边窗口不消失
        popupWindow.setOutsideTouchable(false);
        popupWindow.setContentView(layout);

        popupWindow.showAtLocation(mActivity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);

        assert layout != null;
        LinearLayout layout1 = (LinearLayout) layout.findViewById(R.id.ll_dialog_describe);
        iv_dialog_describe_close = (ImageView) layout.findViewById(R.id.iv_dialog_describe_close);
        TextView tv_dialog_describe_title = (TextView) layout.findViewById(R.id.tv_dialog_describe_title);
        TextView tv_dialog_describe_content = (TextView) layout.findViewById(R.id.tv_dialog_describe_content);

        tv_dialog_describe_title.setText(title);
        tv_dialog_describe_content.setText(content);

        this.listener = listener;
        this.tag = tag;

        iv_dialog_describe_close.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view == iv_dialog_describe_close) {
            if (popupWindow != null) {
                popupWindow.dismiss();
            }
            instance = null;
            if (listener != null) {
                // The close button always reports isSure=false along with the tag from the latest
                // show().
                listener.onDescribeClick(tag, false);
            }
        }
    }

    public interface OnDescribeDialogClickListener {
        void onDescribeClick(int tag, boolean isSure);
    }

}
