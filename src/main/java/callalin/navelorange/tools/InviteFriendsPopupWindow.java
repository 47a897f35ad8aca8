/*
 * Shows the invite-friends share sheet: a full-screen popup with buttons for WeChat, WeChat
 * Moments, QQ, QQ Zone and a QR code of the share link. showPopupWindow builds the views, renders
 * the QR code from inviteInfoEntity.shareURL and slides in the first panel. onClick sends each
 * platform button to doShare when the needed client is installed, opens the QR panel once, or
 * closes the sheet through hideAnimation. doShare hands the entity's title, link, text and icon to
 * the Umeng ShareAction, and umShareListener reports the result as a toast and, on success, to the
 * optional OnShareListener.
 */
package callalin.navelorange.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.PaintDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import callalin.navelorange.R;
import callalin.navelorange.base.BaseActivity;
import callalin.navelorange.home.entity.InviteInfoEntity;
import callalin.navelorange.qrcode.Zxing.qrcode.QrCodeUtils;

/**
 * 邀请好友的分享弹窗
 */
public class InviteFriendsPopupWindow implements View.OnClickListener {

    private PopupWindow mPopupWindow;
    /**
     * Set once the QR code panel is opened, so later taps on that button do nothing.
     * showPopupWindow resets it for each new window.
     */
    private boolean isOpen = false;
    private OnShareListener shareListener;

    private BaseActivity mActivity;
    /**
     * Supplies the share link, title, description and icon URL; showPopupWindow and doShare read
     * its fields directly, so it must not be null.
     */
    private InviteInfoEntity inviteInfoEntity;
    private TextView tv_popupwindow_invite_friends_qx,tv_popupwindow_invite_friends_title;
    private ImageView iv_popupwindow_invite_friends_ewm,iv_popupwindow_invite_friends_ewm_icon;
    private LinearLayout ll_popupwindow_invite_friends_f,ll_popupwindow_invite_friends_wx
            ,ll_popupwindow_invite_friends_pyq,ll_popupwindow_invite_friends_qq
            ,ll_popupwindow_invite_friends_qqkj,ll_popupwindow_invite_friends_ewm
            ,ll_popupwindow_invite_friends_1,ll_popupwindow_invite_friends_2;

    public InviteFriendsPopupWindow(BaseActivity activity,InviteInfoEntity inviteInfoEntity) {
        this.mActivity = activity;
        this.inviteInfoEntity = inviteInfoEntity;
    }

