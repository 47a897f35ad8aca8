/*
 * Dialog pinned to the bottom of the screen with three text buttons, whose actions subclasses
 * supply. onCreate inflates the layout, places the window at the bottom at full width and wires
 * all three buttons to onClick. onClick always dismisses first and then calls serviceWechat or
 * serviceTel; the cancel button only dismisses. Tapping outside the dialog also closes it without
 * any callback.
 */
package callalin.navelorange.tools;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import callalin.navelorange.R;

/**
 * 专属客服弹框：复制客服微信号 / 拨打客服电话 / 取消。具体动作由调用处实现 serviceWechat 和 serviceTel。
 */
public abstract class ServiceTeclDialog extends Dialog implements View.OnClickListener {

    private TextView tv_dialog_service_tecl_wechat;
    private TextView tv_dialog_service_tecl_tel;
    private TextView tv_dialog_service_tecl_cancel;

    public ServiceTeclDialog(Context context) {
        // Uses the app's loading_dialog style resource for the window's look.
        super(context, R.style.loading_dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_service_tecl);
        // 贴在屏幕底部，宽度铺满
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = window.getAttributes();
        // MATCH_PARENT makes the dialog window span the full screen width instead of wrapping its
        // content.
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
        setCanceledOnTouchOutside(true);

        tv_dialog_service_tecl_wechat = (TextView) findViewById(R.id.tv_dialog_service_tecl_wechat);
        tv_dialog_service_tecl_tel = (TextView) findViewById(R.id.tv_dialog_service_tecl_tel);
        tv_dialog_service_tecl_cancel = (TextView) findViewById(R.id.tv_dialog_service_tecl_cancel);
        tv_dialog_service_tecl_wechat.setOnClickListener(this);
        tv_dialog_service_tecl_tel.setOnClickListener(this);
        tv_dialog_service_tecl_cancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // 任一按钮都会关闭弹框
        dismiss();
        // Buttons are told apart by identity against the fields found in onCreate, so onClick
        // relies on onCreate having run.
        if (v == tv_dialog_service_tecl_wechat) {
            serviceWechat();
        } else if (v == tv_dialog_service_tecl_tel) {
            serviceTel();
        }
    }

    /** 复制客服微信号 */
    public abstract void serviceWechat();

    /** 拨打客服电话 */
    public abstract void serviceTel();
}
