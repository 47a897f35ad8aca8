/*
 * Shows four full-screen popups on the given activity: a rate-the-app prompt, a red-packet guide,
 * a sign-in prompt for logged-out users and a sign-in success popup with an animated points count.
 * All four share one dialog field and one click listener, so taps and dismissals always act on the
 * most recently shown popup. The success popup starts a background timer that counts from mIndext
 * up to the parsed points value. Each tick is sent as a message to a handler that updates the
 * text, and a final message closes the dialog.
 */
package callalin.navelorange.tools;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

import java.util.Timer;
import java.util.TimerTask;

import callalin.navelorange.R;
import callalin.navelorange.base.BaseActivity;
import callalin.navelorange.discover.activity.DiscoverHelpOpinionActivity;
import callalin.navelorange.login.activity.LoginActivity;
import callalin.navelorange.login.activity.RegisterActivity;

public class PraiseDialog implements View.OnClickListener {

    private TextView tv_dialog_praise_cancel;
    private TextView tv_dialog_praise_tucao;
    private TextView tv_dialog_praise;
    private BaseActivity mActivity;
    /**
     * Each show method replaces this reference with a new Dialog, so onClick and the handler only
     * ever dismiss the popup shown last.
     */
    private Dialog dialog;
    public static int MI = 50;
    private TimerTask mTimerTaskt;
    /**
     * Target count for the success popup, written on the calling thread and read by the timer
     * thread in each tick.
     */
    private int max_integral = 0;

    public PraiseDialog(BaseActivity mActivity) {
        this.mActivity = mActivity;
    }

    /**
     * The praise popup offers cancel, feedback and rate-in-store, and each of the three dismisses
     * the dialog in onClick.
     */
    public void showPraisePopupWindow() {

        LayoutInflater inflater = (LayoutInflater) mActivity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.dialog_praise, null);
        dialog = new Dialog(mActivity, R.style.loading_dialog);
        dialog.addContentView(layout, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        // Back and outside taps are both disabled, so the popup closes only through one of its own
        // views.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
        assert layout != null;
        tv_dialog_praise_cancel = (TextView) layout.findViewById(R.id.tv_dialog_praise_cancel);
        tv_dialog_praise_tucao = (TextView) layout.findViewById(R.id.tv_dialog_praise_tucao);
        tv_dialog_praise = (TextView) layout.findViewById(R.id.tv_dialog_praise);
        tv_dialog_praise_cancel.setOnClickListener(this);
        tv_dialog_praise_tucao.setOnClickListener(this);
        tv_dialog_praise.setOnClickListener(this);
    }

    private ImageView dialog_user_red_packet_bt;
    private TextView dialog_user_red_packet_clean;

    //打开app引导红包弹的风
    public void showRedPacketPopup() {

        LayoutInflater inflater = (LayoutInflater) mActivity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.dialog_user_red_packet, null);
        dialog = new Dialog(mActivity, R.style.loading_dialog);
        dialog.addContentView(layout, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
        assert layout != null;
        dialog_user_red_packet_clean = (TextView) layout.findViewById(R.id.dialog_user_red_packet_clean);
        dialog_user_red_packet_bt = (ImageView) layout.findViewById(R.id.dialog_user_red_packet_bt);
        // Both views write "3" through PreferenceUtils.saveHomePup before closing, so a later
        // getHomePup returns "3" instead of its default "0".
        dialog_user_red_packet_clean.setOnClickListener(this);
        dialog_user_red_packet_bt.setOnClickListener(this);
    }

    RelativeLayout iv_not_login_signln_login;
    ImageView iv_not_login_signln_colse;

    //未登录的签到风
    public void showNotLoginSignlnPopup() {

        LayoutInflater inflater = (LayoutInflater) mActivity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.dialog_not_login_signln, null);
        dialog = new Dialog(mActivity, R.style.loading_dialog);
        dialog.addContentView(layout, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
        assert layout != null;
        iv_not_login_signln_login = (RelativeLayout) layout.findViewById(R.id.iv_not_login_signln_login);
        iv_not_login_signln_colse = (ImageView) layout.findViewById(R.id.iv_not_login_signln_colse);
        // Login opens LoginActivity with an empty argument and then closes the dialog; the close
        // icon only closes it.
        iv_not_login_signln_login.setOnClickListener(this);
        iv_not_login_signln_colse.setOnClickListener(this);
    }

    private TextView tv_signln_success_integral;

