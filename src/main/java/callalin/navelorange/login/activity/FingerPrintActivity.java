/*
 * Locks the app behind a fingerprint check. Each time the screen resumes, and again when the
 * button is tapped, startListen is scheduled 100 ms later. If the device is on API 23 or later,
 * has the permission, the hardware and an enrolled finger, startListen registers an authentication
 * callback. Success clears the stored gesture, routes on the "action" extra given to
 * launchActivity and finishes, while rejected fingers are counted in firstClickTime. The
 * other-account link wipes the stored user and gesture, opens the login screen and stops listening
 * through the same stopListening that onDestroy uses to cancel the stored CancellationSignal.
 */
package callalin.navelorange.login.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import callalin.navelorange.R;
import callalin.navelorange.base.BaseActivity;
import callalin.navelorange.main.activity.HomeActivity;
import callalin.navelorange.tools.GestureLoginUtils;
import callalin.navelorange.tools.HintDialog;
import callalin.navelorange.tools.PreferenceUtils;
import callalin.navelorange.tools.Utils;

/**
 * Description : 指纹解锁
 */
public class FingerPrintActivity extends BaseActivity {

    private TextView tv_fingerprint_activity_user, tv_fingerprint_activity_other_account;
    private Button bt_fingerprint_activity;
    private FingerprintManager manager;// 系统指纹识别api
    private FingerprintManager.CryptoObject cryptoObject;// 系统指纹识别api
    private HintDialog hintDialog;

    /**
     * Counts rejected fingers across every startListen call in this instance; it is only
     * incremented, never reset, so the 4 and 5 thresholds below refer to the total for the
     * activity's lifetime.
     */
    private int firstClickTime = 0;

    @Override
    protected void init(Bundle savedInstanceState) {
        inflateLaout(R.layout.activity_finger_print);
        hideTitle();
        initViews();
    }

    @Override
    protected void initViews() {
        tv_fingerprint_activity_user = ((TextView) findViewById(R.id.tv_fingerprint_activity_user));
        tv_fingerprint_activity_other_account = ((TextView) findViewById(R.id.tv_fingerprint_activity_other_account));
        bt_fingerprint_activity = ((Button) findViewById(R.id.bt_fingerprint_activity));
        if (PreferenceUtils.getUser(this) != null && !Utils.isEmpty(PreferenceUtils.getUser(this).phone)) {
            // Masks the phone with Utils.doAsteriskFormat using start 3 and end length - 2, so an
            // 11-digit number passes 3 and 9; getUser is read again on every call rather than held
            // in a local.
            tv_fingerprint_activity_user.setText(Utils.doAsteriskFormat(PreferenceUtils.getUser(this).phone, 3, PreferenceUtils.getUser(this).phone.length() - 2));
        }
        tv_fingerprint_activity_other_account.setOnClickListener(this);
        bt_fingerprint_activity.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restarting listening on every resume means that returning from another screen or from
        // the background re-arms the sensor without a tap.
        initData();
    }

