/*
 * Drives an endlessly scrolling image carousel in a ViewPager. Each page is a new ImageView that
 * loads one CarouselEntity's picture through xUtils. The entity is picked by position modulo the
 * list size, so the pager wraps around. Tapping a page reads the entity's objectType and does one
 * of two things: it opens a web screen built from the entity's url, title and share fields, or it
 * launches a native screen keyed by its id. The click handler reads the list and the stored user
 * when the tap happens, not when the page is created.
 */
package callalin.navelorange.discover.adapter;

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
import callalin.navelorange.home.activity.FunctionWebActivity;
import callalin.navelorange.home.activity.RequestDataWebActivity;
import callalin.navelorange.home.entity.CarouselEntity;
import callalin.navelorange.login.activity.LoginActivity;
import callalin.navelorange.login.activity.RegisterActivity;
import callalin.navelorange.managemoney.activity.ManageMoneyScatteredDetailsActivity;
import callalin.navelorange.personalcenter.activity.MyMedalActivity;
import callalin.navelorange.personalcenter.activity.MyMessageCenterActivity;
import callalin.navelorange.tools.PreferenceUtils;
import callalin.navelorange.tools.Utils;

public class DiscoverFragmentBannerAdapter extends PagerAdapter {
	private Context mContext;
	private List<CarouselEntity> carouselEntities = new ArrayList<CarouselEntity>();
	private BaseActivity baseActivity;

