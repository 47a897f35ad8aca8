/*
 * Backs a ViewPager with a caller-supplied fragment list, one page per entry. FragmentPagerAdapter
 * calls getItem only when the FragmentManager does not already hold that page's fragment.
 */
package callalin.navelorange.managemoney.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 理财/我的投资 分类内容页的ViewPager适配器，一个分类一个Fragment
 */
public class ManageMoneyContentAdapter extends FragmentPagerAdapter {

    private List<Fragment> fragments;

    /**
     * The list is kept by reference; page i is fragments.get(i).
     */
    public ManageMoneyContentAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        // Page count tracks the list size; after changing the list the caller must call
        // notifyDataSetChanged.
        return fragments.size();
    }
}
