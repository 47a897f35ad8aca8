/*
 * Receives Umeng push messages, takes the extra object out of the JSON body and replays it through
 * JGPushReceiver as a notification-opened intent, so both push channels share one path for opening
 * screens. A body without extra is ignored, and any parse or handling exception is printed and
 * swallowed.
 */
package callalin.navelorange.service;

import android.content.Context;
import android.content.Intent;

import com.umeng.message.UmengMessageService;

import org.json.JSONObject;

/**
 * 友盟推送消息：消息体 "body" 中的 extra 与极光推送的附加字段相同，交给 JGPushReceiver 打开对应界面
 */
public class PushIntentService extends UmengMessageService {

    @Override
    public void onMessage(Context context, Intent intent) {
        try {
            JSONObject extra = new JSONObject(intent.getStringExtra("body")).optJSONObject("extra");
            if (null != extra) {
                Intent opened = new Intent("cn.jpush.android.intent.NOTIFICATION_OPENED");
                opened.putExtra("cn.jpush.android.EXTRA", extra.toString());
                // The receiver is created and called directly rather than through a broadcast.
                new JGPushReceiver().onReceive(context, opened);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
