/*
 * Feeds a fixed list of ready-built page views to a ViewPager, each view serving as its own page
 * key, so pages are attached and detached but never rebuilt.
 */
package callalin.navelorange.personalcenter.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 签到日历翻页适配器：每页是一个现成的月历 View（上月、本月）
 */
public class SignlnViewPagerAdapter extends PagerAdapter {

    private List<View> viewList = new ArrayList<View>();

    public SignlnViewPagerAdapter(List<View> viewList) {
        this.viewList = viewList;
    }

    @Override
    public int getCount() {
        return viewList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the view itself as the key, so an identity comparison matches
        // each page to its key.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = viewList.get(position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The view stays in viewList after removal and is added again when the pager brings the
        // page back.
        container.removeView(viewList.get(position));
    }
}
