/*
 * Shows the launch advertisement with a skip label that counts down, then moves the user on.
 * addThread posts 2, 1 and 0 to the handler one second apart, and each one is written into the
 * skip label; it then posts -1, which calls closeAnimation. A tap on the label closes early, and a
 * tap on the ad image opens the screen chosen by the ad's objectType. Whichever runs first sets
 * isTG, and onDestroy sets it too, so later countdown messages can't navigate a second time. The
 * ad image is bound at start from any entity LaunchADUtils already holds, and again when
 * onADSuccess delivers one.
 */
package callalin.navelorange.login.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.xutils.x;

import callalin.navelorange.R;
import callalin.navelorange.base.BaseActivity;
import callalin.navelorange.base.CustomApplication;
import callalin.navelorange.discover.activity.DiscoverHelpIssueActivity;
import callalin.navelorange.discover.activity.MyNewbieTaskActivity;
import callalin.navelorange.home.activity.ActionWebActivity;
import callalin.navelorange.home.activity.FunctionWebActivity;
import callalin.navelorange.home.activity.RequestDataWebActivity;
import callalin.navelorange.login.entity.LaunchADEntity;
import callalin.navelorange.login.entity.UserEntity;
import callalin.navelorange.main.activity.HomeActivity;
import callalin.navelorange.managemoney.activity.ManageMoneyScatteredDetailsActivity;
import callalin.navelorange.personalcenter.activity.MyCouponActivity;
import callalin.navelorange.personalcenter.activity.MyInvestmentNewActivity;
import callalin.navelorange.personalcenter.activity.MyMessageCenterActivity;
import callalin.navelorange.personalcenter.activity.MyRepaymentDateActivity;
import callalin.navelorange.personalcenter.activity.MyRiskAssessActivity;
import callalin.navelorange.personalcenter.activity.MyRiskAssessResultActivity;
import callalin.navelorange.personalcenter.activity.MyUserManageUpdateBankCardActivity;
import callalin.navelorange.tools.ExceptionUtils;
import callalin.navelorange.tools.LaunchADUtils;
import callalin.navelorange.tools.PreferenceUtils;
import callalin.navelorange.tools.Utils;

public class LaunchADActivity extends BaseActivity implements LaunchADUtils.OnLaunchADSuccessListening {
	/**
	 * Set by the first path that leaves the screen (skip tap, ad tap, countdown end, destroy) and
	 * checked by the handler and the skip tap so only that path navigates.
	 */
	private boolean isTG = false;
	private ImageView iv_activity_launch_ad_zh;
	private ImageView iv_activity_launch_ad;
	private ImageView iv_activity_launch_ad_bg;
	private TextView tv_activity_launch_ad_tg;

	@Override
	protected void init(Bundle savedInstanceState) {
		inflateLaout(R.layout.activity_launch_ad);
		hideTitle();
		initViews();
	}

