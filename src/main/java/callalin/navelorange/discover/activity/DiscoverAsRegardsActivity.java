/*
 * About screen showing the installed version, a new-version badge, a link to the app market and a
 * manual update check. Tapping the version row posts "check"; its response may trigger an "init"
 * request and compares the server version name with the installed one, either opening the update
 * screen or showing a toast. The outcome is stored in CustomApplication.isNewVersions, which
 * drives the badge. The init response is saved together with the data version held from the
 * earlier check response.
 */
package callalin.navelorange.discover.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.xutils.http.RequestParams;

import callalin.navelorange.R;
import callalin.navelorange.base.BaseActivity;
import callalin.navelorange.base.BaseEntity;
import callalin.navelorange.base.CustomApplication;
import callalin.navelorange.finals.TagFinal;
import callalin.navelorange.home.activity.UpdateAppActivity;
import callalin.navelorange.home.entity.InitDataEntity;
import callalin.navelorange.home.entity.VersionsEntity;
import callalin.navelorange.tools.LoadingDialog;
import callalin.navelorange.tools.PreferenceUtils;
import callalin.navelorange.tools.Utils;

/**
 * 关于
 */
public class DiscoverAsRegardsActivity extends BaseActivity {

    private TextView tv_about_icon_wechat;
    // 评价
    private LinearLayout ll_activity_discover_as_regards_evaluate;
    private RelativeLayout rl_activity_discover_as_regards_versions;
    private TextView tv_activity_discover_as_regards_versions;
    private TextView tv_activity_discover_as_regards_versions_new;

    /**
     * Kept from the check response so that the later init response can save its dataVesion; init
     * is requested only after this is set.
     */
    private VersionsEntity versionsEntity;

    @Override
    protected void init(Bundle savedInstanceState) {
        inflateLaout(R.layout.activity_discover_as_regards);
        setTitleName("关于");
        initViews();
        // Shows "版本号V" followed by versionName, or just "版本号V" when the name is empty.
        tv_activity_discover_as_regards_versions.setText("版本号V" + (TextUtils.isEmpty(Utils.getBDVersions(this, "versionName")) ? "" : Utils.getBDVersions(this, "versionName")));
        initData();
    }

    @Override
    protected void initViews() {
        tv_about_icon_wechat = (TextView) findViewById(R.id.tv_about_icon_wechat);
        tv_activity_discover_as_regards_versions_new = (TextView) findViewById(R.id.tv_activity_discover_as_regards_versions_new);
        tv_activity_discover_as_regards_versions = (TextView) findViewById(R.id.tv_activity_discover_as_regards_versions);
        ll_activity_discover_as_regards_evaluate = (LinearLayout) findViewById(R.id.ll_activity_discover_as_regards_evaluate);
        rl_activity_discover_as_regards_versions = (RelativeLayout) findViewById(R.id.rl_activity_discover_as_regards_versions);
        ll_activity_discover_as_regards_evaluate.setOnClickListener(this);
        rl_activity_discover_as_regards_versions.setOnClickListener(this);
    }

    /**
     * The badge follows the application-wide flag, so a result found on another screen shows here
     * too.
     */
    private void initData() {

        if (CustomApplication.getInstance().isNewVersions) {
            tv_activity_discover_as_regards_versions_new.setVisibility(View.VISIBLE);
        } else {
            tv_activity_discover_as_regards_versions_new.setVisibility(View.GONE);
        }
    }


    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (view == ll_activity_discover_as_regards_evaluate) {
            try {
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse("market://details?id=" + getPackageName()));
                startActivity(i);
            } catch (Exception e) {
                showToast("您的手机上没有安装Android应用市场");
                e.printStackTrace();
            }
        } else if (view == rl_activity_discover_as_regards_versions) {
            LoadingDialog.StartWaitingDialog(this);
            RequestParams params = new RequestParams(getUrl("check"));
            onRequestPost(TagFinal.API_CHECK, params, new VersionsEntity());
        }
    }

    @Override
    public void onSuccess(BaseEntity baseEntity, int tag) {
        super.onSuccess(baseEntity, tag);
        if (TagFinal.API_CHECK == tag) {
            // 检测最新版本号
            if (baseEntity instanceof VersionsEntity) {
                versionsEntity = (VersionsEntity) baseEntity;
                // Fetches init data when no data version is saved, the saved one differs from the
                // server's, or no init data is stored; e.g. saved "3" against server "4" triggers
                // a fetch.
                if (Utils.isEmpty(PreferenceUtils.getInitDataVersion(this))
                        || !versionsEntity.dataVesion.equals(PreferenceUtils.getInitDataVersion(this))
                        || PreferenceUtils.getInitData(this) == null) {
                    RequestParams params = new RequestParams(getUrl("init"));
                    onRequestPost(TagFinal.API_INIT, params, new InitDataEntity());
                }

                // Plain string inequality, so any differing version name, older or newer, opens
                // the update screen.
                if (!versionsEntity.vesion.equals(Utils.getBDVersions(this, "versionName"))) {
                    UpdateAppActivity.launchActivity(this, versionsEntity);
                    CustomApplication.getInstance().isNewVersions = true;
                } else {
                    showToast("已经是最新版本");
                    CustomApplication.getInstance().isNewVersions = false;
                }
                // Re-reads the flag just set so the badge matches the latest check.
                initData();
            }
        } else if (TagFinal.API_INIT == tag) {
            if (baseEntity instanceof InitDataEntity) {
                // Saves only when the init response carries a non-empty data version; the version
                // written is the one from the check response.
                if (!Utils.isEmpty(((InitDataEntity) baseEntity).dataVesion)) {
                    PreferenceUtils.saveInitDataVersion(this, versionsEntity.dataVesion);
                    InitDataEntity initDataEntity = (InitDataEntity) baseEntity;
                    PreferenceUtils.saveInitData(this, initDataEntity.getInttDataString());
                }
            }
        }
    }

    public static void launchActivity(Activity context) {
        Intent intent = new Intent(context, DiscoverAsRegardsActivity.class);
        context.startActivity(intent);
    }
}
