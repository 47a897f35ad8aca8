/*
 * Sets up process-wide services when the app process starts, and exposes the single Application
 * object through a static accessor along with mutable flags that screens read and write. onCreate
 * starts xUtils, the crash handler, Umeng analytics, share platform keys, Umeng push and JPush,
 * then records a push token. Umeng push registration is asynchronous, and its success callback
 * tags the device by the stored user's status.
 */
package callalin.navelorange.base;

import android.app.Application;

import cn.jpush.android.api.JPushInterface;

import com.umeng.analytics.MobclickAgent;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.socialize.PlatformConfig;

import org.xutils.x;

import callalin.navelorange.login.entity.UserEntity;
import callalin.navelorange.service.PushIntentService;
import callalin.navelorange.tools.ExceptionUtils;
import callalin.navelorange.tools.PreferenceUtils;
import callalin.navelorange.tools.StatisticsUtils;
import callalin.navelorange.tools.Utils;

public class CustomApplication extends Application {

    /**
     * Set at the start of onCreate, so getInstance returns null only before the Application has
     * been created.
     */
    private static CustomApplication application;
    /**
     * 手势解锁
     */
    public boolean isGestureLogin = true;
    /**
     * The about screen sets this after a version check and reads it to show or hide its
     * new-version badge.
     */
    public boolean isNewVersions = false;
    /**
     * 是否已经打开了闪屏页
     */
    public boolean isLaunchActivity = false;

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned first so that the push callback and any later getInstance caller can reach this
        // context.
        application = this;

        x.Ext.init(this);

        ExceptionUtils.getInstance().init(this);
        //禁用默认的页面统计
        MobclickAgent.openActivityDurationTrack(false);
        //对app 中的统计数据进行加密
        MobclickAgent.enableEncrypt(true);
        /**
         * 设置微信分享
         */
        PlatformConfig.setWeixin("YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
        /**
         * 设置qq分享
         */
        PlatformConfig.setQQZone("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");


        // The intent service class and debug mode are set on the push agent before register is
        // called.
        com.umeng.message.PushAgent.getInstance(this).setPushIntentServiceClass(PushIntentService.class);
        com.umeng.message.PushAgent.getInstance(this).setDebugMode(false);
        com.umeng.message.PushAgent.getInstance(this).register(new IUmengRegisterCallback() {
            @Override
            public void onSuccess(final String deviceToken) {
                // Only a stored user with a non-empty id gets an alias and a tag; with no
                // logged-in user the token is ignored here.
                final UserEntity userEntity = PreferenceUtils.getUser(application);
                if (null != userEntity && !Utils.isEmpty(userEntity.id)) {
                    Utils.addAlias(application);

                    // Status "0" tags "register", "1" tags "certification", and any other value,
                    // null included, falls through to "open_account".
                    if ("0".equals(userEntity.status)) {//未实名
                        Utils.addTag(application, "register");
                    } else if ("1".equals(userEntity.status)) {//已实名未开户
                        Utils.addTag(application, "certification");
                    } else {
                        Utils.addTag(application, "open_account");
                    }
                }
            }

            @Override
            public void onFailure(String s, String s1) {
            }
        });



        JPushInterface.setDebugMode(true);
        JPushInterface.init(this);

        StatisticsUtils.getInstance().addPushToken();
    }

    /**
     * Returns null if called before onCreate has run.
     */
    public static CustomApplication getInstance() {
        return application;
    }
}
