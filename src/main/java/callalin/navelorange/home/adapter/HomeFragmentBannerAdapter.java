/*
 * Shows a list of carousel entries as full-size, center-cropped image pages in a ViewPager and
 * opens a screen when a page is tapped. When there are two or more entries, the pager scrolls
 * almost without end: getCount reports Integer.MAX_VALUE, and every page position is mapped back
 * to an entry with position % size. Each page's click listener reads the entry's objectType and
 * starts an activity. For some types that is a web page built by jumpWeb or inline; for others it
 * is a native screen, and several of those first need a logged-in user from PreferenceUtils.
 */
package callalin.navelorange.home.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import org.xutils.x;

import callalin.navelorange.base.BaseActivity;
import callalin.navelorange.discover.activity.DiscoverHelpIssueActivity;
import callalin.navelorange.discover.activity.DiscoverInformationDisclosureHomeActivity;
import callalin.navelorange.discover.activity.MyNewbieTaskActivity;
import callalin.navelorange.home.activity.FunctionWebActivity;
import callalin.navelorange.home.activity.RequestDataWebActivity;
import callalin.navelorange.home.entity.CarouselEntity;
import callalin.navelorange.login.activity.LoginActivity;
import callalin.navelorange.login.activity.RegisterActivity;
import callalin.navelorange.managemoney.activity.ManageMoneyScatteredDetailsActivity;
import callalin.navelorange.personalcenter.activity.MyCouponActivity;
import callalin.navelorange.personalcenter.activity.MyInvestmentNewActivity;
import callalin.navelorange.personalcenter.activity.MyMedalActivity;
import callalin.navelorange.personalcenter.activity.MyMessageCenterActivity;
import callalin.navelorange.personalcenter.activity.MyRepaymentDateActivity;
import callalin.navelorange.personalcenter.activity.MyRiskAssessActivity;
import callalin.navelorange.personalcenter.activity.MyRiskAssessResultActivity;
import callalin.navelorange.personalcenter.activity.MyUserManageUpdateBankCardActivity;
import callalin.navelorange.tools.PreferenceUtils;
import callalin.navelorange.tools.Utils;

/**
 * The adapter uses each page's ImageView as its own key object, so instantiateItem,
 * isViewFromObject and destroyItem must all agree on that one view instance.
 */
public class HomeFragmentBannerAdapter extends PagerAdapter {


    /**
     * The constructor replaces this with the caller's list reference, so the adapter reads the
     * same list the caller holds.
     */
    private List<CarouselEntity> carouselEntities = new ArrayList<CarouselEntity>();
    /**
     * Used as the Context for building views and loading images, and as the launching activity for
     * every tap target.
     */
    private BaseActivity baseActivity;
    private Context mContext;

    /**
     * An empty or single-entry list turns off the endless scrolling in getCount.
     */
    public HomeFragmentBannerAdapter(BaseActivity baseActivity, List<CarouselEntity> items) {
        this.baseActivity = baseActivity;
        this.carouselEntities = items;
    }

    /**
     * Returns 0 when Utils.isEmpty reports the list empty, 1 for a single entry so the pager
     * cannot be swiped, and otherwise a virtually endless count.
     */
    @Override
    public int getCount() {
        if (Utils.isEmpty(carouselEntities)) {
            return 0;
        } else if (1 == carouselEntities.size()) {
            return 1;
        } else {
            // With the huge count, instantiateItem folds positions back into range: for 3 entries,
            // position 7 gives 7 % 3 = 1, the second entry.
            return Integer.MAX_VALUE;
        }
    }

    /**
     * Valid because instantiateItem returns the added ImageView itself as the page key.
     */
    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    /**
     * Removes the same ImageView that instantiateItem added and returned as the key.
     */
    @Override
    public void destroyItem(ViewGroup container, final int position, Object object) {
        ((ViewPager) container).removeView((View) object);
    }

