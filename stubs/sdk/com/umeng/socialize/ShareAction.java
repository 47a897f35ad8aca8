// Stand-in for the Umeng social SDK (share / WeChat sign-in): share builder. share() reports to
// the callback at once, following UMShareAPI's answer (onResult / onCancel / onError when the
// platform is not installed), and keeps itself as getLastShared() so a test can read what was shared.
package com.umeng.socialize;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

public class ShareAction {
    private static ShareAction lastShared;

    private SHARE_MEDIA platform;
    private UMShareListener callback;
    private UMImage media;
    private String title;
    private String targetUrl;
    private String text;

    /**
     * The activity is not kept in this stub, unlike the Umeng SDK's ShareAction, which shares from
     * it.
     */
    public ShareAction(Activity activity) {
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction setCallback(UMShareListener callback) {
        this.callback = callback;
        return this;
    }

    public ShareAction withMedia(UMImage media) {
        this.media = media;
        return this;
    }

    public ShareAction withTitle(String title) {
        this.title = title;
        return this;
    }

    public ShareAction withTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
        return this;
    }

    public ShareAction withText(String text) {
        this.text = text;
        return this;
    }

    public void share() {
        lastShared = this;
        if (callback == null) {
            return;
        }
        if (UMShareAPI.isCancelled()) {
            callback.onCancel(platform);
        } else if (UMShareAPI.available()) {
            callback.onResult(platform);
        } else {
            callback.onError(platform, new Throwable(platform + " is not installed"));
        }
    }

    /** Test hook: the last ShareAction whose share() was called, or null. */
    public static ShareAction getLastShared() {
        return lastShared;
    }

    public SHARE_MEDIA getPlatform() {
        return platform;
    }

    public UMImage getMedia() {
        return media;
    }

    public String getTitle() {
        return title;
    }

    public String getTargetUrl() {
        return targetUrl;
    }

    public String getText() {
        return text;
    }
}
