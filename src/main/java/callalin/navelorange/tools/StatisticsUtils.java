/*
 * Keeps a user-behaviour trail on the device and uploads it to the trace-log endpoint one entry at
 * a time. addSpoor appends an entry and, after a two-second delay, starts the upload loop unless
 * one is already running (isFinish false). Each upload signs its sorted body values with an MD5
 * that also includes the onkey() string, then drops the head entry and sends the next. Entries
 * that go out carry the user id once it can be read from stored preferences. addPushToken
 * registers JPush tags and alias for the stored user and posts the alias to the server with the
 * same signing scheme.
 */
package callalin.navelorange.tools;

import android.os.Build;

import cn.jpush.android.api.JPushInterface;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.SSLContext;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.common.util.KeyValue;
import org.xutils.common.util.MD5;
import org.xutils.http.RequestParams;
import org.xutils.x;

import callalin.navelorange.base.CustomApplication;
import callalin.navelorange.finals.UrlFinal;
import callalin.navelorange.network.NetworkRequestsUtils;
import callalin.navelorange.login.entity.UserEntity;

/**
 * 用户行为统计工具类
 */

public class StatisticsUtils {

    /**
     * Lazily created shared instance.
     */
    private static StatisticsUtils statisticsUtils;

    /**
     * Handle of the trace upload in flight; every callback of that request clears it.
     */
    private Callback.Cancelable cancelable;//接口取消

    /**
     * Cached user id sent with each trace; empty means not yet known or cleared by cancelUserId.
     */
    public String userId = "";

    private StatisticsUtils() {
    }

    public static StatisticsUtils getInstance() {
        if (statisticsUtils == null) {
            statisticsUtils = new StatisticsUtils();
        }
        return statisticsUtils;
    }

    /**
     * Pending entries in the order they were added; index 0 is always the next one sent.
     */
    private List<Map<String, String>> datas = new ArrayList<>(); //用户的足迹

    /**
     * True while no upload loop runs; onRequestPost clears it on start and sets it again when the
     * list is empty.
     */
    private boolean isFinish = true;

