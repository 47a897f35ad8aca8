/*
 * Builds the discover tab: on each resume it measures the display, binds views and adapters, fills
 * an eight-cell grid and posts three requests (customer service, discover index, advert list).
 * Responses come back through onSuccess, keyed by tag. It refills the lists the adapters share,
 * notifies the adapters, rebuilds the banner dots and loads the first advert image. A Handler
 * moves the banner ViewPager forward every 3000 ms and onPageSelected highlights the matching dot.
 * onPause clears the loop. Clicks on the grid, the "all" labels and the advert open other screens,
 * some only when logged in or after the customer-service reply.
 */
package callalin.navelorange.main.fragment;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

import org.xutils.http.RequestParams;
import org.xutils.x;

import callalin.navelorange.R;
import callalin.navelorange.base.BaseEntity;
import callalin.navelorange.base.BaseFragment;
import callalin.navelorange.discover.activity.DiscoverActionListActivity;
import callalin.navelorange.discover.activity.DiscoverAsRegardsActivity;
import callalin.navelorange.discover.activity.DiscoverHelpActivity;
import callalin.navelorange.discover.activity.DiscoverHelpIssueActivity;
import callalin.navelorange.discover.activity.DiscoverInformationDisclosureHomeActivity;
import callalin.navelorange.discover.activity.DiscoverIntegralMall;
import callalin.navelorange.discover.activity.MyNewbieTaskActivity;
import callalin.navelorange.discover.adapter.DiscoverActionListHomeAdapter;
import callalin.navelorange.discover.adapter.DiscoverFragmentBannerAdapter;
import callalin.navelorange.discover.adapter.DiscoverGridAdapter;
import callalin.navelorange.discover.adapter.DiscoverListIntegerAdapter;
import callalin.navelorange.discover.entity.DiscoverAllListEntity;
import callalin.navelorange.discover.entity.DiscoverEntity;
import callalin.navelorange.discover.entity.DiscoverHelpIssueEntity;
import callalin.navelorange.discover.entity.DiscoverIntergralMallItemEntity;
import callalin.navelorange.discover.entity.DiscoverListEntity;
import callalin.navelorange.discover.entity.HelpSeriveEntity;
import callalin.navelorange.finals.TagFinal;
import callalin.navelorange.home.activity.FunctionWebActivity;
import callalin.navelorange.home.activity.RequestDataWebActivity;
import callalin.navelorange.home.entity.CarouselEntity;
import callalin.navelorange.login.activity.LoginActivity;
import callalin.navelorange.login.activity.RegisterActivity;
import callalin.navelorange.managemoney.activity.ManageMoneyScatteredDetailsActivity;
import callalin.navelorange.personalcenter.activity.MyMessageCenterActivity;
import callalin.navelorange.personalcenter.activity.NewSignlnActivity;
import callalin.navelorange.tools.MergeDialog;
import callalin.navelorange.tools.PreferenceUtils;
import callalin.navelorange.tools.ServiceTeclDialog;
import callalin.navelorange.tools.StatusBarSetting;
import callalin.navelorange.tools.Utils;
import callalin.navelorange.widget.FixedSpeedScroller;
import callalin.navelorange.widget.ListViewForScrollView;
import callalin.navelorange.widget.MyGridView;

/**
 * 发现Fragment
 */
