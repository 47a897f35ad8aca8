/*
 * Drives an account page whose content depends on whether a user is stored in PreferenceUtils and
 * on that user's status codes. Lifecycle callbacks (onActivityCreated, onResume, onHiddenChanged)
 * switch panels between logged-out and logged-in layouts and post requests for user info, account
 * totals, unread-message status and activation info. Every response comes back through onSuccess
 * or onFailure, which dispatch on the request tag and refresh the views. A background thread ticks
 * once a second and, on every other tick, sends the handler a message that rotates the notice
 * titles. Clicks go through one onClick method, where most entries first pass the loginBounced
 * gate.
 */
package callalin.navelorange.main.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.umeng.analytics.MobclickAgent;

import java.math.BigDecimal;

import org.xutils.http.RequestParams;

import callalin.navelorange.R;
import callalin.navelorange.base.BaseEntity;
import callalin.navelorange.base.BaseFragment;
import callalin.navelorange.discover.activity.MyNewbieTaskActivity;
import callalin.navelorange.experience.activity.ExperienceMoneyMyActivity;
import callalin.navelorange.finals.Constants;
import callalin.navelorange.finals.TagFinal;
import callalin.navelorange.home.activity.FunctionWebActivity;
import callalin.navelorange.home.activity.RequestDataWebActivity;
import callalin.navelorange.home.entity.InitDataEntity;
import callalin.navelorange.login.activity.ActivateBankDepositoryActivity;
import callalin.navelorange.login.activity.LoginActivity;
import callalin.navelorange.login.activity.RegisterActivity;
import callalin.navelorange.login.entity.ActivateBankDepositoryEntity;
import callalin.navelorange.login.entity.UserEntity;
import callalin.navelorange.login.entity.UserInfoEntity;
import callalin.navelorange.main.activity.HomeActivity;
import callalin.navelorange.network.MsgEntity;
import callalin.navelorange.personalcenter.activity.BankDepositActivity;
import callalin.navelorange.personalcenter.activity.InviteFriendsIndexActivity;
import callalin.navelorange.personalcenter.activity.MyAccountTotalActivity;
import callalin.navelorange.personalcenter.activity.MyAccumulatedIncomeNewActivity;
import callalin.navelorange.personalcenter.activity.MyAppointmentBidActivity;
import callalin.navelorange.personalcenter.activity.MyAutoInvestmentActivity;
import callalin.navelorange.personalcenter.activity.MyCouponActivity;
import callalin.navelorange.personalcenter.activity.MyInvestmentNewActivity;
import callalin.navelorange.personalcenter.activity.MyInvestmentRecordActivity;
import callalin.navelorange.personalcenter.activity.MyMessageCenterActivity;
import callalin.navelorange.personalcenter.activity.MyRechargeActivity;
import callalin.navelorange.personalcenter.activity.MyRepaymentDateActivity;
import callalin.navelorange.personalcenter.activity.MyRiskAssessActivity;
import callalin.navelorange.personalcenter.activity.MyRiskAssessResultActivity;
import callalin.navelorange.personalcenter.activity.MySettingActivity;
import callalin.navelorange.personalcenter.activity.MyUserManageActivity;
import callalin.navelorange.personalcenter.activity.MyUserManageAddBankCardActivity;
import callalin.navelorange.personalcenter.activity.MyWithdrawActivity;
import callalin.navelorange.personalcenter.entity.MyMessageCenterListEntity;
import callalin.navelorange.sqlite.SqliteHelp;
import callalin.navelorange.tools.DialogManageUtils;
import callalin.navelorange.tools.GuidanceDialog;
import callalin.navelorange.tools.HintDialog;
import callalin.navelorange.tools.PreferenceUtils;
import callalin.navelorange.tools.SkinUtils;
import callalin.navelorange.tools.StatisticsUtils;
import callalin.navelorange.tools.StatusBarSetting;
import callalin.navelorange.tools.Utils;

/**
 * Acts as the click listener for every tappable view it wires up, and as the ViewFactory that
 * builds the two TextView children of the notice TextSwitcher.
 */
public class MyFragment extends BaseFragment implements View.OnClickListener, ViewSwitcher.ViewFactory {
    /**
     * One action string serves both the IntentFilter that MessageBR is registered with and the
     * intent that selectNewMessage broadcasts.
     */
    public static final String NEW_MESSAGE = "callalin.navelorange.main.fragment.my";
    /**
     * Set true on every onResume and false in onDestroy.
     */
    public boolean isInit = false;
    private RelativeLayout rl_fragment_my_news;
    private ImageView tv_title_bar;
    private ScrollView sv_fragment_my_new;
    private LinearLayout ll_fragment_my_money_title, ll_fragment_my_addup_title;
    private TextView tv_fragment_my_money, tv_fragment_my_addup, tv_fragment_my_balance;
    private TextView tv_fragment_my_recharge, tv_fragment_my_withdraw;
    private TextView ll_my_in_list_fxpg_state;
    private LinearLayout rl_fragment_my_user;
    private ImageView iv_fragment_my_user_manage, iv_fragment_my_user_manage_new;
    private ImageView iv_fragment_my_login_close;
    private LinearLayout ll_new_my_login, ll_new_my_bank;

    private RelativeLayout rl_fragment_my_no_login;
    private LinearLayout ll_my_user_No_prepaid_phone;
    private TextView tv_new_my_login_award, tv_new_my_login_award_content, tv_new_my_login_register_bt, tv_new_my_login_bt;
    private TextView tv_new_my_bank_bt;
    private TextView tv_my_icon_my_tyj_new_message_number;//体验金数量

    private TextView tv_fragment_my_no_login_register, tv_fragment_my_no_login_login;

    private LinearLayout ll_my_in_list_hkrl, ll_my_in_list_coupon, ll_my_in_list_my_appointment_bid, ll_my_in_list_invite_friends, ll_my_in_list_tyj, ll_my_in_list_qcrw, ll_my_in_list_my_invest, ll_my_in_list_auto_invest, ll_my_in_list_zjjl, ll_my_in_list_fxpg, ll_my_in_list_setting;
    private LinearLayout ll_my_in_list_bank_deposit;//银行存管
    private TextView tv_my_in_list_bank_deposit_hint;//银行存管提示
    private TextView tv_my_in_list_auto_invest_state;
    private TextView tv_my_icon_yhq_awardCount, tv_my_icon_prompt_top_up, tv_my_icon_prompt_invest;
    private RelativeLayout rl_my_icon_prompt;

    private TextView tv_new_my_bank_introducing;

    private HintDialog hintDialog;
    private ImageView iv_my_icon_my_tyj_new_message;//体验金是否可用

    private CheckBox cb_my_icon_display;

    private MessageBR messageBR;//消息广播
    /**
     * Holds the skin receiver created in addSkinBroadcast. onDestroy unregisters it and then sets
     * it to null.
     */
    private SkinBroadcast registerReceiver;


    private LinearLayout ll_my_message_notice;
    private TextSwitcher tv_my_message_notice;
    private ImageView iv_my_message_notice_close;

    /**
     * Latest unread-status response. It stays null until the first successful getMessageNo call.
     * The handler reads it for the carousel, and onClick reads it for the message-center counts
     * and the notice target.
     */
    private MyMessageCenterListEntity mCenterListEntity;

    /**
     * The message code the carousel thread sends and the only code the handler acts on.
     */
    private static int CAROUSEL_NOTICE = 1;

    /**
     * Set only in onDestroy. The carousel thread reads it at the top of each loop pass and breaks
     * out once it is true.
     */
    private boolean isStopCarousel = false;
    /**
     * Counts carousel ticks. The handler shows the title at this value modulo the list size and
     * then adds one, so the value is always one ahead of the title on screen.
     */
    private int noticeCurrect = 0;
    /**
     * Becomes false only when the close icon is tapped, after which later responses no longer make
     * the notice bar visible.
     */
    private boolean isNotice = false;//是否开启公告显示