    /**
     * Queues an entry without a data field, so the upload sends a null data value for it. The
     * delay gives close calls time to queue before the loop starts.
     */
    public void addSpoor(String traceType, String traceName) {
        Map<String, String> map = new HashMap<>();
        map.put("traceType", traceType);
        map.put("traceName", traceName);
        datas.add(map);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(2000);
                    if (isFinish) {
                        onRequestPost();
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }


    /**
     * Same as the two-argument form but also stores a data payload for the entry.
     */
    public void addSpoor(String traceType, String traceName, String data) {
        Map<String, String> map = new HashMap<>();
        map.put("traceType", traceType);
        map.put("traceName", traceName);
        map.put("data", data);
        datas.add(map);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(2000);
                    if (isFinish) {
                        onRequestPost();
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * 将请求的数据以json格式返回
     *
     * @param params
     */
    public String getDataJson(RequestParams params) {
        // Empty string when there are no body parameters; otherwise a JSON object of key and
        // value, where a later duplicate key overwrites an earlier one.
        String s = "";
        if (params != null && params.getBodyParams() != null && params.getBodyParams().size() != 0) {
            JSONObject dataObject = new JSONObject();
            for (int i = 0; i < params.getBodyParams().size(); i++) {
                try {
                    dataObject.put(params.getBodyParams().get(i).key, params.getBodyParams().get(i).value);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            s = dataObject.toString();
        }

        return s;
    }


    /**
     * 数据上传
     */
    private void onRequestPost() {
        // Entry point of the upload loop: sends the head entry, and its onFinished calls back here
        // until the list is empty.
        if (!Utils.isEmpty(datas)) {
            isFinish = false;
            // The user id is read from preferences only while empty, so a login after the first
            // trace is picked up on the next upload.
            if (Utils.isEmpty(userId)) {
                if (PreferenceUtils.getUser(CustomApplication.getInstance()) != null && !Utils.isEmpty(PreferenceUtils.getUser(CustomApplication.getInstance()).id)) {//判断用户是否登录
                    userId = PreferenceUtils.getUser(CustomApplication.getInstance()).id;
                }
            }
            RequestParams params = new RequestParams(NetworkRequestsUtils.getInstance().getUrl(UrlFinal.API_TRACE_LOG));
            params.addBodyParameter("channel", Utils.getChannel(CustomApplication.getInstance()));
            params.addBodyParameter("versionCode", Utils.getBDVersions(CustomApplication.getInstance(), "versionCode"));
            params.addBodyParameter("userType", "1");//人员类型
            if (!Utils.isEmpty(userId)) {
                params.addBodyParameter("userId", userId);//用户登录的用户ID

            }
            params.addBodyParameter("traceType", datas.get(0).get("traceType"));//	足迹的编码
            params.addBodyParameter("traceName", datas.get(0).get("traceName"));//	埋点名称
            params.addBodyParameter("data", datas.get(0).get("data"));//	数据
            params.addBodyParameter("deviceNo", Utils.getDeviceNo(CustomApplication.getInstance()));//设备的唯一识别码
            params.addBodyParameter("clientType", "Android");//	操作系统
            params.addBodyParameter("OSVersion", Build.VERSION.RELEASE);//	系统版本
            SSLContext sslContext = Utils.getSSLContext(CustomApplication.getInstance());
            if (sslContext != null) {
                params.setSslSocketFactory(sslContext.getSocketFactory());
            }
            params.addBodyParameter("currentTime", System.currentTimeMillis() + "");//当前时间：毫秒
            // The signature covers the sorted body values, each followed by "|". For values "a"
            // and "b" the hashed input is "a|b|" plus the onkey() string. It must be built after
            // every other body field and before "signature" itself is added.
            List<KeyValue> bodyParams = params.sortBodyParams();
            String signatureStr = "";
            for (int i = 0; i < bodyParams.size(); i++) {
                signatureStr += bodyParams.get(i).value + "|";
            }
            params.addBodyParameter("signature", MD5.md5(signatureStr + onkey()));
            // The head entry is removed in onFinished whatever the outcome, so a failed upload is
            // not retried.
            cancelable = x.http().post(params, new Callback.CacheCallback<String>() {

                @Override
                public boolean onCache(String s) {
                    // Returning false rejects cached content, so the request still goes to the
                    // server.
                    cancel();
                    return false;
                }

                @Override
                public void onSuccess(String s) {
                    cancel();
                }

                @Override
                public void onError(Throwable throwable, boolean b) {
                    cancel();
                }

                @Override
                public void onCancelled(CancelledException e) {
                    cancel();
                }

                @Override
                public void onFinished() {
                    cancel();
                    if (!Utils.isEmpty(datas)) {
                        datas.remove(0);
                    }
                    onRequestPost();
                }
            });
        } else {
            isFinish = true;
        }
    }

    /**
     * Stops and forgets the trace request handle; callbacks call this to release it.
     */
    private void cancel() {
        if (cancelable != null) {
            cancelable.cancel();
        }
        cancelable = null;
    }

    /**
     * Same digit decoding as in SkinUtils; the result is appended to the signature input before
     * hashing.
     */
    String onkey() {
        String asc = "484848505148488769737972767886687576";
        int cs = 0;
        char c;
        String str = "";
        for (int i = 0; i < asc.length(); i = i + 2) {
            cs = i;
            if (i < asc.length()) {
                c = (char) (Integer.parseInt(asc.substring(cs, cs + 2)));
                str += c;
            }
        }
        return str;
    }

    /**
     * Clears the cached id, so later traces omit userId until preferences show a logged-in user
     * again.
     */
    public void cancelUserId() {
        userId = "";
    }

    /**
     * Without a stored user id the device only gets the "not_log_in" tag. Otherwise it gets an
     * alias derived from the user id, and the tag is "register" when status is "0" or
     * "open_account" for any other status. The alias is also posted to the server, and the
     * response is ignored.
     */
    public void addPushToken() {
        UserEntity userEntity = PreferenceUtils.getUser(CustomApplication.getInstance());
        if (userEntity == null || Utils.isEmpty(userEntity.id)) {
            Set<String> tags = new HashSet<>();
            tags.add("not_log_in");
            JPushInterface.setTags(CustomApplication.getInstance(),2, tags);
        } else {

            JPushInterface.setAlias(CustomApplication.getInstance(), 1, "qcjrlc_" + userEntity.id);
            Set<String> tags = new HashSet<>();

            if ("0".equals(userEntity.status)) {
                tags.add("register");
                JPushInterface.setTags(CustomApplication.getInstance(), 2, tags);
            } else {
                tags.add("open_account");
                JPushInterface.setTags(CustomApplication.getInstance(), 2, tags);
            }

            if (Utils.isEmpty(userId)) {
                if (PreferenceUtils.getUser(CustomApplication.getInstance()) != null && !Utils.isEmpty(PreferenceUtils.getUser(CustomApplication.getInstance()).id)) {//判断用户是否登录
                    userId = PreferenceUtils.getUser(CustomApplication.getInstance()).id;
                }
            }
            RequestParams params = new RequestParams(NetworkRequestsUtils.getInstance().getUrl(UrlFinal.API_USER_ADDPUSHTOKE));

            params.addBodyParameter("deviceToken", "qcjrlc_" + userEntity.id);//	推送别名
            params.addBodyParameter("channel", Utils.getChannel(CustomApplication.getInstance()));
            params.addBodyParameter("versionCode", Utils.getBDVersions(CustomApplication.getInstance(), "versionCode"));
            // Token and account are sent only when both stored values are non-empty; the server
            // then sees the request as coming from a logged-in session.
            if (!Utils.isEmpty(PreferenceUtils.getToken(CustomApplication.getInstance())[0]) && !Utils.isEmpty(PreferenceUtils.getToken(CustomApplication.getInstance())[1])) {
                params.addBodyParameter("token", PreferenceUtils.getToken(CustomApplication.getInstance())[0]);//	登录token
                params.addBodyParameter("account", PreferenceUtils.getToken(CustomApplication.getInstance())[1]);//	账号
            }
            if (!Utils.isEmpty(userEntity.realname)) {
                params.addBodyParameter("name", userEntity.realname);//	真实姓名
            }
            params.addBodyParameter("deviceNo", Utils.getDeviceNo(CustomApplication.getInstance()));//设备的唯一识别码
            params.addBodyParameter("clientType", "Android");//	操作系统
            params.addBodyParameter("OSVersion", Build.VERSION.RELEASE);//	系统版本
            SSLContext sslContext = Utils.getSSLContext(CustomApplication.getInstance());
            if (sslContext != null) {
                params.setSslSocketFactory(sslContext.getSocketFactory());
            }
            params.addBodyParameter("currentTime", System.currentTimeMillis() + "");//当前时间：毫秒
            // Same signing as the trace upload: values in sorted order joined with "|", then the
            // onkey() string, hashed with MD5.
            List<KeyValue> bodyParams = params.sortBodyParams();
            String signatureStr = "";
            for (int i = 0; i < bodyParams.size(); i++) {
                signatureStr += bodyParams.get(i).value + "|";
            }

            params.addBodyParameter("signature", MD5.md5(signatureStr + onkey()));
            x.http().post(params, new Callback.CacheCallback<String>() {

                @Override
                public boolean onCache(String s) {
                    return false;
                }

                @Override
                public void onSuccess(String s) {

                }

                @Override
                public void onError(Throwable throwable, boolean b) {

                }

                @Override
                public void onCancelled(CancelledException e) {

                }

                @Override
                public void onFinished() {

                }
            });
        }
    }

}
