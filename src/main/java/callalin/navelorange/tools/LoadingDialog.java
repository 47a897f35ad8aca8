/*
 * Shows one app-wide loading dialog with a frame-animated spinner, held in static fields so any
 * caller can start it and any other can stop it. The two overloads without a hint build the dialog
 * once and afterwards only re-show it. The hint overload always rebuilds the dialog at 70% of the
 * screen width and makes it not cancelable. Every start path then registers listeners that route
 * cancel, Back and Home to stop_WaitingDialog. That method stops the animation, dismisses the
 * dialog and clears the fields, so the next start builds a new dialog.
 */
package callalin.navelorange.tools;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import callalin.navelorange.R;

/**
 * Describe:请求等加载页面
 */

public class LoadingDialog {

    // 加载等待父视图
    private static Dialog nDialog = null;
    public static AnimationDrawable animationDrawable;
    public static ImageView loadingImage;

    // -----------------------------------
    // 启动进度条（带提示文字）
    // -----------------------------------
    public static void StartWaitingDialogGray(Context c, String contents) {

        // The hint text is set only when the dialog is built; a later call while nDialog exists
        // keeps the old text.
        if (nDialog == null) {
            View v = LayoutInflater.from(c).inflate(R.layout.dialog_loading, null);
            TextView tv_dialog_loadingimg_content = (TextView) v.findViewById(R.id.tv_dialog_loadingimg_content);
            tv_dialog_loadingimg_content.setText(contents);
            loadingImage = (ImageView) v.findViewById(R.id.iv_dialog_loadingimg);
            loadingImage.setImageResource(R.drawable.loading_anim);
            animationDrawable = (AnimationDrawable) loadingImage.getDrawable();
            animationDrawable.start();
            nDialog = new Dialog(c, R.style.keyboard_dialog);
            // -2 is WRAP_CONTENT for both width and height.
            nDialog.setContentView(v, new LinearLayout.LayoutParams(-2, -2));
            // Cancelable, so a cancel reaches the cancel listener set in addListener.
            nDialog.setCancelable(true);
            try {
                nDialog.show();
            } catch (Exception ee) {
                Toast.makeText(c,"暂无网络，请稍候再试",Toast.LENGTH_LONG).show();
            }

        } else if (!nDialog.isShowing()) {
            // The built dialog is reused: the spinner restarts and the dialog is shown again.
            animationDrawable.start();
            try {
                nDialog.show();
            } catch (Exception ee) {
                Toast.makeText(c,"暂无网络，请稍候再试",Toast.LENGTH_LONG).show();
            }
        }
        addListener();
    }

    // -----------------------------------
    // 启动进度条
    // -----------------------------------
    public static void StartWaitingDialog(Context c) {

        if (nDialog == null) {
            View v = LayoutInflater.from(c).inflate(R.layout.dialog_loading, null);
            loadingImage = (ImageView) v.findViewById(R.id.iv_dialog_loadingimg);
            loadingImage.setImageResource(R.drawable.loading_anim);
            animationDrawable = (AnimationDrawable) loadingImage.getDrawable();
            animationDrawable.start();
            nDialog = new Dialog(c, R.style.keyboard_dialog);
            nDialog.setContentView(v, new LinearLayout.LayoutParams(-2, -2));
            nDialog.setCancelable(true);
            try {
                nDialog.show();
            } catch (Exception ee) {
                Toast.makeText(c,"暂无网络，请稍候再试",Toast.LENGTH_LONG).show();
            }

        } else if (!nDialog.isShowing()) {
            animationDrawable.start();
            try {
                nDialog.show();
            } catch (Exception ee) {
                Toast.makeText(c,"暂无网络，请稍候再试",Toast.LENGTH_LONG).show();
            }
        }
        addListener();
    }

    // -----------------------------------
    // 启动进度条（文字提示，宽度为屏幕的70%）
    // -----------------------------------
    public static void StartWaitingDialog(Context c, String hint) {

        // This overload always builds a new dialog and replaces nDialog after dismissing any
        // existing one.
        stop_WaitingDialog();
        View v = LayoutInflater.from(c).inflate(R.layout.dialog_loading_text, null);
        loadingImage = (ImageView) v.findViewById(R.id.iv_dialog_loadingimg);
        TextView tv_dialog_loadingimg = (TextView) v.findViewById(R.id.tv_dialog_loadingimg);
        tv_dialog_loadingimg.setText(hint);
        loadingImage.setImageResource(R.drawable.loading_anim);
        animationDrawable = (AnimationDrawable) loadingImage.getDrawable();
        animationDrawable.start();
        nDialog = new Dialog(c, R.style.loading_dialog);
        // -1 is MATCH_PARENT width and -2 is WRAP_CONTENT height; the window width set below then
        // bounds it.
        nDialog.setContentView(v, new LinearLayout.LayoutParams(-1, -2));
        // Not cancelable, yet Back still closes it, because the key listener from addListener sees
        // the key first.
        nDialog.setCancelable(false);

        Window dialogWindow = nDialog.getWindow();
        DisplayMetrics d = new DisplayMetrics();
        dialogWindow.getWindowManager().getDefaultDisplay().getMetrics(d);
        WindowManager.LayoutParams p = dialogWindow.getAttributes();
        // E.g. a 1080-pixel-wide display gives a 756-pixel dialog.
        p.width = (int) (d.widthPixels * 0.7);
        dialogWindow.setAttributes(p);
        try {
            nDialog.show();
        } catch (Exception ee) {
            Toast.makeText(c,"暂无网络，请稍候再试",Toast.LENGTH_LONG).show();
        }

        addListener();
    }

    // 监听
    private static void addListener() {
        // Runs after every start and sets the listeners on whichever dialog nDialog holds now.
        nDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface arg0) {
                stop_WaitingDialog();
            }
        });
        nDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                boolean flag = false;
                switch (keyCode) {
                    case KeyEvent.KEYCODE_HOME:
                    case KeyEvent.KEYCODE_BACK:
                        stop_WaitingDialog();
                        // Returning true consumes the key, so the dialog does not handle it again
                        // after stop_WaitingDialog.
                        flag = true;
                        break;
                }
                return flag;
            }
        });
    }

    // -----------------------------------
    // 停止等待进度条
    // -----------------------------------
    public static void stop_WaitingDialog() {

        // The drawable and image references are cleared only when the animation is running.
        if (animationDrawable != null && animationDrawable.isRunning()) {
            animationDrawable.stop();
            animationDrawable = null;
            loadingImage = null;
        }

        if (nDialog != null) {
            nDialog.dismiss();
            // Nulling the dialog makes the next start build a new one.
            nDialog = null;
        }
    }
}