    public static MyFragment newInstance() {
        MyFragment fragment = new MyFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.activity_new_my, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Set before the first getMessageNo call so that its response is allowed to show the
        // notice bar.
        isNotice = true;
        // Must run before firstCharge, because firstCharge writes to views that initViews looks
        // up. It also starts the carousel thread.
        initViews();
        userEntity = PreferenceUtils.getUser(mActivity);//用户信息
        // Fills the deposit hint and the first-charge prompt from the stored user before any
        // network response arrives.
        firstCharge(userEntity);
        // selectNewMessage uses this helper, and it is first called from onResume, which runs
        // after this method.
        sqliteHelp = new SqliteHelp(mActivity);
        IntentFilter intentFilter = new IntentFilter(NEW_MESSAGE);
        messageBR = new MessageBR();
        // Both receivers are registered on the host activity, so onDestroy must unregister them
        // from the same activity.
        mActivity.registerReceiver(messageBR, intentFilter);
        addSkinBroadcast();
        // onResume also calls getMessageNo, so the first appearance of the page sends this request
        // twice.
        getMessageNo();


        // The runnable runs on the main thread after guidance_delayed_min. It re-checks isResumed
        // and isHidden so the guide only opens if the page is still in front at that moment.
        ll_my_in_list_invite_friends.postDelayed(new Runnable() {//延时显示引导
            @Override
            public void run() {
                if (isResumed() && !isHidden()) {//如果是最前端
                    // The guide opens only when PreferenceUtils answers true for this key.
                    if (PreferenceUtils.isSignlnwGuide(mActivity, "my_fragment_invite_friends")) {
                        GuidanceDialog.getInstance().showMy(mActivity, 0, ll_my_in_list_invite_friends);
                    }
                }
            }
        }, Constants.guidance_delayed_min);
    }

    //跟新用户信息
    private void upDataUserInfo() {
        // Posts the user/getUserInfo request only when a user is stored and investStatus is not
        // "2". The reply is handled in onSuccess under API_USER_GET_USER_INFO, which saves it and
        // calls firstCharge. With no user, or with status "2", the prompt is hidden at once
        // instead.
        if (userEntity != null && !"2".equals(userEntity.investStatus)) {
            RequestParams params = new RequestParams(getUrl("user/getUserInfo"));
            // The id is read from preferences again here rather than from the userEntity field;
            // both come from the same stored user.
            params.addBodyParameter("investorId", PreferenceUtils.getUser(mActivity).id);
            onRequestPost(TagFinal.API_USER_GET_USER_INFO, params, new UserEntity());
        } else {
            rl_my_icon_prompt.setVisibility(View.GONE);
        }
    }


