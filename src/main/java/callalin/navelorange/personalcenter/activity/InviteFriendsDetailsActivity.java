/*
 * Shows the invite-friends team-upgrade details screen. On every resume it posts the user's id to
 * user/teamPromoteInfo. The reply reaches onSuccess under TagFinal.USER_TEAMPROMOTEINFO, is kept
 * in promoteInfoEntity, and fillData renders it as the level icon, the user's statistics and three
 * tier cards keyed "1", "2" and "3". The share button first runs doUserJudge, which reads the
 * stored user and may open login or a depository dialog instead; only when it passes is inviteInfo
 * requested, and that reply opens an InviteFriendsPopupWindow. Scrolling drives onScale, which
 * fades the title bar.
 */
package callalin.navelorange.personalcenter.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.xutils.http.RequestParams;

import callalin.navelorange.R;
import callalin.navelorange.base.BaseActivity;
import callalin.navelorange.base.BaseEntity;
import callalin.navelorange.finals.TagFinal;
import callalin.navelorange.home.entity.InviteInfoEntity;
import callalin.navelorange.login.activity.ActivateBankDepositoryActivity;
import callalin.navelorange.login.activity.LoginActivity;
import callalin.navelorange.login.entity.UserEntity;
import callalin.navelorange.personalcenter.entity.FriendsTeamPromoteInfoEntity;
import callalin.navelorange.personalcenter.entity.TeamConfigsEntity;
import callalin.navelorange.tools.HintDialog;
import callalin.navelorange.tools.InviteFriendsPopupWindow;
import callalin.navelorange.tools.LoadingDialog;
import callalin.navelorange.tools.PreferenceUtils;
import callalin.navelorange.tools.StatusBarSetting;
import callalin.navelorange.tools.Utils;
import callalin.navelorange.widget.TitleScrollView;

/**
 * Implements the TitleScrollView listener so the scroll view can call isBeyond and onScale here.
 * Clicks reach the onClick override because initViews registers this activity with
 * setOnClickListener.
 */
public class InviteFriendsDetailsActivity extends BaseActivity implements TitleScrollView.OnTitleScrollViewScrollListener {
    // 界面元素
    private ImageView tv_activity_invite_friends_details_title_bar;
    private RelativeLayout rl_activity_invite_friends_details_bg;
    private ImageView iv_activity_invite_friends_details_title_bg,//标题背景
            iv_activity_invite_friends_details_title_left,//标题返回按钮
            iv_activity_invite_friends_details_icon;
    /**
     * Receives the statistics layout in initViews and reports scroll progress back through
     * onScale.
     */
    private TitleScrollView tsv_activity_invite_friends_details;
    private TextView iv_activity_invite_friends_details_title_text,//标题文字
            tv_activity_invite_friends_details_to_identity_record,//身份记录 查看全部
            tv_activity_invite_friends_details_identity,//目前身份
            tv_activity_invite_friends_details_count,//有效团员
            tv_activity_invite_friends_details_my,//投资保证金
            tv_activity_invite_friends_details_first_order,//累计发起订单
            tv_activity_invite_friends_details_hint,//内容提示
            tv_activity_invite_friends_details_qingcheng_menberValidNumLimit,//青橙 有效团员
            tv_activity_invite_friends_details_qingcheng_leaderInvestLimit,//青橙  团长投资
            tv_activity_invite_friends_details_qingcheng_memberSumLimit,//青橙   团员订单
            tv_activity_invite_friends_details_zicheng_menberValidNumLimit,//紫橙  有效团员
            tv_activity_invite_friends_details_zicheng_leaderInvestLimit,//紫橙  团长投资
            tv_activity_invite_friends_details_zicheng_memberSumLimit,//紫橙 团员订单
            tv_activity_invite_friends_details_jincheng_menberValidNumLimit,//金橙  有效团员
            tv_activity_invite_friends_details_jincheng_leaderInvestLimit,//金橙  团长投资
            tv_activity_invite_friends_details_jincheng_memberSumLimit;//金橙  团员订单
    /**
     * Passed to the scroll view's init call; it is not otherwise read or written by this class.
     */
    private LinearLayout ll_activity_invite_friends_details_statistics;
    private TextView tv_activity_invite_friends_details_qingcheng_leaderAward,  //青橙 -- 团长奖励
            tv_activity_invite_friends_details_qingcheng_crewAward,//青橙  团员奖励
            tv_activity_invite_friends_details_zicheng_leaderAward,//紫橙 团长奖励
            tv_activity_invite_friends_details_zicheng_crewAward,//紫橙 团员奖励
            tv_activity_invite_friends_details_jincheng_leaderAward,//金橙  团长
            tv_activity_invite_friends_details_jincheng_crewAward;//金橙 团员奖励
    private TextView tv_activity_invite_friends_details_qingcheng_sj_name,  //青橙 -- 升级名称
            tv_activity_invite_friends_details_zicheng_sj_name,// 紫橙 -- 升级名称
            tv_activity_invite_friends_details_jincheng_sj_name,// 金橙 -- 升级名称
            tv_activity_invite_friends_details_qingcheng_jl_name,  //青橙 -- 奖励名称
            tv_activity_invite_friends_details_zicheng_jl_name,// 紫橙 -- 奖励名称
            tv_activity_invite_friends_details_jincheng_jl_name,// 金橙 -- 奖励名称
            tv_activity_invite_friends_details_invite_hint,// 邀请提示
            tv_activity_invite_friends_details_share;

