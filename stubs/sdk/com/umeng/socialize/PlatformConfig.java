// Stand-in for the Umeng social SDK (share / WeChat sign-in): keeps the app keys it is given, nothing more.
package com.umeng.socialize;

public class PlatformConfig {
    private static String weixinId;
    private static String weixinSecret;
    private static String qqZoneId;
    private static String qqZoneKey;

    public static void setWeixin(String appId, String appSecret) {
        weixinId = appId;
        weixinSecret = appSecret;
    }

    public static void setQQZone(String appId, String appKey) {
        qqZoneId = appId;
        qqZoneKey = appKey;
    }

    public static String getWeixinId() {
        return weixinId;
    }

    public static String getWeixinSecret() {
        return weixinSecret;
    }

    public static String getQQZoneId() {
        return qqZoneId;
    }

    public static String getQQZoneKey() {
        return qqZoneKey;
    }
}