    /**
     * mStringExtra must parse as an int, or Integer.parseInt throws NumberFormatException after
     * the dialog is already showing. Unlike the other popups, this one can be cancelled by back or
     * an outside tap, and it also closes itself after the count-up.
     */
    public void showSignlnSuccessPopup(String mStringExtra) {
        LayoutInflater inflaterr = (LayoutInflater) mActivity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflaterr.inflate(R.layout.dialog_signln_success, null);
        dialog = new Dialog(mActivity, R.style.loading_dialog);
        dialog.addContentView(layout, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.show();
        assert layout != null;
        tv_signln_success_integral = (TextView) layout.findViewById(R.id.tv_signln_success_integral);
        max_integral = Integer.parseInt(mStringExtra);
        // Daemon timer, so it never keeps the process alive; the task cancels it once the
        // count-up has finished.
        timer = new Timer(true);
        mTimerTaskt = new MyTimerTaskT();
        // Period is 500 / max_integral ms, so the count-up takes about 500 ms in total, e.g. 50
        // points gives a 10 ms tick. Zero or negative values and values above 500 use a 1 ms tick.
        int period = Math.max(1, MAX_INTEGRAL / Math.max(1, max_integral));
        timer.schedule(mTimerTaskt, period, period);
    }

    int i = 0;
    private Timer timer = null;

    /**
     * Each run raises mIndext by one and posts it as message 3 until it reaches max_integral. For
     * example, with "3" the ticks send 1, 2 and 3, then a fourth tick stops the timer and sends
     * message 0.
     */
    private class MyTimerTaskT extends TimerTask {

        @Override
        public void run() {
            int cont;
            if (mIndext < max_integral) {
                mIndext++;
                cont = 3;
                Message message = new Message();
                message.what = cont;
                // The count travels as a String in obj, which the handler parses back into
                // mIndext.
                message.obj = mIndext + "";
                handlert.sendMessage(message);
            } else {
                cont = 0;
                try {
                    // Holds the finished count on screen for half a second before the close
                    // message. This blocks the timer thread; the timer is cancelled first so
                    // only one close message is sent.
                    timer.cancel();
                    Thread.sleep(500);
                    handlert.sendEmptyMessage(cont);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Running count shared by the timer thread, which increments it, and the handler, which writes
     * the posted value back.
     */
    int mIndext = 0;
    private static int MAX_INTEGRAL = 500;
    /**
     * The no-argument Handler binds to the Looper of the thread that constructs PraiseDialog, so
     * it must be built on the UI thread for setText to run there.
     */
    Handler handlert = new Handler() {

        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Any what other than 3 is the close signal; the timer sends 0.
            if (msg.what == 3) {
                mIndext = Integer.parseInt(String.valueOf(msg.obj));
                tv_signln_success_integral.setText(mIndext + "");
            } else {
                // The isShowing check skips a popup that the user has already cancelled by back or
                // an outside tap.
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        }

    };

    @Override
    public void onClick(View v) {
        // Views are matched by identity, and the fields of popups never shown stay null, so a
        // click can only match the current popup's views.
        if (v == tv_dialog_praise_cancel) {
            dialog.dismiss();
        } else if (v == tv_dialog_praise_tucao) {
            DiscoverHelpOpinionActivity.launchActivity(mActivity);
            dialog.dismiss();
        } else if (v == tv_dialog_praise) {
            try {
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse("market://details?id="
                        + mActivity.getPackageName()));
                mActivity.startActivity(i);
            } catch (Exception e) {
                Toast.makeText(mActivity, "您的手机上没有安装Android应用市场",
                        Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }
            dialog.dismiss();
        } else if (dialog_user_red_packet_clean == v) {
            PreferenceUtils.saveHomePup(mActivity, "3");
            dialog.dismiss();
        } else if (dialog_user_red_packet_bt == v) {
            // Logs the analytics event and the local trace before opening registration.
            MobclickAgent.onEvent(mActivity, "home_red_packet");
            StatisticsUtils.getInstance().addSpoor("2", "home_red_packet");
            RegisterActivity.launchActivity(mActivity);
            PreferenceUtils.saveHomePup(mActivity, "3");
            dialog.dismiss();
        } else if (iv_not_login_signln_colse == v) {
            dialog.dismiss();
        } else if (iv_not_login_signln_login == v) {
            LoginActivity.launchActivity(mActivity, "");
            dialog.dismiss();
        }

    }
}
