/*
 * Pages through a list of BaseFragment instances in a ViewPager, with page i being the i-th
 * fragment. The list is held by reference.
 */
package callalin.navelorange.managemoney.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

import callalin.navelorange.base.BaseFragment;

/**
 * 标的详情页（项目信息/投标记录/还款计划）的ViewPager适配器
 */
public class ManageMoneyScatteredDetailsAdapter extends FragmentPagerAdapter {

    private List<BaseFragment> fragments;

    /**
     * Taking List<BaseFragment> lets callers pass their typed list directly; getItem returns each
     * entry upcast to Fragment.
     */
    public ManageMoneyScatteredDetailsAdapter(FragmentManager fm, List<BaseFragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        // Follows the list size; changes to the list need notifyDataSetChanged.
        return fragments.size();
    }
}
