/*
 * Turns a raw xUtils string response into listener calls. An empty body becomes a failure. A
 * STANDBY_URL body is parsed straight into the entity and always reported as success. Any other
 * body is read as an envelope: code "200" fills the entity and reports success, "20030" triggers
 * onOutLogin, and any other code reports failure with the envelope. Transport errors become a
 * generic failure, and cancellation drops the listener so later callbacks do nothing.
 */
package callalin.navelorange.network;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;

import callalin.navelorange.base.BaseEntity;
import callalin.navelorange.finals.TagFinal;

public class RequsetUtils implements Callback.CommonCallback<String> {

    /**
     * Filled in place, and the same instance is passed to onSuccess.
     */
    private BaseEntity baseEntity;
    private OnNetRequsetListening netRequsetListening;
    private int flag;

    public RequsetUtils(BaseEntity baseEntity,
                        OnNetRequsetListening netRequsetListening,
                        int flag) {
        this.baseEntity = baseEntity;
        this.netRequsetListening = netRequsetListening;
        this.flag = flag;
    }


    @Override
    public void onSuccess(String result) {

        if (null == netRequsetListening)
            return;

        if (TextUtils.isEmpty(result)) {
            MsgEntity msgEntity = new MsgEntity();
            msgEntity.code = "500";
            msgEntity.msg = "暂无网络，请稍候再试";
            if (null != netRequsetListening)
                netRequsetListening.onFailure(msgEntity, flag);
            return;
        }
        if (flag == TagFinal.STANDBY_URL) {
            try {
                // A parse error is only printed, and onSuccess still follows with the entity
                // possibly unfilled.
                baseEntity.initWithJson(new JSONObject(result));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (null != netRequsetListening)
                netRequsetListening.onSuccess(baseEntity, flag);
        } else {
            MsgEntity msgEntity = new MsgEntity();
            JSONObject json = null;
            try {
                json = new JSONObject(result);
            } catch (JSONException e) {
                msgEntity.code = "500";
                msgEntity.msg = "暂无网络，请稍候再试";
            }
            if (null == json) {
                msgEntity.code = "500";
                msgEntity.msg = "暂无网络，请稍候再试";
            }
            msgEntity.initWithJson(json);
            // Only code "200" fills the caller's entity. For every other code it stays untouched.
            if ("200".equals(msgEntity.code)) {
                baseEntity.initWithJson(json);
                if (null != netRequsetListening)
                    netRequsetListening.onSuccess(baseEntity, flag);
            } else {
                // "20030" is routed to onOutLogin instead of onFailure.
                if ("20030".equals(msgEntity.code)) {
                    if (null != netRequsetListening)
                        netRequsetListening.onOutLogin(flag);
                } else {
                    if (null != netRequsetListening)
                        netRequsetListening.onFailure(msgEntity, flag);
                }
            }
        }
    }

    @Override
    public void onError(Throwable ex, boolean isOnCallback) {
        // The exception is discarded, and callers get the same message as when there is no
        // network.
        MsgEntity entity = new MsgEntity();
        entity.code = "500";
        entity.msg = "暂无网络，请稍候再试";
        if (null != netRequsetListening)
            netRequsetListening.onFailure(entity, flag);
    }

    @Override
    public void onCancelled(Callback.CancelledException cex) {
        // Clearing the listener makes onSuccess return at its first check and makes onError skip
        // its callback.
        netRequsetListening = null;
    }

    @Override
    public void onFinished() {

    }

    /**
     * Each response that is handled calls at most one of these methods, tagged with the flag the
     * request was sent with.
     */
    public interface OnNetRequsetListening {
        void onSuccess(BaseEntity baseEntity, int flag);

        void onFailure(MsgEntity msgEntity, int flag);

        void onOutLogin(int flag);
    }
}
