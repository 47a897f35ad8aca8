/*
 * Reports a gesture or fingerprint unlock to the server. getInstance stores the type and
 * immediately posts a signed "gestureLogin" request for the saved user. Any outcome from
 * RequsetUtils (success, failure or logged out) calls cancel, which drops the activity, cancels
 * the request and clears the shared instance. So each unlock creates, uses and discards one
 * instance; type "0" is logged as a gesture unlock, any other value as a fingerprint unlock.
 */
package callalin.navelorange.tools;

import android.os.Build;

import java.util.List;

import javax.net.ssl.SSLContext;

import org.xutils.common.Callback;
import org.xutils.common.util.KeyValue;
import org.xutils.common.util.MD5;
import org.xutils.http.RequestParams;
import org.xutils.x;

import callalin.navelorange.base.BaseActivity;
import callalin.navelorange.base.BaseEntity;
import callalin.navelorange.finals.TagFinal;
import callalin.navelorange.login.entity.LaunchADEntity;
import callalin.navelorange.network.MsgEntity;
import callalin.navelorange.network.RequsetUtils;

public class GestureLoginUtils implements RequsetUtils.OnNetRequsetListening {
    private static GestureLoginUtils launchADUtils;
    private BaseActivity baseActivity;

    private Callback.Cancelable cancelable;
    /**
     * Sent as the "type" field; "0" by default, "1" and "3" come from FingerPrint.
     */
    public String type = "0";

    private GestureLoginUtils(BaseActivity baseActivity) {
        this.baseActivity = baseActivity;
    }

    /**
     * If an earlier instance still waits on its response, the new type is set and a second request
     * is posted with the old activity, replacing cancelable.
     */
    public static GestureLoginUtils getInstance(BaseActivity baseActivity, String type) {
        if (null == launchADUtils) {
            launchADUtils = new GestureLoginUtils(baseActivity);
        }

        launchADUtils.type = type;
        launchADUtils.onRequestPost();
        return launchADUtils;
    }

    public void onRequestPost() {
        // With no saved user or an empty id, nothing is sent and the instance is torn down.
        if (PreferenceUtils.getUser(baseActivity) == null || Utils.isEmpty(PreferenceUtils.getUser(baseActivity).id)) {
            cancel();
            return;
        }
        RequestParams params = new RequestParams(baseActivity.getUrl("gestureLogin"));
        params.addBodyParameter("investorId", PreferenceUtils.getUser(baseActivity).id);
        params.addBodyParameter("clientType", "Android");
        params.addBodyParameter("deviceNo", Utils.getDeviceNo(baseActivity));
        params.addBodyParameter("channel", Utils.getChannel(baseActivity));
        params.addBodyParameter("versionCode", Utils.getBDVersions(baseActivity, "versionCode"));
        params.addBodyParameter("type", type);
        params.addBodyParameter("OSVersion", Build.VERSION.RELEASE);


        // A custom socket factory is set only when Utils.getSSLContext returns one; otherwise the
        // library default is used.
        SSLContext sslContext = Utils.getSSLContext(baseActivity);
        if (sslContext != null) {
            params.setSslSocketFactory(sslContext.getSocketFactory());
        }


        // Added before sorting so the timestamp is covered by the signature, which is itself added
        // only after being computed.
        params.addBodyParameter("currentTime", System.currentTimeMillis() + "");
        List<KeyValue> bodyParams = params.sortBodyParams();
        String signature = "";
        for (int i = 0; i < bodyParams.size(); i++) {
            signature += (bodyParams.get(i).value + "|");
        }
        params.addBodyParameter("signature", MD5.md5(signature + onkey()));

        cancelable = x.http().post(params, new RequsetUtils(new LaunchADEntity(), this, TagFinal.API_GESTURE_LOGIN));
        // Recorded as soon as the post is issued, not when the response arrives.
        if ("0".equals(type)) {
            StatisticsUtils.getInstance().addSpoor("2", "user_unlock_gesture");
        } else {
            StatisticsUtils.getInstance().addSpoor("2", "user_unlock_finger");
        }
    }

    @Override
    public void onSuccess(BaseEntity entity, int tag) {
        cancel();
    }

    @Override
    public void onFailure(MsgEntity msgEntity, int tag) {
        cancel();
    }

    @Override
    public void onOutLogin(int tag) {
        cancel();
    }

    /**
     * After this the object has no activity, so it must not be reused; getInstance then builds a
     * new one.
     */
    public void cancel() {
        baseActivity = null;
        if (cancelable != null) {
            cancelable.cancel();
        }
        cancelable = null;
        launchADUtils = null;
    }

    public String onkey() {
        // 签名密钥，每两位十进制数字表示一个ASCII字符
        String key = "8076656769727976686982";

        String k = "";
        // Reads the constant two digits at a time, parses each pair as a decimal number and
        // appends it as a char; the length is even, so the inner check always passes and substring
        // never runs past the end.
        for (int i = 0; i < key.length(); i = i + 2) {
            if (i < key.length()) {
                char mm = (char) Integer.parseInt(key.substring(i, i + 2));
                k += mm;
            }
        }
        return k;
    }

}
