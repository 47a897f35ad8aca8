// Stand-in for the Umeng social SDK (share / WeChat sign-in). By default it answers as a phone
// without WeChat/QQ: isInstall is false and every auth/info request or share calls onError.
// A test sets the answer with setAnswer(map): then isInstall is true, auth/info requests call
// onComplete with a copy of that map and shares call onResult. setCancelled(true) makes them
// call onCancel instead. setAnswer(null) restores the default. Callbacks run synchronously.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

public class UMShareAPI {
    public static final int ACTION_AUTHORIZE = 0;
    public static final int ACTION_DELETE = 1;
    public static final int ACTION_GET_PROFILE = 2;

    private static final UMShareAPI INSTANCE = new UMShareAPI();
    private static Map<String, String> answer;
    private static boolean cancelled;

    /** Test hook: non-null = platform installed and the user agrees, with this data; null = not installed. */
    public static void setAnswer(Map<String, String> data) {
        answer = data == null ? null : new HashMap<String, String>(data);
        cancelled = false;
    }

    /** Test hook: platform installed but the user cancels every request. */
    public static void setCancelled(boolean cancel) {
        cancelled = cancel;
    }

    public static UMShareAPI get(Context context) {
        return INSTANCE;
    }

    static boolean available() {
        return answer != null || cancelled;
    }

    static boolean isCancelled() {
        return cancelled;
    }

    /**
     * The activity and platform are ignored here, so all platforms read as installed or not
     * together, while the Umeng SDK checks each platform's own app.
     */
    public boolean isInstall(Activity activity, SHARE_MEDIA platform) {
        return available();
    }

    public void doOauthVerify(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        answerAuth(platform, ACTION_AUTHORIZE, listener);
    }

    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        answerAuth(platform, ACTION_GET_PROFILE, listener);
    }

    public void deleteOauth(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        answerAuth(platform, ACTION_DELETE, listener);
    }

    /**
     * Empty in this stub because every listener has already been called; in the Umeng SDK this
     * call passes the platform app's result on to the waiting listener.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void release() {
    }

    private static void answerAuth(SHARE_MEDIA platform, int action, UMAuthListener listener) {
        if (listener == null) {
            return;
        }
        if (cancelled) {
            listener.onCancel(platform, action);
        } else if (answer != null) {
            listener.onComplete(platform, action, new HashMap<String, String>(answer));
        } else {
            listener.onError(platform, action, new Throwable(platform + " is not installed"));
        }
    }
}
