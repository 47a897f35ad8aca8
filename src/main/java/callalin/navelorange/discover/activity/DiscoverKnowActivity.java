/*
 * Shows two tabbed pages, a company introduction and a boss introduction, switched by a
 * RadioGroup. initViews creates both fragments into a fixed array and checks the first radio
 * button. That check fires onCheckedChanged, so page 0 is shown. switchoverFragment adds a
 * fragment the first time it is needed, hides the page at cuIndex and shows the new one, and
 * cuIndex remembers which page is visible.
 */
package callalin.navelorange.discover.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import callalin.navelorange.R;
import callalin.navelorange.base.BaseActivity;
import callalin.navelorange.discover.fragment.BossIntroductionFragment;
import callalin.navelorange.discover.fragment.CompanyIntroductionFragment;
import callalin.navelorange.tools.StatusBarSetting;

/**
 * 了解我们
 */
public class DiscoverKnowActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {

    private CompanyIntroductionFragment companyIntroductionFragment;
    private BossIntroductionFragment bossIntroductionFragment;
    private ImageView iv_title_left_back;
    private RadioGroup rg_activity_discover_know;
    private RelativeLayout rl_fragment_manage_money_list;
    private RelativeLayout rl_activity_home;
    private FragmentTransaction transaction;
    /**
     * Indexes match the radio buttons: 0 for the company button and 1 for the boss button.
     */
    private Fragment[] fragments = new Fragment[2];
    /**
     * Holds -1 until the first switch; after that, the index of the visible fragment.
     */
    private int cuIndex = -1;

    @Override
    protected void init(Bundle savedInstanceState) {
        inflateLaout(R.layout.activity_discover_know);
        hideTitle();
        initViews();
    }

    @Override
    protected void initViews() {
        ImageView tv_activity_discover_know_bar = (ImageView) findViewById(R.id.tv_activity_discover_know_bar);
        StatusBarSetting.setBarHeight(this, tv_activity_discover_know_bar);
        iv_title_left_back = (ImageView)findViewById(R.id.iv_title_left_back);
        iv_title_left_back.setOnClickListener(this);
        rg_activity_discover_know = (RadioGroup) findViewById(R.id.rg_activity_discover_know);
        rg_activity_discover_know.setOnCheckedChangeListener(this);
        companyIntroductionFragment  = CompanyIntroductionFragment.newInstance();
        bossIntroductionFragment  = BossIntroductionFragment.newInstance();
        fragments[0] = companyIntroductionFragment;
        fragments[1] = bossIntroductionFragment;
        // 设置默认Fragment
        RadioButton radioButton = (RadioButton) rg_activity_discover_know.getChildAt(0);
        if (null != radioButton) {
            // The change listener is set above, so this check calls onCheckedChanged and shows the
            // first fragment. If the group has no child, no page is shown.
            radioButton.setChecked(true);
        }
    }
    @Override
    public void onClick(View v) {
        if(v==iv_title_left_back){
            finish();
        }
    }

    /**
     * 根据下标改变Fragment
     *
     * @param tag 下标
     *
     */
    private void switchoverFragment(int tag) {
        Fragment newFragment = fragments[tag];
        FragmentTransaction transaction = getSupportFragmentManager().
                beginTransaction();
        // Each fragment is added only once; later switches only hide and show it.
        if (!newFragment.isAdded()) {
            transaction.add(R.id.rl_activity_discover_know, newFragment);
        }
        // On the first switch there is no current page to hide.
        if (-1 != cuIndex) {
            transaction.hide(fragments[cuIndex]);
        } else {
            // Pages the system restored after a rotation are not in the array; they are dropped.
            for (Fragment restored : getSupportFragmentManager().getFragments()) {
                transaction.remove(restored);
            }
        }
        transaction.show(newFragment);
        transaction.commit();
        // Recorded so that the next switch hides this page.
        cuIndex = tag;
    }

    /**
     * 监听RadioGroup按钮的点击
     *
     * @param radioGroup     RadioGroup控件
     * @param checkedId 被选中按钮的id
     *
     */
    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        // Checked ids other than these two buttons are ignored.
        if (checkedId == R.id.rb_activity_discover_know_company) {
            switchoverFragment(0);
        } else if (checkedId == R.id.rb_activity_discover_know_boss) {
            switchoverFragment(1);
        }
    }

    /**
     * 启动当前界面
     *
     * @param context 上下文
     */
    public static void launchActivity(Activity context) {
        Intent intent = new Intent(context, DiscoverKnowActivity.class);
        context.startActivity(intent);
    }

}
