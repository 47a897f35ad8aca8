/*
 * Unlocks the app by checking a drawn gesture against the stored one through
 * PreferenceUtils.isGestureExistOrEqual. Five wrong patterns in this screen's lifetime clear the
 * saved user and gesture and send the user to LoginActivity. On success the "action" extra picks
 * the route: "reopen" just finishes, "open_invest" and "open_my" open HomeActivity at index 1 and
 * 3, and anything else opens index 0. The switchover link offers fingerprint unlock when
 * FingerPrint.startListen returns true, otherwise it logs out to LoginActivity. The back key is
 * consumed.
 */
package callalin.navelorange.login.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import java.util.List;

import callalin.navelorange.R;
import callalin.navelorange.base.BaseActivity;
import callalin.navelorange.main.activity.HomeActivity;
import callalin.navelorange.tools.FingerPrint;
import callalin.navelorange.tools.GestureLoginUtils;
import callalin.navelorange.tools.HintDialog;
import callalin.navelorange.tools.PreferenceUtils;
import callalin.navelorange.tools.Utils;
import callalin.navelorange.widget.GestureHintView;
import callalin.navelorange.widget.GestureView;

/**
 * 类描述 ：登录输入手势密码界面
 */
public class GestureLoginActivity extends BaseActivity implements
        GestureView.OnGestureViewListening {

    /**********************************************************************
     *************************** 类属性 ***************************
     ***********************************************************************/

    /**************************** 布局属性 *****************************/

    /**
     * 内容view
     */
    private GestureView gv_activity_gesture_login;

    /**
     * 绘制提示
     */
    private TextView tv_activity_gesture_login;

    /**
     * 手势view
     */
    private GestureHintView ghv_activity_gesture_login;

    /**
     * 忘记手势密码
     */
    private TextView tv_activity_gesture_login_forget;

    /**
     * 切换账户
     */
    private TextView tv_activity_gesture_login_switchover;

    /**************************** 逻辑属性 *****************************/

    /**
     * 最大剩余次数
     */
    private int maxSurplus = 5;

    /**
     * FingerPrint
     */
    private FingerprintManager manager;

    /**
     * Created only when the switchover link opens the fingerprint prompt; onDestroy cancels it if
     * it was set.
     */
    private HintDialog hintDialog;


    /**********************************************************************
     *************************** 生命周期方法 ***************************
     ***********************************************************************/

    /**
     * 赋布局视图
     */
    @Override
    protected void init(Bundle savedInstanceState) {
        inflateLaout(R.layout.activity_gesture_login);
        hideTitle();
        initViews();
    }

    /**********************************************************************
     *************************** 业务逻辑方法 ***************************
     ***********************************************************************/

    /**
     * 初始化控件
     */
    @Override
    protected void initViews() {
        gv_activity_gesture_login = (GestureView) findViewById(R.id.gv_activity_gesture_login);
        tv_activity_gesture_login = (TextView) findViewById(R.id.tv_activity_gesture_login);
        ghv_activity_gesture_login = (GestureHintView) findViewById(R.id.ghv_activity_gesture_login);
        gv_activity_gesture_login.setOnGestureViewListening(this);
        tv_activity_gesture_login_forget = (TextView) findViewById(R.id.tv_activity_gesture_login_forget);
        tv_activity_gesture_login_switchover = (TextView) findViewById(R.id.tv_activity_gesture_login_switchover);

        tv_activity_gesture_login_forget.setOnClickListener(this);
        tv_activity_gesture_login_switchover.setOnClickListener(this);

        // Stops any fingerprint listener left running before this screen sets up its own links.
        FingerPrint.getInstance(this).stopListening();

        // The switchover label is replaced by setText when the API level is below 23, the
        // USE_FINGERPRINT permission is not granted, no hardware is detected, or no fingerprint is
        // enrolled. Otherwise the label stays as laid out.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            /**
             * 判断是否支持FingerPrintManager
             */
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.USE_FINGERPRINT) == PackageManager.PERMISSION_GRANTED) {

                manager = (FingerprintManager) getSystemService(Context.FINGERPRINT_SERVICE);

                if (!manager.isHardwareDetected()) {

                    setText();

                }else {
                    if (!manager.hasEnrolledFingerprints()) {// 是否存在指纹
                        setText();
                    }
                }
            }else {
                setText();
            }
        }else {
            setText();
        }
    }

    /**
     * Changes only the switchover label; its click behaviour is decided separately in onClick by
     * FingerPrint.startListen.
     */
    private void setText() {
        /**************************************************
         **
         ** 5.1 以下以及5.1 不支持指纹,及没有指纹
         **
         *************************************************/
        tv_activity_gesture_login_switchover.setText("其他账号登录");
    }
    /**********************************************************************
     *************************** 数据交互方法 ***************************
     ***********************************************************************/

    public static void launchActivity(Activity context, String action) {

        Intent intent = new Intent(context, GestureLoginActivity.class);
        // Read in onGesture after a correct pattern to choose where to go.
        intent.putExtra("action", action);
        context.startActivity(intent);
    }

    /**********************************************************************
     *************************** 功能性方法 ***************************
     ***********************************************************************/

    /**
     * 点击事件回调
     */
    @Override
    public void onClick(View view) {

        // Unlike the other screens, this handler does not call the base onClick. Forgetting the
        // gesture tags LoginActivity with "GestureLoginActivity", clears the user and gesture,
        // resets the sign-in time to 0 and finishes.
        if (view == tv_activity_gesture_login_forget) {// 忘记密码

            LoginActivity.launchActivity(this, "GestureLoginActivity");
            PreferenceUtils.clearUser(this);
            PreferenceUtils.clearGesture(this);
            PreferenceUtils.saveSignlnloginTime(this, 0);
            finish();

        } else if (view == tv_activity_gesture_login_switchover) {// 切换手机号码

            // Either answer in the dialog stops listening. The fallback clears the user and
            // gesture like the forget link, but it neither resets the sign-in time nor finishes
            // this screen.
            if (FingerPrint.getInstance(this).startListen()){
                hintDialog = new HintDialog(this);
                hintDialog.fingerPrintShowPopupWindow("指纹解锁替代手势", "验证开启指纹解锁，替代手势密码", "取消", true, new HintDialog.OnHintDialogListening() {
                    @Override
                    public void onHint(boolean isConfirm) {
                        FingerPrint.getInstance(GestureLoginActivity.this).stopListening();
                    }
                });
            } else {
                LoginActivity.launchActivity(this, "GestureLoginActivity");
                PreferenceUtils.clearUser(this);
                PreferenceUtils.clearGesture(this);
            }
        }
    }

    /**
     * 监听返回键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        /**
         * 屏蔽手机返回键
         */
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * GestureView回调
     */
    @Override
    public void onGesture(boolean isFinish, List<float[]> lines) {
        if (isFinish) {

            // An empty pattern skips the check and does not use up an attempt; the views are still
            // cleared below.
            if (!Utils.isEmpty(lines)) {

                if (PreferenceUtils.isGestureExistOrEqual(this, lines)) {
                    tv_activity_gesture_login.setText("解锁图案绘制成功");

                    /**
                     * 手势登陆获取时间
                     */
                    GestureLoginUtils.getInstance(this,"0");
                    // With "reopen", no screen is launched, so finish() returns to whatever
                    // activity was beneath this one.
                    if (!"reopen".equals(getIntent().getStringExtra("action"))) {
                        if ("open_invest".equals(getIntent().getStringExtra("action"))) {
                            HomeActivity.launchActivity(this, 1);
                        }else if ("open_my".equals(getIntent().getStringExtra("action"))) {
                            HomeActivity.launchActivity(this, 3);
                        }else {
                            HomeActivity.launchActivity(this, 0);
                        }
                    }
                    finish();

                } else {

                    // The count starts at 5, so four wrong patterns show 4, 3, 2 and 1 chances
                    // left. The fifth makes it 0 and triggers the reset branch.
                    maxSurplus--;
                    if (maxSurplus != 0) {
                        tv_activity_gesture_login.setText("密码绘制错误，您还有" + maxSurplus + "次机会");
                    } else {

                        // Clears both stored gesture and user and resets the sign-in time, so the
                        // next login starts from scratch.
                        PreferenceUtils.clearGesture(this);
                        PreferenceUtils.clearUser(this);
                        LoginActivity.launchActivity(this, "");
                        PreferenceUtils.saveSignlnloginTime(this, 0);
                        finish();

                    }
                }
            }

            // Runs after every finished gesture, including the success and reset paths where
            // finish() was already called.
            gv_activity_gesture_login.clear();
            ghv_activity_gesture_login.clear();

        } else {// 绘制中
            // While drawing, only the hint view is updated and no attempt is counted.
            ghv_activity_gesture_login.setData(lines);
        }
    }

    /**********************************************************************
     *************************** 生命周期方法 ***************************
     ***********************************************************************/

    /**
     * 页面销毁时
     */
    @Override
    protected void onDestroy() {
        // Cancels the prompt if it was created and stops the fingerprint listener so it does not
        // outlive the screen.
        super.onDestroy();
        if (hintDialog!= null) {
            hintDialog.cancelDialog();
        }
        FingerPrint.getInstance(this).stopListening();
    }
}