    /**
     * Latest team-promote reply. It stays null until the first successful USER_TEAMPROMOTEINFO
     * response, and getTeamPromoteInfo uses that null state to decide whether a loading dialog is
     * needed.
     */
    private FriendsTeamPromoteInfoEntity promoteInfoEntity;

    /**
     * 加载布局文件
     */
    @Override
    protected void init(Bundle savedInstanceState) {
        // The layout must be inflated first, because every findViewById in initViews resolves
        // against it.
        inflateLaout(R.layout.activity_invite_friends_details);
        hideTitle();
        // Views must be bound before initData runs, since initData writes into the invite hint
        // field; swapping these two calls would dereference a null field.
        initViews();
        initData();
    }

    /**
     * 页面填充
     */
    private void fillData() {
        // fillData only runs from onSuccess after the field is assigned, but the guard keeps a
        // null cast result from reaching the view code.
        if (null != promoteInfoEntity) {
            // showLevel is compared as a string with the constant on the left, so a null or
            // unrecognised value such as "4" does not throw and falls to the default icon below.
            if ("1".equals(promoteInfoEntity.showLevel)) {
                iv_activity_invite_friends_details_icon.setImageResource(R.drawable.invite_friends_qingchen);
            } else if ("2".equals(promoteInfoEntity.showLevel)) {
                iv_activity_invite_friends_details_icon.setImageResource(R.drawable.invite_friends_zicheng);
            } else if ("3".equals(promoteInfoEntity.showLevel)) {
                iv_activity_invite_friends_details_icon.setImageResource(R.drawable.invite_friends_jincheng);
            } else {
                // Any level other than "1", "2" or "3", including null, gets this icon.
                iv_activity_invite_friends_details_icon.setImageResource(R.drawable.invite_friends_buchengtuan);
            }

            // These four statistics are server strings shown as-is, with no formatting or unit
            // added here.
            tv_activity_invite_friends_details_identity.setText(promoteInfoEntity.teamTitle);
            tv_activity_invite_friends_details_count.setText(promoteInfoEntity.memberValid);
            tv_activity_invite_friends_details_my.setText(promoteInfoEntity.leaderInvest);
            tv_activity_invite_friends_details_first_order.setText(promoteInfoEntity.memberSum);
            // promoteDesc is treated as HTML, so markup such as <br> from the server becomes line
            // breaks and styling in the hint.
            tv_activity_invite_friends_details_hint.setText(Html.fromHtml(promoteInfoEntity.promoteDesc));
            // When the tier map is empty, the tier cards are not touched, and they keep the
            // layout's text or values from an earlier fillData call.
            if (!Utils.isEmpty(promoteInfoEntity.teamConfigs)) {
                // Tiers are looked up by the string keys "1", "2" and "3", the same values
                // showLevel is matched against above.
                TeamConfigsEntity qingchengTeamConfigs = promoteInfoEntity.teamConfigs.get("1");
                TeamConfigsEntity zichengTeamConfigs = promoteInfoEntity.teamConfigs.get("2");
                TeamConfigsEntity jinchengTeamConfigs = promoteInfoEntity.teamConfigs.get("3");
                //团长奖励
                String leader = "一度好友投资年化[tihuanwo]返现,<br>二度好友投资年化[tihuanwo]返现,<br>到期赠送[tihuanwo]加息券";
                //团员奖励
                String crew = "到期赠送<br>[tihuanwo]加息券";
                // Each tier is filled only when its key is present, so a missing tier leaves its
                // own views unchanged while the other tiers still update.
                if (null != qingchengTeamConfigs) {
                    // The same tier name goes into both the upgrade-name and the award-name label.
                    tv_activity_invite_friends_details_qingcheng_sj_name.setText(qingchengTeamConfigs.name);
                    tv_activity_invite_friends_details_qingcheng_jl_name.setText(qingchengTeamConfigs.name);
                    tv_activity_invite_friends_details_qingcheng_menberValidNumLimit.setText(qingchengTeamConfigs.menberValidNumLimit);
                    tv_activity_invite_friends_details_qingcheng_leaderInvestLimit.setText(qingchengTeamConfigs.leaderInvestLimit);
                    tv_activity_invite_friends_details_qingcheng_memberSumLimit.setText(qingchengTeamConfigs.memberSumLimit);
                    // The leader template holds three [tihuanwo] tokens and receives three values
                    // in order. With firstFriendAward "0.6", secondFriendAward "0.3" and
                    // ratePlusAward "1", the array is {"0.6%", "0.3%", "1%"}, passed with the
                    // text_hint_10 colour.
                    tv_activity_invite_friends_details_qingcheng_leaderAward.setText(Utils.formatString(leader, getResources().getColor(R.color.text_hint_10), new String[]{qingchengTeamConfigs.firstFriendAward + "%", qingchengTeamConfigs.secondFriendAward + "%", qingchengTeamConfigs.ratePlusAward + "%"}));
                    // The crew template has one token, so only ratePlusAward is passed, for
                    // example "1%". It is the same rate used as the third leader value.
                    tv_activity_invite_friends_details_qingcheng_crewAward.setText(Utils.formatString(crew, getResources().getColor(R.color.text_hint_10), new String[]{qingchengTeamConfigs.ratePlusAward + "%"}));
                }
                // The second tier is filled exactly like the first, from the config under key "2".
                if (null != zichengTeamConfigs) {
                    tv_activity_invite_friends_details_zicheng_sj_name.setText(zichengTeamConfigs.name);
                    tv_activity_invite_friends_details_zicheng_jl_name.setText(zichengTeamConfigs.name);
                    tv_activity_invite_friends_details_zicheng_menberValidNumLimit.setText(zichengTeamConfigs.menberValidNumLimit);
                    tv_activity_invite_friends_details_zicheng_leaderInvestLimit.setText(zichengTeamConfigs.leaderInvestLimit);
                    tv_activity_invite_friends_details_zicheng_memberSumLimit.setText(zichengTeamConfigs.memberSumLimit);
                    tv_activity_invite_friends_details_zicheng_leaderAward.setText(Utils.formatString(leader, getResources().getColor(R.color.text_hint_10), new String[]{zichengTeamConfigs.firstFriendAward + "%", zichengTeamConfigs.secondFriendAward + "%", zichengTeamConfigs.ratePlusAward + "%"}));
                    tv_activity_invite_friends_details_zicheng_crewAward.setText(Utils.formatString(crew, getResources().getColor(R.color.text_hint_10), new String[]{zichengTeamConfigs.ratePlusAward + "%"}));
                }
                // The third tier is filled exactly like the first, from the config under key "3".
                if (null != jinchengTeamConfigs) {
                    tv_activity_invite_friends_details_jincheng_sj_name.setText(jinchengTeamConfigs.name);
                    tv_activity_invite_friends_details_jincheng_jl_name.setText(jinchengTeamConfigs.name);
                    tv_activity_invite_friends_details_jincheng_menberValidNumLimit.setText(jinchengTeamConfigs.menberValidNumLimit);
                    tv_activity_invite_friends_details_jincheng_leaderInvestLimit.setText(jinchengTeamConfigs.leaderInvestLimit);
                    tv_activity_invite_friends_details_jincheng_memberSumLimit.setText(jinchengTeamConfigs.memberSumLimit);
                    tv_activity_invite_friends_details_jincheng_leaderAward.setText(Utils.formatString(leader, getResources().getColor(R.color.text_hint_10), new String[]{jinchengTeamConfigs.firstFriendAward + "%", jinchengTeamConfigs.secondFriendAward + "%", jinchengTeamConfigs.ratePlusAward + "%"}));
                    tv_activity_invite_friends_details_jincheng_crewAward.setText(Utils.formatString(crew, getResources().getColor(R.color.text_hint_10), new String[]{jinchengTeamConfigs.ratePlusAward + "%"}));
                }

            }
        }
    }