    private void initData() {
        // The Handler is created on the UI thread here, so startListen runs on that thread after a
        // 100 ms delay rather than inside onResume itself.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                startListen();
            }
        }, 100);
    }

    /**
     * Callers pass the action string that onAuthenticationSucceeded reads back from the intent to
     * pick where a successful scan goes.
     */
    public static void launchActivity(Activity context, String action) {
        Intent intent = new Intent(context, FingerPrintActivity.class);
        intent.putExtra("action", action);
        context.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        if (v == tv_fingerprint_activity_other_account) {
            LoginActivity.launchActivity(this, "GestureLoginActivity");
            // Switching account resets the sign-in time and removes the saved user and gesture
            // before the sensor is released; this activity is not finished here.
            PreferenceUtils.saveSignlnloginTime(this, 0);
            PreferenceUtils.clearUser(this);
            PreferenceUtils.clearGesture(this);
            stopListening();
        } else if (v == bt_fingerprint_activity) {
            // A fresh dialog is created on each tap, replacing the reference that stopListening
            // later cancels; initData then re-arms the sensor after the same 100 ms delay.
            hintDialog = new HintDialog(this);
            hintDialog.fingerPrintShowPopupWindow("指纹解锁账户", "验证指纹，登录星河理财账户", "取消", true, null);
            initData();
        }
    }

    private CancellationSignal mCancellationSignal;

    public void startListen() {
        // Below API 23, or without USE_FINGERPRINT granted, nothing happens at all, and the button
        // keeps whatever state the layout gave it.
        if (Build.VERSION.SDK_INT >= 23 && ActivityCompat.checkSelfPermission(this, Manifest.permission.USE_FINGERPRINT) == PackageManager.PERMISSION_GRANTED) {
            manager = (FingerprintManager) getSystemService(FINGERPRINT_SERVICE);
            if (!manager.isHardwareDetected()) {
                showToast("该手机不支持指纹解锁");
            } else if (!manager.hasEnrolledFingerprints()) {
                showToast("手机未开启指纹功能,请在手机设置中开启指纹");
            } else {
                bt_fingerprint_activity.setBackgroundResource(R.drawable.fingerprint_btn);
                bt_fingerprint_activity.setEnabled(true);
                // Each call stores a new signal, so stopListening cancels only the one from the
                // most recent startListen.
                mCancellationSignal = new CancellationSignal();
                /**
                 * 验证纹理结果监听
                 */
                FingerprintManager.AuthenticationCallback callBack = new FingerprintManager.AuthenticationCallback() {
                    @Override
                    public void onAuthenticationError(int errorCode, CharSequence errString) {
                        super.onAuthenticationError(errorCode, errString);
                        // An error ends this authentication session, so the button is greyed and
                        // disabled until onResume or a tap calls startListen again.
                        bt_fingerprint_activity.setBackgroundResource(R.drawable.fingerprint_btn_pre);
                        bt_fingerprint_activity.setEnabled(false);
                        // Five or more rejected fingers, as counted in onAuthenticationFailed, add
                        // a hint to log in again.
                        if (firstClickTime >= 5) {
                            showToast("指纹验证失败，重新登录");
                        }
                    }

                    @Override
                    public void onAuthenticationHelp(int helpCode, CharSequence helpString) {
                        super.onAuthenticationHelp(helpCode, helpString);
                    }

                    @Override
                    public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
                        super.onAuthenticationSucceeded(result);
                        // The gesture is cleared and GestureLoginUtils is given "1" before any
                        // navigation, so both happen whatever action was passed.
                        PreferenceUtils.clearGesture(FingerPrintActivity.this);
                        GestureLoginUtils.getInstance(FingerPrintActivity.this, "1");
                        // With action "reopen" no new screen is started, and finish returns to
                        // whatever launched this one; open_invest maps to HomeActivity index 1,
                        // open_my to 3, and any other value, including null, maps to 0.
                        if (!"reopen".equals(getIntent().getStringExtra("action"))) {
                            if ("open_invest".equals(getIntent().getStringExtra("action"))) {
                                HomeActivity.launchActivity(FingerPrintActivity.this, 1);
                            } else if ("open_my".equals(getIntent().getStringExtra("action"))) {
                                HomeActivity.launchActivity(FingerPrintActivity.this, 3);
                            } else {
                                HomeActivity.launchActivity(FingerPrintActivity.this, 0);
                            }
                        }
                        finish();
                    }

                    @Override
                    public void onAuthenticationFailed() {
                        super.onAuthenticationFailed();
                        firstClickTime++;
                        // The fourth rejection shows a last-chance hint; the fifth and later
                        // rejections are only reported through the threshold checked in
                        // onAuthenticationError.
                        if (firstClickTime == 4) {
                            showToast("还有一次机会");
                        }
                    }
                };
                // Passing null for the crypto object authenticates without binding a key, the
                // flags are 0, and a null handler leaves callbacks on the main looper.
                manager.authenticate(null, mCancellationSignal, 0, callBack, null);
            }
        }
    }

    public void stopListening() {
        if (hintDialog != null) {
            hintDialog.cancelDialog();
        }
        if (null != mCancellationSignal) {
            // The signal and manager are only cleared inside this version check; because
            // startListen requires API 23, a signal never exists below it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                mCancellationSignal.cancel();
                mCancellationSignal = null;
                manager = null;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopListening();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed, so the user cannot leave this screen without scanning or choosing
        // another account.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
