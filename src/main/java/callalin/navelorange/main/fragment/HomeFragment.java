/*
 * Runs the app's home tab. It shows a pull-to-refresh list. The list header holds a paged banner
 * with indicator dots, four shortcut tiles, reward panels for new or logged-out users, and an
 * appointment picker. The footer holds a horizontal card strip and a customer-service link.
 * onActivityCreated wires the views, registers a skin receiver and posts the index request.
 * onSuccess then refills the lists shared with the adapters and calls initData. A background
 * thread ticks once a second and drives the banner through a main-thread handler. Tiles and footer
 * cards both route through openActivity. The isRefresh flag blocks a new index request until the
 * previous one has come back.
 */
package callalin.navelorange.main.fragment;

import android.content.BroadcastReceiver;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xutils.http.RequestParams;
import org.xutils.x;

import callalin.navelorange.R;
import callalin.navelorange.base.BaseEntity;
import callalin.navelorange.base.BaseFragment;
import callalin.navelorange.discover.activity.DiscoverHelpIssueActivity;
import callalin.navelorange.discover.activity.DiscoverInformationDisclosureHomeActivity;
import callalin.navelorange.discover.activity.MyNewbieTaskActivity;
import callalin.navelorange.discover.entity.HelpSeriveEntity;
import callalin.navelorange.experience.activity.ExperienceMergeActivity;
import callalin.navelorange.finals.TagFinal;
import callalin.navelorange.home.activity.FunctionWebActivity;
import callalin.navelorange.home.activity.RequestDataWebActivity;
import callalin.navelorange.home.adapter.HomeFooterRcvAdapter;
import callalin.navelorange.home.adapter.HomeFragmentBannerAdapter;
import callalin.navelorange.home.adapter.HomeFragmentRecommendAdapter;
import callalin.navelorange.home.entity.CarouselEntity;
import callalin.navelorange.home.entity.HomeEntity;
import callalin.navelorange.home.entity.HomeFootEntity;
import callalin.navelorange.home.entity.InitDataEntity;
import callalin.navelorange.home.entity.InitDataIndexShortcutEntity;
import callalin.navelorange.home.entity.RemcommendEntity;
import callalin.navelorange.login.activity.LoginActivity;
import callalin.navelorange.login.activity.RegisterActivity;
import callalin.navelorange.login.entity.UserEntity;
import callalin.navelorange.managemoney.activity.AppointmentDetailsActyivity;
import callalin.navelorange.managemoney.activity.ManageMoneyDetailsActivity;
import callalin.navelorange.managemoney.activity.ManageMoneyScatteredDetailsActivity;
import callalin.navelorange.network.MsgEntity;
import callalin.navelorange.personalcenter.activity.InviteFriendsIndexActivity;
import callalin.navelorange.personalcenter.activity.MyCouponActivity;
import callalin.navelorange.personalcenter.activity.MyInvestmentNewActivity;
import callalin.navelorange.personalcenter.activity.MyMedalActivity;
import callalin.navelorange.personalcenter.activity.MyMessageCenterActivity;
import callalin.navelorange.personalcenter.activity.MyRechargeActivity;
import callalin.navelorange.personalcenter.activity.MyRepaymentDateActivity;
import callalin.navelorange.personalcenter.activity.MyRiskAssessActivity;
import callalin.navelorange.personalcenter.activity.MyRiskAssessResultActivity;
import callalin.navelorange.personalcenter.activity.MyUserManageAddBankCardActivity;
import callalin.navelorange.personalcenter.activity.MyUserManageUpdateBankCardActivity;
import callalin.navelorange.personalcenter.activity.NewSignlnActivity;
import callalin.navelorange.personalcenter.entity.MyMessageCenterListEntity;
import callalin.navelorange.tools.DescribeDialog;
import callalin.navelorange.tools.LoadingDialog;
import callalin.navelorange.tools.PreferenceUtils;
import callalin.navelorange.tools.ServiceTeclDialog;
import callalin.navelorange.tools.SkinUtils;
import callalin.navelorange.tools.StatisticsUtils;
import callalin.navelorange.tools.StatusBarSetting;
import callalin.navelorange.tools.Utils;
import callalin.navelorange.widget.AppointmentPeriodView;
import callalin.navelorange.widget.FixedSpeedScroller;
import callalin.navelorange.widget.PullToRefreshListView;
import callalin.navelorange.widget.TitleListView;

/**
 * One instance acts as the listener for banner paging, list item clicks, view clicks,
 * pull-to-refresh, appointment selection, list scrolling and footer card clicks, so every callback
 * below reads the same fields. It also serves as a view factory through makeView. Every listener
 * except the footer one is attached in initViews; the footer listener is attached in initTitleData
 * when the footer adapter is built.
 */