    /**
     * 初始化界面数据
     */
    private void initData() {
        // The fixed invite hint supplies one value for its single token, coloured text_hint_10. It
        // is set once at creation, and onResume does not refresh it.
        tv_activity_invite_friends_details_invite_hint.setText(Utils.formatString("有效团员只能是[tihuanwo]的一度好友，即只能邀请一度好友成团", getResources().getColor(R.color.text_hint_10), new String[]{"在投金额≥1万元"}));

    }

    /**
     * 初始化view变量
     */
    @Override
    protected void initViews() {
        tv_activity_invite_friends_details_title_bar = (ImageView) findViewById(R.id.tv_activity_invite_friends_details_title_bar);
        // The title-bar image is sized to the status bar height, so the faded header covers the
        // area behind the system status bar.
        StatusBarSetting.setBarHeight(this, tv_activity_invite_friends_details_title_bar);
        rl_activity_invite_friends_details_bg = (RelativeLayout) findViewById(R.id.rl_activity_invite_friends_details_bg);
        iv_activity_invite_friends_details_title_bg = (ImageView) findViewById(R.id.iv_activity_invite_friends_details_title_bg);
        iv_activity_invite_friends_details_title_left = (ImageView) findViewById(R.id.iv_activity_invite_friends_details_title_left);
        tsv_activity_invite_friends_details = (TitleScrollView) findViewById(R.id.tsv_activity_invite_friends_details);
        iv_activity_invite_friends_details_title_text = (TextView) findViewById(R.id.iv_activity_invite_friends_details_title_text);
        ll_activity_invite_friends_details_statistics = (LinearLayout) findViewById(R.id.ll_activity_invite_friends_details_statistics);
        tv_activity_invite_friends_details_to_identity_record = (TextView) findViewById(R.id.tv_activity_invite_friends_details_to_identity_record);
        iv_activity_invite_friends_details_icon = (ImageView) findViewById(R.id.iv_activity_invite_friends_details_icon);
        tv_activity_invite_friends_details_identity = (TextView) findViewById(R.id.tv_activity_invite_friends_details_identity);
        tv_activity_invite_friends_details_count = (TextView) findViewById(R.id.tv_activity_invite_friends_details_count);
        tv_activity_invite_friends_details_my = (TextView) findViewById(R.id.tv_activity_invite_friends_details_my);
        tv_activity_invite_friends_details_first_order = (TextView) findViewById(R.id.tv_activity_invite_friends_details_first_order);
        tv_activity_invite_friends_details_hint = (TextView) findViewById(R.id.tv_activity_invite_friends_details_hint);
        tv_activity_invite_friends_details_qingcheng_menberValidNumLimit = (TextView) findViewById(R.id.tv_activity_invite_friends_details_qingcheng_menberValidNumLimit);
        tv_activity_invite_friends_details_qingcheng_leaderInvestLimit = (TextView) findViewById(R.id.tv_activity_invite_friends_details_qingcheng_leaderInvestLimit);
        tv_activity_invite_friends_details_qingcheng_memberSumLimit = (TextView) findViewById(R.id.tv_activity_invite_friends_details_qingcheng_memberSumLimit);
        tv_activity_invite_friends_details_zicheng_menberValidNumLimit = (TextView) findViewById(R.id.tv_activity_invite_friends_details_zicheng_menberValidNumLimit);
        tv_activity_invite_friends_details_zicheng_leaderInvestLimit = (TextView) findViewById(R.id.tv_activity_invite_friends_details_zicheng_leaderInvestLimit);
        tv_activity_invite_friends_details_zicheng_memberSumLimit = (TextView) findViewById(R.id.tv_activity_invite_friends_details_zicheng_memberSumLimit);
        tv_activity_invite_friends_details_jincheng_menberValidNumLimit = (TextView) findViewById(R.id.tv_activity_invite_friends_details_jincheng_menberValidNumLimit);
        tv_activity_invite_friends_details_jincheng_leaderInvestLimit = (TextView) findViewById(R.id.tv_activity_invite_friends_details_jincheng_leaderInvestLimit);
        tv_activity_invite_friends_details_jincheng_memberSumLimit = (TextView) findViewById(R.id.tv_activity_invite_friends_details_jincheng_memberSumLimit);
        tv_activity_invite_friends_details_qingcheng_leaderAward = (TextView) findViewById(R.id.tv_activity_invite_friends_details_qingcheng_leaderAward);
        tv_activity_invite_friends_details_qingcheng_crewAward = (TextView) findViewById(R.id.tv_activity_invite_friends_details_qingcheng_crewAward);
        tv_activity_invite_friends_details_zicheng_leaderAward = (TextView) findViewById(R.id.tv_activity_invite_friends_details_zicheng_leaderAward);
        tv_activity_invite_friends_details_zicheng_crewAward = (TextView) findViewById(R.id.tv_activity_invite_friends_details_zicheng_crewAward);
        tv_activity_invite_friends_details_jincheng_leaderAward = (TextView) findViewById(R.id.tv_activity_invite_friends_details_jincheng_leaderAward);
        tv_activity_invite_friends_details_jincheng_crewAward = (TextView) findViewById(R.id.tv_activity_invite_friends_details_jincheng_crewAward);
        tv_activity_invite_friends_details_qingcheng_sj_name = (TextView) findViewById(R.id.tv_activity_invite_friends_details_qingcheng_sj_name);
        tv_activity_invite_friends_details_zicheng_sj_name = (TextView) findViewById(R.id.tv_activity_invite_friends_details_zicheng_sj_name);
        tv_activity_invite_friends_details_jincheng_sj_name = (TextView) findViewById(R.id.tv_activity_invite_friends_details_jincheng_sj_name);
        tv_activity_invite_friends_details_qingcheng_jl_name = (TextView) findViewById(R.id.tv_activity_invite_friends_details_qingcheng_jl_name);
        tv_activity_invite_friends_details_zicheng_jl_name = (TextView) findViewById(R.id.tv_activity_invite_friends_details_zicheng_jl_name);
        tv_activity_invite_friends_details_jincheng_jl_name = (TextView) findViewById(R.id.tv_activity_invite_friends_details_jincheng_jl_name);
        tv_activity_invite_friends_details_invite_hint = (TextView) findViewById(R.id.tv_activity_invite_friends_details_invite_hint);
        tv_activity_invite_friends_details_share = (TextView) findViewById(R.id.tv_activity_invite_friends_details_share);
        // Replacing the paint flags underlines the "view all" record link so it reads as a link.
        tv_activity_invite_friends_details_to_identity_record.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        // The activity is registered as the scroll listener here, which is what makes onScale and
        // isBeyond receive callbacks.
        tsv_activity_invite_friends_details.init(ll_activity_invite_friends_details_statistics, false, true, this);
        // Only these three views route clicks to onClick; the other views bound above have no
        // click handling here.
        iv_activity_invite_friends_details_title_left.setOnClickListener(this);
        tv_activity_invite_friends_details_to_identity_record.setOnClickListener(this);
        tv_activity_invite_friends_details_share.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The base class handles the click first, then the view is matched by reference against
        // the three registered views.
        super.onClick(v);
        if (iv_activity_invite_friends_details_title_left == v) {
            finish();
        } else if (tv_activity_invite_friends_details_to_identity_record == v) {
            // Opens the identity record list; when the user comes back, onResume fetches the
            // promote info again.
            InviteFriendsIdentityRecordActivity.launchActivity(this);
        } else if (tv_activity_invite_friends_details_share == v) {
            // A false result means doUserJudge has already sent the user to login or shown a
            // depository dialog, so no invite request is made.
            if (doUserJudge()) {
                // "0" is the only shareKey this screen sends.
                getInviteInfo("0");
            }
        }
    }

