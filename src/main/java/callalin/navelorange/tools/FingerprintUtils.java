/*
 * Starts a fingerprint scan as soon as an instance is built and shows each outcome as a toast on
 * the given activity. The constructor stores the activity and calls openFingerprint, which goes
 * ahead only on API 23 or later, with the permission granted and hardware present, and creates the
 * signal that cancel uses to stop the scan.
 */
package callalin.navelorange.tools;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.CancellationSignal;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;

import callalin.navelorange.base.BaseActivity;

/**
 * 类描述:指纹识别
 */

public class FingerprintUtils {

    /**
     * Set only when a scan starts; cancel clears it, so calling cancel twice, or when no scan
     * began, does nothing.
     */
    private CancellationSignal cancellationSignal;
    private BaseActivity baseActivity;

    public FingerprintUtils(BaseActivity baseActivity) {
        this.baseActivity = baseActivity;
        openFingerprint();
    }

    //激活指纹识别
    private void openFingerprint() {
        if (Build.VERSION.SDK_INT >= 23) {
            // Without this permission, no scan starts and no message is shown.
            if (ActivityCompat.checkSelfPermission(baseActivity, Manifest.permission.USE_FINGERPRINT) == PackageManager.PERMISSION_GRANTED) {
                cancellationSignal = new CancellationSignal();
                FingerprintManager fingerprintManager = (FingerprintManager) baseActivity.getSystemService(Context.FINGERPRINT_SERVICE);


                if (fingerprintManager.isHardwareDetected()) {
                    // A null CryptoObject means the scan only checks the finger, with no cipher
                    // tied to the result.
                    fingerprintManager.authenticate(null, cancellationSignal, 0, new FingerprintManager.AuthenticationCallback() {
                        @Override
                        public void onAuthenticationError(int errorCode, CharSequence errString) {
                            super.onAuthenticationError(errorCode, errString);
                            baseActivity.showToast(errString);
                        }

                        @Override
                        public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
                            super.onAuthenticationSucceeded(result);
                            baseActivity.showToast("OK");
                        }

                        @Override
                        public void onAuthenticationHelp(int helpCode, CharSequence helpString) {
                            super.onAuthenticationHelp(helpCode, helpString);
                            baseActivity.showToast(helpString);
                        }

                        @Override
                        public void onAuthenticationFailed() {
                            super.onAuthenticationFailed();
                            baseActivity.showToast("验证失败");
                        }
                    }, new Handler() {
                        @Override
                        public void dispatchMessage(Message msg) {
                            super.dispatchMessage(msg);
                        }

                        @Override
                        public void handleMessage(Message msg) {
                            super.handleMessage(msg);
                        }
                    });
                }
            }
        }
    }

    //取消指纹识别
    public void cancel() {
        if (cancellationSignal != null) {
            // The signal is only created on API 23 or later, so this check holds whenever a signal
            // exists.
            if (Build.VERSION.SDK_INT >= 16) {
                cancellationSignal.cancel();
                cancellationSignal = null;
            }
        }
    }
}