    /**
     * Each call rebuilds every view and a new PopupWindow, and the view fields are replaced with
     * the new ones; an empty title hides the title bar.
     */
    public void showPopupWindow(String title) {
        //自定义的布局
        isOpen = false;
        LayoutInflater layoutInflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View popupWindow = layoutInflater.inflate(R.layout.popupwindow_invite_friends,null);
        assert popupWindow != null;

        ll_popupwindow_invite_friends_f = (LinearLayout)popupWindow.findViewById(R.id.ll_popupwindow_invite_friends_f);
        ll_popupwindow_invite_friends_1 = (LinearLayout)popupWindow.findViewById(R.id.ll_popupwindow_invite_friends_1);
        ll_popupwindow_invite_friends_2 = (LinearLayout)popupWindow.findViewById(R.id.ll_popupwindow_invite_friends_2);
        ll_popupwindow_invite_friends_wx = (LinearLayout)popupWindow.findViewById(R.id.ll_popupwindow_invite_friends_wx);
        ll_popupwindow_invite_friends_pyq = (LinearLayout)popupWindow.findViewById(R.id.ll_popupwindow_invite_friends_pyq);
        ll_popupwindow_invite_friends_qq = (LinearLayout)popupWindow.findViewById(R.id.ll_popupwindow_invite_friends_qq);
        ll_popupwindow_invite_friends_qqkj = (LinearLayout)popupWindow.findViewById(R.id.ll_popupwindow_invite_friends_qqkj);
        ll_popupwindow_invite_friends_ewm = (LinearLayout)popupWindow.findViewById(R.id.ll_popupwindow_invite_friends_ewm);
        tv_popupwindow_invite_friends_qx = (TextView)popupWindow.findViewById(R.id.tv_popupwindow_invite_friends_qx);
        iv_popupwindow_invite_friends_ewm = (ImageView)popupWindow.findViewById(R.id.iv_popupwindow_invite_friends_ewm);
        iv_popupwindow_invite_friends_ewm_icon = (ImageView)popupWindow.findViewById(R.id.iv_popupwindow_invite_friends_ewm_icon);
        tv_popupwindow_invite_friends_title = (TextView)popupWindow.findViewById(R.id.tv_popupwindow_invite_friends_title);
        RelativeLayout rv_popupwindow_invite_confirm_accounts_title = (RelativeLayout)popupWindow.findViewById(R.id.rv_popupwindow_invite_friends_title);

        tv_popupwindow_invite_friends_qx.setOnClickListener(this);
        ll_popupwindow_invite_friends_wx.setOnClickListener(this);
        ll_popupwindow_invite_friends_pyq.setOnClickListener(this);
        ll_popupwindow_invite_friends_qq.setOnClickListener(this);
        ll_popupwindow_invite_friends_qqkj.setOnClickListener(this);
        ll_popupwindow_invite_friends_ewm.setOnClickListener(this);

        mPopupWindow = new PopupWindow(popupWindow,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);

        //添加这两行点击Back键和点击外部消失掉PopupWindow
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);
        // With focusable and outside-touchable set, this transparent background makes Back and
        // outside taps dismiss the window directly, with no hide animation.
        mPopupWindow.setBackgroundDrawable(new PaintDrawable(0x00000000));
        mPopupWindow.update();
        // Anchors to the window's decor view, so the full-screen popup covers the whole activity
        // window.
        View bodyView = mActivity.getWindow().getDecorView();
        mPopupWindow.showAtLocation(bodyView, Gravity.CENTER, 0, 0);

        if (Utils.isEmpty(title)){
            // INVISIBLE rather than GONE keeps the title bar's space, so the layout does not shift
            // when no title is given.
            rv_popupwindow_invite_confirm_accounts_title.setVisibility(View.INVISIBLE);
        }
        tv_popupwindow_invite_friends_title.setText(title);

