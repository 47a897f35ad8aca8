/*
 * Shows an investment screen with two fragment panes, switched by a radio group whose labels and
 * visibility come from cached init data. init builds the views and titles, then checks one radio
 * button; that fires onCheckedChanged, which calls switchoverFragment. switchoverFragment adds
 * each pane by tag the first time it is needed, hides the previous pane and records the visible
 * one in cuIndex. The "form" extra, set by either launchActivity overload, decides which tab
 * starts checked. It also decides where the back arrow and the back key lead: HomeActivity with a
 * tab index, LaunchActivity, or simply finishing.
 */
package callalin.navelorange.personalcenter.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import callalin.navelorange.R;
import callalin.navelorange.base.BaseActivity;
import callalin.navelorange.login.activity.LaunchActivity;
import callalin.navelorange.main.activity.HomeActivity;
import callalin.navelorange.personalcenter.fragment.MyInvestementTitleFragment;
import callalin.navelorange.tools.PreferenceUtils;
import callalin.navelorange.tools.StatusBarSetting;

/**
 * @description: 我的投资
 */
public class MyInvestmentNewActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {
    /**
     * Tags indexed by the tab numbers 0 and 1 that switchoverFragment receives; each one is used
     * as the fragment tag and also as the argument to MyInvestementTitleFragment.newInstance.
     */
    private String[] fragments = {"sanbiao", "zhaiquan",};
    private FragmentManager fragmentManager;
    private MyInvestementTitleFragment sanbiao;
    private MyInvestementTitleFragment zhaiquan;

    private ImageView iv_fragment_manage_money_new_title_left;
    private TextView tv_fragment_manage_money_new_title;
    private RadioGroup rg_fragment_manage_money_new;
    /**
     * Index of the visible pane, or -1 before any pane is shown; at -1 switchoverFragment skips
     * the hide step and init picks a starting tab.
     */
    private int cuIndex = -1;

    @Override
    protected void init(Bundle savedInstanceState) {
        inflateLaout(R.layout.fragment_manage_money_new);
        hideTitle();
        initViews();
        initTitleData();
        // Must be assigned before a radio button is checked below, because checking calls
        // onCheckedChanged, which uses fragmentManager.
        fragmentManager = getSupportFragmentManager();

        // Only the form "ManageMoneyCteditAssignmentBuyAffirmActivity" opens on tab 1; any other
        // value, or no extra, opens on tab 0. The null check runs before isEmpty and equals, so a
        // missing extra does not throw.
        if (-1 == cuIndex) {
            if (getIntent().getStringExtra("form") != null && !getIntent().getStringExtra("form").isEmpty()&&getIntent().getStringExtra("form").equals("ManageMoneyCteditAssignmentBuyAffirmActivity")) {
                ((RadioButton)rg_fragment_manage_money_new.getChildAt(1)).setChecked(true);
            } else {
                ((RadioButton) rg_fragment_manage_money_new.getChildAt(0)).setChecked(true);
            }
        }
    }

    @Override
    protected void initViews() {

        ImageView tv_title_bar = (ImageView) findViewById(R.id.tv_fragment_manage_money_new_title_bar);
        StatusBarSetting.setBarHeight(this, tv_title_bar);

        iv_fragment_manage_money_new_title_left = (ImageView) findViewById(R.id.iv_fragment_manage_money_new_title_left);
        tv_fragment_manage_money_new_title = (TextView) findViewById(R.id.tv_fragment_manage_money_new_title);
        rg_fragment_manage_money_new = (RadioGroup) findViewById(R.id.rg_fragment_manage_money_new);

        iv_fragment_manage_money_new_title_left.setVisibility(View.VISIBLE);
        rg_fragment_manage_money_new.setOnCheckedChangeListener(this);
        iv_fragment_manage_money_new_title_left.setOnClickListener(this);
    }


