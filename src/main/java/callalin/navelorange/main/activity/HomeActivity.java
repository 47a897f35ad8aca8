/*
 * Hosts the app's four bottom tabs as fragments under one container, plus a navigation bar whose
 * icons and title colors come either from a downloaded skin or from bundled drawables. init finds
 * the views, shows any dialog the shared DialogManageUtils holds, registers for skin broadcasts
 * and loads skin bitmaps, then shows tab 0 on a fresh start. switchoverFragment hides the current
 * tab by tag, adds or reuses the target tab, and recolors the bar. Network replies come back
 * through onSuccess and onFailure keyed by TagFinal codes: the version check may start an
 * init-data fetch, which is retried on failure, and an update screen, while the sign-in flow
 * fetches sign-in info and posts a check-in after the sign-in popup returns a result. cuIndex,
 * versionsEntity, initCount, bitmaps and the four fragment fields are shared state read and
 * written by these paths.
 */
package callalin.navelorange.main.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;

import callalin.navelorange.R;
import callalin.navelorange.base.BaseActivity;
import callalin.navelorange.base.BaseEntity;
import callalin.navelorange.base.CustomApplication;
import callalin.navelorange.finals.TagFinal;
import callalin.navelorange.home.activity.UpdateAppActivity;
import callalin.navelorange.home.entity.DialogManageEntity;
import callalin.navelorange.home.entity.InitDataEntity;
import callalin.navelorange.home.entity.VersionsEntity;
import callalin.navelorange.login.entity.ActivateBankDepositoryEntity;
import callalin.navelorange.main.fragment.DiscoverFragment;
import callalin.navelorange.main.fragment.HomeFragment;
import callalin.navelorange.main.fragment.ManageMoneyNewFragment;
import callalin.navelorange.main.fragment.MyFragment;
import callalin.navelorange.network.MsgEntity;
import callalin.navelorange.personalcenter.activity.MySignlnPopActivity;
import callalin.navelorange.personalcenter.entity.AwardListEntity;
import callalin.navelorange.personalcenter.entity.SignlnAndIntegralEntity;
import callalin.navelorange.personalcenter.entity.SignlnRuleEntity;
import callalin.navelorange.tools.ADDialog;
import callalin.navelorange.tools.CloseMe;
import callalin.navelorange.tools.DialogManageUtils;
import callalin.navelorange.tools.LoadingDialog;
import callalin.navelorange.tools.PraiseDialog;
import callalin.navelorange.tools.PreferenceUtils;
import callalin.navelorange.tools.SkinUtils;
import callalin.navelorange.tools.StatisticsUtils;
import callalin.navelorange.tools.Utils;

/**
 * Implements the DialogManageUtils listener so the shared manager can re-run showDialog through
 * onDialogManage; the listener is registered in init.
 */
public class HomeActivity extends BaseActivity implements DialogManageUtils.OnDialogManageListening {

    private LinearLayout ll_activity_home_home, ll_activity_home_manage_money, ll_activity_home_discover, ll_activity_home_my;
    private ImageView iv_activity_home_home_navigation_bg, iv_activity_home_home_icon, iv_activity_home_manage_money_icon, iv_activity_home_discover_icon, iv_activity_home_my_icon;
    private TextView tv_activity_home_home_title, tv_activity_home_manage_money_title, tv_activity_home_discover_title, tv_activity_home_my_title;
    /**
     * Fragment tags indexed by tab number 0 to 3. The same index is used for cuIndex and as the
     * first index of bitmaps, so this order must match the branches of switchoverFragment.
     */
    private String[] fragments = {"homeFragment", "manageMoneyNewFragment", "discoverFragment", "myFragment"};
    /**
     * Index of the tab now shown, or -1 before any tab has been shown; switchoverFragment skips
     * the hide step while it is -1. It is saved and restored across instance state.
     */
    private int cuIndex = -1;
    private FragmentManager fragmentManager;
    private MyFragment myFragment;
    private HomeFragment homeFragment;
    private ManageMoneyNewFragment manageMoneyNewFragment;
    private DiscoverFragment discoverFragment;
    private VersionsEntity versionsEntity;
    /**
     * Counts init requests re-sent after an empty or failed reply; the checks allow values 0, 1
     * and 2 to send, so at most three retries are made. It is never reset in this class.
     */
    private int initCount = 0;
    /**
     * One Options object is shared by every skin decode in upDateIcon and is not changed here, so
     * it keeps its default settings.
     */
    private BitmapFactory.Options options = new BitmapFactory.Options();
    /**
     * bitmaps[tab][0] holds the selected icon (file without "_p") and bitmaps[tab][1] holds the
     * unselected one ("_p" file). Entries stay null until upDateIcon runs with a finished skin.
     */
    private Bitmap[][] bitmaps = new Bitmap[4][2];
    /**
     * 监听广播
     */
    private SkinBroadcast registerReceiver;
    public List<SignlnRuleEntity> mRuleEntities = new ArrayList<>();
    public ActivateBankDepositoryEntity mInvestor;
    /**
     * Integral text handed back in the sign-in popup's result; it is shown in the success popup
     * when the check-in reply arrives.
     */
    private String mStringExtra;