    /**
     * 启动当前activity    不传递参数启动
     */
    public static void launchActivity(Activity activity) {
        // Starts the screen without extras; everything it shows comes from the stored user and the
        // network reply.
        Intent intent = new Intent(activity, InviteFriendsDetailsActivity.class);
        activity.startActivity(intent);
    }

    /**
     * Required by the scroll listener interface; crossing events are ignored on this screen.
     */
    @Override
    public void isBeyond(boolean isBeyond) {

    }

    /**
     * 根据滚动比例调整标题栏透明度与颜色
     */
    @Override
    public void onScale(float f) {
        // The scale value is used directly as alpha for both the title background and the
        // status-bar strip, so 0 hides them and 1 shows them fully.
        iv_activity_invite_friends_details_title_bg.setAlpha(f);
        tv_activity_invite_friends_details_title_bar.setAlpha(f);
        // The threshold is strict. At f = 0.95 the header is almost opaque and switches to the
        // back icon with text_title colour. At f = 0.9 or 0.5 it keeps back_blue with
        // text_hint_22.
        if (0.9 < f) {
            iv_activity_invite_friends_details_title_left.setImageResource(R.drawable.back);
            iv_activity_invite_friends_details_title_text.setTextColor(getResources().getColor(R.color.text_title));
        } else {
            iv_activity_invite_friends_details_title_left.setImageResource(R.drawable.back_blue);
            iv_activity_invite_friends_details_title_text.setTextColor(getResources().getColor(R.color.text_hint_22));
        }
    }

