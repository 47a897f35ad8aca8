/*
 * Shows a task-reward screen that fetches a task list from the server and splits it into three
 * sections (everyday, newbie, advance), each with its own list and adapter. getData posts the
 * request, and onSuccess refills the three lists in place. It then shows each section only when
 * its list has items, and shows a no-data hint when all three are empty. Tapping a task calls
 * onItemClick with a type code, which routes by login and account status to registration, account
 * opening, recharge, invites, a home tab, sign-in or risk assessment, usually finishing this
 * screen. When opened with isPush "1", leaving through back opens LaunchActivity.
 */
package callalin.navelorange.discover.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;

import callalin.navelorange.R;
import callalin.navelorange.base.BaseActivity;
import callalin.navelorange.base.BaseEntity;
import callalin.navelorange.discover.adapter.MyNewbieTaskAdapter;
import callalin.navelorange.discover.entity.TaskEntity;
import callalin.navelorange.discover.entity.TaskListEntity;
import callalin.navelorange.finals.TagFinal;
import callalin.navelorange.home.activity.FunctionWebActivity;
import callalin.navelorange.home.entity.InitDataEntity;
import callalin.navelorange.login.activity.ActivateBankDepositoryActivity;
import callalin.navelorange.login.activity.LaunchActivity;
import callalin.navelorange.login.activity.LoginActivity;
import callalin.navelorange.login.activity.RegisterActivity;
import callalin.navelorange.login.entity.UserEntity;
import callalin.navelorange.main.activity.HomeActivity;
import callalin.navelorange.personalcenter.activity.MyRechargeActivity;
import callalin.navelorange.personalcenter.activity.MyRiskAssessActivity;
import callalin.navelorange.personalcenter.activity.MyRiskAssessResultActivity;
import callalin.navelorange.personalcenter.activity.MyUserManageAddBankCardActivity;
import callalin.navelorange.personalcenter.activity.NewSignlnActivity;
import callalin.navelorange.tools.HintDialog;
import callalin.navelorange.tools.LoadingDialog;
import callalin.navelorange.tools.PreferenceUtils;
import callalin.navelorange.tools.StatisticsUtils;
import callalin.navelorange.tools.Utils;
import callalin.navelorange.widget.ListViewForScrollView;

/**
 * Description: 任务列表
 */
public class MyNewbieTaskActivity extends BaseActivity implements MyNewbieTaskAdapter.OnTaskItemClickListener {

    /**
     * Banner sized in initViews to the full screen width.
     */
    private ImageView iv_activity_my_primary_assault_banner;
    private ListViewForScrollView lvfv_activity_my_primary_assault_everyday, lvfv_activity_my_primary_assault_newbie, lvfv_activity_my_primary_assault_advance;
    private TextView tv_activity_my_primary_assault_missions_completed;
    private LinearLayout ll_activity_my_primary_assault_everyday, ll_activity_my_primary_assault_newbie, ll_activity_my_primary_assault_advance;
    /**
     * These lists are handed to the adapters in initViews and are only cleared and refilled
     * afterwards, never reassigned.
     */
    private List<TaskEntity> everydayEntivitys = new ArrayList<>();
    private List<TaskEntity> newbieEntivitys = new ArrayList<>();
    private List<TaskEntity> advanceEntivitys = new ArrayList<>();
    private TextView tv_primary_assault_no_data;
    private MyNewbieTaskAdapter everydayAdapte;
    private MyNewbieTaskAdapter newbieAdapte;
    private MyNewbieTaskAdapter advanceAdapte;

    /**
     * Order matters: the layout must be inflated before initViews looks up views, and the adapters
     * must exist before getData's response reaches onSuccess.
     */
    @Override
    protected void init(Bundle savedInstanceState) {
        inflateLaout(R.layout.activity_my_primary_assault);
        setTitleName("任务奖励");
        initViews();
        getData();
    }

