/*
 * Switches between two ManageMoneyTitleNewFragment children, tagged "sanbiao" and "zhaiquan",
 * using a two-button RadioGroup. Stored init data decides whether the group or a single title is
 * shown and supplies both labels. Checking a button records a statistics event and calls
 * switchoverFragment, which hides the current child, adds the chosen one on first use, shows it
 * and records its index. When this fragment is hidden or shown again, it passes that to the first
 * child and refreshes both children.
 */
package callalin.navelorange.main.fragment;

import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import callalin.navelorange.R;
import callalin.navelorange.base.BaseFragment;
import callalin.navelorange.managemoney.fragment.ManageMoneyTitleNewFragment;
import callalin.navelorange.tools.PreferenceUtils;
import callalin.navelorange.tools.StatisticsUtils;
import callalin.navelorange.tools.StatusBarSetting;

/**
 * 理财页(new)
 */
public class ManageMoneyNewFragment extends BaseFragment implements RadioGroup.OnCheckedChangeListener {

    private ManageMoneyTitleNewFragment sanbiao; // 散标
    private ManageMoneyTitleNewFragment zhaiquan; // 债权
    /**
     * Fragment tags, indexed by cuIndex and by the tag argument of switchoverFragment.
     */
    private String[] fragments = {"sanbiao", "zhaiquan"};
    // 类型切换
    private FragmentManager fragmentManager;
    /**
     * -1 means no child has been shown yet.
     */
    private int cuIndex = -1;

    public boolean isInit = false;

    public static ManageMoneyNewFragment newInstance() {
        ManageMoneyNewFragment fragment = new ManageMoneyNewFragment();
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_manage_money_new, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViews();
        initTitleData();
        // Set before checking the first button: setChecked fires onCheckedChanged, which calls
        // switchoverFragment, which needs fragmentManager.
        fragmentManager = getChildFragmentManager();
        if (-1 == cuIndex) {// 默认显示第一个Fragment
            ((RadioButton) rg_fragment_manage_money_new.getChildAt(0)).setChecked(true); // 散标
        }
    }

    public void initTitleData() {
        // Tabs are shown unless isOpenCreditAssignment is "0"; missing init data also shows only
        // the plain title.
        if (PreferenceUtils.getInitData(mActivity) != null && !"0".equals(PreferenceUtils.getInitData(mActivity).isOpenCreditAssignment)) {
            tv_fragment_manage_money_new_title.setVisibility(View.GONE);
            rg_fragment_manage_money_new.setVisibility(View.VISIBLE);
        } else {
            tv_fragment_manage_money_new_title.setVisibility(View.VISIBLE);
            rg_fragment_manage_money_new.setVisibility(View.GONE);
        }
        tv_fragment_manage_money_new_title.setText(PreferenceUtils.getInitData(mActivity).manageMoneyTitle);
        ((RadioButton) rg_fragment_manage_money_new.getChildAt(0)).setText(PreferenceUtils.getInitData(mActivity).manageMoneyTitle);
        ((RadioButton) rg_fragment_manage_money_new.getChildAt(1)).setText(PreferenceUtils.getInitData(mActivity).creditAssignmentTitle);
    }

    private TextView tv_fragment_manage_money_new_title;
    private RadioGroup rg_fragment_manage_money_new;

    @Override
    public void initViews() {
        ImageView tv_title_bar = (ImageView) getView().findViewById(R.id.tv_fragment_manage_money_new_title_bar);
        StatusBarSetting.setBarHeight(mActivity, tv_title_bar);
        tv_fragment_manage_money_new_title = (TextView) getView().findViewById(R.id.tv_fragment_manage_money_new_title);
        rg_fragment_manage_money_new = (RadioGroup) getView().findViewById(R.id.rg_fragment_manage_money_new);
        rg_fragment_manage_money_new.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
        if (R.id.rb_fragment_manage_money_new_left == checkedId) {
            switchoverFragment(0);
            // The event name joins a fixed prefix with the button's title text.
            StatisticsUtils.getInstance().addSpoor("2", "home_browse_type" + PreferenceUtils.getInitData(mActivity).manageMoneyTitle); // 统计:散标
        } else if (R.id.rb_fragment_manage_money_new_right == checkedId) {
            StatisticsUtils.getInstance().addSpoor("2", "home_browse_type" + PreferenceUtils.getInitData(mActivity).creditAssignmentTitle); // 统计:债权转让
            switchoverFragment(1);
        }
    }

    private synchronized void switchoverFragment(int tag) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (-1 != cuIndex) {
            // The previous child is found by its tag, so it is hidden even when the field
            // referring to it is unset.
            transaction.hide(fragmentManager.findFragmentByTag(fragments[cuIndex]));
        }
        if (tag == 0) { // 散标
            // Looking up by tag first reuses a child the manager already holds instead of adding a
            // duplicate.
            sanbiao = (ManageMoneyTitleNewFragment) fragmentManager.findFragmentByTag(fragments[tag]);
            if (sanbiao == null) {
                sanbiao = ManageMoneyTitleNewFragment.newInstance(fragments[tag]);
                transaction.add(R.id.rl_fragment_manage_money_new, sanbiao, fragments[tag]);
            }
            transaction.show(sanbiao);
        } else if (1 == tag) { // 债权
            zhaiquan = (ManageMoneyTitleNewFragment) fragmentManager.findFragmentByTag(fragments[1]);
            if (zhaiquan == null) {
                zhaiquan = ManageMoneyTitleNewFragment.newInstance(fragments[tag]);
                transaction.add(R.id.rl_fragment_manage_money_new, zhaiquan, fragments[tag]);
            }
            transaction.show(zhaiquan);
        }
        // commitAllowingStateLoss lets the switch run even after state has been saved, at the risk
        // that this change is not restored.
        transaction.commitAllowingStateLoss();
        cuIndex = tag;
    }

    @Override
    public void onResume() {
        super.onResume();
        isInit = true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        isInit = false;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Only the first child is told about the hidden state; both children refresh when this
        // fragment becomes visible.
        if (sanbiao != null) sanbiao.onMakeZero(hidden);
        if (!hidden) {
            if (sanbiao != null) sanbiao.refreshData();
            if (zhaiquan != null) zhaiquan.refreshData();
        }
    }
}