    /**
     * 回调成功时进入
     */
    @Override
    public void onSuccess(BaseEntity result, int tag) {
        // The base class sees every success first, and only then are the two tags handled here.
        super.onSuccess(result, tag);
        if (TagFinal.USER_TEAMPROMOTEINFO == tag) {
            // The cast matches the FriendsTeamPromoteInfoEntity instance that getTeamPromoteInfo
            // passes to onRequestPost under this tag.
            promoteInfoEntity = (FriendsTeamPromoteInfoEntity) result;
            fillData();
        } else if (TagFinal.API_INVITE_INFO == tag) {
            // A new popup is built from each invite reply and shown with an empty string argument.
            new InviteFriendsPopupWindow(this, (InviteInfoEntity) result).showPopupWindow("");
        }
    }

    /**
     * 生命周期 onResume()
     */
    @Override
    protected void onResume() {
        super.onResume();
        // The fetch repeats on every resume, so returning from login, account opening or the
        // record screen shows fresh team data.
        getTeamPromoteInfo();
    }

    /**
     * 成团升级信息
     */
    private void getTeamPromoteInfo() {
        // The loading dialog appears only before the first reply has been stored; later refreshes
        // update silently over the existing content.
        if (null == promoteInfoEntity) {
            LoadingDialog.StartWaitingDialog(this);
        }
        RequestParams params = new RequestParams(getUrl("user/teamPromoteInfo"));
        // investorId is the stored user's id, or an empty string when no user is stored or the id
        // is empty. The request is still sent for logged-out users.
        params.addBodyParameter("investorId", (null == PreferenceUtils.getUser(this) || Utils.isEmpty(PreferenceUtils.getUser(this).id)) ? "" : PreferenceUtils.getUser(this).id);
        // The empty entity tells onRequestPost which type to fill, and the tag routes the reply to
        // the matching onSuccess branch.
        onRequestPost(TagFinal.USER_TEAMPROMOTEINFO, params, new FriendsTeamPromoteInfoEntity());
    }
    /**
     * Keeps doUserJudge from opening a second depository dialog while one is up. It becomes true
     * after a dialog is shown and is set back to false only when the user dismisses the dialog
     * with a negative answer.
     */
    private boolean openBankDepositoryPop = false;

