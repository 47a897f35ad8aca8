/*
 * Shows a swipeable guide of full-screen images in a ViewPager with a row of dot indicators, where
 * the current page's dot is orange and the rest are grey. The icons array drives both the page
 * count in GuidePagerAdapter and the number of dots built in initDot. Tapping iv_gride_experience
 * opens HomeActivity at index 0 and finishes the guide.
 */
package callalin.navelorange.login.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import callalin.navelorange.R;
import callalin.navelorange.base.BaseActivity;
import callalin.navelorange.main.activity.HomeActivity;

/**
 * 新手引导
 */
public class GuideActivity extends BaseActivity {

    private ViewPager vp_activity_guide;
    private ImageView[] images;
    /**
     * Array order is page order, and each entry adds both a page and a dot.
     */
    private int[] icons = {R.drawable.activity_guide_01, R.drawable.activity_guide_02, R.drawable.activity_guide_03, R.drawable.activity_guide_04};
    private GuidePagerAdapter mAdapter;
    private LinearLayout ll;
    private ImageView iv_gride_experience;
    private int arg = 0;


    @Override
    protected void init(Bundle savedInstanceState) {

        inflateLaout(R.layout.activity_guide);
        hideTitle();
        initViews();

    }

    /**
     * 初始化控件
     */
    @Override
    protected void initViews() {

        iv_gride_experience = (ImageView) findViewById(R.id.iv_gride_experience);
        iv_gride_experience.setOnClickListener(this);
        vp_activity_guide = (ViewPager) findViewById(R.id.vp_activity_guide);
        ll = (LinearLayout) findViewById(R.id.ll);

        mAdapter = new GuidePagerAdapter();
        vp_activity_guide.setAdapter(mAdapter);
        vp_activity_guide.setOnPageChangeListener(pagerListener);


        initDot();
    }

    /**
     * 初始化圆点
     */
    private void initDot() {

        // The first dot starts orange because the pager opens on page 0. Weight 1 spreads the dots
        // evenly, with a 10-pixel left margin on each.
        images = new ImageView[icons.length];
        for (int i = 0; i < icons.length; i++) {
            ImageView iv = new ImageView(this);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.weight = 1.0f;
            lp.setMargins(10, 0, 0, 0);
            iv.setLayoutParams(lp);

            if (i == 0) {
                iv.setImageResource(R.drawable.activity_guide_dot_orange);
            } else {

                iv.setImageResource(R.drawable.activity_guide_dot_gtay);
            }
            images[i] = iv;
            ll.addView(images[i]);

        }

    }

    @Override
    public void onClick(View view) {
        super.onClick(view);

        if (iv_gride_experience == view) {
            HomeActivity.launchActivity(this, 0);

            finish();
        }

    }
    /**
     * 跳转
     *
     * @param context
     */
    public static void launchActivity(Activity context) {

        Intent intent = new Intent(context, GuideActivity.class);
        context.startActivity(intent);
    }
    /**
     * 图片轮播的监听事件
     */
    private ViewPager.OnPageChangeListener pagerListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {
            // Recolours every dot on each selection. For example, position 2 turns images[2]
            // orange and images 0, 1 and 3 grey.
            for (int i = 0; i < images.length; i++) {

                arg = position;

                if (i == position) {

                    images[i].setImageResource(R.drawable.activity_guide_dot_orange);

                } else {
                    images[i].setImageResource(R.drawable.activity_guide_dot_gtay);
                }
            }

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }
    };

    /**
     * Each page is a fresh ImageView returned as its own key, so isViewFromObject compares by
     * identity and destroyItem removes that same view.
     */
    public class GuidePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return icons.length;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView iv = new ImageView(GuideActivity.this);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            iv.setLayoutParams(lp);
            // The drawable is set as background rather than image source, so it stretches to fill
            // the page.
            iv.setBackgroundResource(icons[position]);
            container.addView(iv);
            return iv;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);

        }
    }
}