    /**
     * 切换Fragment
     *
     * @param tag
     */
    private void switchoverFragment(int tag) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Hides the current pane so only one is visible; on the first switch cuIndex is -1 and
        // nothing is hidden.
        if (-1 != cuIndex) {
            transaction.hide(fragmentManager.findFragmentByTag(fragments[cuIndex]));
        }
        if (tag == 0) {
            // Looks the pane up by tag first, so a pane already held by the manager is reused and
            // not added a second time.
            sanbiao = (MyInvestementTitleFragment) fragmentManager.findFragmentByTag(fragments[tag]);
            if (sanbiao == null) {
                sanbiao = MyInvestementTitleFragment.newInstance(fragments[tag]);
                transaction.add(R.id.rl_fragment_manage_money_new, sanbiao, fragments[tag]);
            }
            transaction.show(sanbiao);
        } else if (1 == tag) {
            zhaiquan = (MyInvestementTitleFragment) fragmentManager.findFragmentByTag(fragments[1]);
            if (zhaiquan == null) {
                zhaiquan = MyInvestementTitleFragment.newInstance(fragments[tag]);
                transaction.add(R.id.rl_fragment_manage_money_new, zhaiquan, fragments[tag]);
            }
            transaction.show(zhaiquan);
        }
        // commitAllowingStateLoss lets the switch go through even after the activity's state has
        // been saved.
        transaction.commitAllowingStateLoss();
        // Set after the commit so the next switch hides this pane.
        cuIndex = tag;
    }


    /**
     * RadioGroup切换事件监听
     *
     * @param radioGroup
     * @param checkedId
     */
    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        // Maps the left radio button to tab 0 and the right one to tab 1; any other id is ignored.
        if (R.id.rb_fragment_manage_money_new_left == checkedId) {
            switchoverFragment(0);
        }
        else if (R.id.rb_fragment_manage_money_new_right == checkedId) {
            switchoverFragment(1);
        }
    }

    /**
     * 打开我的投资标题列表
     *
     * @param context
     */
    public static void launchActivity(Activity context, String form) {
        Intent intent = new Intent(context, MyInvestmentNewActivity.class);
        intent.putExtra("form", form);
        context.startActivity(intent);
    }

    /**
     * 打开我的投资标题列表
     *
     * @param context
     */
    public static void launchActivity(Context context, String form) {
        Intent intent = new Intent(context, MyInvestmentNewActivity.class);
        intent.putExtra("form", form);
        // A plain Context may not be an Activity, and starting an activity from outside one needs
        // FLAG_ACTIVITY_NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void onClick(View view) {
        // Routing by form: "manageMoneySucceedActivity" and
        // "ManageMoneyCteditAssignmentBuyAffirmActivity" open HomeActivity with 1, "myFragment"
        // opens it with 3, and "isPush" starts LaunchActivity. Any other value just finishes. The
        // constant is on the left of equals, so a missing extra is simply no match.
        if (view == iv_fragment_manage_money_new_title_left) {
            if ("manageMoneySucceedActivity".equals(getIntent().getStringExtra("form"))){
                HomeActivity.launchActivity(this,1);
            }else if ("myFragment".equals(getIntent().getStringExtra("form"))){
                HomeActivity.launchActivity(this,3);
            }else if ("ManageMoneyCteditAssignmentBuyAffirmActivity".equals(getIntent().getStringExtra("form"))){
                HomeActivity.launchActivity(this,1);
            }else if ("isPush".equals(getIntent().getStringExtra("form"))){
                Intent intent = new Intent(this, LaunchActivity.class);
                startActivity(intent);
            }
            finish();
        }
    }

    /**
     * 处理标题
     */
    public void initTitleData() {
        // The single title is shown when there is no init data or isOpenCreditAssignment is "0";
        // otherwise the two-tab radio group is shown in its place.
        if (PreferenceUtils.getInitData(this) == null || "0".equals(PreferenceUtils.getInitData(this).isOpenCreditAssignment)) {
            tv_fragment_manage_money_new_title.setVisibility(View.VISIBLE);
            rg_fragment_manage_money_new.setVisibility(View.GONE);
        } else {
            tv_fragment_manage_money_new_title.setVisibility(View.GONE);
            rg_fragment_manage_money_new.setVisibility(View.VISIBLE);
        }
        // Text is set only when init data exists; otherwise the labels keep whatever the layout
        // gives them.
        if (PreferenceUtils.getInitData(this) != null) {
            tv_fragment_manage_money_new_title.setText(PreferenceUtils.getInitData(this).manageMoneyTitle);
            ((RadioButton) rg_fragment_manage_money_new.getChildAt(0)).setText(PreferenceUtils.getInitData(this).manageMoneyTitle);
            ((RadioButton) rg_fragment_manage_money_new.getChildAt(1)).setText(PreferenceUtils.getInitData(this).creditAssignmentTitle);
        }

    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean handled = true;
        // The back key follows the same routing as the back arrow in onClick and returns true;
        // every other key goes to super.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            if ("manageMoneySucceedActivity".equals(getIntent().getStringExtra("form"))){
                HomeActivity.launchActivity(this,1);
            }else if ("myFragment".equals(getIntent().getStringExtra("form"))){
                HomeActivity.launchActivity(this,3);
            }else if ("ManageMoneyCteditAssignmentBuyAffirmActivity".equals(getIntent().getStringExtra("form"))){
                HomeActivity.launchActivity(this,1);
            }else if ("isPush".equals(getIntent().getStringExtra("form"))) {
                Intent intent = new Intent(this, LaunchActivity.class);
                startActivity(intent);
            }
            finish();
        } else handled = super.onKeyUp(keyCode, event);
        return handled;
    }
}