    /**
     * 初始化
     */
    @Override
    protected void init(Bundle savedInstanceState) {
        // Order matters: views can only be found after the layout is inflated, and fragmentManager
        // must be set before upDateIcon, which may call switchoverFragment. At that point cuIndex
        // is still -1, which matches no tab branch, so only an empty transaction commits and the
        // tab is chosen by the call below.
        inflateLaout(R.layout.activity_home);
        hideTitle();
        initViews();
        fragmentManager = getSupportFragmentManager();
        DialogManageUtils.getInstance().setOnDialogManageListening(this);
        showDialog();
        addSkinBroadcast();
        upDateIcon();
        // On a fresh start tab 0 is shown. After recreation the manager still holds the fragments,
        // and onRestoreInstanceState shows the saved tab instead.
        if (savedInstanceState == null) {
            switchoverFragment(0);
        }
    }

    /**
     * 获取积分和签到数据
     */
    private void getIntegralAndSignln() {
        // Returns without sending anything when no user is stored or its id is empty. The reply is
        // handled in onSuccess under API_INTEGRAL_GETUSERSIGNLNINFO.
        if (PreferenceUtils.getUser(this)==null||Utils.isEmpty(PreferenceUtils.getUser(this).id)) {
            return;
        }
        RequestParams params = new RequestParams(getUrl("integral/getUserSignInInfo"));
        params.addBodyParameter("investorId", PreferenceUtils.getUser(this).id);
        onRequestPost(TagFinal.API_INTEGRAL_GETUSERSIGNLNINFO, params, new SignlnAndIntegralEntity());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //签到
        if (222 == requestCode && 222 == resultCode) {
                mStringExtra = data.getStringExtra("integral");
                if (data.getStringExtra("flag").equals("222")) {
                    onSignIn();
                }
        }

    }

    /**
     * 签到
     */
    private void onSignIn() {
        // Uses the same guard for a missing user or empty id. The waiting dialog is started before
        // the post, and the reply is handled under API_INTEGRAL_ANDCHECKIN.
        if (PreferenceUtils.getUser(this)==null||Utils.isEmpty(PreferenceUtils.getUser(this).id)) {
            return;
        }
        LoadingDialog.StartWaitingDialog(this);
        RequestParams params = new RequestParams(getUrl("integral/andCheckIn"));
        params.addBodyParameter("investorId", PreferenceUtils.getUser(this).id);
        onRequestPost(TagFinal.API_INTEGRAL_ANDCHECKIN, params, new AwardListEntity());
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // cuIndex is set to the saved value before switching, so the transaction hides and then
        // shows the same fragment, leaving it visible. For example, a saved 2 hides
        // "discoverFragment" and then shows it. A bundle without the key yields 0.
        cuIndex = savedInstanceState.getInt("cuIndex");
        switchoverFragment(cuIndex);
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Stores the tab index that onRestoreInstanceState reads back.
        outState.putInt("cuIndex", cuIndex);
    }

