/*
 * Wraps the platform FingerprintManager, API 23 and up, for one activity. startListen checks SDK
 * level, permission, hardware and enrolled prints, then starts a scan. A match clears the saved
 * gesture, marks fingerprint login as on, reports the unlock through GestureLoginUtils, and either
 * leaves the gesture screens or signals a MySettingActivity handler. The single instance keeps the
 * activity from its first creation until stopListening cancels the scan and clears the instance,
 * so stopListening must run before another activity can get its own.
 */
package callalin.navelorange.tools;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.CancellationSignal;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;

import callalin.navelorange.base.BaseActivity;
import callalin.navelorange.base.CustomApplication;
import callalin.navelorange.login.activity.GestureActivity;
import callalin.navelorange.login.activity.GestureLoginActivity;
import callalin.navelorange.main.activity.HomeActivity;
import callalin.navelorange.personalcenter.activity.MySettingActivity;

public class FingerPrint {

    // 通过手机识别系统 指纹功能
    private FingerprintManager manager;
    /**
     * Never assigned here, so authenticate always receives null and runs without a crypto object.
     */
    private FingerprintManager.CryptoObject cryptoObject;
    /**
     * Created by each startListen, cancelled and cleared by stopListening.
     */
    private CancellationSignal mCancellationSignal;

    private BaseActivity baseActivity;
    private static FingerPrint fingerPrint;

    /**
     * Failed matches for this instance; starts at zero only when stopListening has cleared the
     * instance and a new one is built.
     */
    private int maxSurplus = 0;

    private Handler handler;

    /**
     * The activity argument is used only when creating; later callers get the first activity's
     * instance until stopListening clears it.
     */
    public static FingerPrint getInstance(BaseActivity baseActivity) {
        if (fingerPrint == null) {
            fingerPrint = new FingerPrint(baseActivity);
        }
        return fingerPrint;
    }

    private FingerPrint(BaseActivity baseActivity) {
        this.baseActivity = baseActivity;
    }

    public boolean startListen() {
        boolean start = false;
        // start stays false on every early return, telling the caller no scan was started.
        if (!isMSDK()) {
            return start;
        }
        // 判断权限
        if (ActivityCompat.checkSelfPermission(baseActivity, Manifest.permission.USE_FINGERPRINT) != PackageManager.PERMISSION_GRANTED) {
            return start;
        }

        manager = (FingerprintManager) baseActivity.getSystemService(Context.FINGERPRINT_SERVICE);
        boolean isHardwareDetected = manager.isHardwareDetected();
        boolean hasFingerprints = manager.hasEnrolledFingerprints();
        if (!isHardwareDetected || !hasFingerprints) {
            return start;
        } else {
            // Reached only with hardware present and at least one enrolled fingerprint.
            start = true;
        }

        mCancellationSignal = new CancellationSignal();

        FingerprintManager.AuthenticationCallback callBack = new FingerprintManager.AuthenticationCallback() {
            @Override
            public void onAuthenticationError(int errorCode, CharSequence errString) {
                super.onAuthenticationError(errorCode, errString);
            }

            @Override
            public void onAuthenticationHelp(int helpCode, CharSequence helpString) {
                super.onAuthenticationHelp(helpCode, helpString);
            }

            @Override
            public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
                super.onAuthenticationSucceeded(result);

                PreferenceUtils.clearGesture(baseActivity);
                PreferenceUtils.saveFingerPrint(baseActivity, true);
                // GestureActivity reports type "3", jumps on and finishes; MySettingActivity only
                // gets message 1 if setHandler supplied a handler.
                if (baseActivity instanceof GestureActivity) {
                    GestureLoginUtils.getInstance(baseActivity, "3");
                    ((GestureActivity) baseActivity).JumpActivity();
                    baseActivity.finish();
                } else if (baseActivity instanceof MySettingActivity && handler != null) {
                    handler.sendEmptyMessage(1);
                }

                // Separate check: GestureLoginActivity reports type "1" and opens HomeActivity tab
                // 0 unless started with action "reopen", in which case it only finishes.
                if (baseActivity instanceof GestureLoginActivity) {
                    GestureLoginUtils.getInstance(baseActivity, "1");
                    PreferenceUtils.saveFingerPrint(baseActivity, true);
                    if (!"reopen".equals(baseActivity.getIntent().getStringExtra("action"))) {
                        HomeActivity.launchActivity(baseActivity, 0);
                    }
                    baseActivity.finish();
                }
                // Set on every successful match, whatever the activity.
                CustomApplication.getInstance().isGestureLogin = true;
            }

            @SuppressLint("NewApi")
            @Override
            public void onAuthenticationFailed() {
                super.onAuthenticationFailed();
                // The fourth failure adds a second warning toast; later failures keep counting
                // with only the failure toast.
                maxSurplus += 1;
                baseActivity.showToast("指纹识别失败");
                if (maxSurplus == 4) {
                    baseActivity.showToast("还有一次机会");
                }

            }
        };

        // Flags 0 and a null Handler, so the platform delivers the callbacks on the main looper.
        manager.authenticate(cryptoObject, mCancellationSignal, 0, callBack, null);
        return start;
    }

    public void stopListening() {
        // Cancels only a scan that was started; the instance is cleared either way, so the next
        // getInstance builds a fresh object with a zero failure count.
        if (isMSDK() && null != mCancellationSignal) {
            mCancellationSignal.cancel();
            mCancellationSignal = null;
            manager = null;
        }
        if (fingerPrint != null) {
            fingerPrint = null;
        }
    }

    private boolean isMSDK() {
        if (Build.VERSION.SDK_INT >= 23) {
            return true;
        } else {
            return false;
        }
    }


    /**
     * Checks hardware only, not enrolled prints as startListen does; false below API 23 or without
     * the permission.
     */
    public boolean isFingerPrint() {
        boolean isFingerPrint = false;
        if (!isMSDK()) {
            return isFingerPrint;
        }
        if (ActivityCompat.checkSelfPermission(baseActivity, Manifest.permission.USE_FINGERPRINT) ==
                PackageManager.PERMISSION_GRANTED) {
            manager = (FingerprintManager) baseActivity.getSystemService(Context.FINGERPRINT_SERVICE);
            isFingerPrint = manager.isHardwareDetected();
        }
        return isFingerPrint;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }
}