    /**
     * Builds a fresh ImageView for each page. Because position is final, every click listener
     * keeps the position it was created with.
     */
    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        ImageView mImageView = new ImageView(baseActivity);
        LinearLayout.LayoutParams mParam = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mImageView.setLayoutParams(mParam);
        mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The image path comes from the entry at position modulo the list size, loaded through the
        // xUtils image loader with options from Utils.
        x.image().bind(mImageView, carouselEntities.get(position % carouselEntities.size()).path, Utils.getSImageOptions(baseActivity));
        // Dispatches on objectType with exact string matches. A null objectType, or a value not
        // listed below, does nothing on tap.
        mImageView.setOnClickListener(new View.OnClickListener() {  // 点击事件
            @Override
            public void onClick(View v) {
                if (null != carouselEntities.get(position % carouselEntities.size()).objectType) {
                    String objectType = carouselEntities.get(position % carouselEntities.size()).objectType;
                    // Types 1 and 6 open only when the url is non-empty, and the bundle carries
                    // objectType into jumpWeb. With an empty url the tap is ignored.
                    if (objectType.equals("1") || objectType.equals("6")) {//objectType:1-链接地址，
                        if (!Utils.isEmpty(carouselEntities.get(position % carouselEntities.size()).url)) {
                            Bundle bundle = new Bundle();
                            bundle.putString("objectType", objectType);
                            jumpWeb(bundle, position);
                        }
                    } else if (objectType.equals("2")) {//objectType:2-帮助中心
                        // Unlike types 1 and 6, this bundle is passed to jumpWeb without an
                        // objectType key.
                        if(!Utils.isEmpty(carouselEntities.get(position % carouselEntities.size()).url)){//如果有url就跳转web
                            Bundle bundle = new Bundle();
                            jumpWeb(bundle, position);
                        }else {//针对以前没有url的就调用原来的页面
                            // With no url, the entry id is passed straight to the help screen.
                            DiscoverHelpIssueActivity.launchActivity(baseActivity, carouselEntities.get(position % carouselEntities.size()).id);
                        }
                    } else if (objectType.equals("3")) {//objectType:3-文章功能
                        Bundle bundle = new Bundle();
                        // Without a url, the id is sent as articleId with the title, and
                        // RequestDataWebActivity loads the content. With a url, the page opens
                        // directly in FunctionWebActivity.
                        if (Utils.isEmpty(carouselEntities.get(position % carouselEntities.size()).url)) {//如果没有url老版
                            bundle.putString("articleId", carouselEntities.get(position % carouselEntities.size()).id);
                            bundle.putString("title", carouselEntities.get(position % carouselEntities.size()).title);
                            RequestDataWebActivity.launchActivity(baseActivity, bundle);
                        } else {
                            //新版活动
                            bundle.putString("title", carouselEntities.get(position % carouselEntities.size()).title);
                            // The url gets "?investorId=" plus the stored user's id only when a
                            // user exists and the id is non-empty. For example, url "page" and id
                            // "42" give "page?investorId=42", while a logged-out user gets "page"
                            // unchanged.
                            bundle.putString("url", carouselEntities.get(position % carouselEntities.size()).url + (PreferenceUtils.getUser(baseActivity) == null ? "" : PreferenceUtils.getUser(baseActivity).id.isEmpty() ? "" : "?investorId=" + PreferenceUtils.getUser(baseActivity).id));
                            bundle.putString("intro", carouselEntities.get(position % carouselEntities.size()).intro);
                            bundle.putString("shareIco", carouselEntities.get(position % carouselEntities.size()).shareIco);
                            bundle.putString("shareTitle", carouselEntities.get(position % carouselEntities.size()).shareTitle);
                            bundle.putString("url", carouselEntities.get(position % carouselEntities.size()).url + (PreferenceUtils.getUser(baseActivity) == null ? "" : PreferenceUtils.getUser(baseActivity).id.isEmpty() ? "" : "?investorId=" + PreferenceUtils.getUser(baseActivity).id));
                            FunctionWebActivity.launchActivity(baseActivity, bundle);
                        }
                    } else if (objectType.equals("4")) {//objectType:4-活动功能
                        Bundle bundle = new Bundle();
                        // Same split as type 3. The only difference is that the url-less branch
                        // also adds from=DiscoverActionListActivity to the bundle.
                        if (Utils.isEmpty(carouselEntities.get(position % carouselEntities.size()).url)) {//老版
                            bundle.putString("articleId", carouselEntities.get(position % carouselEntities.size()).id);
                            bundle.putString("title", carouselEntities.get(position % carouselEntities.size()).title);
                            bundle.putString("from", "DiscoverActionListActivity");
                            RequestDataWebActivity.launchActivity(baseActivity, bundle);
                        } else {
                            //新版活动
                            bundle.putString("title", carouselEntities.get(position % carouselEntities.size()).title);
                            bundle.putString("url", carouselEntities.get(position % carouselEntities.size()).url + (PreferenceUtils.getUser(baseActivity) == null ? "" : PreferenceUtils.getUser(baseActivity).id.isEmpty() ? "" : "?investorId=" + PreferenceUtils.getUser(baseActivity).id));
                            bundle.putString("intro", carouselEntities.get(position % carouselEntities.size()).intro);
                            bundle.putString("shareIco", carouselEntities.get(position % carouselEntities.size()).shareIco);
                            bundle.putString("shareTitle", carouselEntities.get(position % carouselEntities.size()).shareTitle);
                            bundle.putString("url", carouselEntities.get(position % carouselEntities.size()).url + (PreferenceUtils.getUser(baseActivity) == null ? "" : PreferenceUtils.getUser(baseActivity).id.isEmpty() ? "" : "?investorId=" + PreferenceUtils.getUser(baseActivity).id));
                            FunctionWebActivity.launchActivity(baseActivity, bundle);
                        }
                    } else if (objectType.equals("5")) {
                        //跳转详情
                        ManageMoneyScatteredDetailsActivity.launchActivity(baseActivity, carouselEntities.get(position % carouselEntities.size()).id);

                    } else if ("7".equals(objectType)) {//新人任务
                        // Types 7, 9 and 19 open without any login check.
                        MyNewbieTaskActivity.launchActivity(baseActivity);
                    } else if ("8".equals(objectType)) {//我的首页--消息
                        // Type 8 needs a stored user with a non-empty id. When logged out the tap
                        // does nothing, unlike types 13 to 20, which send the user to login.
                        if (PreferenceUtils.getUser(baseActivity) != null && !Utils.isEmpty(PreferenceUtils.getUser(baseActivity).id)) {
                            MyMessageCenterActivity.launchActivity(baseActivity, "1", "1", "1");
                        }
                    } else if ("9".equals(objectType)) {//新人注册不去领取立即注册
                        RegisterActivity.launchActivity(baseActivity);
                    } else if ("13".equals(objectType)) {//我的还款日历
                        // Types 13, 14, 15, 16, 18 and 20 share this pattern: a stored user with a
                        // non-empty id opens the target, otherwise LoginActivity opens with an
                        // empty argument.
                        if (PreferenceUtils.getUser(baseActivity) != null && !Utils.isEmpty(PreferenceUtils.getUser(baseActivity).id)) {
                            MyRepaymentDateActivity.launchActivity(baseActivity);
                        } else {
                            LoginActivity.launchActivity(baseActivity, "");
                        }
                    } else if ("14".equals(objectType)) {//我的优惠券
                        if (PreferenceUtils.getUser(baseActivity) != null && !Utils.isEmpty(PreferenceUtils.getUser(baseActivity).id)) {
                            MyCouponActivity.launchActivity(baseActivity);
                        } else {
                            LoginActivity.launchActivity(baseActivity, "");
                        }
                    } else if ("15".equals(objectType)) {//我的理财
                        if (PreferenceUtils.getUser(baseActivity) != null && !Utils.isEmpty(PreferenceUtils.getUser(baseActivity).id)) {
                            MyInvestmentNewActivity.launchActivity(baseActivity, "ManageMoneyCteditAssignmentBuyAffirmActivity");
                        } else {
                            LoginActivity.launchActivity(baseActivity, "");
                        }
                    } else if ("16".equals(objectType)) {//更换银行卡
                        if (PreferenceUtils.getUser(baseActivity) != null && !Utils.isEmpty(PreferenceUtils.getUser(baseActivity).id)) {
                            MyUserManageUpdateBankCardActivity.launchActivity(baseActivity);
                        } else {
                            LoginActivity.launchActivity(baseActivity, "");
                        }
                    } else if ("18".equals(objectType)) {//我的勋章
                        if (PreferenceUtils.getUser(baseActivity) != null && !Utils.isEmpty(PreferenceUtils.getUser(baseActivity).id)) {
                            MyMedalActivity.launchActivity(baseActivity);
                        } else {
                            LoginActivity.launchActivity(baseActivity, "");
                        }
                    } else if ("19".equals(objectType)) {//信息披露
                        DiscoverInformationDisclosureHomeActivity.launchActivity(baseActivity);
                    } else if ("20".equals(objectType)) {//风险测评
                        if (PreferenceUtils.getUser(baseActivity) != null && !Utils.isEmpty(PreferenceUtils.getUser(baseActivity).id)) {
                            // A logged-in user with an empty reportResult goes to the assessment
                            // itself. Any stored result opens the result screen instead.
                            if (PreferenceUtils.getUser(baseActivity).reportResult.isEmpty()) {
                                    MyRiskAssessActivity.launchActivity(baseActivity, "");
                            } else {
                                    MyRiskAssessResultActivity.launchActivity(baseActivity, "");
                            }
                        } else {
                            LoginActivity.launchActivity(baseActivity, "");
                        }
                    }
                }
            }
        });
        // The view must be added to the container before it is returned, or the pager would have a
        // key with no visible page.
        container.addView(mImageView);
        return mImageView;
    }

    /**
     * Fills the given bundle with title, url, intro, shareIco and shareTitle from the entry at
     * position modulo the list size, then opens FunctionWebActivity. Any keys the caller already
     * put in the bundle, such as objectType, are kept.
     */
    private void jumpWeb(Bundle bundle, int position) {
        bundle.putString("title", carouselEntities.get(position % carouselEntities.size()).title);
        // Uses the same investorId suffix rule as the inline branches: it is appended only when a
        // stored user has a non-empty id.
        bundle.putString("url", carouselEntities.get(position % carouselEntities.size()).url + (PreferenceUtils.getUser(baseActivity) == null ? "" : PreferenceUtils.getUser(baseActivity).id.isEmpty() ? "" : "?investorId=" + PreferenceUtils.getUser(baseActivity).id));
        bundle.putString("intro", carouselEntities.get(position % carouselEntities.size()).intro);
        bundle.putString("shareIco", carouselEntities.get(position % carouselEntities.size()).shareIco);
        bundle.putString("shareTitle", carouselEntities.get(position % carouselEntities.size()).shareTitle);
        bundle.putString("url", carouselEntities.get(position % carouselEntities.size()).url + (PreferenceUtils.getUser(baseActivity) == null ? "" : PreferenceUtils.getUser(baseActivity).id.isEmpty() ? "" : "?investorId=" + PreferenceUtils.getUser(baseActivity).id));
        FunctionWebActivity.launchActivity(baseActivity, bundle);
    }


}
