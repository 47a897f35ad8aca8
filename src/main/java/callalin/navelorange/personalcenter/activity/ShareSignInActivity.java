/*
 * Shows the sign-in streak and a share description fetched from the server, and lets the user
 * share a link through a popup. init posts the shareCheckIn request, and its response is stored
 * and filled into the two text views. Tapping share copies the title, description and icon into an
 * invite entity, adds the user id to the link and opens the share popup. A completed share reports
 * back through onComplete, which posts a callback request.
 */
package callalin.navelorange.personalcenter.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareAPI;

import org.xutils.http.RequestParams;

import callalin.navelorange.R;
import callalin.navelorange.base.BaseActivity;
import callalin.navelorange.base.BaseEntity;
import callalin.navelorange.finals.TagFinal;
import callalin.navelorange.home.entity.InviteInfoEntity;
import callalin.navelorange.network.MsgEntity;
import callalin.navelorange.personalcenter.entity.ShareSignInEntity;
import callalin.navelorange.tools.InviteFriendsPopupWindow;
import callalin.navelorange.tools.LoadingDialog;
import callalin.navelorange.tools.PreferenceUtils;
import callalin.navelorange.tools.StatisticsUtils;
import callalin.navelorange.tools.Utils;

public class ShareSignInActivity extends BaseActivity implements InviteFriendsPopupWindow.OnShareListener{

    private TextView tv_activity_share_signin_count;
    private TextView tv_activity_share_signin_sharedesc;
    private TextView tv_activity_share_signin_share;

    private ShareSignInEntity shareSignInEntity;

    @Override
    protected void init(Bundle savedInstanceState) {
        inflateLaout(R.layout.activity_share_signin);
        setTitleName("分享签到");
        initViews();
        LoadingDialog.StartWaitingDialog(this);
        onShareCheckIn();
    }

    @Override
    protected void initViews() {
        tv_activity_share_signin_count = (TextView) findViewById(R.id.tv_activity_share_signin_count);
        tv_activity_share_signin_sharedesc = (TextView) findViewById(R.id.tv_activity_share_signin_sharedesc);
        tv_activity_share_signin_share = (TextView) findViewById(R.id.tv_activity_share_signin_share);
        tv_activity_share_signin_share.setOnClickListener(this);
    }


    private void fillData(){
        // Returns without changes until the first response has arrived.
        if(null == shareSignInEntity) return;
        tv_activity_share_signin_count.setText(shareSignInEntity.continuousSignTimes);
        tv_activity_share_signin_sharedesc.setText(shareSignInEntity.shareDesc);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if(v == tv_activity_share_signin_share){
            MobclickAgent.onEvent(ShareSignInActivity.this, "share_go");
            StatisticsUtils.getInstance().addSpoor("2","share_go");
            // Before the data has loaded, the tap is only logged for analytics and nothing is
            // shared.
            if(null==shareSignInEntity) return;
            InviteInfoEntity infoEntity = new InviteInfoEntity();
            infoEntity.shareTitle = shareSignInEntity.shareTitle;
            infoEntity.shareDesc = shareSignInEntity.shareDesc;
            infoEntity.shareIconURL = shareSignInEntity.shareIconURL;
            // The id is joined with & when the link already has a query string and with ?
            // otherwise; for example, a link ending in ?a=1 gets &investorId= plus the id. With no
            // user or an empty id, the link is left as is. The stored entity's URL is overwritten
            // with the result.
            if (shareSignInEntity.shareURL.contains("?")) {
                if(null!=PreferenceUtils.getUser(ShareSignInActivity.this) && !Utils.isEmpty(PreferenceUtils.getUser(ShareSignInActivity.this).id)){
                    shareSignInEntity.shareURL = shareSignInEntity.shareURL + "&investorId=" + PreferenceUtils.getUser(ShareSignInActivity.this).id;
                }
            } else {
                if(null!=PreferenceUtils.getUser(ShareSignInActivity.this) && !Utils.isEmpty(PreferenceUtils.getUser(ShareSignInActivity.this).id)){
                    shareSignInEntity.shareURL = shareSignInEntity.shareURL + "?investorId=" + PreferenceUtils.getUser(ShareSignInActivity.this).id;
                }
            }
            infoEntity.shareURL = shareSignInEntity.shareURL;
            InviteFriendsPopupWindow mInviteFriendsPopupWindow = new InviteFriendsPopupWindow(this, infoEntity);
            mInviteFriendsPopupWindow.setOnShareListener(this);
            // The popup receives this screen's title, set in init.
            mInviteFriendsPopupWindow.showPopupWindow(getTitleName());
        }
    }

    @Override
    public void onSuccess(BaseEntity baseEntity, int tag) {
        super.onSuccess(baseEntity, tag);
        if(TagFinal.API_INTEGRAL_SHARECHECKIN == tag){
            shareSignInEntity = (ShareSignInEntity) baseEntity;
            fillData();
        }
    }

    public static void launchActivity(BaseActivity context){
        Intent intent = new Intent(context,ShareSignInActivity.class);
        context.startActivity(intent);
    }

    private void onShareCheckIn(){
        LoadingDialog.StartWaitingDialog(this);
        RequestParams params = new RequestParams(getUrl("integral/shareCheckIn"));
        params.addBodyParameter("investorId", PreferenceUtils.getUser(this).id);
        onRequestPost(TagFinal.API_INTEGRAL_SHARECHECKIN,params,new ShareSignInEntity());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards activity results to the share SDK, so it can complete shares that return
        // through another app.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Only a successful share is reported to shareCheckInCallBack. onSuccess in this class handles
     * just the shareCheckIn tag, so the callback response changes nothing here.
     */
    @Override
    public void onComplete(boolean isSucceed){
        if(isSucceed){
            LoadingDialog.StartWaitingDialog(this);
            RequestParams params = new RequestParams(getUrl("integral/shareCheckInCallBack"));
            params.addBodyParameter("investorId", PreferenceUtils.getUser(this).id);
            onRequestPost(TagFinal.API_INTEGRAL_SHARECHECKINCALLBACK,params,new MsgEntity());
        }
    }
}