    @Override
    public void initViews() {
        hintDialog = new HintDialog(mActivity);
        tv_title_bar = (ImageView) getView().findViewById(R.id.tv_new_title_bar);
        StatusBarSetting.setBarHeight(mActivity, tv_title_bar);
        sv_fragment_my_new = (ScrollView) getView().findViewById(R.id.sv_fragment_my_new);
        //====用户管理==========================================================
        iv_fragment_my_user_manage = (ImageView) getView().findViewById(R.id.iv_fragment_my_user_manage);
        iv_fragment_my_user_manage.setOnClickListener(this);
        //====消息中心==========================================================
        rl_fragment_my_news = (RelativeLayout) getView().findViewById(R.id.rl_fragment_my_news);//消息中心
        iv_fragment_my_user_manage_new = (ImageView) getView().findViewById(R.id.iv_fragment_my_user_manage_new);
        rl_fragment_my_news.setOnClickListener(this);

        // The thread is a field built once per fragment. Java throws IllegalThreadStateException
        // if the same Thread is started twice, so initViews must run only once per instance.
        thread.start();

        //公告滚动部分
        ll_my_message_notice = (LinearLayout) getView().findViewById(R.id.ll_my_message_notice);
        iv_my_message_notice_close = (ImageView) getView().findViewById(R.id.iv_my_message_notice_close);
        tv_my_message_notice = (TextSwitcher) getView().findViewById(R.id.tv_my_message_notice);
        iv_my_message_notice_close.setOnClickListener(this);
        //添加数据的时候，滚动条出来的动画效果
        Animation in = AnimationUtils.loadAnimation(mActivity, R.anim.home_notice_in);
        //第一条出来后，消失的动画
        Animation out = AnimationUtils.loadAnimation(mActivity, R.anim.home_notice_out);
        // 设置TestTextSwitcher的InAnimation和OutAnimation效果
        tv_my_message_notice.setInAnimation(in);
        // The TextSwitcher plays the in and out animations every time setText switches to the
        // other child.
        tv_my_message_notice.setOutAnimation(out);
        //通知滚动一天设置点击
        tv_my_message_notice.setOnClickListener(this);

        ll_my_message_notice.setOnClickListener(this);

        // setFactory calls makeView to create the switcher's two children, so it has to come
        // before any setText on the switcher.
        tv_my_message_notice.setFactory(this);

        //-----------需要登录-----------------------------------

        rl_fragment_my_user = (LinearLayout) getView().findViewById(R.id.rl_fragment_my_user);
        //未充值
        rl_my_icon_prompt = (RelativeLayout) getView().findViewById(R.id.rl_my_icon_prompt);
        tv_my_icon_prompt_top_up = (TextView) getView().findViewById(R.id.tv_my_icon_prompt_top_up);
        tv_my_icon_prompt_invest = (TextView) getView().findViewById(R.id.tv_my_icon_prompt_invest);
        //头像部分

        ll_fragment_my_money_title = (LinearLayout) getView().findViewById(R.id.ll_fragment_my_money_title);
        ll_fragment_my_addup_title = (LinearLayout) getView().findViewById(R.id.ll_fragment_my_addup_title);

        tv_fragment_my_money = (TextView) getView().findViewById(R.id.tv_fragment_my_money);
        cb_my_icon_display = (CheckBox) getView().findViewById(R.id.cb_my_icon_display);
        tv_fragment_my_addup = (TextView) getView().findViewById(R.id.tv_fragment_my_addup);
        tv_fragment_my_balance = (TextView) getView().findViewById(R.id.tv_fragment_my_balance);
        ll_fragment_my_money_title.setOnClickListener(this);
        ll_fragment_my_addup_title.setOnClickListener(this);
        // The prompt click goes to the rl_my_icon_prompt branch of onClick, which re-reads the
        // stored user before acting.
        rl_my_icon_prompt.setOnClickListener(this);

        //未存管
        ll_my_user_No_prepaid_phone = (LinearLayout) getView().findViewById(R.id.ll_my_user_No_prepaid_phone);
        //未登录
        ll_new_my_login = (LinearLayout) getView().findViewById(R.id.ll_new_my_login);
        tv_new_my_login_award = (TextView) getView().findViewById(R.id.tv_new_my_login_award);
        tv_new_my_login_award_content = (TextView) getView().findViewById(R.id.tv_new_my_login_award_content);
        tv_new_my_login_register_bt = (TextView) getView().findViewById(R.id.tv_new_my_login_register_bt);
        tv_new_my_login_bt = (TextView) getView().findViewById(R.id.tv_new_my_login_bt);
        tv_new_my_login_register_bt.setOnClickListener(this);
        tv_new_my_login_bt.setOnClickListener(this);
        //银行开户
        ll_new_my_bank = (LinearLayout) getView().findViewById(R.id.ll_new_my_bank);
        tv_new_my_bank_bt = (TextView) getView().findViewById(R.id.tv_new_my_bank_bt);

        tv_new_my_bank_introducing = (TextView) getView().findViewById(R.id.tv_new_my_bank_introducing);
        tv_new_my_bank_bt.setOnClickListener(this);
        tv_new_my_bank_introducing.setOnClickListener(this);
        //充值提现
        tv_fragment_my_recharge = (TextView) getView().findViewById(R.id.tv_fragment_my_recharge);
        tv_fragment_my_withdraw = (TextView) getView().findViewById(R.id.tv_fragment_my_withdraw);
        tv_fragment_my_recharge.setOnClickListener(this);
        tv_fragment_my_withdraw.setOnClickListener(this);

        tv_my_icon_yhq_awardCount = (TextView) getView().findViewById(R.id.tv_my_icon_yhq_awardCount);
        //还款日历
        ll_my_in_list_hkrl = (LinearLayout) getView().findViewById(R.id.ll_my_in_list_hkrl);
        //预约投标
        ll_my_in_list_my_appointment_bid = (LinearLayout) getView().findViewById(R.id.ll_my_in_list_my_appointment_bid);
        //优惠券
        ll_my_in_list_coupon = (LinearLayout) getView().findViewById(R.id.ll_my_in_list_coupon);
        //邀请好友
        ll_my_in_list_invite_friends = (LinearLayout) getView().findViewById(R.id.ll_my_in_list_invite_friends);
        //体验金
        ll_my_in_list_tyj = (LinearLayout) getView().findViewById(R.id.ll_my_in_list_tyj);
        iv_my_icon_my_tyj_new_message = (ImageView) getView().findViewById(R.id.iv_my_icon_my_tyj_new_message);
        tv_my_icon_my_tyj_new_message_number = (TextView) getView().findViewById(R.id.tv_my_icon_my_tyj_new_message_number);
        //新手任务
        ll_my_in_list_qcrw = (LinearLayout) getView().findViewById(R.id.ll_my_in_list_qcrw);
        //我的投资
        ll_my_in_list_my_invest = (LinearLayout) getView().findViewById(R.id.ll_my_in_list_my_invest);
        //智能投标中心
        ll_my_in_list_auto_invest = (LinearLayout) getView().findViewById(R.id.ll_my_in_list_auto_invest);
        tv_my_in_list_auto_invest_state = (TextView) getView().findViewById(R.id.tv_my_in_list_auto_invest_state);
        //资金记录
        ll_my_in_list_zjjl = (LinearLayout) getView().findViewById(R.id.ll_my_in_list_zjjl);
        //风险评估
        ll_my_in_list_fxpg = (LinearLayout) getView().findViewById(R.id.ll_my_in_list_fxpg);
        ll_my_in_list_fxpg_state = (TextView) getView().findViewById(R.id.ll_my_in_list_fxpg_state);
        //银行存管
        ll_my_in_list_bank_deposit = (LinearLayout) getView().findViewById(R.id.ll_my_in_list_bank_deposit);
        tv_my_in_list_bank_deposit_hint = (TextView) getView().findViewById(R.id.tv_my_in_list_bank_deposit_hint);
        //设置
        ll_my_in_list_setting = (LinearLayout) getView().findViewById(R.id.ll_my_in_list_setting);


        ll_my_in_list_hkrl.setOnClickListener(this);
        ll_my_in_list_coupon.setOnClickListener(this);
        ll_my_in_list_invite_friends.setOnClickListener(this);
        ll_my_in_list_tyj.setOnClickListener(this);
        ll_my_in_list_qcrw.setOnClickListener(this);
        ll_my_in_list_my_invest.setOnClickListener(this);
        ll_my_in_list_auto_invest.setOnClickListener(this);
        ll_my_in_list_zjjl.setOnClickListener(this);
        ll_my_in_list_fxpg.setOnClickListener(this);
        ll_my_in_list_bank_deposit.setOnClickListener(this);
        ll_my_in_list_setting.setOnClickListener(this);
        ll_my_in_list_my_appointment_bid.setOnClickListener(this);


        //-----------不需要登录-----------------------------------
        rl_fragment_my_no_login = (RelativeLayout) getView().findViewById(R.id.rl_fragment_my_no_login);
        iv_fragment_my_login_close = (ImageView) getView().findViewById(R.id.iv_fragment_my_login_close);
        tv_fragment_my_no_login_register = (TextView) getView().findViewById(R.id.tv_fragment_my_no_login_register);
        tv_fragment_my_no_login_login = (TextView) getView().findViewById(R.id.tv_fragment_my_no_login_login);

        iv_fragment_my_login_close.setOnClickListener(this);
        tv_fragment_my_no_login_login.setOnClickListener(this);
        tv_fragment_my_no_login_register.setOnClickListener(this);

        // CompoundButton calls this listener only when the checked state actually changes. That
        // includes setChecked calls from initData, so the preference is saved on programmatic
        // changes as well as on taps.
        cb_my_icon_display.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Checked masks all three amounts with the same "***" text that initData uses when
                // the hide preference is set.
                if (b) {//隐藏金额
                    PreferenceUtils.saveHideAmount(mActivity, true);
                    tv_fragment_my_money.setText("***");
                    tv_fragment_my_addup.setText("***");
                    tv_fragment_my_balance.setText("***");
                } else {//显示金额
                    PreferenceUtils.saveHideAmount(mActivity, false);
                    // The total shown is frozen + available + bid + future income. Each value is
                    // parsed as a BigDecimal before it is summed. For example "100.5",
                    // "200", "0" and "10" give 310.5. This branch reads userInfoEntity, so the
                    // amounts keep their current text until a user-info response has arrived.
                    if (userInfoEntity == null) return;
                    tv_fragment_my_money.setText(Utils.doCommaDecimalFormat(new BigDecimal(userInfoEntity.frozenAmount).add(new BigDecimal(userInfoEntity.availableAmount)).add(new BigDecimal(userInfoEntity.bidAmount)).add(new BigDecimal(userInfoEntity.incomeFuture)) + ""));
                    // Shows accumulated income; the next line shows the available balance.
                    tv_fragment_my_addup.setText(Utils.doCommaDecimalFormat(userInfoEntity.incomeAlready));
                    tv_fragment_my_balance.setText(Utils.doCommaDecimalFormat(userInfoEntity.availableAmount));
                }
            }
        });
    }

    //判断可否登录
    private boolean loginBounced() {
        // Returns true when no user is stored, after showing the login overlay. Every onClick
        // branch that uses it skips its action when it returns true. In that branch the visibility
        // has just been set to VISIBLE, so done is always true there.
        boolean done = false;
        UserEntity userEntity = PreferenceUtils.getUser(mActivity);
        if (userEntity == null) {//未登录时显示登录提示
            rl_fragment_my_no_login.setVisibility(View.VISIBLE);
            //登录提示显示时返回true
            if (rl_fragment_my_no_login.getVisibility() != View.GONE) {
                done = true;
            }
        } else {
            // With a stored user, an overlay left open by an earlier tap is hidden and false is
            // returned.
            rl_fragment_my_no_login.setVisibility(View.GONE);
        }
        return done;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clears any login overlay left from an earlier visit before the panels are rebuilt for
        // the current user.
        rl_fragment_my_no_login.setVisibility(View.GONE);//控制登录虚屏隐，藏
        isInit = true;
        // Re-read on each resume, so a login or logout made on another screen shows up here.
        userEntity = PreferenceUtils.getUser(mActivity);
        // Logged-out state: the user and prompt panels are hidden, and each menu label goes back
        // to its default text.
        if (userEntity == null) {//未登录
            rl_my_icon_prompt.setVisibility(View.GONE);
            rl_fragment_my_user.setVisibility(View.GONE);
            ll_my_user_No_prepaid_phone.setVisibility(View.VISIBLE);
            ll_new_my_bank.setVisibility(View.GONE);
            ll_new_my_login.setVisibility(View.VISIBLE);
            tv_my_in_list_auto_invest_state.setText("开启智能出借");
            ll_my_in_list_fxpg_state.setText("开始测评");
            tv_my_icon_my_tyj_new_message_number.setText("体验出借");
            iv_my_icon_my_tyj_new_message.setVisibility(View.GONE);
            tv_my_icon_yhq_awardCount.setText("");
            tv_my_in_list_bank_deposit_hint.setText("恒丰银行资金存管帐户");
            //初始化数据
            InitDataEntity initDataEntity1 = PreferenceUtils.getInitData(mActivity);
            // For each award entry, type "111" writes "立送" + amount + "元红包" into the award title,
            // and type "112" writes the amount into the content line. With entries of amount "88"
            // and "20", the title reads 立送88元红包 and the content reads 20. If several entries share
            // a type, the last one wins.
            if (initDataEntity1 != null && !initDataEntity1.dataAwardEntities.isEmpty())
                for (int i = 0; i < initDataEntity1.dataAwardEntities.size(); i++) {
                    if ("111".equals(initDataEntity1.dataAwardEntities.get(i).award_type)) {
                        tv_new_my_login_award.setText("立送" + initDataEntity1.dataAwardEntities.get(i).amount + "元红包");
                    } else if ("112".equals(initDataEntity1.dataAwardEntities.get(i).award_type)) {
                        tv_new_my_login_award_content.setText(initDataEntity1.dataAwardEntities.get(i).amount);
                    }
                }
        } else {//已登录
            ll_new_my_login.setVisibility(View.GONE);
            // The reply arrives in onSuccess under API_USER_INFO, which stores it in
            // userInfoEntity and calls initData.
            RequestParams requestParams = new RequestParams(getUrl("user/info"));
            requestParams.addBodyParameter("investorId", userEntity.id);
            onRequestPost(TagFinal.API_USER_INFO, requestParams, new UserInfoEntity());
            // Status "0" or "1" shows the account-opening panel in place of the user panel; any
            // other status shows the user panel.
            if ("0".equals(userEntity.status) || "1".equals(userEntity.status)) {//状态0或1时显示开户入口
                ll_my_user_No_prepaid_phone.setVisibility(View.VISIBLE);
                ll_new_my_bank.setVisibility(View.VISIBLE);
                rl_fragment_my_user.setVisibility(View.GONE);
                tv_my_in_list_bank_deposit_hint.setText("恒丰银行资金存管帐户");
            } else {
                ll_my_user_No_prepaid_phone.setVisibility(View.GONE);
                ll_new_my_bank.setVisibility(View.GONE);
                rl_fragment_my_user.setVisibility(View.VISIBLE);
            }
            // Same status-to-label mapping as in firstCharge. A status outside "0" to "4" leaves
            // the hint text as it already was.
            if ("0".equals(userEntity.status) || "1".equals(userEntity.status) || "2".equals(userEntity.status)) {//未开户
                tv_my_in_list_bank_deposit_hint.setText("未开户");
            } else if ("3".equals(userEntity.status) || "4".equals(userEntity.status)) {//已开户
                tv_my_in_list_bank_deposit_hint.setText("已开户");
            }
            // A non-empty reportResult is shown as the risk label; an empty one shows the prompt
            // to start the assessment.
            if (!userEntity.reportResult.isEmpty()) {
                ll_my_in_list_fxpg_state.setText(userEntity.reportResult);
            } else {
                ll_my_in_list_fxpg_state.setText("开始测评");
            }
            InitDataEntity initDataEntity = PreferenceUtils.getInitData(mActivity);
            if (initDataEntity != null && !initDataEntity.dataAwardEntities.isEmpty())
                for (int i = 0; i < initDataEntity.dataAwardEntities.size(); i++) {
                    // In the logged-in branch only award type "110" is used, and its amount goes
                    // into the award title.
                    if ("110".equals(initDataEntity.dataAwardEntities.get(i).award_type)) {
                        tv_new_my_login_award.setText(initDataEntity.dataAwardEntities.get(i).amount);
                    }
                }
            // Counts messages on a worker thread and broadcasts the result under NEW_MESSAGE.
            selectNewMessage(userEntity.id);
            //查询老用户是否需要激活存管账户
            if (DialogManageUtils.getInstance().isShowBankDepository && !PreferenceUtils.getPup(mActivity) && Utils.doUserJudgeNew(mActivity))
                getActivateBankDepository();

            //更新用户信息 首充按钮
            upDataUserInfo();
        }

        // Runs for both logged-out and logged-in users, so the notice bar and unread dot refresh
        // on every resume.
        getMessageNo();
    }

    /**
     * 获取滚动公告条目
     */
    private void getMessageNo() {
        // maxId is sent only when a non-empty id is stored, and investorId only when a user with a
        // non-empty id is stored. A logged-out first run therefore posts with neither parameter.
        // The reply is handled in onSuccess, and a failure hides the notice bar.
        RequestParams requestParamsMess = new RequestParams(getUrl("user/getMessageReadStatus"));
        if (!PreferenceUtils.getMessageMaxId(mActivity).isEmpty()) {//有系统消息
            requestParamsMess.addBodyParameter("maxId", PreferenceUtils.getMessageMaxId(mActivity));
        }
        if (PreferenceUtils.getUser(mActivity) != null && !Utils.isEmpty(PreferenceUtils.getUser(mActivity).id)) {//有用户信息
            requestParamsMess.addBodyParameter("investorId", PreferenceUtils.getUser(mActivity).id);
        }
        onRequestPost(TagFinal.API_USER_GETMESSAGEREADSTATUS, requestParamsMess, new MyMessageCenterListEntity());
    }

    /**
     * 获取老用户激活
     */
    private void getActivateBankDepository() {
        // The reply is handled in onSuccess under API_USER_GETACTIVATEINFO, where status "5" opens
        // the one-time activation dialog.
        RequestParams params = new RequestParams(getUrl("/user/getActivateInfo"));//存管密码激活
        params.addBodyParameter("investorId", PreferenceUtils.getUser(mActivity).id);
        onRequestPost(TagFinal.API_USER_GETACTIVATEINFO, params, new ActivateBankDepositoryEntity());
    }

    /**
     * 初始化数据信息
     */
    private void initData() {
        // Does nothing until a user/info reply with a non-empty investorId has been stored.
        // BigDecimal and Integer.parseInt throw NumberFormatException on non-numeric text, so the
        // amount and count fields must hold numeric strings.
        if (userInfoEntity != null && !Utils.isEmpty(userInfoEntity.investorId)) {
            if (!PreferenceUtils.getHideAmount(mActivity)) {
                // The checkbox is set before the text is written. When this changes the checked
                // state, the listener fires and writes the same values.
                cb_my_icon_display.setChecked(false);
                tv_fragment_my_money.setText(Utils.doCommaDecimalFormat(new BigDecimal(userInfoEntity.frozenAmount).add(new BigDecimal(userInfoEntity.availableAmount)).add(new BigDecimal(userInfoEntity.bidAmount)).add(new BigDecimal(userInfoEntity.incomeFuture)) + ""));
                tv_fragment_my_addup.setText(Utils.doCommaDecimalFormat(userInfoEntity.incomeAlready));
                tv_fragment_my_balance.setText(Utils.doCommaDecimalFormat(userInfoEntity.availableAmount));
            } else {
                cb_my_icon_display.setChecked(true);
                tv_fragment_my_money.setText("***");
                tv_fragment_my_addup.setText("***");
                tv_fragment_my_balance.setText("***");
            }
            // Any autoInvestorStatus other than "0", "1" or "2" leaves the label as it was.
            if (userInfoEntity.autoInvestorStatus.equals("2")) {//智能出借状态 2已失效 1开启 0关闭
                tv_my_in_list_auto_invest_state.setText("已失效");
            } else if (userInfoEntity.autoInvestorStatus.equals("1")) {
                tv_my_in_list_auto_invest_state.setText("开启中");
            } else if (userInfoEntity.autoInvestorStatus.equals("0")) {
                tv_my_in_list_auto_invest_state.setText("关闭中");
            }


            // The coupon count is parsed as an integer. For example, "3" shows "(3张)" and "0"
            // hides the label.
            if (Integer.parseInt(userInfoEntity.awardCount) > 0) {//优惠券
                tv_my_icon_yhq_awardCount.setVisibility(View.VISIBLE);
                tv_my_icon_yhq_awardCount.setText("(" + userInfoEntity.awardCount + "张)");
            } else {
                tv_my_icon_yhq_awardCount.setVisibility(View.GONE);
            }
            // Compared as text, so only the exact string "0" shows 无可用. For example, "50" shows
            // the dot and "50元可用".
            if (!"0".equals(userInfoEntity.awardExperienceAmount)) {
                iv_my_icon_my_tyj_new_message.setVisibility(View.VISIBLE);
                //体验金
                tv_my_icon_my_tyj_new_message_number.setText(userInfoEntity.awardExperienceAmount + "元可用");
            } else {
                iv_my_icon_my_tyj_new_message.setVisibility(View.GONE);
                tv_my_icon_my_tyj_new_message_number.setText("无可用");
            }

        }


    }

    @Override
    public void onFailure(MsgEntity err, int tag) {
        super.onFailure(err, tag);
        // Only the unread-status request gets special handling on failure. Other tags get just the
        // base-class handling.
        if (TagFinal.API_USER_GETMESSAGEREADSTATUS == tag) {
            //只隐藏公告条 不做任何提示
            ll_my_message_notice.setVisibility(View.GONE);
        }
    }

    @Override
    public void onSuccess(BaseEntity entity, int tag) {
        super.onSuccess(entity, tag);
        // Each branch is chosen by the request tag, and an instanceof check guards the cast.
        if (TagFinal.API_USER_INFO == tag) {//用户信息
            if (entity instanceof UserInfoEntity) {//用户信息
                // Kept in a field because the checkbox listener and the account and income click
                // branches read it later.
                userInfoEntity = (UserInfoEntity) entity;
                initData();
            }
        } else if (TagFinal.API_USER_GETACTIVATEINFO == tag) {//存管密码激活
            if (entity instanceof ActivateBankDepositoryEntity) {
                mInvestor = (ActivateBankDepositoryEntity) entity;
                // The flag is saved before the dialog opens, so the dialog appears only once even
                // if the request is repeated.
                if (!PreferenceUtils.getPup(mActivity) && "5".equals(mInvestor.status)) {//显示一次，激活存管密码框，显示一次
                    PreferenceUtils.savePup(mActivity, true);
                    hintDialog.openBankDepositoryPopW("老用户激活存管账户", true, new HintDialog.OnHintDialogListening() {
                        @Override
                        public void onHint(boolean b) {
                            if (b) {//点击去激活
                                MobclickAgent.onEvent(mActivity, "home_activation_account");
                                StatisticsUtils.getInstance().addSpoor("2", "home_activation_account");
                                ActivateBankDepositoryActivity.launchActivity(mActivity, "");
                            }
                        }
                    });
                }
            }
        } else if (TagFinal.API_USER_GETMESSAGEREADSTATUS == tag) {
            if (entity instanceof MyMessageCenterListEntity) {
                mCenterListEntity = (MyMessageCenterListEntity) entity;
                // The red dot shows when either unread count is above zero. INVISIBLE, rather than
                // GONE, keeps its space in the layout.
                if (Integer.parseInt(mCenterListEntity.unReadInstationCount) > 0 || Integer.parseInt(mCenterListEntity.unReadArticleCount) > 0) {
                    iv_fragment_my_user_manage_new.setVisibility(View.VISIBLE);
                } else {
                    iv_fragment_my_user_manage_new.setVisibility(View.INVISIBLE);
                }

                if (mCenterListEntity != null
                        && !Utils.isEmpty(mCenterListEntity.mCenterEntities)
                        ) {//有公告
                    // isNotice stays false after a close tap, so later refreshes keep the bar
                    // hidden even when notices exist.
                    if (isNotice)
                        ll_my_message_notice.setVisibility(View.VISIBLE);

                    // Shows the first title at once. The handler then keeps rotating from the
                    // current noticeCurrect.
                    tv_my_message_notice.setText(mCenterListEntity.mCenterEntities.get(0).title);
                } else {
                    ll_my_message_notice.setVisibility(View.GONE);
                }

            }
        } else if (TagFinal.API_USER_GET_USER_INFO == tag) {
            if (entity instanceof UserEntity) {
                UserEntity userEntity = (UserEntity) entity;
                // Saving the server's user record means later PreferenceUtils.getUser calls see
                // the new status and investStatus.
                PreferenceUtils.saveUser(mActivity, userEntity.objectToString());
                firstCharge(userEntity);
            }
        }
    }


    //控制首充按钮
    private void firstCharge(UserEntity userEntity) {
        // Maps status "0", "1" or "2" to 未开户 and "3" or "4" to 已开户. Other statuses keep the
        // current text, and a null user shows the default depository text.
        if (userEntity != null) {
            if ("0".equals(userEntity.status) || "1".equals(userEntity.status) || "2".equals(userEntity.status)) {//未开户
                tv_my_in_list_bank_deposit_hint.setText("未开户");
            } else if ("3".equals(userEntity.status) || "4".equals(userEntity.status)) {//已开户
                tv_my_in_list_bank_deposit_hint.setText("已开户");
            }
        } else {
            tv_my_in_list_bank_deposit_hint.setText("恒丰银行资金存管帐户");
        }
        // && binds tighter than ||, so the test means: a user is present and investStatus is "0"
        // or "1". For example, "0" shows only the top-up label, "1" shows only the invest label,
        // and "2" hides the prompt.
        if (userEntity != null && "0".equals(userEntity.investStatus) || userEntity != null && "1".equals(userEntity.investStatus)) {//未充值，或者未出借
            rl_my_icon_prompt.setVisibility(View.VISIBLE);
            if ("0".equals(userEntity.investStatus)) {
                tv_my_icon_prompt_top_up.setVisibility(View.VISIBLE);
                tv_my_icon_prompt_invest.setVisibility(View.GONE);
            } else if ("1".equals(userEntity.investStatus)) {//未投资
                tv_my_icon_prompt_top_up.setVisibility(View.GONE);
                tv_my_icon_prompt_invest.setVisibility(View.VISIBLE);
            }
        } else {
            rl_my_icon_prompt.setVisibility(View.GONE);
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Raising isStopCarousel ends the carousel loop at its next check, and the handler stops
        // getting new messages.
        isInit = false;
        isStopCarousel = true;
        // Unregistered from mActivity, the same activity the receiver was registered on in
        // onActivityCreated.
        if (messageBR != null)
            mActivity.unregisterReceiver(messageBR);
        if (registerReceiver != null) {
            mActivity.unregisterReceiver(registerReceiver);
            registerReceiver = null;
        }
    }

    @Override
    public void onClick(View view) {

        if (view == rl_fragment_my_news) {////消息中心
            // Both counts default to "0" when no unread-status reply has arrived yet.
            String unReadInstationCount = "0";
            String unReadArticleCount = "0";
            if (mCenterListEntity != null) {
                unReadInstationCount = mCenterListEntity.unReadInstationCount;
                unReadArticleCount = mCenterListEntity.unReadArticleCount;
            }

            StatisticsUtils.getInstance().addSpoor("2", "admin_message_centre");
            MyMessageCenterActivity.launchActivity(mActivity, unReadInstationCount, unReadArticleCount);

        } else if (view == tv_new_my_login_register_bt || view == tv_fragment_my_no_login_register) {//注册
            RegisterActivity.launchActivity(mActivity);
        } else if (view == tv_new_my_login_bt || view == tv_fragment_my_no_login_login) {//登录
            LoginActivity.launchActivity(mActivity, "");
        } else if (view == iv_fragment_my_login_close) {//关闭登录
            rl_fragment_my_no_login.setVisibility(View.GONE);
        } else if (view == iv_fragment_my_user_manage) {//用户管理
            // Same gate as the other entries: with no stored user, the login overlay opens and the
            // activity is not launched.
            if (!loginBounced()) {
                MyUserManageActivity.launchActivity(mActivity);
            }
        } else if (view == ll_fragment_my_money_title) {//账户总览
            if (!loginBounced()) {
                // Needs a user/info reply as well as a login, so a tap before the reply arrives
                // does nothing.
                if (userInfoEntity != null)
                    MyAccountTotalActivity.launchActivity(mActivity, userInfoEntity);
            }
        } else if (view == ll_fragment_my_addup_title) {//累计收益
            if (!loginBounced()) {
                if (userInfoEntity != null)
                    MyAccumulatedIncomeNewActivity.launchActivity(mActivity, userInfoEntity.incomeAlready);
            }
        } else if (view == tv_fragment_my_recharge) {//充值
            // Needs both a stored user and a true result from Utils.doUserJudgeNew. A user whose
            // status is "5" gets the activation dialog instead of the recharge page.
            if (!loginBounced() && Utils.doUserJudgeNew(mActivity)) {
                StatisticsUtils.getInstance().addSpoor("2", "user_recharge");
                if ("5".equals(PreferenceUtils.getUser(mActivity).status)) {//需要激活存管账户
                    hintDialog.openBankDepositoryPopW("老用户激活存管账户", true, new HintDialog.OnHintDialogListening() {
                        @Override
                        public void onHint(boolean b) {
                            if (b) {
                                MobclickAgent.onEvent(mActivity, "pay_activation_account");
                                StatisticsUtils.getInstance().addSpoor("2", "pay_activation_account");
                                ActivateBankDepositoryActivity.launchActivity(mActivity, "");
                            }
                        }
                    });
                } else {
                    MyRechargeActivity.launchActivity(mActivity, "");
                }
            }
        } else if (view == tv_fragment_my_withdraw) {//提现
            // Same gates and status "5" detour as recharge, but it ends at the withdraw page and
            // logs a different event.
            if (!loginBounced() && Utils.doUserJudgeNew(mActivity)) {
                StatisticsUtils.getInstance().addSpoor("2", "user_withdraw");
                if ("5".equals(PreferenceUtils.getUser(mActivity).status)) {//需要激活存管账户
                    hintDialog.openBankDepositoryPopW("老用户激活存管账户", true, new HintDialog.OnHintDialogListening() {
                        @Override
                        public void onHint(boolean b) {
                            if (b) {
                                MobclickAgent.onEvent(mActivity, "home_activation_account");
                                StatisticsUtils.getInstance().addSpoor("2", "home_activation_account");
                                ActivateBankDepositoryActivity.launchActivity(mActivity, "");
                            }
                        }
                    });
                } else {
                    MyWithdrawActivity.launchActivity(mActivity);
                }
            }
        } else if (view == tv_new_my_bank_bt) {//开户
            if (!loginBounced())
                MyUserManageAddBankCardActivity.launchActivity(mActivity, "开户");
        } else if (view == tv_new_my_bank_introducing) {//了解开户
            Bundle bundle = new Bundle();
            bundle.putString("title", getString(R.string.web_know_bank));
            // The link is read from the cached init data, not from a request.
            bundle.putString("url", PreferenceUtils.getInitData(mActivity).bank_depository_know);
            FunctionWebActivity.launchActivity(mActivity, bundle);
        } else if (view == ll_my_in_list_hkrl) {//还款日历
            if (!loginBounced()) {
                StatisticsUtils.getInstance().addSpoor("2", "ecalendar");
                MyRepaymentDateActivity.launchActivity(mActivity);
            }
        } else if (view == ll_my_in_list_coupon) {//优惠券
            if (!loginBounced()) {
                MyCouponActivity.launchActivity(mActivity);
            }
        } else if (view == ll_my_in_list_my_appointment_bid) {//我的预约
            if (!loginBounced()) {
                MyAppointmentBidActivity.launchActivity(mActivity);
            }
        } else if (view == ll_my_in_list_invite_friends) {//邀请好友
            if (!loginBounced()) {
                StatisticsUtils.getInstance().addSpoor("2", "invite_friends");
                InviteFriendsIndexActivity.launchActivity(mActivity);
            }
        } else if (view == ll_my_in_list_tyj) {//体验金
            if (!loginBounced()) {
                ExperienceMoneyMyActivity.launchActivity(mActivity);
            }
        } else if (view == ll_my_in_list_qcrw) {//新手任务
            // The only list entry that opens its page without the loginBounced gate.
            MyNewbieTaskActivity.launchActivity(mActivity);
        } else if (view == ll_my_in_list_my_invest) {//我的投资
            if (!loginBounced()) {
                StatisticsUtils.getInstance().addSpoor("2", "Has_invested_list");
                MyInvestmentNewActivity.launchActivity(mActivity, "myFragment");
            }
        } else if (view == ll_my_in_list_auto_invest) {//智能投标
            // Also needs cached init data; without it, the tap does nothing.
            if (!loginBounced() && PreferenceUtils.getInitData(mActivity) != null) {
                MyAutoInvestmentActivity.launchActivity(mActivity);
            }
        } else if (view == ll_my_in_list_zjjl) {//资金记录
            if (!loginBounced()) {
                StatisticsUtils.getInstance().addSpoor("2", "capital_record");
                MyInvestmentRecordActivity.launchActivity(mActivity);
            }
        } else if (view == ll_my_in_list_fxpg) {//风险评估
            if (!loginBounced()) {
                // An empty stored reportResult opens the assessment, and any other value opens its
                // result page.
                if (PreferenceUtils.getUser(mActivity).reportResult.isEmpty()) {
                    MyRiskAssessActivity.launchActivity(mActivity, "ManageMoneyScatteredDetailsActivity");
                } else {
                    MyRiskAssessResultActivity.launchActivity(mActivity, "MyUserManageActivity");
                }
            }
        } else if (view == ll_my_in_list_bank_deposit) {//银行存管
            if (!loginBounced())
                BankDepositActivity.launchActivity(mActivity);
        } else if (view == ll_my_in_list_setting) {//更多设置
            if (!loginBounced()) {
                MySettingActivity.launchActivity(mActivity);
            }
        } else if (iv_my_message_notice_close == view) {//关闭信息滚动
            isNotice = false;
            ll_my_message_notice.setVisibility(View.GONE);
        } else if (view == tv_my_message_notice) {//公告部分
            //本来公告滚动，应该等于noticeCurrect，由于滚动条激活的时候增加了一次，而且第一条一致，所以减一。
            int corrent = noticeCurrect > 0 ? noticeCurrect - 1 : 0;
            // Trace of the index: after ticks that showed titles 0, 1 and 2, noticeCurrect is 3,
            // so corrent is 2. With only two notices, 2 % 2 selects entry 0, which is the title on
            // screen.
            if (!Utils.isEmpty(mCenterListEntity.mCenterEntities)) {//原生公告
                Bundle bundle = new Bundle();
                // An empty url opens the article page by id and title. Otherwise the web page gets
                // the url, with "?investorId=" plus the user id appended when a user with a
                // non-empty id is stored. For example, url "u" and id "7" give "u?investorId=7".
                if (Utils.isEmpty(mCenterListEntity.mCenterEntities.get(corrent % mCenterListEntity.mCenterEntities.size()).url)) {
                    bundle.putString("articleId", mCenterListEntity.mCenterEntities.get(corrent % mCenterListEntity.mCenterEntities.size()).id);
                    bundle.putString("title", mCenterListEntity.mCenterEntities.get(corrent % mCenterListEntity.mCenterEntities.size()).title);
                    RequestDataWebActivity.launchActivity(mActivity, bundle);
                } else {
                    bundle.putString("title", mCenterListEntity.mCenterEntities.get(corrent % mCenterListEntity.mCenterEntities.size()).title);
                    bundle.putString("url", mCenterListEntity.mCenterEntities.get(corrent % mCenterListEntity.mCenterEntities.size()).url + (PreferenceUtils.getUser(mActivity) == null ? "" : (PreferenceUtils.getUser(mActivity).id.isEmpty() ? "" : "?investorId=" + PreferenceUtils.getUser(mActivity).id)));
                    bundle.putString("intro", mCenterListEntity.mCenterEntities.get(corrent % mCenterListEntity.mCenterEntities.size()).intro);
                    bundle.putString("shareIco", mCenterListEntity.mCenterEntities.get(corrent % mCenterListEntity.mCenterEntities.size()).shareIco);
                    bundle.putString("shareTitle", mCenterListEntity.mCenterEntities.get(corrent % mCenterListEntity.mCenterEntities.size()).shareTitle);
                    // The url key is written a second time with the same value.
                    bundle.putString("url", mCenterListEntity.mCenterEntities.get(corrent % mCenterListEntity.mCenterEntities.size()).url + (PreferenceUtils.getUser(mActivity) == null ? "" : (PreferenceUtils.getUser(mActivity).id.isEmpty() ? "" : "?investorId=" + PreferenceUtils.getUser(mActivity).id)));
                    FunctionWebActivity.launchActivity(mActivity, bundle);
                }
            }
        } else if (view == rl_my_icon_prompt) {//未充值按钮
            // Re-checks the stored user at tap time rather than trusting the prompt's current
            // visibility. The prompt is hidden when the user no longer qualifies.
            UserEntity userEntity = PreferenceUtils.getUser(mActivity);
            if (userEntity != null && "0".equals(userEntity.investStatus) || userEntity != null && "1".equals(userEntity.investStatus)) {//未充值，或者未出借
                rl_my_icon_prompt.setVisibility(View.VISIBLE);
                if ("0".equals(userEntity.investStatus)) {
                    // investStatus "0" follows the same path as the recharge button, including the
                    // status "5" activation detour.
                    if (Utils.doUserJudgeNew(mActivity)) {
                        StatisticsUtils.getInstance().addSpoor("2", "user_recharge");
                        if ("5".equals(PreferenceUtils.getUser(mActivity).status)) {//需要激活存管账户
                            hintDialog.openBankDepositoryPopW("老用户激活存管账户", true, new HintDialog.OnHintDialogListening() {
                                @Override
                                public void onHint(boolean b) {
                                    if (b) {
                                        MobclickAgent.onEvent(mActivity, "pay_activation_account");
                                        StatisticsUtils.getInstance().addSpoor("2", "pay_activation_account");
                                        ActivateBankDepositoryActivity.launchActivity(mActivity, "");
                                    }
                                }
                            });
                        } else {
                            MyRechargeActivity.launchActivity(mActivity, "");
                        }
                    }
                } else if ("1".equals(userEntity.investStatus)) {//未出借(点击去出借)
                    // investStatus "1" opens HomeActivity with argument 1 instead of a recharge
                    // page.
                    HomeActivity.launchActivity(mActivity, 1);
                }
            } else {
                rl_my_icon_prompt.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Reacts only to the SKIN_UTILS action, which it receives once addSkinBroadcast has registered
     * it; it then reapplies skin images and colours.
     */
    class SkinBroadcast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (SkinUtils.SKIN_UTILS.equals(intent.getAction())) {
                upDateIcon();
            }
        }

    }

    private UserInfoEntity userInfoEntity;//用户信息
    private UserEntity userEntity;//登录用户的信息

    private SqliteHelp sqliteHelp;//sqlite

    /**
     * Set from the activation reply; onSuccess reads its status right after assigning it.
     */
    public ActivateBankDepositoryEntity mInvestor;//收否激活过存管账户


    //消息数量
    private void selectNewMessage(final String userId) {

        // The SQLite query runs off the main thread. Its result goes out as a broadcast under
        // NEW_MESSAGE with the NEW_ID extra, which MessageBR is registered to receive.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(NEW_MESSAGE);
                intent.putExtra(NEW_ID, sqliteHelp.selectStatus(userId));
                mActivity.sendBroadcast(intent);
            }
        }).start();

    }


    /**
     * Extra key under which selectNewMessage puts the result of sqliteHelp.selectStatus.
     */
    public static final String NEW_ID = "new_id";

    class MessageBR extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Matches the action sent by selectNewMessage; the branch holds no statements.
            if (NEW_MESSAGE.equals(action)) {//消息广播
            }
        }
    }

    //公告条
    @Override
    public View makeView() {
        // Builds a single-line TextView that ends in an ellipsis and fills the switcher's frame,
        // centred vertically. TextSwitcher calls this twice and alternates between the two views.
        TextView textView = new TextView(mActivity);
        textView.setSingleLine();
        textView.setEllipsize(TextUtils.TruncateAt.END);

        textView.setGravity(Gravity.CENTER_VERTICAL);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        lp.gravity = Gravity.CENTER_VERTICAL;
        textView.setLayoutParams(lp);
        return textView;
    }


    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the fragment, and
     * that thread runs setText. The override calls super.dispatchMessage first and then does the
     * carousel step.
     */
    private Handler handler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            // Ignores ticks until a reply with at least one notice is stored. For example, with
            // three titles and noticeCurrect at 4, index 1 is shown and the counter becomes 5.
            if (CAROUSEL_NOTICE == msg.what && tv_my_message_notice != null && mCenterListEntity != null && !Utils.isEmpty(mCenterListEntity.mCenterEntities)) {
                tv_my_message_notice.setText(mCenterListEntity.mCenterEntities.get(noticeCurrect % mCenterListEntity.mCenterEntities.size()).title);
                noticeCurrect++;
            }
        }
    };


    /**
     * Each pass sleeps one second, and only even passes send a message, so titles change about
     * every two seconds. An InterruptedException is printed and the loop carries on. The flag is
     * checked at the start of each pass, so stopping can take up to a second.
     */
    private Thread thread = new Thread(new Runnable() {
        @Override
        public void run() {
            for (int i = 0; i < Integer.MAX_VALUE; i++) {
                if (!isStopCarousel) {
                    try {
                        Thread.sleep(1000);
                        if (i % 2 == 0) {
                            handler.sendEmptyMessage(CAROUSEL_NOTICE);
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                } else {
                    break;
                }
            }
        }
    });


    /**
     * Runs when a hide or show transaction toggles the fragment, which onResume does not cover. It
     * rebuilds the panels like onResume but leaves the logged-out menu labels as they are.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            UserEntity userEntity = PreferenceUtils.getUser(mActivity);

            if (userEntity == null) {//未登录
                rl_fragment_my_user.setVisibility(View.GONE);
                ll_my_user_No_prepaid_phone.setVisibility(View.VISIBLE);
                ll_new_my_bank.setVisibility(View.GONE);
                ll_new_my_login.setVisibility(View.VISIBLE);
            } else {//已登录
                ll_new_my_login.setVisibility(View.GONE);
                if ("0".equals(userEntity.status) || "1".equals(userEntity.status)) {//状态0或1时显示开户入口
                    ll_my_user_No_prepaid_phone.setVisibility(View.VISIBLE);
                    ll_new_my_bank.setVisibility(View.VISIBLE);
                    rl_fragment_my_user.setVisibility(View.GONE);
                } else {
                    ll_my_user_No_prepaid_phone.setVisibility(View.GONE);
                    ll_new_my_bank.setVisibility(View.GONE);
                    rl_fragment_my_user.setVisibility(View.VISIBLE);
                }
                //在登录情况下，每次进入刷新用户信息
                upDataUserInfo();
                // Unlike the onResume request, this user/info request also carries maxId when one
                // is stored; the reply still goes through initData.
                RequestParams requestParams = new RequestParams(getUrl("user/info"));
                requestParams.addBodyParameter("investorId", userEntity.id);
                if (!PreferenceUtils.getMessageMaxId(mActivity).isEmpty()) {//有系统消息
                    requestParams.addBodyParameter("maxId", PreferenceUtils.getMessageMaxId(mActivity));
                }
                onRequestPost(TagFinal.API_USER_INFO, requestParams, new UserInfoEntity());

                selectNewMessage(userEntity.id);
                //延时显示引导
                ll_my_in_list_invite_friends.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Unlike the onActivityCreated guide, this only checks isHidden, not
                        // isResumed.
                        if (!isHidden()) {
                            if (PreferenceUtils.isSignlnwGuide(mActivity, "my_fragment_invite_friends")) {
                                GuidanceDialog.getInstance().showMy(mActivity, 0, ll_my_in_list_invite_friends);
                            }
                        }
                    }
                }, Constants.guidance_delayed_min);
            }
            // Refreshes the unread dot and notice bar whether or not a user is logged in.
            getMessageNo();
        }
    }

    /**
     * Does nothing until SkinUtils reports isFinished. Images are decoded from files in skinDir,
     * and colours are parsed from skinEntity strings. Color.parseColor throws
     * IllegalArgumentException for a string it cannot parse, and BitmapFactory.decodeFile returns
     * null when a file is missing or cannot be decoded.
     */
    private void upDateIcon() {
        if (SkinUtils.getInstance(mActivity).isFinished) {

            DisplayMetrics dm = new DisplayMetrics();
            mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
            LinearLayout ll_fragment_my_head_bg = (LinearLayout) getView().findViewById(R.id.ll_fragment_my_head_bg);//头部背景

            RelativeLayout rl_fragment_my_head_bg = (RelativeLayout) getView().findViewById(R.id.rl_fragment_my_head_bg);//动皮肤影响头部背景
            RelativeLayout rl_fragment_my_head = (RelativeLayout) getView().findViewById(R.id.rl_fragment_my_head);

            ImageView iv_fragment_my_addup = (ImageView) getView().findViewById(R.id.iv_fragment_my_addup);
            ImageView iv_fragment_my_money = (ImageView) getView().findViewById(R.id.iv_fragment_my_money);


            tv_title_bar.setBackgroundResource(R.color.all_translucence);//顶部条

            // Removes both default head backgrounds before the skinned head image is set on
            // ll_fragment_my_head_bg.
            rl_fragment_my_head_bg.setBackgroundResource(0);//动皮肤影响头部背景
            rl_fragment_my_head.setBackgroundResource(0);

            // One Options object with default settings is reused for every decode below.
            BitmapFactory.Options opts = new BitmapFactory.Options();

            ll_fragment_my_head_bg.setBackgroundDrawable(new BitmapDrawable(BitmapFactory.decodeFile(SkinUtils.getInstance(mActivity).skinDir + "/head_bg.png", opts)));

            iv_fragment_my_addup.setBackgroundDrawable(new BitmapDrawable(BitmapFactory.decodeFile(SkinUtils.getInstance(mActivity).skinDir + "/my_money_min.png", opts)));
            iv_fragment_my_money.setBackgroundDrawable(new BitmapDrawable(BitmapFactory.decodeFile(SkinUtils.getInstance(mActivity).skinDir + "/my_money_max.png", opts)));

            tv_fragment_my_withdraw.setBackgroundDrawable(new BitmapDrawable(BitmapFactory.decodeFile(SkinUtils.getInstance(mActivity).skinDir + "/withdraw.png", opts)));
            tv_fragment_my_recharge.setBackgroundDrawable(new BitmapDrawable(BitmapFactory.decodeFile(SkinUtils.getInstance(mActivity).skinDir + "/recharge.png", opts)));

            ImageView iv_fragment_my_news = (ImageView) getView().findViewById(R.id.iv_fragment_my_news);
            // Looked up again as a local, the same view as the field of the same name.
            ImageView iv_fragment_my_user_manage = (ImageView) getView().findViewById(R.id.iv_fragment_my_user_manage);

            iv_fragment_my_user_manage.setImageBitmap(BitmapFactory.decodeFile(SkinUtils.getInstance(mActivity).skinDir + "/my_user_manage.png", opts));
            iv_fragment_my_news.setImageBitmap(BitmapFactory.decodeFile(SkinUtils.getInstance(mActivity).skinDir + "/my_news.png", opts));

            RelativeLayout rl_fragment_my_bg = (RelativeLayout) getView().findViewById(R.id.rl_fragment_my_bg);//我的页面全局底色
            TextView tv_fragment_my_money_title = (TextView) getView().findViewById(R.id.tv_fragment_my_money_title);
            TextView tv_fragment_my_addup_title = (TextView) getView().findViewById(R.id.tv_fragment_my_addup_title);
            TextView tv_fragment_my_balance_title = (TextView) getView().findViewById(R.id.tv_fragment_my_balance_title);

            // Each amount and its title share one skin colour: total_amount, earnings and balance
            // respectively.
            tv_fragment_my_money.setTextColor(Color.parseColor(SkinUtils.getInstance(mActivity).skinEntity.total_amount));
            tv_fragment_my_money_title.setTextColor(Color.parseColor(SkinUtils.getInstance(mActivity).skinEntity.total_amount));
            tv_fragment_my_addup.setTextColor(Color.parseColor(SkinUtils.getInstance(mActivity).skinEntity.earnings));
            tv_fragment_my_addup_title.setTextColor(Color.parseColor(SkinUtils.getInstance(mActivity).skinEntity.earnings));
            tv_fragment_my_balance.setTextColor(Color.parseColor(SkinUtils.getInstance(mActivity).skinEntity.balance));
            tv_fragment_my_balance_title.setTextColor(Color.parseColor(SkinUtils.getInstance(mActivity).skinEntity.balance));
            tv_fragment_my_recharge.setTextColor(Color.parseColor(SkinUtils.getInstance(mActivity).skinEntity.recharge));
            tv_fragment_my_withdraw.setTextColor(Color.parseColor(SkinUtils.getInstance(mActivity).skinEntity.withdraw));

            rl_fragment_my_bg.setBackgroundColor(Color.parseColor(SkinUtils.getInstance(mActivity).skinEntity.my_bg));


        }
    }

    /**
     * Creates and registers a new receiver on each call, overwriting the field. onDestroy
     * unregisters only the receiver held in the field.
     */
    private void addSkinBroadcast() {
        IntentFilter intentFilter = new IntentFilter(SkinUtils.SKIN_UTILS);
        registerReceiver = new SkinBroadcast();
        mActivity.registerReceiver(registerReceiver, intentFilter);
    }
}
