// Stand-in for the Umeng social SDK (share / WeChat sign-in): the platforms the app names.
package com.umeng.socialize.bean;

/**
 * Only four of the Umeng SDK's platforms.
 */
public enum SHARE_MEDIA {
    WEIXIN,
    WEIXIN_CIRCLE,
    QQ,
    QZONE
}