public class DiscoverFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener,ViewPager.OnPageChangeListener{
    /** 活动中心 */    private TextView tv_find_activity_action_all;
    /** 积分商城 */    private TextView tv_find_activity_integral_all;
    /** 专属客服布局 */    private LinearLayout ll_fragment_discover_service_help;
    /** 关于我们 */    private LinearLayout ll_fragment_discover_service_as_regards;
    private LinearLayout ll_fragment_discover_exclusive_service_tel;
    /** 活动中心布局 */    private LinearLayout ll_fragment_discover_service_action;
    /** 积分商城布局 */    private LinearLayout ll_fragment_discover_integral_Mall;
    /** 发现第一个班Bar vp*/    private ViewPager vp_fragment_home_banner;
    /** 发现第一个班Bar ll*/    private LinearLayout ll_fragment_home_banner;
    /** 装载Bar的rl*/    private RelativeLayout rl_fragment_home_banner;
    /**
     * Label bound in initViews and always set to GONE there.
     */
    private TextView tv_fragment_discover_service_action_new;
    /** 信息披露布局 */    private LinearLayout ll_fragment_discover_message_hirou;
    /**
     * A fresh dialog is created on every onResume.
     */
    private MergeDialog hintDialog;
    /**
     * Advert list filled by the advert response. Only element 0 is ever shown or used for click
     * routing.
     */
    public List<DiscoverEntity> discoverEntities = new ArrayList<>();
    /**
     * Set true when an advert response arrives and reset to false at the end of onResume.
     * onHiddenChanged asks for adverts again only while it is false.
     */
    private boolean isRefresh = false;
    /** 活动列表 */    private ListViewForScrollView ptrsv_activity_discover_action_list;
    /** 积分列表 */    private RecyclerView rcv_find_activity_integral;
    /** 活动列表适配器 */    private DiscoverActionListHomeAdapter discoverActionListAdapter;
    /** 积分Adapter */    private DiscoverListIntegerAdapter mListIntegerAdapter;
    /**
     * Owned here and handed to DiscoverListIntegerAdapter by reference, so onSuccess must refill
     * this same object and notify, not replace it.
     */
    private List<DiscoverIntergralMallItemEntity> integralGoodsEntities = new ArrayList<>();
    /**
     * Recent-activity items from the discover index, shared by reference with the activity list
     * adapter.
     */
    private List<DiscoverHelpIssueEntity> discoverHelpIssueEntities = new ArrayList<>();
    /** 页面banner */    private List<CarouselEntity> carouselEntities = new ArrayList<>();
    /**
     * Pages over carouselEntities. It is recreated with the same list each time initViews runs.
     */
    private DiscoverFragmentBannerAdapter homeFragmentBannerAdapter;
    private int bannerCurrent = 0;
    private boolean isStopCarousel = false; // 是否停止自动轮播图
    /**
     * The "what" code of the carousel message, posted first from initViews and then re-posted by
     * the handler itself.
     */
    private static int CAROUSEL_BANNER = 0; // 轮播消息
    private DisplayMetrics displayMetrics;
    /**
     * Dot margin in pixels, 2.5 dp truncated: density 3.0 gives 7 px, density 2.0 gives 5 px.
     */
    private int margins;
    /**
     * Scroller injected into the ViewPager by reflection in initViews.
     */
    private FixedSpeedScroller mScroller;
    private ImageView iv_fragment_discover_service_ad;
    /**
     * Stays null until the customer-service response arrives. While null, grid cell 6 does nothing
     * and onHiddenChanged asks again.
     */
    private HelpSeriveEntity helpSeriveEntity;
    private Timer mTimer;
    private MyGridView gv_new_discover;