    /**
     * Shows tab tag (0 home, 1 manage money, 2 discover, 3 my) and hides the previous tab in one
     * transaction. Each branch reuses the fragment the manager already holds under that tag, or
     * else creates and adds it. It then gives the chosen tab its selected icon and color and gives
     * the other tabs their unselected ones, using skin bitmaps and colors when the skin is
     * finished and bundled resources otherwise. A tag outside 0 to 3 only hides the current tab,
     * yet cuIndex still becomes that tag.
     */
    private synchronized void switchoverFragment(int tag) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // The current tab is looked up by its tag. The hide step is skipped when cuIndex is -1 or
        // the manager no longer holds that fragment.
        if (-1 != cuIndex) {
            if (fragmentManager.findFragmentByTag(fragments[cuIndex]) != null) {
                transaction.hide(fragmentManager.findFragmentByTag(fragments[cuIndex]));
            }
        }
        if (0 == tag) {
            // Looking the fragment up by tag first means one restored by the manager after
            // recreation is reused, not added a second time.
            if (fragmentManager.findFragmentByTag(fragments[0]) == null) {
                homeFragment = HomeFragment.newInstance();
                transaction.add(R.id.rl_activity_home, homeFragment, fragments[tag]);
            } else {
                homeFragment = (HomeFragment) fragmentManager.findFragmentByTag(fragments[0]);
            }
            transaction.show(homeFragment);
            // Skin path: bitmaps[0][0] marks home as selected and the others use [n][1]. Title
            // colors are parsed from the skin entity's strings, and Color.parseColor throws on a
            // string it cannot read.
            if (SkinUtils.getInstance(this).isFinished) {
                iv_activity_home_home_icon.setImageBitmap(bitmaps[0][0]);
                iv_activity_home_manage_money_icon.setImageBitmap(bitmaps[1][1]);
                iv_activity_home_discover_icon.setImageBitmap(bitmaps[2][1]);
                iv_activity_home_my_icon.setImageBitmap(bitmaps[3][1]);
                tv_activity_home_home_title.setTextColor(Color.parseColor(SkinUtils.getInstance(this).skinEntity.navigation_checked));
                tv_activity_home_manage_money_title.setTextColor(Color.parseColor(SkinUtils.getInstance(this).skinEntity.navigation));
                tv_activity_home_discover_title.setTextColor(Color.parseColor(SkinUtils.getInstance(this).skinEntity.navigation));
                tv_activity_home_my_title.setTextColor(Color.parseColor(SkinUtils.getInstance(this).skinEntity.navigation));
            } else {
                iv_activity_home_home_icon.setImageResource(R.drawable.ic_home);
                iv_activity_home_manage_money_icon.setImageResource(R.drawable.ic_manage_money_p);
                iv_activity_home_discover_icon.setImageResource(R.drawable.ic_discover_p);
                iv_activity_home_my_icon.setImageResource(R.drawable.ic_my_p);
                tv_activity_home_home_title.setTextColor(getResources().getColor(R.color.base_orange));
                tv_activity_home_manage_money_title.setTextColor(getResources().getColor(R.color.text_content));
                tv_activity_home_discover_title.setTextColor(getResources().getColor(R.color.text_content));
                tv_activity_home_my_title.setTextColor(getResources().getColor(R.color.text_content));
            }
        } else if (1 == tag) {
            if (fragmentManager.findFragmentByTag(fragments[1]) == null) {
                manageMoneyNewFragment = ManageMoneyNewFragment.newInstance();
                transaction.add(R.id.rl_activity_home, manageMoneyNewFragment, fragments[tag]);
            } else {
                manageMoneyNewFragment = (ManageMoneyNewFragment) fragmentManager.findFragmentByTag(fragments[1]);
            }
            transaction.show(manageMoneyNewFragment);
            if (SkinUtils.getInstance(this).isFinished) {
                iv_activity_home_home_icon.setImageBitmap(bitmaps[0][1]);
                iv_activity_home_manage_money_icon.setImageBitmap(bitmaps[1][0]);
                iv_activity_home_discover_icon.setImageBitmap(bitmaps[2][1]);
                iv_activity_home_my_icon.setImageBitmap(bitmaps[3][1]);
                tv_activity_home_home_title.setTextColor(Color.parseColor(SkinUtils.getInstance(this).skinEntity.navigation));
                tv_activity_home_manage_money_title.setTextColor(Color.parseColor(SkinUtils.getInstance(this).skinEntity.navigation_checked));
                tv_activity_home_discover_title.setTextColor(Color.parseColor(SkinUtils.getInstance(this).skinEntity.navigation));
                tv_activity_home_my_title.setTextColor(Color.parseColor(SkinUtils.getInstance(this).skinEntity.navigation));
            } else {
                iv_activity_home_home_icon.setImageResource(R.drawable.ic_home_p);
                iv_activity_home_manage_money_icon.setImageResource(R.drawable.ic_manage_money);
                iv_activity_home_discover_icon.setImageResource(R.drawable.ic_discover_p);
                iv_activity_home_my_icon.setImageResource(R.drawable.ic_my_p);
                tv_activity_home_home_title.setTextColor(getResources().getColor(R.color.text_content));
                tv_activity_home_manage_money_title.setTextColor(getResources().getColor(R.color.base_orange));
                tv_activity_home_discover_title.setTextColor(getResources().getColor(R.color.text_content));
                tv_activity_home_my_title.setTextColor(getResources().getColor(R.color.text_content));
            }
        } else if (2 == tag) {
            if (fragmentManager.findFragmentByTag(fragments[2]) == null) {
                discoverFragment = DiscoverFragment.newInstance();
                transaction.add(R.id.rl_activity_home, discoverFragment, fragments[tag]);
            } else {
                discoverFragment = (DiscoverFragment) fragmentManager.findFragmentByTag(fragments[2]);
            }
            transaction.show(discoverFragment);
            if (SkinUtils.getInstance(this).isFinished) {
                iv_activity_home_home_icon.setImageBitmap(bitmaps[0][1]);
                iv_activity_home_manage_money_icon.setImageBitmap(bitmaps[1][1]);
                iv_activity_home_discover_icon.setImageBitmap(bitmaps[2][0]);
                iv_activity_home_my_icon.setImageBitmap(bitmaps[3][1]);
                tv_activity_home_home_title.setTextColor(Color.parseColor(SkinUtils.getInstance(this).skinEntity.navigation));
                tv_activity_home_manage_money_title.setTextColor(Color.parseColor(SkinUtils.getInstance(this).skinEntity.navigation));
                tv_activity_home_discover_title.setTextColor(Color.parseColor(SkinUtils.getInstance(this).skinEntity.navigation_checked));
                tv_activity_home_my_title.setTextColor(Color.parseColor(SkinUtils.getInstance(this).skinEntity.navigation));
            } else {
                iv_activity_home_home_icon.setImageResource(R.drawable.ic_home_p);
                iv_activity_home_manage_money_icon.setImageResource(R.drawable.ic_manage_money_p);
                iv_activity_home_discover_icon.setImageResource(R.drawable.ic_discover);
                iv_activity_home_my_icon.setImageResource(R.drawable.ic_my_p);
                tv_activity_home_home_title.setTextColor(getResources().getColor(R.color.text_content));
                tv_activity_home_manage_money_title.setTextColor(getResources().getColor(R.color.text_content));
                tv_activity_home_discover_title.setTextColor(getResources().getColor(R.color.base_orange));
                tv_activity_home_my_title.setTextColor(getResources().getColor(R.color.text_content));
            }
        } else if (3 == tag) {
            if (fragmentManager.findFragmentByTag(fragments[3]) == null) {
                myFragment = MyFragment.newInstance();
                transaction.add(R.id.rl_activity_home, myFragment, fragments[tag]);
            } else {
                myFragment = (MyFragment) fragmentManager.findFragmentByTag(fragments[3]);
            }
            transaction.show(myFragment);
            if (SkinUtils.getInstance(this).isFinished) {
                iv_activity_home_home_icon.setImageBitmap(bitmaps[0][1]);
                iv_activity_home_manage_money_icon.setImageBitmap(bitmaps[1][1]);
                iv_activity_home_discover_icon.setImageBitmap(bitmaps[2][1]);
                iv_activity_home_my_icon.setImageBitmap(bitmaps[3][0]);
                tv_activity_home_home_title.setTextColor(Color.parseColor(SkinUtils.getInstance(this).skinEntity.navigation));
                tv_activity_home_manage_money_title.setTextColor(Color.parseColor(SkinUtils.getInstance(this).skinEntity.navigation));
                tv_activity_home_discover_title.setTextColor(Color.parseColor(SkinUtils.getInstance(this).skinEntity.navigation));
                tv_activity_home_my_title.setTextColor(Color.parseColor(SkinUtils.getInstance(this).skinEntity.navigation_checked));
            } else {
                iv_activity_home_home_icon.setImageResource(R.drawable.ic_home_p);
                iv_activity_home_manage_money_icon.setImageResource(R.drawable.ic_manage_money_p);
                iv_activity_home_discover_icon.setImageResource(R.drawable.ic_discover_p);
                iv_activity_home_my_icon.setImageResource(R.drawable.ic_my);
                tv_activity_home_home_title.setTextColor(getResources().getColor(R.color.text_content));
                tv_activity_home_manage_money_title.setTextColor(getResources().getColor(R.color.text_content));
                tv_activity_home_discover_title.setTextColor(getResources().getColor(R.color.text_content));
                tv_activity_home_my_title.setTextColor(getResources().getColor(R.color.base_orange));
            }
        }
        // Allowing state loss lets a switch run even after state has been saved, for example from
        // onNewIntent or a skin broadcast, though such a change can be lost if the activity is
        // then recreated. cuIndex is updated only after the commit, so the hide step above used
        // the previous index.
        transaction.commitAllowingStateLoss();
        cuIndex = tag;
    }

    /**
     * 初始化
     */
    @Override
    protected void initViews() {
        // Called from init right after the layout is inflated; switchoverFragment and onClick
        // depend on these fields being set.
        ll_activity_home_home = (LinearLayout) findViewById(R.id.ll_activity_home_home);
        ll_activity_home_manage_money = (LinearLayout) findViewById(R.id.ll_activity_home_manage_money);
        ll_activity_home_discover = (LinearLayout) findViewById(R.id.ll_activity_home_discover);
        ll_activity_home_my = (LinearLayout) findViewById(R.id.ll_activity_home_my);

        iv_activity_home_home_navigation_bg = (ImageView) findViewById(R.id.iv_activity_home_home_navigation_bg);
        iv_activity_home_home_icon = (ImageView) findViewById(R.id.iv_activity_home_home_icon);
        iv_activity_home_manage_money_icon = (ImageView) findViewById(R.id.iv_activity_home_manage_money_icon);
        iv_activity_home_discover_icon = (ImageView) findViewById(R.id.iv_activity_home_discover_icon);
        iv_activity_home_my_icon = (ImageView) findViewById(R.id.iv_activity_home_my_icon);

        tv_activity_home_home_title = (TextView) findViewById(R.id.tv_activity_home_home_title);
        tv_activity_home_manage_money_title = (TextView) findViewById(R.id.tv_activity_home_manage_money_title);
        tv_activity_home_discover_title = (TextView) findViewById(R.id.tv_activity_home_discover_title);
        tv_activity_home_my_title = (TextView) findViewById(R.id.tv_activity_home_my_title);

        // The activity listens for clicks on all four tab containers, and onClick maps each
        // container to its tab index.
        ll_activity_home_home.setOnClickListener(this);
        ll_activity_home_manage_money.setOnClickListener(this);
        ll_activity_home_discover.setOnClickListener(this);
        ll_activity_home_my.setOnClickListener(this);
    }

    /**
     * 点击事件
     *
     * @param view
     */
    @Override
    public void onClick(View view) {
        // The superclass handler runs first. Only the manage-money tab also records a statistics
        // entry.
        super.onClick(view);
        if (ll_activity_home_home == view) {
            // 切换页面
            switchoverFragment(0);
        } else if (ll_activity_home_manage_money == view) {
            // 切换页面
            switchoverFragment(1);
            StatisticsUtils.getInstance().addSpoor("2", "home_browse");
        } else if (ll_activity_home_discover == view) {
            // 切换页面
            switchoverFragment(2);
        } else if (ll_activity_home_my == view) {
            // 切换页面
            switchoverFragment(3);
        }
    }

    /**
     * 获取版本信息
     */
    private void getVersions() {
        // Posts the version check, whose reply is handled under API_CHECK in onSuccess.
        RequestParams params = new RequestParams(getUrl("check"));
        onRequestPost(TagFinal.API_CHECK, params, new VersionsEntity());
    }

    /**
     * 请求数据成功
     *
     * @param entity
     * @param requestCode
     */
    @Override
    public void onSuccess(BaseEntity entity, int requestCode) {
        // Every reply first calls cancel with the request code turned into a string. Branches are
        // chosen by that code, and each also checks the entity type, so an entity of another type
        // is ignored.
        cancel("" + requestCode);
        if (TagFinal.API_CHECK == requestCode) {
            if (entity instanceof VersionsEntity) {
                // Kept so the API_INIT branch can later save this dataVesion as the stored
                // init-data version.
                versionsEntity = (VersionsEntity) entity;
                // 先判断初始化信息是否需要重新获取
                if (Utils.isEmpty(PreferenceUtils.getInitDataVersion(this)) || !versionsEntity.dataVesion.equals(PreferenceUtils.getInitDataVersion(this))||PreferenceUtils.getInitData(this)==null) {
                    // Init data is fetched again when no data version is stored, when the stored
                    // version differs from the reply's dataVesion, or when no init data is stored.
                    // For example, a stored "5" and a reply of "6" trigger the fetch.
                    RequestParams params = new RequestParams(getUrl("init"));
                    onRequestPost(TagFinal.API_INIT, params, new InitDataEntity());
                }
                // 再判断版本是否需要更新
                if (!versionsEntity.vesion.equals(Utils.getBDVersions(this, "versionName"))) {
                    PreferenceUtils.saveHomePup(this, "1");
                    UpdateAppActivity.launchActivity(this, versionsEntity);
                    CustomApplication.getInstance().isNewVersions = true;
                } else {
                    // Same version: a praise record of "0" is stored for this versionName if none
                    // exists, the red-packet popup is shown when homePup is "0" or "2", and the
                    // sign-in popup activity is launched with no entity.
                    PraiseDialog praiseDialog = new PraiseDialog(this);
                    if (Utils.isEmpty(PreferenceUtils.getInitPraise(this, Utils.getBDVersions(this, "versionName")))) {
                        PreferenceUtils.savePraise(this, Utils.getBDVersions(this, "versionName"), "0");
                    }
                    if (PreferenceUtils.getHomePup(this).equals("0") || PreferenceUtils.getHomePup(this).equals("2")) {
                        praiseDialog.showRedPacketPopup();
                    }
                    MySignlnPopActivity.launchActivity(this, null);
                }
            }
        } else if (TagFinal.API_INIT == requestCode) {
            if (entity instanceof InitDataEntity) {
                // Only a reply with a non-empty dataVesion is stored. The version saved is taken
                // from versionsEntity, which the version check or showDialog set before sending,
                // so versionsEntity must not be null when this reply arrives. An empty dataVesion
                // is handled like a failure and re-sent while initCount is below 3.
                if (!Utils.isEmpty(((InitDataEntity) entity).dataVesion)) {
                    // 先保存版本号
                    PreferenceUtils.saveInitDataVersion(this, versionsEntity.dataVesion);
                    // 再保存初始化数据
                    InitDataEntity initData = (InitDataEntity) entity;
                    PreferenceUtils.saveInitData(this, initData.getInttDataString());
                    // 存储后，如果界面需要刷新，则执行刷新
                    if (homeFragment != null && homeFragment.isInit) {
                        homeFragment.initTitleData();
                    }
                    if (manageMoneyNewFragment != null && manageMoneyNewFragment.isInit) {
                        manageMoneyNewFragment.initTitleData();
                    }
                    if (myFragment != null && myFragment.isInit) {
                    }
                } else {
                    // initCount values 0, 1 and 2 each allow one more request, and this count is
                    // shared with the retry in onFailure.
                    if (3 > initCount) {
                        RequestParams params = new RequestParams(getUrl("init"));
                        onRequestPost(TagFinal.API_INIT, params, new InitDataEntity());
                        ++initCount;
                    }
                }
            }
        } else if (TagFinal.API_INTEGRAL_ANDCHECKIN == requestCode) {
            // Check-in succeeded: the success popup shows the integral text kept from
            // onActivityResult, homeFragment is told if it exists, and an analytics event and a
            // statistics entry are recorded.
            if (entity instanceof AwardListEntity) {
                PraiseDialog praiseDialog = new PraiseDialog(this);
                praiseDialog.showSignlnSuccessPopup(mStringExtra);
                if (homeFragment != null){
                    homeFragment.onSignInSuccess();
                }
                MobclickAgent.onEvent(this, "sign_in_popup");
                StatisticsUtils.getInstance().addSpoor("2", "home_sign_successful");
            }
        } else if (TagFinal.API_INTEGRAL_GETUSERSIGNLNINFO == requestCode) {
            /** 判断是否签到*/
            if (entity instanceof SignlnAndIntegralEntity) {
                // An isSignIn of "0" launches the sign-in popup with the fetched entity and saves
                // the current time as the sign-in popup time, which doSignlnDialog compares with
                // today's date string.
                if (((SignlnAndIntegralEntity) entity).isSignIn.equals("0")) {
                    MySignlnPopActivity.launchActivity(this, (SignlnAndIntegralEntity) entity);
                    PreferenceUtils.saveSignlnloginTime(this, System.currentTimeMillis());
                }
            }
        }
    }

    /**
     * 请求数据失败
     *
     * @param entity
     * @param requestCode
     */
    @Override
    public void onFailure(MsgEntity entity, int requestCode) {
        // Every failure calls cancel with its code, but only API_INIT is re-sent, within the same
        // three-retry limit as the empty-reply case in onSuccess.
        if (TagFinal.API_INIT == requestCode) {
            cancel("" + requestCode);
            if (3 > initCount) {
                RequestParams params = new RequestParams(getUrl("init"));
                onRequestPost(TagFinal.API_INIT, params, new InitDataEntity());
                ++initCount;
            }
        } else {
            cancel("" + requestCode);
        }
    }

    /**
     * Passes the tab index in the "cuIndex" extra, which onNewIntent reads with a default of 0.
     */
    public static void launchActivity(Activity activity, int cuIndex) {
        Intent intent = new Intent(activity, HomeActivity.class);
        intent.putExtra("cuIndex", cuIndex);
        activity.startActivity(intent);
    }

    /**
     * Also sets "isLogin"; when it is true, onNewIntent asks DialogManageUtils for its dialog.
     */
    public static void launchActivity(Activity activity, int cuIndex, boolean isLogin) {
        Intent intent = new Intent(activity, HomeActivity.class);
        intent.putExtra("cuIndex", cuIndex);
        intent.putExtra("isLogin", isLogin);
        activity.startActivity(intent);
    }

    /**
     * Public entry for switching to the discover tab, index 2.
     */
    public void switchoverDiscover() {
        // 切换页面
        switchoverFragment(2);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls see the new extras. The tab comes from "cuIndex",
        // defaulting to 0.
        setIntent(intent);
        switchoverFragment(getIntent().getIntExtra("cuIndex", 0));
        if (intent.getBooleanExtra("isLogin", false)) {
            DialogManageUtils.getInstance().getDialog();
        }
    }

    /**
     * Time in ms of the back press that showed the exit toast. Starting at 0 means the first press
     * always counts as more than 800 ms later.
     */
    private long firstTime = 0;

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Back key: a press within 800 ms of the toast press calls CloseMe.close() and finishes,
        // and any later press shows the toast again and becomes the new firstTime. For example,
        // presses at t and t+500 exit, while t and t+900 show the toast twice. Other keys return
        // false, so they are not consumed.
        boolean flag = true;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                long secondTime = System.currentTimeMillis();
                if (secondTime - firstTime > 800) {
                    firstTime = secondTime;// 更新firstTime
                    showToast("再按一次退出应用");
                } else {// 两次按键间隔不超过800毫秒时，退出应用
                    CloseMe.close();
                    finish();
                }
                break;
            default:
                flag = false;
                break;
        }
        return flag;
    }

    /**
     * 初始化选中图标背景
     */
    private void upDateIcon() {
        // Runs only when the skin is finished. It hides the navigation line, makes the bar
        // background translucent, sets the decoded bar image, decodes the eight icons and
        // reapplies the current tab. It is called from init and on every skin broadcast.
        // BitmapFactory.decodeFile returns null for a missing or undecodable file, which leaves a
        // null entry.
        if (SkinUtils.getInstance(this).isFinished) {
            RelativeLayout rl_activity_home_home_navigation = (RelativeLayout) findViewById(R.id.rl_activity_home_home_navigation);
            ImageView iv_activity_home_home_navigation_line = (ImageView) findViewById(R.id.iv_activity_home_home_navigation_line);
            iv_activity_home_home_navigation_line.setVisibility(View.GONE);
            rl_activity_home_home_navigation.setBackgroundResource(R.color.all_translucence);
            // All skin images are read as PNG files from the skinDir directory, using the shared
            // options.
            iv_activity_home_home_navigation_bg.setBackgroundDrawable(new BitmapDrawable(BitmapFactory.decodeFile(SkinUtils.getInstance(this).skinDir + "/bottom_navigation.png", options)));
            // Index [n][0] takes the file without "_p" and [n][1] the "_p" file, matching how
            // switchoverFragment picks selected and unselected icons.
            bitmaps[0][0] = BitmapFactory.decodeFile(SkinUtils.getInstance(this).skinDir + "/ic_home.png", options);
            bitmaps[0][1] = BitmapFactory.decodeFile(SkinUtils.getInstance(this).skinDir + "/ic_home_p.png", options);
            bitmaps[1][0] = BitmapFactory.decodeFile(SkinUtils.getInstance(this).skinDir + "/ic_manage_money.png", options);
            bitmaps[1][1] = BitmapFactory.decodeFile(SkinUtils.getInstance(this).skinDir + "/ic_manage_money_p.png", options);
            bitmaps[2][0] = BitmapFactory.decodeFile(SkinUtils.getInstance(this).skinDir + "/ic_discover.png", options);
            bitmaps[2][1] = BitmapFactory.decodeFile(SkinUtils.getInstance(this).skinDir + "/ic_discover_p.png", options);
            bitmaps[3][0] = BitmapFactory.decodeFile(SkinUtils.getInstance(this).skinDir + "/ic_my.png", options);
            bitmaps[3][1] = BitmapFactory.decodeFile(SkinUtils.getInstance(this).skinDir + "/ic_my_p.png", options);
            // Reapplies the current tab's icons and colors. When cuIndex is still -1, as during
            // init, no branch matches and only an empty transaction commits.
            switchoverFragment(cuIndex);
        }
    }

    /**
     * 添加监听广播
     */
    private void addSkinBroadcast() {
        // Receives only the SkinUtils.SKIN_UTILS action. A receiver registered this way gets
        // onReceive on the main thread, so upDateIcon can touch views there. It is unregistered in
        // onDestroy.
        IntentFilter intentFilter = new IntentFilter(SkinUtils.SKIN_UTILS);
        registerReceiver = new SkinBroadcast();
        registerReceiver(registerReceiver, intentFilter);
    }

    @Override
    public void onDialogManage() {
        showDialog();
    }

    /**
     * 活动释放后
     */
    @Override
    protected void onDestroy() {
        // Clears the app's isLaunchActivity flag, unregisters the receiver and nulls it so that
        // part is skipped if it runs again, then calls cancel on the SkinUtils and
        // DialogManageUtils instances.
        super.onDestroy();
        CustomApplication.getInstance().isLaunchActivity = false;
        if (registerReceiver != null) {
            unregisterReceiver(registerReceiver);
            registerReceiver = null;
        }
        SkinUtils.getInstance(this).cancel();
        DialogManageUtils.getInstance().cancel();
    }

    /**
     * 监听换肤的广播
     */
    class SkinBroadcast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // On a skin broadcast, upDateIcon decodes the skin bitmaps again and reapplies the
            // current tab.
            if (SkinUtils.SKIN_UTILS.equals(intent.getAction())) {
                upDateIcon();
            }
        }
    }

    /**
     * 判断是否需要显示签到弹窗
     */
    private void doSignlnDialog() {
        // 显示签到框
        PraiseDialog praiseDialog = new PraiseDialog(this);
        // 判断签到弹框是否需要显示出来
        if (PreferenceUtils.getHomePup(this).equals("3")) {
            // Only acts when homePup is "3". A logged-out user sees the not-logged-in popup, and a
            // logged-in user triggers the sign-in info fetch, each at most once per date string.
            if (PreferenceUtils.getUser(this)==null||Utils.isEmpty(PreferenceUtils.getUser(this).id)) {
                // A stored value of "0", or one that differs from today's date string, shows the
                // popup and then saves the current time.
                if(PreferenceUtils.getNotSignlnloginTime(this).equals("0")||!PreferenceUtils.getNotSignlnloginTime(this).equals(PreferenceUtils.getDateToString(System.currentTimeMillis()))){
                    praiseDialog.showNotLoginSignlnPopup();
                    PreferenceUtils.saveNotSignlnloginTime(this,System.currentTimeMillis());
                }
            } else {
                // 判断是否已经弹窗
                if (PreferenceUtils.getSignlnloginTime(this).equals("0") || !PreferenceUtils.getSignlnloginTime(this).equals(PreferenceUtils.getDateToString(System.currentTimeMillis()))) {
                    // A stored sign-in popup time of "0", or one that differs from today's date
                    // string, starts the sign-in info fetch.
                    getIntegralAndSignln();
                }
            }
        }
    }

    /**
     * 显示弹窗
     */
    synchronized private void showDialog() {
        // Does nothing unless the manager reports isShow. An entity with a non-empty id is routed
        // by dialogType: "1" opens the ad dialog, "2" the update screen with its versions entity,
        // "3" the sign-in info fetch, and other types show nothing. The init-data check then reads
        // dialogManageEntity.dataVesion only when a data version is already stored, so in that
        // case the entity must be non-null.
        DialogManageEntity dialogManageEntity = DialogManageUtils.getInstance().getDialogManageEntity();
        if (DialogManageUtils.getInstance().isShow()) {
            // 绑定银行卡弹窗标识置为false
            DialogManageUtils.getInstance().isShowBankDepository = false;
            if (dialogManageEntity != null && !Utils.isEmpty(dialogManageEntity.id)) {
                if ("1".equals(dialogManageEntity.dialogType)) {
                    ADDialog.getInstance(this).show(dialogManageEntity);
                } else if ("2".equals(dialogManageEntity.dialogType)) {
                    UpdateAppActivity.launchActivity(this, dialogManageEntity.versionsEntity);
                } else if ("3".equals(dialogManageEntity.dialogType)) {
                    // 获取签到信息
                    getIntegralAndSignln();
                }
            }
            // 先判断初始化信息是否需要重新获取
            if (Utils.isEmpty(PreferenceUtils.getInitDataVersion(this))
                    || !dialogManageEntity.dataVesion.equals(PreferenceUtils.getInitDataVersion(this))
                        || PreferenceUtils.getInitData(this)==null) {
                // A new versionsEntity carrying the dialog entity's dataVesion replaces any
                // earlier one, so the API_INIT branch saves that version. This request is not
                // counted in initCount.
                versionsEntity = new VersionsEntity();
                versionsEntity.dataVesion = dialogManageEntity.dataVesion;
                RequestParams params = new RequestParams(getUrl("init"));
                onRequestPost(TagFinal.API_INIT, params, new InitDataEntity());
            }
        }
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        if (null == homeFragment) {
            if (fragment instanceof HomeFragment) {
                homeFragment = (HomeFragment) fragment;
            }
        }
        if (null == manageMoneyNewFragment){
            if (fragment instanceof ManageMoneyNewFragment) {
                manageMoneyNewFragment = (ManageMoneyNewFragment) fragment;
            }
        }
        if (null == discoverFragment){
            if (fragment instanceof DiscoverFragment) {
                discoverFragment = (DiscoverFragment) fragment;
            }
        }
        if (null == myFragment){
            if (fragment instanceof MyFragment) {
                myFragment = (MyFragment) fragment;
            }
        }
    }
}
