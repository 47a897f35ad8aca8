/*
 * Fetches launch-ad data with a POST request fired from the constructor, and keeps the result only
 * when the current time lies inside the ad's start and end times. getInstance returns one cached
 * instance until cancel clears it. A listener set through setSuccessListening is told of a valid
 * ad when the response arrives.
 */
package callalin.navelorange.tools;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

import callalin.navelorange.base.BaseActivity;
import callalin.navelorange.base.BaseEntity;
import callalin.navelorange.finals.TagFinal;
import callalin.navelorange.login.entity.LaunchADEntity;
import callalin.navelorange.network.MsgEntity;
import callalin.navelorange.network.NetworkRequestsUtils;
import callalin.navelorange.network.RequsetUtils;

/**
 * Describe:闪屏广告通知
 */

public class LaunchADUtils implements RequsetUtils.OnNetRequsetListening {
    public LaunchADEntity launchADEntity;
    private OnLaunchADSuccessListening successListening;
    private Callback.Cancelable cancelable;
    private BaseActivity baseActivity;
    private static LaunchADUtils launchADUtils;

    /**
     * 获取实例
     *
     * @param baseActivity
     * @return
     */
    public static LaunchADUtils getInstance(BaseActivity baseActivity) {
        // Later calls return the cached instance and ignore their argument, so no new request is
        // made until cancel resets it.
        if (launchADUtils == null) {
            launchADUtils = new LaunchADUtils(baseActivity);
        }
        return launchADUtils;
    }

    private LaunchADUtils(BaseActivity baseActivity) {
        this.baseActivity = baseActivity;
        onRequestPost();
    }

    /**
     * 网络请求
     */
    private void onRequestPost() {
        RequestParams params = new RequestParams(NetworkRequestsUtils.getInstance().getUrl("launchAD"));
        cancelable = NetworkRequestsUtils.getInstance().onRequestPost(baseActivity, TagFinal.API_LAUNCH_AD, params, new LaunchADEntity(), this);
    }

    @Override
    public void onSuccess(BaseEntity baseEntity, int tag) {

        LaunchADEntity launchADEntity = (LaunchADEntity) baseEntity;

        // 只在广告有效期内通知
        if (System.currentTimeMillis() < Long.parseLong(launchADEntity.startTime) || System.currentTimeMillis() > Long.parseLong(launchADEntity.endTime)) {
            return;
        }

        this.launchADEntity = launchADEntity;

        // A response that arrives before a listener is set is still kept in launchADEntity for
        // callers to read.
        if (null == successListening)
            return;
        successListening.onADSuccess(this.launchADEntity);

    }

    @Override
    public void onFailure(MsgEntity msgEntity, int tag) {

    }

    @Override
    public void onOutLogin(int tag) {

    }

    public interface OnLaunchADSuccessListening {
        void onADSuccess(LaunchADEntity launchADEntity);
    }

    public void setSuccessListening(OnLaunchADSuccessListening successListening) {
        this.successListening = successListening;
    }

    public void cancel() {

        this.baseActivity = null;
        this.successListening = null;
        // Cancelling the pending request and clearing the static instance lets the next
        // getInstance start a new request.
        if (cancelable != null) {
            cancelable.cancel();
        }
        this.cancelable = null;
        launchADUtils = null;
    }


    /**
     * Turns each two-digit decimal chunk of the digit string into one character and joins the
     * characters in order.
     */
    public String onkey() {
        String asc = "484848505148488769737972767886687576";
        String str = "";
        for (int i = 0; i < asc.length(); i += 2) {
            if (i < asc.length()) {
                char c = (char) (Integer.parseInt(asc.substring(i, i + 2)));
                str += c;
            }
        }
        return str;
    }
}