	/**
	 * The activity serves as the Context for every ImageView and image option, and as the launcher
	 * for every screen opened from a click.
	 */
	public DiscoverFragmentBannerAdapter(BaseActivity context ,List<CarouselEntity> carouselEntities) {
		baseActivity= context;
		this.carouselEntities = carouselEntities;
	}
	@Override
	public int getCount() {
		// Gives 0 pages for an empty list and exactly 1 for a single entity, so a lone banner does
		// not scroll. Otherwise it reports Integer.MAX_VALUE so the user can keep swiping. With 3
		// entities, page 7 shows entity 7 % 3 = 1.
		int result = 0;
		if(Utils.isEmpty(carouselEntities)) {
			result = 0;
		} else if(1 == carouselEntities.size()) {
			result = 1;
		} else {
			result = Integer.MAX_VALUE;
		}
		return result;
	}
	
	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		// instantiateItem returns the ImageView itself as the page key, so identity comparison is
		// enough.
		return arg0 == arg1;
	}
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		( (ViewPager)container).removeView( (View) object);
	}
	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		// A new ImageView is built for every page; no views are recycled between pages.
		ImageView imageView=new ImageView( baseActivity);
		LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
		imageView.setLayoutParams(params);
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		// Maps the pager position back onto the list with modulo, so any position up to
		// Integer.MAX_VALUE stays in range.
		x.image().bind(imageView, carouselEntities.get(position % carouselEntities.size()).path, Utils.getSImageOptions( baseActivity));
		imageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// An entity with a null objectType, or with a type that no branch below matches,
				// does nothing when tapped.
				if(null != carouselEntities.get(position % carouselEntities.size()).objectType) {
					String objectType=carouselEntities.get(position % carouselEntities.size()).objectType;
					// Types "1" and "6" open the web screen only when a url is present, and they
					// also pass the objectType through. A tap with no url does nothing.
					if(objectType.equals("1") || objectType.equals("6")) {
						
						if(!Utils.isEmpty(carouselEntities.get(position % carouselEntities.size()).url)) {
							Bundle bundle = new Bundle();
							bundle.putString("objectType", objectType);
							jumpWeb(bundle, position);
						}
					} else if(objectType.equals("2")) {
						if(!Utils.isEmpty(carouselEntities.get(position % carouselEntities.size()).url)) {
							Bundle bundle = new Bundle();
							jumpWeb(bundle, position);
						} else {
							DiscoverHelpIssueActivity.launchActivity(baseActivity, carouselEntities.get(position % carouselEntities.size()).id);
						}
					} else if(objectType.equals("3")) {
						Bundle bundle = new Bundle();
						// With a url, type "3" opens FunctionWebActivity with title, url and share
						// fields. Without one, it loads the article by id in
						// RequestDataWebActivity.
						if(!Utils.isEmpty(carouselEntities.get(position % carouselEntities.size()).url)) {
							
							bundle.putString("title", carouselEntities.get(position % carouselEntities.size()).title);
							// Appends the signed-in user's id as a query parameter. With url "abc"
							// and user id "42", the result is "abc?investorId=42". With no stored
							// user, or an empty id, the url is left as is.
							bundle.putString("url", carouselEntities.get(position % carouselEntities.size()).url+(PreferenceUtils.getUser( baseActivity)== null ? "" : PreferenceUtils.getUser( baseActivity).id.isEmpty() ? "" : "?investorId="+PreferenceUtils.getUser( baseActivity).id));
							
							bundle.putString("intro", carouselEntities.get(position % carouselEntities.size()).intro);
							bundle.putString("shareIco", carouselEntities.get(position % carouselEntities.size()).shareIco);
							bundle.putString("shareTitle", carouselEntities.get(position % carouselEntities.size()).shareTitle);
							bundle.putString("url", carouselEntities.get(position % carouselEntities.size()).url+(PreferenceUtils.getUser( baseActivity)== null ? "" : PreferenceUtils.getUser( baseActivity).id.isEmpty() ? "" : "?investorId="+PreferenceUtils.getUser( baseActivity).id));
							
							FunctionWebActivity.launchActivity( baseActivity, bundle);
						} else {
							bundle.putString("articleId", carouselEntities.get(position % carouselEntities.size()).id);
							bundle.putString("title", carouselEntities.get(position % carouselEntities.size()).title);
							RequestDataWebActivity.launchActivity( baseActivity, bundle);
						}
					} else if(objectType.equals("4")) {
						Bundle bundle = new Bundle();
						if(carouselEntities.get(position % carouselEntities.size()).url.isEmpty()) {
							bundle.putString("articleId", carouselEntities.get(position % carouselEntities.size()).id);
							bundle.putString("title", carouselEntities.get(position % carouselEntities.size()).title);
							bundle.putString("from", "DiscoverActionListActivity");
							RequestDataWebActivity.launchActivity( baseActivity, bundle);
						} else {
							
							bundle.putString("title", carouselEntities.get(position % carouselEntities.size()).title);
							bundle.putString("url", carouselEntities.get(position % carouselEntities.size()).url+(PreferenceUtils.getUser( baseActivity)== null ? "" : PreferenceUtils.getUser( baseActivity).id.isEmpty() ? "" : "?investorId="+PreferenceUtils.getUser( baseActivity).id));
							
							bundle.putString("intro", carouselEntities.get(position % carouselEntities.size()).intro);
							bundle.putString("shareIco", carouselEntities.get(position % carouselEntities.size()).shareIco);
							bundle.putString("shareTitle", carouselEntities.get(position % carouselEntities.size()).shareTitle);
							bundle.putString("url", carouselEntities.get(position % carouselEntities.size()).url+(PreferenceUtils.getUser( baseActivity)== null ? "" : PreferenceUtils.getUser( baseActivity).id.isEmpty() ? "" : "?investorId="+PreferenceUtils.getUser( baseActivity).id));
							
							FunctionWebActivity.launchActivity( baseActivity, bundle);
						}
					} else if(objectType.equals("5")){
						// Type "5" opens the detail screen for the entity's id.
						ManageMoneyScatteredDetailsActivity.launchActivity( baseActivity, carouselEntities.get(position % carouselEntities.size()).id);
					}else if("8".equals(objectType)){
						// Type "8" opens the message center only for a stored user with a
						// non-empty id. Otherwise the tap does nothing.
						if(PreferenceUtils.getUser(baseActivity)!=null && !Utils.isEmpty(PreferenceUtils.getUser(baseActivity).id)){
							MyMessageCenterActivity.launchActivity(baseActivity, "1", "1", "1");
						}
					}else if("9".equals(objectType)){
						RegisterActivity.launchActivity(baseActivity);
					}else if("18".equals(objectType)){
						// Type "18" shows medals to a signed-in user and sends anyone else to the
						// login screen.
						if(PreferenceUtils.getUser(baseActivity)!=null && !Utils.isEmpty(PreferenceUtils.getUser(baseActivity).id)){
							MyMedalActivity.launchActivity(baseActivity);
						}else{
								LoginActivity.launchActivity(baseActivity, "");
						}
					}else if("19".equals(objectType)){
						DiscoverInformationDisclosureHomeActivity.launchActivity(baseActivity);
					}
				}
			}
		});
		// The view must be added to the container before it is returned, because the pager shows
		// only what instantiateItem attached.
		container.addView(imageView);
		return imageView;
	}
	
	/**
	 * Fills the caller's bundle and keeps any extras already in it, such as objectType for types
	 * "1" and "6". It then opens FunctionWebActivity with the title, url, intro and share icon and
	 * title of the tapped entity.
	 */
	private void jumpWeb(Bundle bundle, int position) {
		bundle.putString("title", carouselEntities.get(position % carouselEntities.size()).title);
		bundle.putString("url", carouselEntities.get(position % carouselEntities.size()).url+(PreferenceUtils.getUser( baseActivity)== null ? "" : PreferenceUtils.getUser( baseActivity).id.isEmpty() ? "" : "?investorId="+PreferenceUtils.getUser( baseActivity).id));
	
		bundle.putString("intro", carouselEntities.get(position % carouselEntities.size()).intro);
		bundle.putString("shareIco", carouselEntities.get(position % carouselEntities.size()).shareIco);
		bundle.putString("shareTitle", carouselEntities.get(position % carouselEntities.size()).shareTitle);
		bundle.putString("url", carouselEntities.get(position % carouselEntities.size()).url+(PreferenceUtils.getUser( baseActivity)== null ? "" : PreferenceUtils.getUser( baseActivity).id.isEmpty() ? "" : "?investorId="+PreferenceUtils.getUser( baseActivity).id));
		
		FunctionWebActivity.launchActivity( baseActivity, bundle);
	}
}