    /**
     * 邀请好友信息
     */
    private void getInviteInfo(String sharekey) {
        // Unlike the promote-info fetch, this request always shows the loading dialog, since it is
        // user-initiated.
        LoadingDialog.StartWaitingDialog(this);
        RequestParams params = new RequestParams(getUrl("inviteInfo"));
        // An empty account parameter is added only when no user id is stored; with a logged-in
        // user no account parameter is sent.
        if (null == PreferenceUtils.getUser(this) || Utils.isEmpty(PreferenceUtils.getUser(this).id)) {
            params.addBodyParameter("account", "");
        }
        // The shareKey is forwarded unchanged from the caller.
        params.addBodyParameter("shareKey", sharekey);
        onRequestPost(TagFinal.API_INVITE_INFO, params, new InviteInfoEntity());
    }

    /**
     * 用户判断
     *
     * @return 用户是否可用
     */
    public boolean doUserJudge() {
        // Stays false for every branch except the final one, so any redirect or dialog makes the
        // share action stop.
        boolean userBool = false;
        UserEntity user = PreferenceUtils.getUser(this);
        // A fresh dialog is created on each call even when no branch shows it.
        HintDialog depositoryDialog = new HintDialog(this);
        // A missing user or empty id counts as logged out. The login screen receives this string
        // as its argument, and the method returns false, so the user must tap share again after
        // logging in.
        if (null == user || Utils.isEmpty(user.id)) {
            //未登录
            LoginActivity.launchActivity(this, "ManageMoneyDetailsActivity");
        } else if ("0".equals(user.status)) {
            //待开户
            if (!openBankDepositoryPop) {
                // Status "0" offers account opening. A positive answer launches the bank-card
                // screen with the "开户" argument.
                depositoryDialog.openBankDepositoryPopW("开通银行存管", true, new HintDialog.OnHintDialogListening() {
                    @Override
                    public void onHint(boolean b) {
                        // b is the user's choice in the dialog. After a positive answer the flag
                        // is left true, so later share taps in this activity instance return false
                        // without any dialog.
                        if (b) {
                            MyUserManageAddBankCardActivity.launchActivity(InviteFriendsDetailsActivity.this, "开户");
                        } else {
                            // Resetting only on a negative answer lets the next share tap show the
                            // dialog again.
                            openBankDepositoryPop = false;
                        }
                    }
                });
                // The flag is set right after the show call; the callback runs later, when the
                // user answers.
                openBankDepositoryPop = true;
            }
        } else if ("1".equals(user.status)) {
            // Status "1" gets the same dialog and the same launch as status "0".
            if (!openBankDepositoryPop) {
                depositoryDialog.openBankDepositoryPopW("开通银行存管", true, new HintDialog.OnHintDialogListening() {
                    @Override
                    public void onHint(boolean b) {
                        if (b) {
                            MyUserManageAddBankCardActivity.launchActivity(InviteFriendsDetailsActivity.this, "开户");
                        } else {
                            openBankDepositoryPop = false;
                        }
                    }
                });
                openBankDepositoryPop = true;
            }
        } else if ("5".equals(user.status)) {
            //老用户待激活存管账户
            if (!openBankDepositoryPop) {
                // Status "5" offers activation of an existing depository account instead of
                // opening a new one.
                depositoryDialog.openBankDepositoryPopW("老用户激活存管账户", true, new HintDialog.OnHintDialogListening() {
                    @Override
                    public void onHint(boolean b) {
                        if (b) {
                            ActivateBankDepositoryActivity.launchActivity(InviteFriendsDetailsActivity.this, "");
                            // This screen closes after the activation screen starts, so the user
                            // does not return here from it.
                            finish();
                        } else {
                            openBankDepositoryPop = false;
                        }
                    }
                });
                openBankDepositoryPop = true;
            }
        } else {
            //可用
            userBool = true;
        }
        // Returns true only for a stored user with a non-empty id whose status is not "0", "1" or
        // "5"; a null status also reaches the available branch.
        return userBool;
    }
}