    /**
     * Needs no arguments; the fragment loads all its data itself on resume.
     */
    public static DiscoverFragment newInstance() {
        DiscoverFragment fragment = new DiscoverFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container.
        return inflater.inflate(R.layout.fragment_new_discover, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Everything below runs on each resume, so views are re-bound, adapters recreated and all
        // three requests re-sent whenever the fragment returns to the foreground. displayMetrics
        // must be filled before initViews, which sizes the advert and banner from widthPixels.
        displayMetrics = new DisplayMetrics();// 创建了DisplayMetrics对象
        // 通过WindowManager获取
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // Derives the dot margin from density before any dots are created in setBannerView.
        margins = (int) (2.5 * displayMetrics.density);
        hintDialog = new MergeDialog(mActivity);
        // Must come before the requests, because onSuccess notifies adapters that initViews
        // creates.
        initViews(); // 初始化控件
        initGridData(); // 初始化底部九宫格
        initSerive();
        // 发现页
        RequestParams findRequest = new RequestParams(getUrl("findIndex"));
        onRequestPost(TagFinal.API_FINDINDEX, findRequest, new DiscoverAllListEntity());
        // 请求广告数据
        RequestParams requestParams = new RequestParams(getUrl("advertList"));
        onRequestPost(TagFinal.API_ADVERT_LIST, requestParams, new DiscoverListEntity());
        // Runs after both requests are posted, so an advert reply that arrives later sets it back
        // to true.
        isRefresh = false;
    }

    //底部九宫格设置数据
    private void initGridData() {
        // Parallel arrays of eight entries each. Their order must match the positions 0 to 7
        // handled in onItemClick.
        int images[] = {R.drawable.find_icon_mall, R.drawable.find_icon_activity,
                R.drawable.find_icon_sign, R.drawable.find_icon_task,
                R.drawable.find_icon_information_disclosure, R.drawable.find_icon_help,
                R.drawable.find_icon_exclusive, R.drawable.find_icon_about_new};
        String[] text = {"积分商城", "活动中心", "每日签到", "脐橙任务", "信息披露", "帮助中心", "专属客服", " 关于 "};
        //活动首页 底部9宫格
        gv_new_discover = (MyGridView) getView().findViewById(R.id.gv_new_discover);
        gv_new_discover.setAdapter(new DiscoverGridAdapter(mActivity, images, text));
        gv_new_discover.setOnItemClickListener(this);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Showing a hidden fragment does not call onResume, so this path retries the missing data.
        // Customer service is asked again only if no reply has arrived. Adverts are asked again
        // only if none arrived since the last resume.
        super.onHiddenChanged(hidden);
        if (!hidden) {
            if (helpSeriveEntity == null) {
                initSerive();
            }
            if (!isRefresh) {
                // 请求广告数据
                RequestParams requestParams = new RequestParams(getUrl("advertList"));
                onRequestPost(TagFinal.API_ADVERT_LIST, requestParams, new DiscoverListEntity()); // 广告
            }
        }
    }

    @Override
    public void onSuccess(BaseEntity baseEntity, int tag) {
        // Routes each response by its request tag. The instanceof checks ignore a reply of another
        // entity type for that tag.
        super.onSuccess(baseEntity, tag);
        if (TagFinal.API_ADVERT_LIST == tag) { // 广告
            // Set before the type check, so any reply under the advert tag stops onHiddenChanged
            // from asking again.
            isRefresh = true;
            if (baseEntity instanceof DiscoverListEntity) {
                // Clear and refill keeps the list identity. With an empty reply no image is bound
                // and the view keeps whatever it showed before.
                discoverEntities.clear();
                discoverEntities.addAll(((DiscoverListEntity) baseEntity).discoverEntities);
                if (!Utils.isEmpty(discoverEntities)) {
                    x.image().bind(iv_fragment_discover_service_ad, discoverEntities.get(0).path, Utils.getSImageOptions(mActivity));
                }
            }
        } else if (TagFinal.API_USER_GETCUSTOMER == tag) {
            if (baseEntity instanceof HelpSeriveEntity) {
                helpSeriveEntity = (HelpSeriveEntity) baseEntity;
            }
        } else if(TagFinal.API_FINDINDEX == tag) {
            if(baseEntity instanceof DiscoverAllListEntity) {
                // The three lists are cleared and refilled in place because the adapters hold
                // these exact objects. Assigning new lists would leave the adapters showing stale
                // data.
                carouselEntities.clear();
                discoverHelpIssueEntities.clear();
                integralGoodsEntities.clear();
                carouselEntities.addAll(((DiscoverAllListEntity) baseEntity).findBannerEntities);
                discoverHelpIssueEntities.addAll(((DiscoverAllListEntity) baseEntity).recentActivityEntities);
                integralGoodsEntities.addAll(((DiscoverAllListEntity) baseEntity).integralGoodsEntities);
                discoverActionListAdapter.notifyDataSetChanged();
                mListIntegerAdapter.notifyDataSetChanged();
                // The banner adapter is notified before the dots are rebuilt, so the page count
                // and dot count agree.
                homeFragmentBannerAdapter.notifyDataSetChanged();
                setBannerView();
            }
        }
    }

    /**
     * 初始化轮播图底部条数
     */
    private void setBannerView() {
        // Dots are rebuilt only when their count differs from the banner count. With three banners
        // and three existing dots nothing changes. The new dots have no image until onPageSelected
        // sets one.
        if (ll_fragment_home_banner.getChildCount() != carouselEntities.size()) {
            ll_fragment_home_banner.removeAllViews();
            for (int i = 0; i < carouselEntities.size(); i++) {
                // 循环添加控件
                ImageView imageView = new ImageView(mActivity);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                // Applies the density-based margin on every side of each dot.
                layoutParams.setMargins(margins, margins, margins, margins);
                imageView.setLayoutParams(layoutParams);
                ll_fragment_home_banner.addView(imageView);
            }
        }
    }

    //专属客服
    private void initSerive() {
        //专属客服
        RequestParams requestParams = new RequestParams(getUrl("user/getCustomer"));
        // investorId is added only for a stored user. Otherwise the request is sent with no body
        // parameter.
        if (PreferenceUtils.getUser(mActivity) != null) {
            requestParams.addBodyParameter("investorId", PreferenceUtils.getUser(mActivity).id);
        }
        // The reply lands in onSuccess under API_USER_GETCUSTOMER and fills helpSeriveEntity.
        onRequestPost(TagFinal.API_USER_GETCUSTOMER, requestParams, new HelpSeriveEntity());
    }

    // 初始化控件
    @Override
    public void initViews() {
        // Looks up every view again from getView(), so it works only after onCreateView has
        // returned a view.
        tv_fragment_discover_service_action_new = (TextView) getView().findViewById(R.id.tv_fragment_discover_service_action_new);
        tv_fragment_discover_service_action_new.setVisibility(View.GONE);

        // 把布局的内容填充到标题栏内
        ImageView tv_title_bar = (ImageView) getView().findViewById(R.id.tv_title_bar);

        // Sizes the title-bar image to the status-bar height.
        StatusBarSetting.setBarHeight(mActivity, tv_title_bar);
        // 广告位
        iv_fragment_discover_service_ad = (ImageView) getView().findViewById(R.id.iv_fragment_discover_service_ad);
        // The advert height keeps a 750:396 ratio to screen width. A 1080 px wide screen gives
        // 1080 / 750 × 396 = 570.24, truncated to 570 px.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (displayMetrics.widthPixels / 750f * 396));
        iv_fragment_discover_service_ad.setLayoutParams(layoutParams);
        iv_fragment_discover_service_ad.setOnClickListener(this);
        // 积分模块
        tv_find_activity_integral_all = (TextView) getView().findViewById(R.id.tv_find_activity_integral_all);
        tv_find_activity_integral_all.setOnClickListener(this);
        rcv_find_activity_integral = (RecyclerView) getView().findViewById(R.id.rcv_find_activity_integral);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mActivity);
        // The horizontal layout makes the points-goods list scroll sideways.
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL); // 设置 recyclerview 布局方式为横向布局
        rcv_find_activity_integral.setLayoutManager(linearLayoutManager);
        mListIntegerAdapter = new DiscoverListIntegerAdapter(mActivity, integralGoodsEntities);
        rcv_find_activity_integral.setAdapter(mListIntegerAdapter);
        // 活动列表
        tv_find_activity_action_all = (TextView) getView().findViewById(R.id.tv_find_activity_action_all);
        tv_find_activity_action_all.setOnClickListener(this);
        ptrsv_activity_discover_action_list = (ListViewForScrollView) getView().findViewById(R.id.ptrsv_activity_discover_action_list);
        // Shares discoverHelpIssueEntities with the adapter, so refills in onSuccess show after
        // notifyDataSetChanged.
        discoverActionListAdapter = new DiscoverActionListHomeAdapter(mActivity,discoverHelpIssueEntities);
        ptrsv_activity_discover_action_list.setAdapter(discoverActionListAdapter);
        // 轮播条模块
        rl_fragment_home_banner = (RelativeLayout) getView().findViewById(R.id.rl_fragment_home_banner);
        vp_fragment_home_banner = (ViewPager) getView().findViewById(R.id.vp_fragment_home_banner);
        ll_fragment_home_banner = (LinearLayout) getView().findViewById(R.id.ll_fragment_home_banner);
        // The banner height keeps a 750:170 ratio. A 1080 px wide screen gives 244.8, truncated to
        // 244 px.
        RelativeLayout.LayoutParams layoutParamss = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int) (displayMetrics.widthPixels / 750f * 170));
        vp_fragment_home_banner.setLayoutParams(layoutParamss);
        homeFragmentBannerAdapter = new DiscoverFragmentBannerAdapter(mActivity, carouselEntities);
        vp_fragment_home_banner.setAdapter(homeFragmentBannerAdapter);
        // 向ViewPager指定位置填充图片
        vp_fragment_home_banner.setCurrentItem((carouselEntities.size() * 10000));
        // The first carousel tick comes after 3 s. The handler then re-posts itself. onPause
        // removes pending messages, so each resume starts a new loop.
        handler.sendEmptyMessageDelayed(CAROUSEL_BANNER, 3000);
        vp_fragment_home_banner.addOnPageChangeListener(this);

        try {
            // Replaces ViewPager's private mScroller field with a FixedSpeedScroller using an
            // accelerating interpolator. If the field is absent or not writable, the exception is
            // printed and the default scroller stays.
            Field mField = ViewPager.class.getDeclaredField("mScroller");
            mField.setAccessible(true);
            mScroller = new FixedSpeedScroller(vp_fragment_home_banner.getContext(), new AccelerateInterpolator());
            mField.set(vp_fragment_home_banner, mScroller);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    public void onPause() {
        super.onPause();
        // A null token removes every pending message from this handler, which stops the carousel
        // loop until the next onResume starts it.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions follow the order of the images and text arrays built in initGridData.
        if (position == 0) {//积分商城
            DiscoverIntegralMall.launchActivity(mActivity);
        } else if (position == 1) {//活动中心
            DiscoverActionListActivity.launchActivity(mActivity);
        } else if (position == 2) {//每日签到
            //判断有没有登录
            if (PreferenceUtils.getUser(mActivity) != null && !Utils.isEmpty(PreferenceUtils.getUser(mActivity).id)) {
                NewSignlnActivity.launchActivity(mActivity);
            } else {
                LoginActivity.launchActivity(mActivity,"MySignInActivity");
            }
        } else if (position == 3) {//脐橙任务,新手任务
            MyNewbieTaskActivity.launchActivity(mActivity);
        } else if (position == 4) {//信息披露
            DiscoverInformationDisclosureHomeActivity.launchActivity(mActivity);
        } else if (position == 5) {//帮助中心
            DiscoverHelpActivity.launchActivity(mActivity);
        } else if (position == 6) {//专属客服
            // Nothing happens until the customer-service reply has arrived with a non-empty
            // status. Statuses other than "1" and "2" are also ignored.
            if (helpSeriveEntity != null && !Utils.isEmpty(helpSeriveEntity.customerStatus)) {
                if ("1".equals(helpSeriveEntity.customerStatus)) {//有专属客服
                    // With status "1" and no WeChat number the phone is dialled directly.
                    // Otherwise a dialog offers to copy the WeChat number or to call.
                    if(helpSeriveEntity.wechatnumber.isEmpty()){
                        // ACTION_VIEW on a tel: URI opens the dialer with the number filled in. It
                        // does not place the call.
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("tel:" + helpSeriveEntity.phone));
                        startActivity(intent);
                    }else{
                        ServiceTeclDialog serviceTeclDialog = new ServiceTeclDialog(mActivity) {
                            @Override
                            public void serviceWechat() {
                                android.content.ClipboardManager cm = (android.content.ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
                                cm.setText(helpSeriveEntity.wechatnumber);
                                ClipboardManager clip = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
                                clip.getText(); // 粘贴
                                // This last write wins, so the trimmed WeChat number is what stays
                                // on the clipboard.
                                clip.setText(helpSeriveEntity.wechatnumber.trim()); // 复制
                                Toast.makeText(mActivity, "微信号已复制到剪贴版", Toast.LENGTH_SHORT).show();
                            }
                            @Override
                            public void serviceTel() {
                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("tel:" + helpSeriveEntity.phone.trim()));
                                mActivity.startActivity(intent);
                            }
                        };
                        serviceTeclDialog.show();
                    }
                } else if ("2".equals(helpSeriveEntity.customerStatus)) {//无专属客服
                    // Status "2" dials the general phone number straight away.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("tel:" + helpSeriveEntity.phone));
                    startActivity(intent);
                }
            }
        } else if (position == 7) {//关于
            DiscoverAsRegardsActivity.launchActivity(mActivity);
        }
    }

    @Override
    public void onClick(View view) {
        /**  活动中心点击 */
        if (view == tv_find_activity_action_all) {
            DiscoverActionListActivity.launchActivity(mActivity);
        }
        /**  积分商城点击 */
        if (view == tv_find_activity_integral_all) {
            DiscoverIntegralMall.launchActivity(mActivity);
        }
        if (view == iv_fragment_discover_service_ad) {// 广告
            // Only the first advert is used. An empty list or a null objectType makes the click do
            // nothing.
            if (!Utils.isEmpty(discoverEntities) && discoverEntities.get(0).objectType != null) {
                String objectType = discoverEntities.get(0).objectType;
                // Types "1" and "6" open the web page only when a URL exists, and pass objectType
                // along in the bundle.
                if (objectType.equals("1") || objectType.equals("6")) {// H5(跳webView,客户端来页面)
                    if (!Utils.isEmpty(discoverEntities.get(0).url)) {
                        Bundle bundle = new Bundle();
                        bundle.putString("objectType",objectType);
                        jumpWeb(bundle);
                    }
                } else if (objectType.equals("2")) {// 活动类型
                    // Type "2" opens the URL if present. Otherwise the detail screen is looked up
                    // by the advert id.
                    if (!Utils.isEmpty(discoverEntities.get(0).url)) {
                        Bundle bundle = new Bundle();
                        jumpWeb(bundle);
                    } else {
                        // 进入活动页面
                        DiscoverHelpIssueActivity.launchActivity(mActivity,discoverEntities.get(0).id);
                    }
                } else if (objectType.equals("3")) {// 文章类型 (跳转webView, 有链接直接跳转 ， 无链接，根据id 请求接口)
                    Bundle bundle = new Bundle();
                    // Type "3" without a URL sends the id and title to RequestDataWebActivity to
                    // fetch the article content.
                    if (Utils.isEmpty(discoverEntities.get(0).url)) {
                        bundle.putString("articleId",discoverEntities.get(0).id);
                        bundle.putString("title",discoverEntities.get(0).title);
                        RequestDataWebActivity.launchActivity(mActivity, bundle);
                    } else {
                        jumpWeb(bundle);
                    }
                } else if (objectType.equals("4")) {// 新闻类型
                    Bundle bundle = new Bundle();
                    // Type "4" works like type "3" but also tags the bundle with a "from" value.
                    if (discoverEntities.get(0).url.isEmpty()) {
                        bundle.putString("articleId",discoverEntities.get(0).id);
                        bundle.putString("title",discoverEntities.get(0).title);
                        bundle.putString("from","DiscoverActionListActivity");
                        RequestDataWebActivity.launchActivity(mActivity, bundle);
                    } else {
                        jumpWeb(bundle);
                    }
                } else if (objectType.equals("5")) { // 散标详情
                    // Type "5" opens the scattered-loan details by the advert id.
                    ManageMoneyScatteredDetailsActivity.launchActivity(mActivity, discoverEntities.get(0).id);
                } else if("7".equals(objectType)) {// 新手任务类型
                    MyNewbieTaskActivity.launchActivity(mActivity);
                } else if("8".equals(objectType)) {// 消息中心
                    // Type "8" opens the message center only for a logged-in user with a non-empty
                    // id. Otherwise the click does nothing.
                    if(PreferenceUtils.getUser(mActivity) != null  && !Utils.isEmpty(PreferenceUtils.getUser(mActivity).id)) {
                        MyMessageCenterActivity.launchActivity(mActivity, "1", "1", "1");
                    }
                } else if("9".equals(objectType)) {// 进入注册
                    RegisterActivity.launchActivity(mActivity);
                }
            }
        }
    }

    /**
     * Copies the first advert's title, intro and share fields into the caller's bundle. It appends
     * "?investorId=<id>" to the URL when a user with a non-empty id is stored: URL U and id 42
     * give U?investorId=42. Then it opens the web screen.
     */
    private void jumpWeb(Bundle bundle) {
        bundle.putString("title",discoverEntities.get(0).title);
        bundle.putString("url", discoverEntities.get(0).url + (PreferenceUtils.getUser(mActivity) == null ? "" : (PreferenceUtils.getUser(mActivity).id.isEmpty() ? "" : ("?investorId=" + PreferenceUtils.getUser(mActivity).id))));
        bundle.putString("intro",discoverEntities.get(0).intro);
        bundle.putString("shareIco",discoverEntities.get(0).shareIco);
        bundle.putString("shareTitle",discoverEntities.get(0).shareTitle);
        bundle.putString("url", discoverEntities.get(0).url + (PreferenceUtils.getUser(mActivity) == null ? "" : (PreferenceUtils.getUser(mActivity).id.isEmpty() ? "" : ("?investorId=" + PreferenceUtils.getUser(mActivity).id))));
        FunctionWebActivity.launchActivity(mActivity, bundle);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // 滚动时调用
    }
    @Override
    public void onPageSelected(int position) {
        // 某个page被选中执行的方法
        for (int i = 0; i < ll_fragment_home_banner.getChildCount(); i++) {
            ImageView imageView = (ImageView) ll_fragment_home_banner.getChildAt(i);
            if (imageView != null) {
                if (position % ll_fragment_home_banner.getChildCount() == i) {
                    imageView.setImageResource(R.drawable.bg_banner_true);
                } else {
                    imageView.setImageResource(R.drawable.bg_banner_false);
                }
            }
        }
    }
    @Override
    public void onPageScrollStateChanged(int state) {
        // 页面滚动状态改变时执行的方法
    }

    /**
     * Handler处理轮播图片更新
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Takes the current page and moves one forward. Since it starts near count × 10000,
            // the carousel can keep advancing while the dots wrap around by modulo.
            int currentItem = vp_fragment_home_banner.getCurrentItem();
            currentItem++;
            // 跳到对应的Item
            vp_fragment_home_banner.setCurrentItem(currentItem);
            // 开始轮询
            sendEmptyMessageDelayed(CAROUSEL_BANNER, 3000);
        }
    };
}
