/*
 * Fetches the app's wake-up dialog data from the server through one shared instance and hands it
 * to a listener. getDialog posts the user id (or "" when there is no user) and the device id.
 * onSuccess keeps the returned entity, sets isShow and calls the listener if one is set, so a
 * listener set later must read isShow and getDialogManageEntity itself. A failure or logged-out
 * reply only sets isShowBankDepository. cancel drops the pending request, the listener, the data
 * and the shared instance, so the next getInstance starts over with isShow false.
 */
package callalin.navelorange.tools;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

import callalin.navelorange.base.BaseEntity;
import callalin.navelorange.base.CustomApplication;
import callalin.navelorange.finals.TagFinal;
import callalin.navelorange.home.entity.DialogManageEntity;
import callalin.navelorange.network.MsgEntity;
import callalin.navelorange.network.NetworkRequestsUtils;
import callalin.navelorange.network.RequsetUtils;

/**
 * 唤醒公告处理工具类
 */

public class DialogManageUtils implements RequsetUtils.OnNetRequsetListening {

    private static DialogManageUtils dialogManageUtils;

    private OnDialogManageListening dialogManageListening;
    private DialogManageEntity dialogManageEntity;
    private Callback.Cancelable cancelable;

    /**
     * Never set back to false on this instance; only a fresh instance after cancel starts out
     * false.
     */
    private boolean isShow = false;
    //是否显示银行存管
    public boolean isShowBankDepository = false;

    private DialogManageUtils() {
    }

    /**
     * 单例模式
     *
     * @return
     */
    public static DialogManageUtils getInstance() {
        if (dialogManageUtils == null) {
            dialogManageUtils = new DialogManageUtils();
        }
        return dialogManageUtils;
    }

    /**
     * 获取弹窗
     */
    public void getDialog() {
        // Reset for each request: it stays false after success and turns true after a failure or
        // logged-out reply.
        isShowBankDepository = false;
        RequestParams params = new RequestParams(NetworkRequestsUtils.getInstance().getUrl("getDialog"));
        // Empty string when no user is stored or its id is empty according to Utils.isEmpty.
        params.addBodyParameter("investorId", PreferenceUtils.getUser(CustomApplication.getInstance()) != null && !Utils.isEmpty(PreferenceUtils.getUser(CustomApplication.getInstance()).id) ? PreferenceUtils.getUser(CustomApplication.getInstance()).id : "");
        params.addBodyParameter("deviceId", Utils.getDeviceNo(CustomApplication.getInstance()));
        cancelable = NetworkRequestsUtils.getInstance().onRequestPost(CustomApplication.getInstance(), TagFinal.API_GETDIALOG, params, new DialogManageEntity(), this);
    }

    @Override
    public void onSuccess(BaseEntity baseEntity, int tag) {
        // Drops the handle of the finished request, so cancel has nothing left to act on.
        if (cancelable != null) {
            cancelable.cancel();
        }
        cancelable = null;
        dialogManageEntity = (DialogManageEntity) baseEntity;
        isShow = true;
        if (dialogManageListening != null && isShow) {
            dialogManageListening.onDialogManage();
        }
    }

    @Override
    public void onFailure(MsgEntity msgEntity, int tag) {
        isShowBankDepository = true;
        if (cancelable != null) {
            cancelable.cancel();
        }
        cancelable = null;
    }

    @Override
    public void onOutLogin(int tag) {
        isShowBankDepository = true;
        if (cancelable != null) {
            cancelable.cancel();
        }
        cancelable = null;
    }

    /**
     * 是否显示
     *
     * @return
     */
    public boolean isShow() {
        return isShow;
    }

    /**
     * @return
     */
    public DialogManageEntity getDialogManageEntity() {
        return dialogManageEntity;
    }

    /**
     * 设置唤醒公告数据监听
     *
     * @param dialogManageListening
     */
    public void setOnDialogManageListening(OnDialogManageListening dialogManageListening) {
        this.dialogManageListening = dialogManageListening;
    }

    /**
     * 置空作废
     */
    public void cancel() {
        if (cancelable != null) {
            cancelable.cancel();
        }
        cancelable = null;
        dialogManageListening = null;
        dialogManageEntity = null;
        // Clearing the static reference makes getInstance build a new instance; anyone still
        // holding the old one keeps using it.
        dialogManageUtils = null;
    }

    public interface OnDialogManageListening {

        void onDialogManage();
    }
}