        // The QR code encodes the share URL, the same link doShare sends.
        Bitmap codeBitmap = QrCodeUtils.getCodeBitmap(mActivity, inviteInfoEntity.shareURL);
        iv_popupwindow_invite_friends_ewm.setImageBitmap(codeBitmap);
        // Sizes the centre icon at one ninth of the QR bitmap; a 450 x 450 bitmap gives a 50 x 50
        // icon.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(codeBitmap.getWidth()/9,codeBitmap.getHeight()/9);
        iv_popupwindow_invite_friends_ewm_icon.setLayoutParams(layoutParams);
        // layoutParams is the same object just set on the icon, so this rule still centres it
        // within its RelativeLayout.
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);

            // Only the first panel is animated in; the QR panel stays hidden until its button is
            // tapped.
            openAnimation(ll_popupwindow_invite_friends_1);

    }

    @Override
    public void onClick(View v) {
        // The WeChat and Moments buttons both check for the WeChat client and do nothing at all
        // when it is missing, while the QQ buttons show a toast instead.
        if (ll_popupwindow_invite_friends_wx == v){
            boolean installWX = UMShareAPI.get(mActivity).isInstall(mActivity, SHARE_MEDIA.WEIXIN);
            if (installWX){
                doShare(SHARE_MEDIA.WEIXIN);
            }
        }else if (ll_popupwindow_invite_friends_pyq == v){
            boolean installWX = UMShareAPI.get(mActivity).isInstall(mActivity, SHARE_MEDIA.WEIXIN);
            if (installWX){
                doShare(SHARE_MEDIA.WEIXIN_CIRCLE);
            }
        }else if (ll_popupwindow_invite_friends_qq == v){
            boolean installQQ = UMShareAPI.get(mActivity).isInstall(mActivity, SHARE_MEDIA.QQ);
            if (!installQQ){
                mActivity.showToast("您未安装QQ客户端");
            }else{
                doShare(SHARE_MEDIA.QQ);
            }
        }else if (ll_popupwindow_invite_friends_qqkj == v){
            boolean installQQ = UMShareAPI.get(mActivity).isInstall(mActivity, SHARE_MEDIA.QQ);
            if (!installQQ){
                mActivity.showToast("您未安装QQ客户端");
            }else{
                doShare(SHARE_MEDIA.QZONE);
            }
        }else if (ll_popupwindow_invite_friends_ewm == v){
            // The isOpen guard stops repeat taps from replaying the show animation on a panel that
            // is already open.
            if (!isOpen){
                isOpen = true;
                openAnimation(ll_popupwindow_invite_friends_2);
            }
        }else if (tv_popupwindow_invite_friends_qx == v){
            hideAnimation();
        }
    }

    /**
     * 关闭PopWin动画
     */
    private void hideAnimation() {
        Animation loadAnimation = AnimationUtils.loadAnimation(mActivity, R.anim.popwin_hide);
        loadAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mPopupWindow.dismiss();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        // 0 is View.VISIBLE. When the QR panel is showing, the whole outer container is animated
        // out; otherwise only the first panel is.
        if (ll_popupwindow_invite_friends_2.getVisibility() == 0){
            ll_popupwindow_invite_friends_f.startAnimation(loadAnimation);
        }else{
            ll_popupwindow_invite_friends_1.startAnimation(loadAnimation);
        }

    }

    /**
     * 开启PopWin动画
     */
    private void openAnimation(final View view) {
        Animation loadAnimation = AnimationUtils.loadAnimation(mActivity, R.anim.popwin_show);
        loadAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (ll_popupwindow_invite_friends_2 == view){
                    ll_popupwindow_invite_friends_2.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        view.startAnimation(loadAnimation);

    }

    /**
     * 分享
     * @param share_media
     */
    private void doShare(SHARE_MEDIA share_media) {
        UMImage umImage;
        if (Utils.isEmpty(inviteInfoEntity.shareIconURL)) {
            umImage = new UMImage(mActivity, "");
        } else {
            umImage = new UMImage(mActivity, inviteInfoEntity.shareIconURL);
        }
        new ShareAction(mActivity)
                .setCallback(umShareListener)
                .setPlatform(share_media)
                .withMedia(umImage)
                .withTitle(inviteInfoEntity.shareTitle)
                .withTargetUrl(inviteInfoEntity.shareURL)
                .withText(inviteInfoEntity.shareDesc)
                .share();


    }
    /**
     * Only onResult notifies shareListener, always passing true; errors and cancels only show a
     * toast, and errors also log the throwable's message.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {
            showToast(platform,"成功啦");
            if (shareListener != null){
                shareListener.onComplete(true);
            }
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            showToast(platform,"失败啦");
            if (t != null) {
                Log.i("panther","throw:"+t.getMessage());
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            showToast(platform,"被取消了");
        }
    };

    /**
     * Maps the four supported platforms to display names; any other platform leaves the name
     * empty, giving "分享到  " followed by the status.
     */
    private void showToast(SHARE_MEDIA share_media,String status) {
        String wx = "";
        if (SHARE_MEDIA.QQ == share_media){
            wx = "QQ";
        }else if (SHARE_MEDIA.QZONE == share_media){
            wx = "QQ空间";
        }else if (SHARE_MEDIA.WEIXIN == share_media){
            wx = "微信";
        }else if (SHARE_MEDIA.WEIXIN_CIRCLE == share_media){
            wx = "微信朋友圈";
        }
        mActivity.showToast("分享到 " + wx + " " + status);
    }

    /**
     * May be left unset or set to null; umShareListener checks for null before calling it.
     */
    public void setOnShareListener(OnShareListener listener){
        this.shareListener = listener;
    }

    public interface OnShareListener{
        public void onComplete(boolean complete);
    }
}