public class HomeFragment extends BaseFragment implements ViewSwitcher.ViewFactory, ViewPager.OnPageChangeListener,
        AdapterView.OnItemClickListener, View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView>, AppointmentPeriodView.OnAppointmentPeriodListening, TitleListView.OnScrollChangedListening, HomeFooterRcvAdapter.OnHomeFooterOnItemClickListener {
    private ImageView tv_fragment_home_title;
    private ImageView tv_fragment_home_title_bar;
    private RelativeLayout rl_fragment_home_message;
    private ImageView iv_fragment_home_message;
    private ImageView iv_fragment_home_title_line;
    private ImageView iv_fragment_home_manage_new;
    /**
     * Pull-to-refresh wrapper around the recommendation list. Its onRefreshComplete must be called
     * after each index response, success or failure, or the refresh spinner stays visible.
     */
    private PullToRefreshListView ptrsv_fragment_home;
    /**
     * Replaces the banner ViewPager's own private scroller through reflection in initViews. Page
     * changes, including the automatic ones, then run with an accelerating interpolator.
     */
    private FixedSpeedScroller mScroller;
    private RelativeLayout rl_no_login_homeFill;
    private LinearLayout ll_fragment_home_banner;
    private ViewPager vp_fragment_home_banner;
    private LinearLayout ll_fragment_home_specialty1;
    private LinearLayout ll_fragment_home_specialty2;
    private LinearLayout ll_fragment_home_specialty3;
    private LinearLayout ll_fragment_home_specialty4;
    private TextView tv_fragment_home_specialty1;
    private TextView tv_fragment_home_specialty2;
    private TextView tv_fragment_home_specialty3;
    private TextView tv_fragment_home_specialty4;
    private ImageView iv_fragment_home_specialty1;
    private ImageView iv_fragment_home_specialty2;
    private ImageView iv_fragment_home_specialty3;
    private ImageView iv_fragment_home_specialty4;
    private LinearLayout ll_fragment_home_appointment;
    private ImageView iv_fragment_home_introduce;
    private TextView tv_fragment_home_appointment_rate;
    private TextView tv_fragment_home_appointment_period;
    private TextView tv_fragment_home_appointment_to;
    private AppointmentPeriodView apv_fragment_home_appointment;
    /**
     * The list inside ptrsv_fragment_home. Its header and footer views hold most of the screen,
     * and its data rows come from remcommendEntities.
     */
    private TitleListView lvfsv_fragment_home_recommend;

    /**
     * The same list instance is handed to the banner adapter. onSuccess clears and refills it in
     * place rather than replacing it, so the adapter keeps seeing the current items.
     */
    private List<CarouselEntity> carouselEntities = new ArrayList();
    private HomeFragmentBannerAdapter homeFragmentBannerAdapter;
    private HomeFragmentRecommendAdapter homeFragmentRecommendAdapter;
    /**
     * Shared with the recommendation adapter in the same way as carouselEntities. onItemClick
     * indexes into it after subtracting the rows that sit ahead of the data.
     */
    private List<RemcommendEntity> remcommendEntities = new ArrayList();
    private DisplayMetrics displayMetrics;
    /**
     * Inflated in initViews and added as a list header. onScrollChanged also reads its top edge to
     * measure how far the page has scrolled.
     */
    private View headerView;

    private HelpSeriveEntity helpSeriveEntity;
    private MyMessageCenterListEntity mMessageCenterListEntity;

    /**
     * Set to true in onDestroy. While it is set, the carousel thread posts no messages to the
     * handler.
     */
    private boolean isStopCarousel = false;
    /**
     * Message codes sent by the carousel thread and compared against msg.what in the handler. Only
     * the banner code changes a view in the handler shown here.
     */
    private static int CAROUSEL_BANNER = 0x000;
    private static int CAROUSEL_NOTICE = 0X001;
    /**
     * Page the handler scrolls the banner to on its next tick, increased by one after each tick.
     * onPageSelected overwrites it with the page actually shown, so manual swipes and automatic
     * scrolling stay in step.
     */
    private int bannerCurrent = 0;
    private int noticeCurrect = 0;
    /**
     * Scroll distance over which the title bar fades in. It stays 0 until onScrollChanged can
     * compute it from measured view heights, and 0 means it has not been computed yet.
     */
    private float maxHeight = 0f;
    /**
     * Public flag: true from onResume until onDestroy.
     */
    public boolean isInit = false;
    /**
     * False while an index request is in flight; set back to true on success, failure or logout.
     * onResume and onHiddenChanged only send a new index request when this is true, which stops
     * duplicate requests.
     */
    private boolean isRefresh = false;
    /**
     * Sign-in state string from the index response. updataSignIn compares it with "0" and "1" to
     * choose the label of the sign-in shortcut tile.
     */
    private String isSignIn = "0";
    boolean isD = false;
    /**
     * Makes initData highlight the first banner dot only once. Later dot updates come from
     * page-change callbacks.
     */
    private boolean isPageSelected = false;

    private RelativeLayout rl_fragment_home_banner;

    private LinearLayout ll_fragment_home_new_user;
    private TextView tv_new_user_register;
    private TextView tv_new_user_bank_title;
    private TextView tv_new_user_bg_line;
    private View footerView;
    private TextView tv_bank_card_bt;
    private TextView tv_first_pay;
    private TextView tv_first_pay_bt;
    private ImageView iv_new_user;
    private TextView tv_footer_view_all_all_phone_1;

    private RecyclerView rcv_home_footer;

    private TextView tv_rl_no_login_award;
    private TextView tv_rl_no_login_css;
    private TextView iv_no_login_homeFill;
    private TextView tv_bank_card_bt_y;
    private List<HomeFootEntity> homeFootEntity;
    private HomeFooterRcvAdapter mFooterRcvAdapter;
    private int footerDivider; //rcv左右间距

    /**
     * 获取实例
     *
     * @return
     */
    public static HomeFragment newInstance() {
        HomeFragment fragment = new HomeFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_home, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Screen metrics are read first because initViews sizes the banner from widthPixels, and
        // footerW must exist before initTitleData builds the footer adapter. initViews must also
        // run before upDateIcon, which writes into the tile views it looks up. The skin receiver
        // registered here is unregistered in onDestroy.
        displayMetrics = new DisplayMetrics();
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // Margin around each banner dot, 2.5 dp in pixels. At density 3 this is (int) 7.5 = 7 px.
        margins = (int) (2.5 * displayMetrics.density);
        footerDivider = (int) (4 * displayMetrics.density); //rcv左右间距
        // At width 1080 px and density 3, footerDivider is 12, so footerW = (1080 - 12 * 6) / 2.2
        // = 1008 / 2.2 ≈ 458 px. About two and a bit cards fit across the screen.
        footerW = (int) ((displayMetrics.widthPixels - footerDivider * 3 * 2) / 2.2); //底部rcv控件宽度
        initViews();
        addSkinBroadcast();
        upDateIcon();
        LoadingDialog.StartWaitingDialog(mActivity);
        getIndexData();
        initTitleData();//初始快捷方式
    }

    /**
     * 初始化快捷方式
     */
    private void initShortcut() {
        // Fills the four header tiles from cached init data. Entry i goes to tile i+1; entries
        // past the fourth are ignored, and a null entry leaves its tile unchanged. Nothing happens
        // when there is no cached data or no shortcut list.
        InitDataEntity initDataEntity = PreferenceUtils.getInitData(mActivity);
        if (initDataEntity == null || initDataEntity.initDataIndexShortcutEntities == null)
            return;
        for (int i = 0; i < initDataEntity.initDataIndexShortcutEntities.size(); i++) {
            InitDataIndexShortcutEntity indexShortcutEntity = initDataEntity.initDataIndexShortcutEntities.get(i);
            if (indexShortcutEntity != null) {
                if (i == 0) {
                    // The remote icon is bound only when no skin is active. With a skin active,
                    // the bitmaps set by upDateIcon stay in place.
                    if (!SkinUtils.getInstance(mActivity).isFinished)
                        x.image().bind(iv_fragment_home_specialty1, indexShortcutEntity.path, Utils.getSImageOptions(mActivity));
                    updataSignIn(tv_fragment_home_specialty1, indexShortcutEntity);
                } else if (1 == i) {
                    if (!SkinUtils.getInstance(mActivity).isFinished)
                        x.image().bind(iv_fragment_home_specialty2, indexShortcutEntity.path, Utils.getSImageOptions(mActivity));
                    updataSignIn(tv_fragment_home_specialty2, indexShortcutEntity);
                } else if (2 == i) {
                    if (!SkinUtils.getInstance(mActivity).isFinished)
                        x.image().bind(iv_fragment_home_specialty3, indexShortcutEntity.path, Utils.getSImageOptions(mActivity));
                    updataSignIn(tv_fragment_home_specialty3, indexShortcutEntity);
                } else if (3 == i) {
                    if (!SkinUtils.getInstance(mActivity).isFinished)
                        x.image().bind(iv_fragment_home_specialty4, indexShortcutEntity.path, Utils.getSImageOptions(mActivity));
                    updataSignIn(tv_fragment_home_specialty4, indexShortcutEntity);
                }
            }
        }
    }

    /**
     * 初始化标题栏数据
     */
    public void initTitleData() {
        //快捷方式数据
        initShortcut();
        // Reads the cached init data again because initShortcut does not return it. All sections
        // below skip their work when that cache is null.
        InitDataEntity initDataEntity = PreferenceUtils.getInitData(mActivity);
        // A new footer adapter is built only when homeFoot has items. With an empty list, the
        // strip keeps whatever adapter it had before.
        if (initDataEntity != null && !Utils.isEmpty(initDataEntity.homeFoot)) {
            homeFootEntity = initDataEntity.homeFoot;
            mFooterRcvAdapter = new HomeFooterRcvAdapter(mActivity, homeFootEntity, footerW);
            rcv_home_footer.setAdapter(mFooterRcvAdapter);
            mFooterRcvAdapter.notifyDataSetChanged();
            mFooterRcvAdapter.setOnHomeFooterOnItemClickListener(this);
        }

        //新手专享
        if (initDataEntity != null && !initDataEntity.dataAwardEntities.isEmpty()) {
            // Each entry sets the label matching its award_type. If two entries share a type, the
            // later one wins because each match overwrites the text.
            for (int i = 0; i < initDataEntity.dataAwardEntities.size(); i++) {
                if ("1".equals(initDataEntity.dataAwardEntities.get(i).award_type)) {
                    tv_new_user_register.setText(initDataEntity.dataAwardEntities.get(i).amount);
                } else if ("3".equals(initDataEntity.dataAwardEntities.get(i).award_type)) {
                    tv_new_user_bank_title.setText(initDataEntity.dataAwardEntities.get(i).amount);
                } else if ("4".equals(initDataEntity.dataAwardEntities.get(i).award_type)) {
                    tv_first_pay.setText(initDataEntity.dataAwardEntities.get(i).amount);
                }
            }
        }

        //未登录状态
        if (initDataEntity != null && !initDataEntity.dataAwardEntities.isEmpty()) {
            // Second pass over the same award list, this time for the logged-out panel. For type
            // "111" with amount 20, the texts become "立送20元红包" and "20元".
            for (int i = 0; i < initDataEntity.dataAwardEntities.size(); i++) {

                if ("111".equals(initDataEntity.dataAwardEntities.get(i).award_type)) {
                    tv_rl_no_login_award.setText("立送" + initDataEntity.dataAwardEntities.get(i).amount + "元红包");
                    iv_no_login_homeFill.setText(initDataEntity.dataAwardEntities.get(i).amount + "元");
                } else if ("112".equals(initDataEntity.dataAwardEntities.get(i).award_type)) {
                    tv_rl_no_login_css.setText(initDataEntity.dataAwardEntities.get(i).amount);
                }
            }
        }

        //预约投资
        if (initDataEntity != null && !Utils.isEmpty(initDataEntity.investorOrderConfigs)) {
            // The appointment section is shown only when investment order configs exist. Otherwise
            // it is removed from the layout with GONE, not just hidden.
            ll_fragment_home_appointment.setVisibility(View.VISIBLE);
            apv_fragment_home_appointment.showData(initDataEntity.investorOrderConfigs);
        } else {
            ll_fragment_home_appointment.setVisibility(View.GONE);
        }
    }

    @Override
    public void initViews() {
        // getView() is non-null here because this runs from onActivityCreated, after onCreateView
        // has returned the inflated layout.
        tv_fragment_home_title = (ImageView) getView().findViewById(R.id.tv_fragment_home_title);

        tv_fragment_home_title_bar = (ImageView) getView().findViewById(R.id.tv_fragment_home_title_bar);
        iv_fragment_home_title_line = (ImageView) getView().findViewById(R.id.iv_fragment_home_title_line);
        // Sizes the title-bar spacer to the status bar height, so the fading title sits below the
        // system bar.
        StatusBarSetting.setBarHeight(mActivity, tv_fragment_home_title_bar);
        rl_fragment_home_message = (RelativeLayout) getView().findViewById(R.id.rl_fragment_home_message);
        iv_fragment_home_message = (ImageView) getView().findViewById(R.id.iv_fragment_home_message);
        iv_fragment_home_manage_new = (ImageView) getView().findViewById(R.id.iv_fragment_home_manage_new);

        // The layout id lvfsv_fragment_home_recommend names the pull-to-refresh wrapper. The
        // actual ListView is then taken from getRefreshableView.
        ptrsv_fragment_home = (PullToRefreshListView) getView().findViewById(R.id.lvfsv_fragment_home_recommend);
        lvfsv_fragment_home_recommend = (TitleListView) ptrsv_fragment_home.getRefreshableView();
        headerView = LayoutInflater.from(mActivity).inflate(R.layout.fragment_home_head, null);
        footerView = LayoutInflater.from(mActivity).inflate(R.layout.fragment_home_foot, null);
        // Header and footer are added before setAdapter below. That order is required for ListView
        // header and footer views on older Android versions.
        lvfsv_fragment_home_recommend.addHeaderView(headerView);
        lvfsv_fragment_home_recommend.addFooterView(footerView);

        homeFragmentRecommendAdapter = new HomeFragmentRecommendAdapter(mActivity, remcommendEntities);
        lvfsv_fragment_home_recommend.setAdapter(homeFragmentRecommendAdapter);

        //没有登录状态
        tv_rl_no_login_award  = (TextView) headerView.findViewById(R.id.tv_rl_no_login_award);
        tv_rl_no_login_css = (TextView) headerView.findViewById(R.id.tv_rl_no_login_css);
        iv_no_login_homeFill = (TextView) headerView.findViewById(R.id.iv_no_login_homeFill);
        rl_no_login_homeFill = (RelativeLayout) headerView.findViewById(R.id.rl_no_login_homeFill);

        ll_fragment_home_new_user = (LinearLayout) headerView.findViewById(R.id.ll_fragment_home_new_user);//已登录
        tv_new_user_register = (TextView) headerView.findViewById(R.id.tv_new_user_register);//按：注册奖励
        tv_new_user_bank_title = (TextView) headerView.findViewById(R.id.tv_new_user_bank_title);//按：绑卡奖励
        tv_bank_card_bt = (TextView) headerView.findViewById(R.id.tv_bank_card_bt);//按：绑卡按钮
        tv_bank_card_bt_y = (TextView) headerView.findViewById(R.id.tv_bank_card_bt_y);//按：去绑卡按钮
        tv_new_user_bg_line = (TextView) headerView.findViewById(R.id.tv_new_user_bg_line);//线
        tv_first_pay = (TextView) headerView.findViewById(R.id.tv_first_pay);//按：首次充值
        tv_first_pay_bt = (TextView) headerView.findViewById(R.id.tv_first_pay_bt);//按：首次充值去充值
        iv_new_user = (ImageView) headerView.findViewById(R.id.iv_new_user);

        // Sets the first visibility of the logged-out and new-user panels from the cached user
        // alone. getIndexData repeats this choice with a stricter check that also requires a
        // non-empty user id.
        UserEntity userEntity = PreferenceUtils.getUser(mActivity);
        if (userEntity == null) {
            rl_no_login_homeFill.setVisibility(View.VISIBLE);
            ll_fragment_home_new_user.setVisibility(View.GONE);
        } else {
            rl_no_login_homeFill.setVisibility(View.GONE);
            ll_fragment_home_new_user.setVisibility(View.VISIBLE);
        }


        //底部控件
        rcv_home_footer = (RecyclerView) footerView.findViewById(R.id.rcv_home_footer);
        tv_footer_view_all_all_phone_1 = (TextView) footerView.findViewById(R.id.tv_footer_view_all_all_phone_1);

        //横向布局
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mActivity);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rcv_home_footer.setLayoutManager(linearLayoutManager);
        // Gives the horizontal footer strip even spacing. With footerDivider 12, the first card
        // gets (24,0,12,0), middle cards (12,0,12,0) and the last (12,0,24,0). Neighbouring cards
        // end up 24 px apart, and the outer edges also keep 24 px.
        rcv_home_footer.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                if (parent.getChildAdapterPosition(view) == 0) {
                    outRect.set(footerDivider * 2, 0, footerDivider, 0);
                } else if (linearLayoutManager.getItemCount() - 1 == parent.getChildAdapterPosition(view)) {
                    outRect.set(footerDivider, 0, footerDivider * 2, 0);
                } else {
                    outRect.set(footerDivider, 0, footerDivider, 0);
                }
            }
        });


        ll_fragment_home_specialty1 = (LinearLayout) headerView.findViewById(R.id.ll_fragment_home_specialty1);
        ll_fragment_home_specialty2 = (LinearLayout) headerView.findViewById(R.id.ll_fragment_home_specialty2);
        ll_fragment_home_specialty3 = (LinearLayout) headerView.findViewById(R.id.ll_fragment_home_specialty3);
        ll_fragment_home_specialty4 = (LinearLayout) headerView.findViewById(R.id.ll_fragment_home_specialty4);

        iv_fragment_home_specialty1 = (ImageView) headerView.findViewById(R.id.iv_fragment_home_specialty1);
        iv_fragment_home_specialty2 = (ImageView) headerView.findViewById(R.id.iv_fragment_home_specialty2);
        iv_fragment_home_specialty3 = (ImageView) headerView.findViewById(R.id.iv_fragment_home_specialty3);
        iv_fragment_home_specialty4 = (ImageView) headerView.findViewById(R.id.iv_fragment_home_specialty4);

        tv_fragment_home_specialty1 = (TextView) headerView.findViewById(R.id.tv_fragment_home_specialty1);
        tv_fragment_home_specialty2 = (TextView) headerView.findViewById(R.id.tv_fragment_home_specialty2);
        tv_fragment_home_specialty3 = (TextView) headerView.findViewById(R.id.tv_fragment_home_specialty3);
        tv_fragment_home_specialty4 = (TextView) headerView.findViewById(R.id.tv_fragment_home_specialty4);

        ll_fragment_home_appointment = (LinearLayout) headerView.findViewById(R.id.ll_fragment_home_appointment);
        iv_fragment_home_introduce = (ImageView) headerView.findViewById(R.id.iv_fragment_home_introduce);
        tv_fragment_home_appointment_rate = (TextView) headerView.findViewById(R.id.tv_fragment_home_appointment_rate);
        tv_fragment_home_appointment_period = (TextView) headerView.findViewById(R.id.tv_fragment_home_appointment_period);
        tv_fragment_home_appointment_period_unit = (TextView) headerView.findViewById(R.id.tv_fragment_home_appointment_period_unit);
        tv_fragment_home_appointment_to = (TextView) headerView.findViewById(R.id.tv_fragment_home_appointment_to);
        apv_fragment_home_appointment = (AppointmentPeriodView) headerView.findViewById(R.id.apv_fragment_home_appointment);
        apv_fragment_home_appointment.setOnAppointmentPeriodListening(this);

        rl_fragment_home_banner = (RelativeLayout) headerView.findViewById(R.id.rl_fragment_home_banner);
        ll_fragment_home_banner = (LinearLayout) headerView.findViewById(R.id.ll_fragment_home_banner);
        vp_fragment_home_banner = (ViewPager) headerView.findViewById(R.id.vp_fragment_home_banner);
        vp_fragment_home_banner.addOnPageChangeListener(this);
        homeFragmentBannerAdapter = new HomeFragmentBannerAdapter(mActivity, carouselEntities);
        vp_fragment_home_banner.setAdapter(homeFragmentBannerAdapter);
        // The banner height keeps a 750:396 width-to-height ratio. At 1080 px wide, 1080 / 750 *
        // 396 = 570.24, so the banner is 570 px high.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) ((displayMetrics.widthPixels / 750.0f * 396.0f)));
        rl_fragment_home_banner.setLayoutParams(layoutParams);
        // Reflection swaps ViewPager's private mScroller field for a FixedSpeedScroller. If the
        // field is missing or cannot be set, the stack trace is printed and the default scroller
        // stays.
        try {
            Field mField = ViewPager.class.getDeclaredField("mScroller");
            mField.setAccessible(true);
            mScroller = new FixedSpeedScroller(vp_fragment_home_banner.getContext(), new AccelerateInterpolator());
            mField.set(vp_fragment_home_banner, mScroller);
        } catch (Exception e) {
            e.printStackTrace();
        }
        lvfsv_fragment_home_recommend.setOnItemClickListener(this);
        ll_fragment_home_specialty1.setOnClickListener(this);
        ll_fragment_home_specialty2.setOnClickListener(this);
        ll_fragment_home_specialty3.setOnClickListener(this);
        ll_fragment_home_specialty4.setOnClickListener(this);
        iv_fragment_home_introduce.setOnClickListener(this);
        tv_fragment_home_appointment_to.setOnClickListener(this);

        tv_footer_view_all_all_phone_1.setOnClickListener(this);

        rl_fragment_home_message.setOnClickListener(this);
        rl_no_login_homeFill.setOnClickListener(this);

        //绑卡和充值按钮
        tv_bank_card_bt.setOnClickListener(this);
        tv_first_pay_bt.setOnClickListener(this);

        ptrsv_fragment_home.setOnRefreshListener(this);
        lvfsv_fragment_home_recommend.addOnScrollChangedListening(this);
        // Starts the carousel thread. A Thread can be started only once, so initViews must run
        // only once per fragment instance; a second start throws IllegalThreadStateException.
        thread.start();
    }

    private void getIndexData() {
        // Cleared before the request so that onResume or onHiddenChanged cannot send another index
        // request until this one returns.
        isRefresh = false;
        // The user id is sent only when a user with a non-empty id is cached. Otherwise the index
        // is requested without it.
        RequestParams requestParams = new RequestParams(getUrl("index"));
        UserEntity userEntity = PreferenceUtils.getUser(mActivity);
        if (userEntity != null && !Utils.isEmpty(userEntity.id))
            requestParams.addBodyParameter("investorId", userEntity.id);
        onRequestPost(TagFinal.API_INDEX, requestParams, new HomeEntity());

        // Chooses one of four header states. No user id shows the registration panel. User status
        // "0" or "1" enables only the bind-card button. Any other status with investStatus "0"
        // enables only the recharge button. In all remaining cases the new-user panel is hidden.
        if (userEntity == null || Utils.isEmpty(userEntity.id)) {
            rl_no_login_homeFill.setVisibility(View.VISIBLE);
            ll_fragment_home_new_user.setVisibility(View.GONE);
        } else {
            rl_no_login_homeFill.setVisibility(View.GONE);
            ll_fragment_home_new_user.setVisibility(View.VISIBLE);
            if ("0".equals(userEntity.status) || "1".equals(userEntity.status)) {
                tv_new_user_bank_title.setTextColor(getResources().getColor(R.color.base_orange));
                tv_bank_card_bt_y.setVisibility(View.GONE);
                tv_bank_card_bt.setVisibility(View.VISIBLE);
                tv_bank_card_bt.setClickable(true);
                tv_first_pay_bt.setClickable(false);
            } else {
                // Reached only for a logged-in user whose status is neither "0" nor "1". The
                // recharge step is highlighted in orange here, and the bind-card button is swapped
                // for its alternate view.
                if (userEntity.investStatus.equals("0")) {
                    ll_fragment_home_new_user.setVisibility(View.VISIBLE);
                    tv_new_user_bank_title.setTextColor(getResources().getColor(R.color.text_content));
                    tv_bank_card_bt_y.setVisibility(View.VISIBLE);
                    tv_bank_card_bt.setVisibility(View.GONE);

                    iv_new_user.setImageResource(R.drawable.home_newuser_icon_recharge);
                    tv_new_user_bg_line.setBackgroundResource(R.color.base_orange);
                    tv_first_pay_bt.setTextColor(getResources().getColor(R.color.base_orange));
                    tv_first_pay.setTextColor(getResources().getColor(R.color.base_orange));
                    tv_first_pay_bt.setBackgroundResource(R.drawable.bg_praise_tucao_button);
                    tv_first_pay_bt.setClickable(true);
                    tv_bank_card_bt.setClickable(false);
                } else {
                    ll_fragment_home_new_user.setVisibility(View.GONE);
                }
            }

        }

    }

    /**
     * 获取消息提醒状态
     */
    private void getMessageNo() {
        // Asks the server whether there are unread messages. maxId is sent only when a non-empty
        // stored value exists, and investorId only for a user with an id. The answer arrives in
        // onSuccess under API_USER_GETMESSAGEREADSTATUS.
        RequestParams requestParamsMess = new RequestParams(getUrl("user/getMessageReadStatus"));
        if (!PreferenceUtils.getMessageMaxId(mActivity).isEmpty()) {
            requestParamsMess.addBodyParameter("maxId", PreferenceUtils.getMessageMaxId(mActivity));
        }
        if (PreferenceUtils.getUser(mActivity) != null && !Utils.isEmpty(PreferenceUtils.getUser(mActivity).id)) {
            requestParamsMess.addBodyParameter("investorId", PreferenceUtils.getUser(mActivity).id);
        }
        onRequestPost(TagFinal.API_USER_GETMESSAGEREADSTATUS, requestParamsMess, new MyMessageCenterListEntity());
    }

    @Override
    public void onSuccess(BaseEntity baseEntity, int tag) {
        super.onSuccess(baseEntity, tag);
        // Set for every response tag, not only the index one. Any completed request therefore
        // re-enables reloads on resume.
        isRefresh = true;
        if (TagFinal.API_INDEX == tag) {
            ptrsv_fragment_home.onRefreshComplete();
            if (baseEntity instanceof HomeEntity) {
                // The banner adapter is notified after clearing and again after refilling, so the
                // ViewPager sees an empty count before the new items. The recommendation adapter
                // is notified only once, after its list is refilled.
                carouselEntities.clear();
                homeFragmentBannerAdapter.notifyDataSetChanged();
                remcommendEntities.clear();
                carouselEntities.addAll(((HomeEntity) baseEntity).carouselEntities);
                homeFragmentBannerAdapter.notifyDataSetChanged();
                remcommendEntities.addAll(((HomeEntity) baseEntity).remcommendEntities);
                // Stored before initData runs, because initData calls initShortcut and the sign-in
                // tile label depends on this value.
                isSignIn = ((HomeEntity) baseEntity).isSignIn;

                homeFragmentRecommendAdapter.notifyDataSetChanged();
                // Runs after the lists are filled, because the number of banner dots is compared
                // with carouselEntities.size().
                initData();
                UserEntity userEntity = PreferenceUtils.getUser(mActivity);
                if (userEntity != null) {
                    // The unread-message check is chained after every successful index load, but
                    // only when a user is cached.
                    getMessageNo();
                }
            }
        } else if (TagFinal.API_USER_GETCUSTOMER == tag) {
            // Handles the response to the customer-service request sent by initSerive. Status "1"
            // either dials the phone number or, when a WeChat number is set, opens a dialog
            // offering copy or call. Status "2" always dials. Any other status does nothing. The
            // "tel:" URI with ACTION_VIEW opens the dialer rather than placing the call.
            if (baseEntity instanceof HelpSeriveEntity) {
                helpSeriveEntity = (HelpSeriveEntity) baseEntity;
                if (helpSeriveEntity != null && !Utils.isEmpty(helpSeriveEntity.customerStatus)) {
                    if ("1".equals(helpSeriveEntity.customerStatus)) {//在线客服工作中
                        if (helpSeriveEntity.wechatnumber.isEmpty()) {    //未配置微信电话
                            Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("tel:" + helpSeriveEntity.phone));
                            mActivity.startActivity(intent);
                        } else { //配置微信电话
                            new ServiceTeclDialog(mActivity) {
                                @Override
                                public void serviceWechat() {
                                    // The number is written to the clipboard twice. The trimmed
                                    // value written last is the one that stays.
                                    ClipboardManager cm = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
                                    cm.setText(helpSeriveEntity.wechatnumber);
                                    //获取剪贴板管理器：
                                    ClipboardManager clip = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
                                    clip.getText();
                                    // 将微信号放到系统剪贴板里。
                                    clip.setText(helpSeriveEntity.wechatnumber.trim());
                                    Toast.makeText(mActivity, "微信号已复制到剪贴版", Toast.LENGTH_SHORT).show();
                                }

                                @Override
                                public void serviceTel() {
                                    Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("tel:" + helpSeriveEntity.phone.trim()));
                                    mActivity.startActivity(intent);//拨打电话
                                }
                            }.show();
                        }
                    } else if ("2".equals(helpSeriveEntity.customerStatus)) {
                        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("tel:" + helpSeriveEntity.phone));
                        mActivity.startActivity(intent);
                    }

                }
            }
        } else if (TagFinal.API_USER_GETMESSAGEREADSTATUS == tag) {
            if (baseEntity instanceof MyMessageCenterListEntity) {
                mMessageCenterListEntity = (MyMessageCenterListEntity) baseEntity;
                if (mMessageCenterListEntity != null) {
                    // Both counts must be numeric strings; Integer.parseInt throws
                    // NumberFormatException on null or non-digit text. If either count is above
                    // zero the dot is shown, and INVISIBLE keeps its layout space when hidden.
                    if (Integer.parseInt(mMessageCenterListEntity.unReadInstationCount) > 0 || Integer.parseInt(mMessageCenterListEntity.unReadArticleCount) > 0) {
                        iv_fragment_home_manage_new.setVisibility(View.VISIBLE);
                    } else {
                        iv_fragment_home_manage_new.setVisibility(View.INVISIBLE);
                    }
                }
            }
        }
    }

    @Override
    public void onOutLogin(int tag) {
        // A forced logout also ends the refresh spinner and re-enables reloads before the base
        // class handles the logout.
        isRefresh = true;
        ptrsv_fragment_home.onRefreshComplete();
        super.onOutLogin(tag);
    }

    /**
     * Dot margin in pixels, computed in onActivityCreated and used by initData.
     */
    private int margins;

    private void initData() {
        // Refreshes the tiles and recommendation rows, then rebuilds the banner dots only when
        // their count differs from the banner count. For example, 3 dots with 3 banners are kept,
        // but 4 banners cause all dots to be removed and 4 new ones added.
        initShortcut();
        homeFragmentRecommendAdapter.notifyDataSetChanged();
        if (ll_fragment_home_banner.getChildCount() != carouselEntities.size()) {
            ll_fragment_home_banner.removeAllViews();
            for (int i = 0; i < carouselEntities.size(); i++) {
                ImageView imageView = new ImageView(mActivity);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(margins, margins, margins, margins);
                imageView.setLayoutParams(layoutParams);

                ll_fragment_home_banner.addView(imageView);
            }
        }

        // Highlights dot 0 the first time data arrives. On later loads the dots follow page-change
        // callbacks instead.
        if (!isPageSelected) {
            isPageSelected = true;
            onPageSelected(0);
        }
    }

    @Override
    public View makeView() {
        // Builds a single-line text view that ends with an ellipsis and is centred vertically. Its
        // colour is the skin's home_notice colour when a skin is active and that value is
        // non-empty, otherwise the default content colour.
        TextView textView = new TextView(mActivity);
        textView.setSingleLine();
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        textView.setLayoutParams(layoutParams);
        if (SkinUtils.getInstance(mActivity).isFinished && !Utils.isEmpty(SkinUtils.getInstance(mActivity).skinEntity.home_notice))
            textView.setTextColor(Color.parseColor(SkinUtils.getInstance(mActivity).skinEntity.home_notice));
        else
            textView.setTextColor(getResources().getColor(R.color.text_content));
        return textView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The first resume after onActivityCreated finds isRefresh false, because getIndexData has
        // just cleared it, so no second request is sent.
        isInit = true;
        if (isRefresh)
            getIndexData();
    }

    @Override
    public void onDestroy() {
        // Stops the carousel messages and unregisters the skin receiver. Setting the receiver
        // field to null ensures a repeat call does not unregister it twice.
        super.onDestroy();
        isInit = false;
        isStopCarousel = true;
        //注销皮肤更换广播
        if (registerReceiver != null) {
            mActivity.unregisterReceiver(registerReceiver);
            registerReceiver = null;
        }
    }

    /**
     * Runs on the thread whose Looper it bound to when the fragment was constructed, so banner
     * scrolling happens there rather than on the carousel thread. After normal dispatch, a banner
     * message with a non-empty list scrolls smoothly to bannerCurrent and then advances it.
     */
    private Handler handler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            // Trace: onPageSelected sets bannerCurrent to 4 when page 4 is shown. The next tick
            // scrolls to 4, a no-op, and sets 5. The tick after that moves to page 5, which resets
            // bannerCurrent to 5 and advances it to 6.
            if (CAROUSEL_BANNER == msg.what && !Utils.isEmpty(carouselEntities)) {
                vp_fragment_home_banner.setCurrentItem(bannerCurrent, true);
                bannerCurrent++;
            }


        }
    };


    /**
     * Loops once a second, with the counter i increasing on each pass. A banner message is posted
     * when i % 3 == 0, that is at ticks 0, 3, 6 and so on, which is every three seconds. A notice
     * message is posted on every even tick.
     */
    private Thread thread = new Thread(new Runnable() {
        @Override
        public void run() {

            for (int i = 0; i < Integer.MAX_VALUE; i++) {
                // After onDestroy sets the flag, each pass posts nothing.
                if (isStopCarousel)
                    continue;
                try {
                    Thread.sleep(1000);

                    if (i % 2 == 0) {
                        handler.sendEmptyMessage(CAROUSEL_NOTICE);
                    }
                    if (i % 3 == 0) {
                        handler.sendEmptyMessage(CAROUSEL_BANNER);
                    } else {

                        if (i == 0) {
                            vp_fragment_home_banner.setSelected(false);
                        }

                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    });

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Stores the shown page before the empty check, so automatic scrolling continues from here
        // once banners exist.
        bannerCurrent = position;
        if (carouselEntities.isEmpty())
            return;
        // Dot index is the page modulo the banner count. With 3 banners, page 7 lights dot 1 and
        // dims the others; a null child is skipped.
        int cuIm = bannerCurrent % carouselEntities.size();
        ImageView imageView;
        for (int i = 0; i < ll_fragment_home_banner.getChildCount(); i++) {
            imageView = (ImageView) ll_fragment_home_banner.getChildAt(i);
            if (imageView == null)
                continue;
            if (i == cuIm) {
                imageView.setImageResource(R.drawable.bg_banner_true);
            } else {
                imageView.setImageResource(R.drawable.bg_banner_false);
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // The first two list positions hold rows ahead of the data. Position 2 therefore maps to
        // remcommendEntities[0], and any position outside the data range is ignored.
        int positionId = i - 2;
        // 头部和底部视图不对应推荐数据
        if (positionId < 0 || positionId >= remcommendEntities.size())
            return;
        // remcommendType 0 opens the experience screen. Otherwise productCategoryType "0" opens
        // one product detail screen, and any other value opens the scattered-product detail
        // screen.
        if (remcommendEntities.get(positionId).remcommendType == 0) {//体验版
            ExperienceMergeActivity.launchActivity(mActivity);
        } else
            if ("0".equals(remcommendEntities.get(positionId).productCategoryType)) {
                ManageMoneyDetailsActivity.launchActivity(mActivity, remcommendEntities.get(positionId).id);
            } else {
                ManageMoneyScatteredDetailsActivity.launchActivity(mActivity, remcommendEntities.get(positionId).id);
            }
    }

    @Override
    public void onClick(View view) {
        // The four tiles pass their zero-based index as a string, which doSecond parses back into
        // an int.
        if (view == ll_fragment_home_specialty1) {
            doSecond("0");
        } else if (view == ll_fragment_home_specialty2) {
            doSecond("1");
        } else if (view == ll_fragment_home_specialty3) {
            doSecond("2");
        } else if (view == ll_fragment_home_specialty4) {
            doSecond("3");
        } else if (view == rl_fragment_home_message) {
            StatisticsUtils.getInstance().addSpoor("2", "admin_message_centre");//统计 消息中心点击次数
            MyMessageCenterActivity.launchActivity(mActivity, "0", "0");
        } else if (view == rl_no_login_homeFill) {//立即注册跳转
            RegisterActivity.launchActivity(mActivity);
        } else if (view == tv_bank_card_bt) {//跳转绑卡第一步
            MyUserManageAddBankCardActivity.launchActivity(mActivity,"开户");
        } else if (view == tv_first_pay_bt) {//跳转充值
            MyRechargeActivity.launchActivity(mActivity, "");
        } else if (view == tv_footer_view_all_all_phone_1) {
            StatisticsUtils.getInstance().addSpoor("2", "contact_serive");
            initSerive();
        } else if (view == iv_fragment_home_introduce) {
            // Shows the appointment explanation dialog from the cached map's dataKey and
            // dataValue. It returns without a dialog when there is no cached init data or the map
            // is empty.
            if (PreferenceUtils.getInitData(mActivity) == null || Utils.isEmpty(PreferenceUtils.getInitData(mActivity).orderDialogMap))
                return;
            DescribeDialog.getInstance(mActivity).show(PreferenceUtils.getInitData(mActivity).orderDialogMap.get("dataKey"), PreferenceUtils.getInitData(mActivity).orderDialogMap.get("dataValue"), 0, null);
        } else if (view == tv_fragment_home_appointment_to) {
            // Opens appointment details only when the picker has a selected config.
            Map<String, String> map = apv_fragment_home_appointment.getInvestorOrderConfig();
            if (map != null) {
                AppointmentDetailsActyivity.launchActivity(mActivity, map);
                StatisticsUtils.getInstance().addSpoor("2", "home_investor_order");//统计 请求预约详情的次数
            }
        }
    }

    /**
     * 进入快捷方式
     */
    public void doSecond(String sort) {
        // An index at or past the size of the shortcut list does nothing. A null entry at a valid
        // index shows a toast instead of navigating.
        InitDataEntity initDataEntity = PreferenceUtils.getInitData(mActivity);
        if (initDataEntity == null || initDataEntity.initDataIndexShortcutEntities == null)
            return;
        if (Integer.parseInt(sort) < initDataEntity.initDataIndexShortcutEntities.size()) {
            InitDataIndexShortcutEntity indexShortcutEntity = initDataEntity.initDataIndexShortcutEntities.get(Integer.parseInt(sort));
            if (indexShortcutEntity != null)
                openActivity(indexShortcutEntity);
            else
                showToast("数据初始化失败");
        }
    }

    @Override
    public void onFailure(MsgEntity msgEntity, int tag) {
        super.onFailure(msgEntity, tag);
        // A failed request also re-enables reloads. Only an index failure needs to stop the
        // pull-to-refresh spinner.
        isRefresh = true;
        if (TagFinal.API_INDEX == tag) {
            ptrsv_fragment_home.onRefreshComplete();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Reloads each time the tab becomes visible again, but only when no index request is
        // pending.
        super.onHiddenChanged(hidden);
        if (!hidden && isRefresh) {
            getIndexData();
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // A pull-down sends a new index request. The spinner stops in onSuccess, onFailure or
        // onOutLogin.
        getIndexData();
    }

    /**
     * Pull-up loading is not used; the callback exists only to satisfy the interface.
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

    }


    /**
     * Applies skin images and colours when a skin is active. Every colour field used here must be
     * a valid colour string for Color.parseColor. Skin file names are fixed: home_specialty1 to
     * 4.png and all_aq_bottom.png under skinDir.
     */
    private void upDateIcon() {
        // Skin icons are decoded from files in skinDir. The footer views are looked up through the
        // fragment's view. Every Color.parseColor call throws if its skin value is not a valid
        // colour string.
        if (SkinUtils.getInstance(mActivity).isFinished) {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            mActivity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

            BitmapFactory.Options options = new BitmapFactory.Options();
            BitmapFactory.decodeFile(SkinUtils.getInstance(mActivity).skinDir + "/specialty_bg.png", options);

            iv_fragment_home_specialty1.setImageBitmap(BitmapFactory.decodeFile(SkinUtils.getInstance(mActivity).skinDir + "/home_specialty1.png", options));
            iv_fragment_home_specialty2.setImageBitmap(BitmapFactory.decodeFile(SkinUtils.getInstance(mActivity).skinDir + "/home_specialty2.png", options));
            iv_fragment_home_specialty3.setImageBitmap(BitmapFactory.decodeFile(SkinUtils.getInstance(mActivity).skinDir + "/home_specialty3.png", options));
            iv_fragment_home_specialty4.setImageBitmap(BitmapFactory.decodeFile(SkinUtils.getInstance(mActivity).skinDir + "/home_specialty4.png", options));


            LinearLayout ll_footer_view_all = (LinearLayout) getView().findViewById(R.id.ll_footer_view_all);
            // All four tile labels share the skin's shortcut colour.
            tv_fragment_home_specialty1.setTextColor(Color.parseColor(SkinUtils.getInstance(mActivity).skinEntity.shortcut));
            tv_fragment_home_specialty2.setTextColor(Color.parseColor(SkinUtils.getInstance(mActivity).skinEntity.shortcut));
            tv_fragment_home_specialty3.setTextColor(Color.parseColor(SkinUtils.getInstance(mActivity).skinEntity.shortcut));
            tv_fragment_home_specialty4.setTextColor(Color.parseColor(SkinUtils.getInstance(mActivity).skinEntity.shortcut));
            // The footer background takes home_bg; its label texts take home_bottom.
            ll_footer_view_all.setBackgroundColor(Color.parseColor(SkinUtils.getInstance(mActivity).skinEntity.home_bg));
            ImageView iv_footer_view_all_all_aq_bottom = (ImageView) getView().findViewById(R.id.iv_footer_view_all_all_aq_bottom);
            TextView tv_footer_view_all_all_aq_bottom = (TextView) getView().findViewById(R.id.tv_footer_view_all_all_aq_bottom);
            TextView tv_footer_view_all_all_phone_1 = (TextView) getView().findViewById(R.id.tv_footer_view_all_all_phone_1);
            TextView tv_footer_view_all_all_phone_2 = (TextView) getView().findViewById(R.id.tv_footer_view_all_all_phone_2);
            iv_footer_view_all_all_aq_bottom.setImageBitmap(BitmapFactory.decodeFile(SkinUtils.getInstance(mActivity).skinDir + "/all_aq_bottom.png", options));
            tv_footer_view_all_all_aq_bottom.setTextColor(Color.parseColor(SkinUtils.getInstance(mActivity).skinEntity.home_bottom));
            tv_footer_view_all_all_phone_1.setTextColor(Color.parseColor(SkinUtils.getInstance(mActivity).skinEntity.home_bottom));
            tv_footer_view_all_all_phone_2.setTextColor(Color.parseColor(SkinUtils.getInstance(mActivity).skinEntity.home_bottom));

            // Rebinds the recommendation rows so they are redrawn after a skin change.
            homeFragmentRecommendAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Non-null only while the receiver is registered. addSkinBroadcast sets it and onDestroy
     * clears it.
     */
    private SkinBroadcast registerReceiver;

    /**
     * Reapplies skin resources whenever a skin-change broadcast arrives. The action is checked
     * again even though the filter already limits it.
     */
    class SkinBroadcast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (SkinUtils.SKIN_UTILS.equals(intent.getAction()))
                upDateIcon();
        }
    }

    /**
     * 添加皮肤更换广播
     */
    private void addSkinBroadcast() {
        // Registered on the host activity, so it must be paired with the unregister in onDestroy
        // or the receiver would stay registered after the fragment is destroyed.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(SkinUtils.SKIN_UTILS);
        registerReceiver = new SkinBroadcast();
        mActivity.registerReceiver(registerReceiver, intentFilter);
    }

    @Override
    public void onAppointmentSelect() {
        // Fills the rate, period and unit labels from the picker's current config. periodUnit "0",
        // "1" and "2" map to 天, 个月 and 年; any other value gives an empty unit. For example, period
        // "3" with unit "1" shows "3" and "个月".
        Map<String, String> map = apv_fragment_home_appointment.getInvestorOrderConfig();
        if (map != null) {
            if (tv_fragment_home_appointment_rate != null)
                tv_fragment_home_appointment_rate.setText(Utils.doDecimalFormat(map.get("repayRate")));
            if (tv_fragment_home_appointment_period != null && tv_fragment_home_appointment_period_unit != null) {
                String unit = "";
                if ("0".equals(map.get("periodUnit"))) {
                    unit = "天";
                } else if ("1".equals(map.get("periodUnit"))) {
                    unit = "个月";
                } else if ("2".equals(map.get("periodUnit"))) {
                    unit = "年";
                }
                tv_fragment_home_appointment_period.setText(map.get("period"));
                tv_fragment_home_appointment_period_unit.setText(unit);
            }
        }
    }

    /**
     * Unit label next to the appointment period; it is looked up in initViews.
     */
    private TextView tv_fragment_home_appointment_period_unit;
    private int footerW; //底部rcv控件宽度

    @Override
    public void onScrollChanged() {
        if (headerView != null) {
            // Distance the header has scrolled above the list top, including its top padding. When
            // the header is at rest with no padding, this is 0.
            int scrolly = -headerView.getTop() + headerView.getPaddingTop();

            float alpha;
            // Recomputed on each call until it becomes non-zero. This covers calls made before the
            // views have been measured.
            if (0f == maxHeight)
                maxHeight = vp_fragment_home_banner.getHeight() - tv_fragment_home_title.getHeight() - tv_fragment_home_title_bar.getHeight();

            if (scrolly < maxHeight) {
                // Alpha rises linearly from 0 to 0.95. With maxHeight 400 and scrolly 200, alpha =
                // 0.95 / 400 * 200 = 0.475.
                alpha = (0.95f / maxHeight) * scrolly;
                if (!isRoll) {
                    isRoll = true;
                    // On re-entering the banner zone after scrolling past it, the banner is moved
                    // back to bannerCurrent once. isRoll then blocks repeats until the page
                    // scrolls past the zone again.
                    vp_fragment_home_banner.setCurrentItem(bannerCurrent);
                }
            } else {
                isRoll = false;
                alpha = 0.95f;
            }
            if (alpha > 0.95f)
                alpha = 0.95f;
            tv_fragment_home_title_bar.setAlpha(alpha);
            tv_fragment_home_title.setAlpha(alpha);
            iv_fragment_home_title_line.setAlpha(alpha);
            // The message icon switches once alpha passes 0.1. With maxHeight 400 that happens at
            // about scrolly 42, since 0.1 / 0.95 * 400 ≈ 42.1.
            if (alpha > 0.1) {
                iv_fragment_home_message.setImageResource(R.drawable.icon_news_nav);
            } else {
                iv_fragment_home_message.setImageResource(R.drawable.icon_news);
            }
        }
    }

    /**
     * True while the header sits inside the fade zone; cleared when the page scrolls past it.
     */
    private boolean isRoll;

    public void updataSignIn(TextView textView, InitDataIndexShortcutEntity indexShortcutEntity) {
        // An entry that is null or has no title blanks the tile label.
        if (indexShortcutEntity == null || Utils.isEmpty(indexShortcutEntity.title)) {
            textView.setText("");
            return;
        }
        // Only the sign-in shortcut type changes its label. With cached init data, isSignIn "0" or
        // a missing signTitleShortcut shows the default title, and "1" shows signTitleShortcut.
        // Any other isSignIn value, or no cached data, leaves the text unchanged.
        if ("17".equals(indexShortcutEntity.objectType)) {
            if (PreferenceUtils.getInitData(mActivity) != null) {
                if (isSignIn.equals("0") || Utils.isEmpty(PreferenceUtils.getInitData(mActivity).signTitleShortcut)) {
                    textView.setText(indexShortcutEntity.title);
                } else if (isSignIn.equals("1")) {
                    textView.setText(PreferenceUtils.getInitData(mActivity).signTitleShortcut);
                }
            }
        } else {
            textView.setText(indexShortcutEntity.title);
        }
    }

    public void onSignInSuccess() {
        // Public hook that switches the sign-in tile to its signed-in label locally, without a new
        // index request.
        isSignIn = "1";
        initShortcut();
    }

    /**
     * Copies the footer card into a shortcut entity so that openActivity's routing applies to it.
     * sourceUrl becomes url, subtitle becomes intro, and imageUrl serves as both icon path and
     * share icon.
     */
    @Override
    public void onHomeFooterOnItemClick(HomeFootEntity homeFootEntity) {

        InitDataIndexShortcutEntity indexShortcutEntity = new InitDataIndexShortcutEntity();//首页底部广告和顶部导航数据是一样的 但没有封装在一起 这里就用快捷方式的entity
        indexShortcutEntity.objectType = homeFootEntity.objectType;
        indexShortcutEntity.sort = homeFootEntity.sort;
        indexShortcutEntity.title = homeFootEntity.title;
        indexShortcutEntity.url = homeFootEntity.sourceUrl;
        indexShortcutEntity.path = homeFootEntity.imageUrl;
        indexShortcutEntity.id = homeFootEntity.id;
        indexShortcutEntity.intro = homeFootEntity.subtitle;

        //分享参数
        indexShortcutEntity.shareIco = homeFootEntity.imageUrl;
        indexShortcutEntity.shareTitle = homeFootEntity.title;

        openActivity(indexShortcutEntity);
    }

    /**
     * 跳转到相应界面
     *
     * @param indexShortcutEntity
     */
    private void openActivity(InitDataIndexShortcutEntity indexShortcutEntity) {
        // An entry without objectType is ignored. A non-empty url always opens the web screen,
        // whatever the type.
        if (indexShortcutEntity == null || Utils.isEmpty(indexShortcutEntity.objectType)) {
            return;
        }
        //分为h5与ajax
        if (!Utils.isEmpty(indexShortcutEntity.url)) {
            Bundle bundle = new Bundle();
            bundle.putString("title", indexShortcutEntity.title);
            // The user id is appended as a query parameter when a cached user has a non-empty id.
            // For example, url U with id 42 becomes U?investorId=42.
            bundle.putString("url", indexShortcutEntity.url + (PreferenceUtils.getUser(mActivity) == null ? ""
                    : PreferenceUtils.getUser(mActivity).id.isEmpty() ? "" : "?investorId=" + PreferenceUtils.getUser(mActivity).id));
            // objectType is forwarded to the web screen only for types "1" and "6".
            if ("1".equals(indexShortcutEntity.objectType) || "6".equals(indexShortcutEntity.objectType)) {
                bundle.putString("objectType", indexShortcutEntity.objectType);
            }

            //分享三个参数
            bundle.putString("intro", indexShortcutEntity.intro);
            bundle.putString("shareIco", indexShortcutEntity.shareIco);
            bundle.putString("shareTitle", indexShortcutEntity.shareTitle);

            FunctionWebActivity.launchActivity(mActivity, bundle);
        } else {
            // Without a url, the screen is chosen by objectType, and types not listed here do
            // nothing. Most personal screens first check for a cached user with a non-empty id and
            // otherwise open login.
            if (indexShortcutEntity.objectType.equals("2")) {
                DiscoverHelpIssueActivity.launchActivity(mActivity, indexShortcutEntity.id);
            } else if (indexShortcutEntity.objectType.equals("3") || indexShortcutEntity.objectType.equals("4")) {
                Bundle bundle = new Bundle();
                bundle.putString("articleId", indexShortcutEntity.id);
                bundle.putString("title", indexShortcutEntity.title);
                // Type "4" adds a "from" tag for the web screen; type "3" opens the same screen
                // without it.
                if (indexShortcutEntity.objectType.equals("4")) {
                    bundle.putString("from", "DiscoverActionListActivity");
                }
                RequestDataWebActivity.launchActivity(mActivity, bundle);
            } else if (indexShortcutEntity.objectType.equals("5")) {
                ManageMoneyScatteredDetailsActivity.launchActivity(mActivity, indexShortcutEntity.id);
            } else if ("7".equals(indexShortcutEntity.objectType)) {//新手任务
                MyNewbieTaskActivity.launchActivity(mActivity);
            } else if ("8".equals(indexShortcutEntity.objectType)) {//消息中心
                if (PreferenceUtils.getUser(mActivity) != null && !Utils.isEmpty(PreferenceUtils.getUser(mActivity).id)) {
                    MyMessageCenterActivity.launchActivity(mActivity, "1", "1");
                } else {
                    LoginActivity.launchActivity(mActivity, "");
                }
            } else if ("9".equals(indexShortcutEntity.objectType)) {//注册
                RegisterActivity.launchActivity(mActivity);
            } else if ("13".equals(indexShortcutEntity.objectType)) {//回款日历
                if (PreferenceUtils.getUser(mActivity) != null && !Utils.isEmpty(PreferenceUtils.getUser(mActivity).id)) {
                    MyRepaymentDateActivity.launchActivity(mActivity);
                } else {
                    LoginActivity.launchActivity(mActivity, "");
                }
            } else if ("14".equals(indexShortcutEntity.objectType)) {//我的卡券
                if (PreferenceUtils.getUser(mActivity) != null && !Utils.isEmpty(PreferenceUtils.getUser(mActivity).id)) {
                    MyCouponActivity.launchActivity(mActivity);
                } else {
                    LoginActivity.launchActivity(mActivity, "");
                }
            } else if ("15".equals(indexShortcutEntity.objectType)) {//债权转让
                if (PreferenceUtils.getUser(mActivity) != null && !Utils.isEmpty(PreferenceUtils.getUser(mActivity).id)) {
                    MyInvestmentNewActivity.launchActivity(mActivity, "ManageMoneyCteditAssignmentBuyAffirmActivity");
                } else {
                    LoginActivity.launchActivity(mActivity, "");
                }
            } else if ("16".equals(indexShortcutEntity.objectType)) {//修改银行卡
                if (PreferenceUtils.getUser(mActivity) != null && !Utils.isEmpty(PreferenceUtils.getUser(mActivity).id)) {
                    MyUserManageUpdateBankCardActivity.launchActivity(mActivity);
                } else {
                    LoginActivity.launchActivity(mActivity, "");
                }
            } else if ("17".equals(indexShortcutEntity.objectType)) {//我的签到
                if (PreferenceUtils.getUser(mActivity) != null && !Utils.isEmpty(PreferenceUtils.getUser(mActivity).id)) {
                    StatisticsUtils.getInstance().addSpoor("2", "home_sign");//统计 签到点击次数
                    NewSignlnActivity.launchActivity(mActivity);
                } else {
                    // Unlike the other login redirects, sign-in passes a target name to the login
                    // screen instead of an empty string.
                    LoginActivity.launchActivity(mActivity, "MySignInActivity");
                }
            } else if ("18".equals(indexShortcutEntity.objectType)) {//我的勋章
                if (PreferenceUtils.getUser(mActivity) != null && !Utils.isEmpty(PreferenceUtils.getUser(mActivity).id)) {
                    MyMedalActivity.launchActivity(mActivity);
                } else {
                    LoginActivity.launchActivity(mActivity, "");
                }
            } else if ("19".equals(indexShortcutEntity.objectType)) {//信息披露
                DiscoverInformationDisclosureHomeActivity.launchActivity(mActivity);
            } else if ("20".equals(indexShortcutEntity.objectType)) {//风险评估
                if (PreferenceUtils.getUser(mActivity) == null || Utils.isEmpty(PreferenceUtils.getUser(mActivity).id)) {
                    LoginActivity.launchActivity(mActivity, "");
                } else {
                    // An empty reportResult opens the assessment itself; otherwise the saved
                    // result is shown.
                    if (PreferenceUtils.getUser(mActivity).reportResult.isEmpty()) {//风险评估
                        MyRiskAssessActivity.launchActivity(mActivity, "");
                    } else {
                        MyRiskAssessResultActivity.launchActivity(mActivity, "");
                    }
                }
            } else if ("21".equals(indexShortcutEntity.objectType)) {//邀请好友
                if (PreferenceUtils.getUser(mActivity) != null && !Utils.isEmpty(PreferenceUtils.getUser(mActivity).id)) {
                    InviteFriendsIndexActivity.launchActivity(mActivity);
                } else {
                    LoginActivity.launchActivity(mActivity, "");
                }
            }
        }
    }

    /**
     * 联系客服
     */
    private void initSerive() {
        // The response is handled in onSuccess under API_USER_GETCUSTOMER, which dials the number
        // or shows the contact dialog.
        RequestParams requestParams = new RequestParams(getUrl("user/getCustomer"));
        // investorId is added whenever a user is cached, even when its id is empty.
        if (PreferenceUtils.getUser(mActivity) != null)
            requestParams.addBodyParameter("investorId", PreferenceUtils.getUser(mActivity).id);
        onRequestPost(TagFinal.API_USER_GETCUSTOMER, requestParams, new HelpSeriveEntity());
    }


}
