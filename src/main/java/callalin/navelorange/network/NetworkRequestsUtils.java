/*
 * Sends every signed POST request. It checks connectivity, adds token and account for most tags,
 * adds fixed client fields, and sets an SSL factory when the standby status allows it. It then
 * adds a timestamp, signs the sorted body values with MD5, and posts through xUtils, with
 * RequsetUtils turning the reply into listener calls. getUrl chooses the standby server or the
 * default host based on the same standby entity.
 */
package callalin.navelorange.network;

import android.content.Context;
import android.os.Build;

import java.io.File;
import java.util.List;

import javax.net.ssl.SSLContext;

import org.xutils.common.Callback;
import org.xutils.common.util.KeyValue;
import org.xutils.common.util.MD5;
import org.xutils.http.RequestParams;
import org.xutils.x;

import callalin.navelorange.base.BaseEntity;
import callalin.navelorange.finals.TagFinal;
import callalin.navelorange.tools.InitDataUtils;
import callalin.navelorange.tools.PreferenceUtils;
import callalin.navelorange.tools.Utils;

public class NetworkRequestsUtils {

    private static NetworkRequestsUtils networkRequestsUtils;

    private NetworkRequestsUtils() {

    }

    /**
     * Created lazily on the first call, with no locking.
     */
    public static NetworkRequestsUtils getInstance() {
        if (networkRequestsUtils == null) {
            networkRequestsUtils = new NetworkRequestsUtils();
        }
        return networkRequestsUtils;
    }

    /**
     * @param tag                方法标识
     * @param requestParams      xUtils 请求模型
     * @param totalEntity        具体子类，
     * @param onNetRequsetListen 请求回调接口
     */
    public Callback.Cancelable onRequestPost(Context context, int tag, RequestParams
            requestParams, BaseEntity totalEntity, RequsetUtils.OnNetRequsetListening
                                                     onNetRequsetListen) {
        Callback.Cancelable cancelable = null;
        MsgEntity msgEntity;
        // When getNetype returns -1, the listener gets a failure right away and null is returned,
        // so callers must accept a null Cancelable.
        if (-1 == Utils.getNetype(context)) {
            msgEntity = new MsgEntity();
            msgEntity.code = "500";
            msgEntity.msg = "暂无网络，请稍候再试";
            onNetRequsetListen.onFailure(msgEntity, tag);
            return cancelable;
        }

        // Register, login, check and init requests never carry credentials.
        if (TagFinal.API_USER_REGISTER != tag && TagFinal.API_USER_LOGIN != tag
                && TagFinal.API_CHECK != tag && TagFinal.API_INIT != tag) {
            // Token and account are added only when both stored parts are non-empty. Otherwise the
            // request goes out without them.
            if (!Utils.isEmpty(PreferenceUtils.getToken(context)[0]) && !Utils
                    .isEmpty(PreferenceUtils.getToken(context)[1])) {
                requestParams.addBodyParameter("token", PreferenceUtils.getToken(context)[0]);
                requestParams.addBodyParameter("account", PreferenceUtils.getToken(context)[1]);
            }
        }

        requestParams.addBodyParameter("clientType", "Android");
        requestParams.addBodyParameter("deviceNo", Utils.getDeviceNo(context));
        requestParams.addBodyParameter("channel", Utils.getChannel(context));
        requestParams.addBodyParameter("versionCode", Utils.getBDVersions(context, "versionCode"));
        requestParams.addBodyParameter("OSVersion", Build.VERSION.RELEASE);
        // The standby request itself never gets the SSL factory. Other requests get it only when
        // the standby entity is loaded, its status is not "1", and getSSLContext returns non-null.
        if (TagFinal.STANDBY_URL != tag) {
	        if(InitDataUtils.getInstance().getStandbyEntity()!=null &&
			        !"1".equals(InitDataUtils.getInstance().getStandbyEntity().status)) {
		        SSLContext sslContext = Utils.getSSLContext(context);
		        if (sslContext != null) {
			        requestParams.setSslSocketFactory(sslContext.getSocketFactory());
		        }
	        }
        }

        // currentTime is added before sorting, so it is part of the signed values. signature is
        // added afterwards, so it is not.
        requestParams.addBodyParameter("currentTime", System.currentTimeMillis() + "");
        List<KeyValue> params = requestParams.sortBodyParams();
        String sign = "";
        for (int i = 0; i < params.size(); i++) {
            // Only non-null, non-File values whose key does not contain "file" are joined, each
            // followed by "|". For example, sorted values 5 and "Android" give "5|Android|" before
            // the key is appended.
            if (params.get(i).value != null && !(params.get(i).value instanceof File) && !(params.get(i).key.contains("file"))) {
                sign += params.get(i).value + "|";
            }
        }
        // The MD5 covers the joined values followed by the key, so the server must build the same
        // string in the same sorted order.
        requestParams.addBodyParameter("signature", MD5.md5(sign + onkey()));
        cancelable = x.http().post(requestParams, new RequsetUtils(totalEntity, onNetRequsetListen, tag));

        return cancelable;
    }

    /**
     * 签名密钥，由两位十进制字符码拼接而成
     */
    private String onkey() {
        // Each two-digit chunk is parsed as a decimal number and turned into the character with
        // that code, so 16 digits give 8 characters.
        String key = "8373717895756989";
        String skey = "";
        for (int i = 0; i < key.length(); i += 2) {
            if (i < key.length()) {
                char c = (char) Integer.parseInt(key.substring(i, i + 2));
                skey += c;
            }
        }
        return skey;
    }

    public String getUrl(String urlMethod) {
        // When the standby status is "1", the standby server plus the version path is used.
        // Otherwise the fixed default host is used.
        return InitDataUtils.getInstance().getStandbyEntity()!=null &&
		        "1".equals(InitDataUtils.getInstance().getStandbyEntity().status) ?
		        InitDataUtils.getInstance().getStandbyEntity().server
				        + "v3.42/" + urlMethod :
		        "https://www.lending-app.example/api/v3.42/" + urlMethod;
    }


}