    @Override
    protected void initViews() {
        iv_activity_my_primary_assault_banner = findViewById(R.id.iv_activity_my_primary_assault_banner);
        tv_activity_my_primary_assault_missions_completed = findViewById(R.id.tv_activity_my_primary_assault_missions_completed);
        // Screen width comes from the default display metrics. The height wraps content and is
        // capped at twice the width, so a 1080 px wide screen gives a max width of 1080 and a max
        // height of 2160.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int screenWidth = displayMetrics.widthPixels;
        ViewGroup.LayoutParams lp = iv_activity_my_primary_assault_banner.getLayoutParams();
        lp.width = screenWidth;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        iv_activity_my_primary_assault_banner.setLayoutParams(lp);
        iv_activity_my_primary_assault_banner.setMaxWidth(screenWidth);
        iv_activity_my_primary_assault_banner.setMaxHeight(screenWidth * 2);

        ll_activity_my_primary_assault_everyday = findViewById(R.id.ll_activity_my_primary_assault_everyday);
        ll_activity_my_primary_assault_newbie = findViewById(R.id.ll_activity_my_primary_assault_newbie);
        ll_activity_my_primary_assault_advance = findViewById(R.id.ll_activity_my_primary_assault_advance);

        lvfv_activity_my_primary_assault_everyday = findViewById(R.id.lvfv_activity_my_primary_assault_everyday);
        lvfv_activity_my_primary_assault_newbie = findViewById(R.id.lvfv_activity_my_primary_assault_newbie);
        lvfv_activity_my_primary_assault_advance = findViewById(R.id.lvfv_activity_my_primary_assault_advance);
        tv_primary_assault_no_data = findViewById(R.id.tv_primary_assault_no_data);

        // Each section gets its own adapter over its own list, so the sections refresh
        // independently.
        everydayAdapte = new MyNewbieTaskAdapter(this, everydayEntivitys);
        newbieAdapte = new MyNewbieTaskAdapter(this, newbieEntivitys);
        advanceAdapte = new MyNewbieTaskAdapter(this, advanceEntivitys);
        lvfv_activity_my_primary_assault_everyday.setAdapter(everydayAdapte);
        lvfv_activity_my_primary_assault_newbie.setAdapter(newbieAdapte);
        lvfv_activity_my_primary_assault_advance.setAdapter(advanceAdapte);

        // Taps on the completed-missions text arrive in onClick, and task taps in any section come
        // back through onItemClick.
        tv_activity_my_primary_assault_missions_completed.setOnClickListener(this);
        everydayAdapte.setOnTaskItemClickListener(this);
        newbieAdapte.setOnTaskItemClickListener(this);
        advanceAdapte.setOnTaskItemClickListener(this);
    }

    /**
     * Shows a waiting dialog and posts the task-list request. The response is parsed into a
     * TaskListEntity and delivered to onSuccess under the API_AWARD_GETTASKLIST tag.
     */
    private void getData() {
        LoadingDialog.StartWaitingDialog(this);
        RequestParams params = new RequestParams(getUrl("award/getTaskList"));
        // investorId is the stored user's id, or a blank string when there is no stored user or
        // its id is empty. Either way the request is still sent.
        params.addBodyParameter("investorId", PreferenceUtils.getUser(this) != null && !Utils.isEmpty(PreferenceUtils.getUser(this).id) ? PreferenceUtils.getUser(this).id : "");
        params.addBodyParameter("type", "0");
        onRequestPost(TagFinal.API_AWARD_GETTASKLIST, params, new TaskListEntity());
    }

