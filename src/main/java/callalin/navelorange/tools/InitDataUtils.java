/*
 * Fetches the standby server data and holds it for the whole process, through a lazily created
 * singleton. getStandby picks the address and posts a request tagged TagFinal.STANDBY_URL, with
 * this object as the listener. onSuccess stores the parsed StandbyEntity, and getStandbyEntity
 * returns it. getStandbyEntity returns null until onSuccess has run at least once.
 */
package callalin.navelorange.tools;

import org.xutils.http.RequestParams;

import callalin.navelorange.base.BaseEntity;
import callalin.navelorange.base.CustomApplication;
import callalin.navelorange.finals.TagFinal;
import callalin.navelorange.finals.UrlFinal;
import callalin.navelorange.home.entity.InitDataEntity;
import callalin.navelorange.home.entity.StandbyEntity;
import callalin.navelorange.network.MsgEntity;
import callalin.navelorange.network.NetworkRequestsUtils;
import callalin.navelorange.network.RequsetUtils;

/**
 * 预加载数据：备用服务器地址。地址取初始化数据中的 server_json，没有时用 UrlFinal.STANDBY_URL
 */
public class InitDataUtils implements RequsetUtils.OnNetRequsetListening {

    private static InitDataUtils initDataUtils;

    private StandbyEntity standbyEntity;

    private InitDataUtils() {
    }

    public static InitDataUtils getInstance() {
        if (initDataUtils == null) {
            initDataUtils = new InitDataUtils();
        }
        return initDataUtils;
    }

    public StandbyEntity getStandbyEntity() {
        return standbyEntity;
    }

    /**
     * 获取备用服务器地址
     */
    public void getStandby() {
        CustomApplication context = CustomApplication.getInstance();
        InitDataEntity initDataEntity = PreferenceUtils.getInitData(context);
        // The saved server_json is used only when the init data exists and that field is
        // non-empty. For example, missing init data and an empty server_json both lead to
        // UrlFinal.STANDBY_URL.
        String url = null != initDataEntity && !Utils.isEmpty(initDataEntity.server_json)
                ? initDataEntity.server_json : UrlFinal.STANDBY_URL;
        NetworkRequestsUtils.getInstance().onRequestPost(context, TagFinal.STANDBY_URL,
                new RequestParams(url), new StandbyEntity(), this);
    }

    @Override
    public void onSuccess(BaseEntity baseEntity, int flag) {
        // The cast relies on the StandbyEntity template passed in getStandby. flag is not checked
        // because this listener issues only that one request.
        standbyEntity = (StandbyEntity) baseEntity;
    }

    /**
     * Failure and logout are ignored, so standbyEntity keeps whatever it held before, or null if
     * no request has succeeded.
     */
    @Override
    public void onFailure(MsgEntity msgEntity, int flag) {
    }

    @Override
    public void onOutLogin(int flag) {
    }
}