	@Override
	protected void initViews() {
		iv_activity_launch_ad_zh = (ImageView) findViewById(R.id.iv_activity_launch_ad_zh);
		iv_activity_launch_ad = (ImageView) findViewById(R.id.iv_activity_launch_ad);
		iv_activity_launch_ad_bg = (ImageView) findViewById(R.id.iv_activity_launch_ad_bg);
		tv_activity_launch_ad_tg = (TextView) findViewById(R.id.tv_activity_launch_ad_tg);

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Both limits use the screen width, which bounds the background to a square as wide as the
		// screen.
		iv_activity_launch_ad_bg.setMaxWidth(dm.widthPixels);
		iv_activity_launch_ad_bg.setMaxHeight(dm.widthPixels);

		tv_activity_launch_ad_tg.setOnClickListener(this);
		iv_activity_launch_ad_zh.setOnClickListener(this);

		// The listener is registered before the cached entity is checked, so an ad that loads
		// after this point is still bound by onADSuccess.
		LaunchADUtils.getInstance(this).setSuccessListening(this);

		if (null != LaunchADUtils.getInstance(this).launchADEntity) {
			x.image().bind(iv_activity_launch_ad_zh, LaunchADUtils.getInstance(this).launchADEntity.imageURL, Utils.getAnimImageOptions(this));
		}

		addThread();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v == tv_activity_launch_ad_tg) {
			// Guards against a double tap, or a tap during the final countdown message, calling
			// closeAnimation twice.
			if (!isTG) {
				isTG = true;
				closeAnimation();
			}
		} else if (v == iv_activity_launch_ad_zh) {
			if (null != LaunchADUtils.getInstance(this).launchADEntity) {
				if (null != LaunchADUtils.getInstance(this).launchADEntity.objectType) {
					String objectType = LaunchADUtils.getInstance(this).launchADEntity.objectType;
					// Ads of type "1" and "6" open the web screen only when they carry a URL; with
					// no URL the tap does nothing and the countdown keeps running.
					if (objectType.equals("1") || objectType.equals("6")) {
						if (!Utils.isEmpty(LaunchADUtils.getInstance(this).launchADEntity.url)) {
							isTG = true;
							Bundle extras = new Bundle();
							extras.putString("objectType", objectType);
							jumpWeb(extras);
						}
					} else if (objectType.equals("2")) {
						if (!Utils.isEmpty(LaunchADUtils.getInstance(this).launchADEntity.url)) {
							isTG = true;
							Bundle extras = new Bundle();
							jumpWeb(extras);
						} else {
							isTG = true;
							DiscoverHelpIssueActivity.launchActivity(this, LaunchADUtils.getInstance(this).launchADEntity.id);
							finish();
						}
					} else if (objectType.equals("3")) {
						Bundle extras = new Bundle();
						// With no URL, the article is fetched by id; with a URL, the page is
						// opened directly. For example, a URL U and a stored user whose id is 42
						// give U?investorId=42, while no user or an empty id leaves U as it is.
						if (Utils.isEmpty(LaunchADUtils.getInstance(this).launchADEntity.url)) {
							isTG = true;

							extras.putString("articleId", LaunchADUtils.getInstance(this).launchADEntity.id);
							extras.putString("title", LaunchADUtils.getInstance(this).launchADEntity.title);
							RequestDataWebActivity.launchActivity(this, extras);

							finish();
						} else {
							isTG = true;

							extras.putString("title", LaunchADUtils.getInstance(this).launchADEntity.title);
							extras.putString("url", LaunchADUtils.getInstance(this).launchADEntity.url + (PreferenceUtils.getUser(this) == null ? "" : PreferenceUtils.getUser(this).id.isEmpty() ? "" : ("?investorId=" + PreferenceUtils.getUser(this).id)));
							extras.putString("intro", LaunchADUtils.getInstance(this).launchADEntity.intro);
							extras.putString("shareIco", LaunchADUtils.getInstance(this).launchADEntity.shareIco);
							extras.putString("shareTitle", LaunchADUtils.getInstance(this).launchADEntity.shareTitle);
							extras.putString("url", LaunchADUtils.getInstance(this).launchADEntity.url + (PreferenceUtils.getUser(this) == null ? "" : PreferenceUtils.getUser(this).id.isEmpty() ? "" : ("?investorId=" + PreferenceUtils.getUser(this).id)));
							FunctionWebActivity.launchActivity(this, extras);

							finish();
						}
					} else if (objectType.equals("4")) {
						Bundle extras = new Bundle();
						// Same split as type "3", except the article branch also tags the request
						// as coming from the discover action list.
						if (LaunchADUtils.getInstance(this).launchADEntity.url.isEmpty()) {
							isTG = true;

							extras.putString("articleId", LaunchADUtils.getInstance(this).launchADEntity.id);
							extras.putString("title", LaunchADUtils.getInstance(this).launchADEntity.title);
							extras.putString("from", "DiscoverActionListActivity");
							RequestDataWebActivity.launchActivity(this, extras);

							finish();
						} else {
							isTG = true;

							extras.putString("title", LaunchADUtils.getInstance(this).launchADEntity.title);
							extras.putString("url", LaunchADUtils.getInstance(this).launchADEntity.url + (PreferenceUtils.getUser(this) == null ? "" : PreferenceUtils.getUser(this).id.isEmpty() ? "" : ("?investorId=" + PreferenceUtils.getUser(this).id)));
							extras.putString("intro", LaunchADUtils.getInstance(this).launchADEntity.intro);
							extras.putString("shareIco", LaunchADUtils.getInstance(this).launchADEntity.shareIco);
							extras.putString("shareTitle", LaunchADUtils.getInstance(this).launchADEntity.shareTitle);
							extras.putString("url", LaunchADUtils.getInstance(this).launchADEntity.url + (PreferenceUtils.getUser(this) == null ? "" : PreferenceUtils.getUser(this).id.isEmpty() ? "" : ("?investorId=" + PreferenceUtils.getUser(this).id)));
							FunctionWebActivity.launchActivity(this, extras);

							finish();
						}
					} else if (objectType.equals("5")) {
						// Type "5" opens the product detail for the ad id, and no sign-in is
						// needed.
						isTG = true;

						ManageMoneyScatteredDetailsActivity.launchActivity(this, LaunchADUtils.getInstance(this).launchADEntity.id);
						finish();
					} else if ("7".equals(objectType)) {
						isTG = true;
						MyNewbieTaskActivity.launchActivity(this);
						finish();
					} else if ("8".equals(objectType)) {
						// This type and types "13" to "20" below open account screens only for a
						// stored user with a non-empty id; for anyone else the tap is ignored and
						// the countdown still ends in closeAnimation.
						if (PreferenceUtils.getUser(this) != null && !Utils.isEmpty(PreferenceUtils.getUser(this).id)) {
							isTG = true;
							MyMessageCenterActivity.launchActivity(this, "1", "1", "1");
							// The lock screen is started after the target screen, so it opens
							// above it and has to be passed first.
							unlock();
							finish();
						}
					} else if ("9".equals(objectType)) {
						isTG = true;
						RegisterActivity.launchActivity(this);
						finish();
					} else if ("13".equals(objectType)) {
						if (PreferenceUtils.getUser(this) != null && !Utils.isEmpty(PreferenceUtils.getUser(this).id)) {
							isTG = true;
							MyRepaymentDateActivity.launchActivity(this);
							unlock();
							finish();
						}
					} else if ("14".equals(objectType)) {
						if (PreferenceUtils.getUser(this) != null && !Utils.isEmpty(PreferenceUtils.getUser(this).id)) {
							isTG = true;
							MyCouponActivity.launchActivity(this);
							unlock();
							finish();
						}
					} else if ("15".equals(objectType)) {
						if (PreferenceUtils.getUser(this) != null && !Utils.isEmpty(PreferenceUtils.getUser(this).id)) {
							isTG = true;
							MyInvestmentNewActivity.launchActivity(this, "ManageMoneyCteditAssignmentBuyAffirmActivity");
							unlock();
							finish();
						}
					} else if ("16".equals(objectType)) {
						if (PreferenceUtils.getUser(this) != null && !Utils.isEmpty(PreferenceUtils.getUser(this).id)) {
							isTG = true;
							MyUserManageUpdateBankCardActivity.launchActivity(this);
							unlock();
							finish();
						}
					} else if ("20".equals(objectType)) {
						if (PreferenceUtils.getUser(this) != null && !Utils.isEmpty(PreferenceUtils.getUser(this).id)) {
							isTG = true;
							// A user with no stored report result goes to the assessment itself,
							// and anyone else goes to their result.
							if (PreferenceUtils.getUser(this).reportResult.isEmpty()) {
								MyRiskAssessActivity.launchActivity(LaunchADActivity.this, "");
							} else {
								MyRiskAssessResultActivity.launchActivity(LaunchADActivity.this, "");
							}
							unlock();
							finish();
						}
					}
				}
			}
		}
	}

	/**
	 * Callers set isTG before calling this, and some add an objectType extra first. The second
	 * "url" put replaces the first one, so the web screen receives the URL with the investorId
	 * suffix when a user id is present.
	 */
	private void jumpWeb(Bundle extras) {
		extras.putString("title", LaunchADUtils.getInstance(this).launchADEntity.title);
		extras.putString("url", LaunchADUtils.getInstance(this).launchADEntity.url);
		extras.putString("intro", LaunchADUtils.getInstance(this).launchADEntity.intro);
		extras.putString("shareIco", LaunchADUtils.getInstance(this).launchADEntity.shareIco);
		extras.putString("shareTitle", LaunchADUtils.getInstance(this).launchADEntity.shareTitle);
		extras.putString("url", LaunchADUtils.getInstance(this).launchADEntity.url + (PreferenceUtils.getUser(this) == null ? "" : PreferenceUtils.getUser(this).id.isEmpty() ? "" : ("?investorId=" + PreferenceUtils.getUser(this).id)));
		ActionWebActivity.launchActivity(LaunchADActivity.this, extras, "LaunchADActivity");//处理完毕以后，销毁本页面
		finish();
	}

	/**
	 * The screens above need a signed-in user, so one with a fingerprint or gesture lock unlocks
	 * first, as closeAnimation would ask; "reopen" returns to the opened screen afterwards.
	 */
	private void unlock() {
		// Fingerprint is checked before the gesture lock, in the same order as closeAnimation.
		if (PreferenceUtils.getFingerPrint(this)) {
			CustomApplication.getInstance().isGestureLogin = true;
			FingerPrintActivity.launchActivity(this, "reopen");
		} else if (PreferenceUtils.isGestureExistOrEqual(this, null)) {
			CustomApplication.getInstance().isGestureLogin = true;
			GestureLoginActivity.launchActivity(this, "reopen");
		}
	}

	/**
	 * Runs on the main thread. Values 2, 1 and 0 update the skip label, and -1 ends the screen
	 * unless another path has already set isTG.
	 */
	public Handler handler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			if (!isTG) {
				if (-1 == msg.what) {
					isTG = true;
					closeAnimation();
				} else {
					tv_activity_launch_ad_tg.setText(msg.what + " 跳过");
				}
			}
		}
	};

	/**
	 * Uploads any saved exceptions before leaving, then routes by sign-in state and the "action"
	 * extra from launchActivity.
	 */
	private void closeAnimation() {
		ExceptionUtils.getInstance().uploadException();
		PreferenceUtils.isTimeEqual(this);

		UserEntity userEntity = PreferenceUtils.getUser(this);
		// With no stored user, the home screen opens on tab 1 for "open_invest" and on tab 0 for
		// anything else, including a null or empty action.
		if (null == userEntity) {
			CustomApplication.getInstance().isGestureLogin = false;
			if ("open_invest".equals(getIntent().getStringExtra("action"))) {
				HomeActivity.launchActivity(this, 1);
			} else {
				HomeActivity.launchActivity(this, 0);
			}
		} else {
			// For a stored user, fingerprint takes priority, then an existing gesture lock; each
			// of these receives the action unchanged and sets isGestureLogin.
			if (PreferenceUtils.getFingerPrint(this)) {//指纹登录
				CustomApplication.getInstance().isGestureLogin = true;
				FingerPrintActivity.launchActivity(this, getIntent().getStringExtra("action"));
			} else {
				if (PreferenceUtils.isGestureExistOrEqual(this, null)) {//手势登录
					CustomApplication.getInstance().isGestureLogin = true;
					GestureLoginActivity.launchActivity(this, getIntent().getStringExtra("action"));
				} else {
					// With neither lock set up, the gesture setup screen opens. It receives
					// "open_invest" or "open_my" as given, and "LaunchActivity" for any other
					// action.
					CustomApplication.getInstance().isGestureLogin = false;
					if ("open_invest".equals(getIntent().getStringExtra("action"))) {
						GestureActivity.launchActivity(this, getIntent().getStringExtra("action"));
					} else if ("open_my".equals(getIntent().getStringExtra("action"))) {
						GestureActivity.launchActivity(this, getIntent().getStringExtra("action"));
					} else {
						GestureActivity.launchActivity(this, "LaunchActivity");
					}
				}
			}
		}
		// Every branch above ends here, so this activity is always finished once it has handed
		// off.
		finish();
		overridePendingTransition(R.anim.launch_activity_exit, R.anim.launch_activity_subjoin);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops any countdown messages still queued from navigating after the activity is gone.
		isTG = true;
		LaunchADUtils.getInstance(this).cancel();
	}

	/**
	 * Sends four messages (2, 1, 0, -1) one second apart, so the screen closes itself after about
	 * four seconds unless something sets isTG first.
	 */
	private void addThread() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// countdown 2, 1, 0, then -1 closes the screen
				for (int i = 2; i > -2; i--) {
					try {
						Thread.sleep(1000);
						handler.sendEmptyMessage(i);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}).start();
	}

	/**
	 * The action is stored as the "action" extra, which closeAnimation reads to choose the next
	 * screen.
	 */
	public static void launchActivity(Activity activity, String action) {
		Intent intent = new Intent(activity, LaunchADActivity.class);
		intent.putExtra("action", action);
		activity.startActivity(intent);
	}

	@Override
	public void onADSuccess(LaunchADEntity launchADEntity) {
		if (null != iv_activity_launch_ad_zh)
			x.image().bind(iv_activity_launch_ad_zh, launchADEntity.imageURL, Utils.getAnimImageOptions(this));
	}
}