    /**
     * The base handler runs first, then the tag picks which response this is. Only the task-list
     * tag is handled here.
     */
    @Override
    public void onSuccess(BaseEntity baseEntity, int tag) {
        super.onSuccess(baseEntity, tag);
        switch (tag) {
            case TagFinal.API_AWARD_GETTASKLIST://任务列表请求返回
                // Clearing before adding keeps a reload from appending duplicates onto the
                // previous results.
                everydayEntivitys.clear();
                newbieEntivitys.clear();
                advanceEntivitys.clear();
                everydayEntivitys.addAll(((TaskListEntity) baseEntity).everydayEntivitys);
                newbieEntivitys.addAll(((TaskListEntity) baseEntity).newbieEntivitys);
                advanceEntivitys.addAll(((TaskListEntity) baseEntity).advanceEntivitys);
                // The hint shows only when all three lists are empty. For example, if only newbie
                // tasks come back, the hint is hidden and only the newbie section is shown.
                if (Utils.isEmpty(advanceEntivitys) && Utils.isEmpty(newbieEntivitys) && Utils.isEmpty(everydayEntivitys))
                    tv_primary_assault_no_data.setVisibility(View.VISIBLE);
                else
                    tv_primary_assault_no_data.setVisibility(View.GONE);

                // An empty section is hidden and its adapter is not notified. A non-empty one is
                // shown and redrawn from the refilled list.
                if (!Utils.isEmpty(everydayEntivitys)) {
                    ll_activity_my_primary_assault_everyday.setVisibility(View.VISIBLE);
                    everydayAdapte.notifyDataSetChanged();
                } else {
                    ll_activity_my_primary_assault_everyday.setVisibility(View.GONE);
                }

                if (!Utils.isEmpty(newbieEntivitys)) {
                    ll_activity_my_primary_assault_newbie.setVisibility(View.VISIBLE);
                    newbieAdapte.notifyDataSetChanged();
                } else {
                    ll_activity_my_primary_assault_newbie.setVisibility(View.GONE);
                }

                if (!Utils.isEmpty(advanceEntivitys)) {
                    ll_activity_my_primary_assault_advance.setVisibility(View.VISIBLE);
                    advanceAdapte.notifyDataSetChanged();
                } else {
                    ll_activity_my_primary_assault_advance.setVisibility(View.GONE);
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Viewing completed missions needs a logged-in user with an id. Otherwise it goes to
        // login, passing this class's simple name.
        if (v == tv_activity_my_primary_assault_missions_completed) {//任务已完成
            if (PreferenceUtils.getUser(this) != null && !Utils.isEmpty(PreferenceUtils.getUser(this).id)) {
                MissionsCompletedActivity.launchActivity(this);
            } else {
                LoginActivity.launchActivity(this, MyNewbieTaskActivity.class.getSimpleName());
            }
        } else if (getLeftView() == v) {
            if (!Utils.isEmpty(getIntent().getStringExtra("isPush")) && getIntent().getStringExtra("isPush").equals("1")) {
                Intent intent = new Intent(this, LaunchActivity.class);
                startActivity(intent);
                finish();
            }
        }
    }

    /**
     * 外部打开该页面调用的
     */
    public static void launchActivity(BaseActivity context) {
        // Plain entry point with no isPush extra, so back behaves as a normal finish.
        Intent intent = new Intent(context, MyNewbieTaskActivity.class);
        context.startActivity(intent);
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets this start from a non-activity Context. isPush "1" makes back
     * open LaunchActivity.
     */
    public static void launchActivity(Context context, String isPush) {
        Intent intent = new Intent(context, MyNewbieTaskActivity.class);
        intent.putExtra("isPush", isPush);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 任务点击
     */
    @Override
    public void onItemClick(String type) {
        // Types are compared as "n".equals(type), so a null or unknown type matches nothing and
        // the screen stays open.
        if ("1".equals(type)) {//注册
            MobclickAgent.onEvent(this, "home_task");
            StatisticsUtils.getInstance().addSpoor("2", "home_task");
            RegisterActivity.launchActivity(this);
            finish();
        } else if ("2".equals(type)) {//开户
            // Types 2 and 3 rely only on doUserJudge's redirects. For a user whose account is
            // already open it returns true, nothing else happens and the screen stays.
            doUserJudge();
        } else if ("3".equals(type)) {//充值
            doUserJudge();
        } else if ("4".equals(type) || "16".equals(type)) {//已开户的用户去充值
            HintDialog hintDialog = new HintDialog(this);
            if (doUserJudge()) {
                if ("5".equals(PreferenceUtils.getUser(this).status)) {//旧用户未激活存管账户
                    hintDialog.openBankDepositoryPopW("老用户激活存管账户", true, new HintDialog.OnHintDialogListening() {
                        @Override
                        public void onHint(boolean isConfirm) {
                            if (isConfirm) {
                                ActivateBankDepositoryActivity.launchActivity(MyNewbieTaskActivity.this, MyNewbieTaskActivity.class.getSimpleName());//旧客户激活银行存管
                                finish();
                            }
                        }
                    });
                } else {//已经激活存管账户
                    MyRechargeActivity.launchActivity(this, "");
                    finish();
                }
            }
        } else if ("5".equals(type) || "9".equals(type) || "10".equals(type)) {//分享好友奖励
            // Invite types 5, 9 and 10 need invite_friend_url from the cached init data. If it is
            // missing, a toast is shown and the screen stays open.
            InitDataEntity initDataEntity = PreferenceUtils.getInitData(this);
            if (initDataEntity != null && !Utils.isEmpty(initDataEntity.invite_friend_url)) {
                Bundle bundle = new Bundle();
                bundle.putString("title", "邀请有礼");
                bundle.putString("url", initDataEntity.invite_friend_url);
                bundle.putString("intro", "");
                bundle.putString("shareIco", "");
                bundle.putString("shareTitle", "");
                bundle.putString("url", initDataEntity.invite_friend_url);
                FunctionWebActivity.launchActivity(this, bundle);
                finish();
            } else {
                showToast("数据初始化失败");
            }
        } else if ("11".equals(type)) {//首页第二个页签
            // Opens the home screen on tab index 1. Type 14 opens index 0.
            HomeActivity.launchActivity(this, 1);
            finish();
        } else if ("12".equals(type)) {//签到
            if (PreferenceUtils.getUser(this) != null && !Utils.isEmpty(PreferenceUtils.getUser(this).id)) {
                NewSignlnActivity.launchActivity(this);
                finish();
            } else {
                LoginActivity.launchActivity(this, MyNewbieTaskActivity.class.getSimpleName());
                finish();
            }
        } else if ("13".equals(type)) {//签到
            if (PreferenceUtils.getUser(this) != null && !Utils.isEmpty(PreferenceUtils.getUser(this).id)) {
                NewSignlnActivity.launchActivity(this);
                finish();
            } else {
                LoginActivity.launchActivity(this, MyNewbieTaskActivity.class.getSimpleName());
                finish();
            }
        } else if ("14".equals(type)) {//首页第一个页签
            HomeActivity.launchActivity(this, 0);
            finish();
        } else if ("21".equals(type)) {//投资风险评估
            if (PreferenceUtils.getUser(this) != null && !Utils.isEmpty(PreferenceUtils.getUser(this).id)) {
                if (PreferenceUtils.getUser(this).reportResult.isEmpty()) {
                    //去投资风险测评页面
                    MyRiskAssessActivity.launchActivity(this, "");
                } else {
                    //去投资评测结果
                    MyRiskAssessResultActivity.launchActivity(this, "");
                }
            } else {
                LoginActivity.launchActivity(this, MyNewbieTaskActivity.class.getSimpleName());
            }
            finish();
        }
    }

    /**
     * Returns true only for a logged-in user whose status is neither "0" nor "1", for example
     * status "2". Status "0" or "1" opens the bank-card page with "开户" and finishes. No login goes
     * to the login page and finishes. Both of those cases return false.
     */
    public boolean doUserJudge() {
        UserEntity userEntity = PreferenceUtils.getUser(this);
        boolean openAccount = false;
        if (userEntity != null && !Utils.isEmpty(userEntity.id)) {
            if ("0".equals(userEntity.status)) { //未开户
                MyUserManageAddBankCardActivity.launchActivity(this, "开户");
                finish();
            } else if ("1".equals(userEntity.status)) {//开户中
                MyUserManageAddBankCardActivity.launchActivity(this, "开户");
                finish();
            } else {//已开户
                openAccount = true;
            }
        } else {
            LoginActivity.launchActivity(this, MyNewbieTaskActivity.class.getSimpleName());
            finish();
        }
        return openAccount;
    }

    /**
     * A new intent to this running instance reloads the task list with a fresh request.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        getData();
    }

    /**
     * Back is handled on key release. With isPush "1" it opens LaunchActivity first. In every back
     * case the screen finishes and the event is consumed by returning true, while other keys go to
     * the base class.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            if (!Utils.isEmpty(getIntent().getStringExtra("isPush")) && getIntent().getStringExtra("isPush").equals("1")) {
                Intent intent = new Intent(this, LaunchActivity.class);
                startActivity(intent);
            }
        } else {
            return super.onKeyUp(keyCode, event);
        }
        finish();
        return true;
    }
}
