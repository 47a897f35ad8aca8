/*
 * Shows the launch splash while a worker thread seeds default init data if no data version is
 * stored yet, primes the launch-ad and skin helpers, then waits two seconds and posts message 1 to
 * the main-thread handler. The handler calls closeAnimation, which opens the guide on the first
 * launch or the ad screen on later ones, then finishes this activity. The isTG flag, set in
 * onDestroy, stops a message that arrives late from navigating after the activity has been
 * destroyed.
 */
package callalin.navelorange.login.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.ImageView;

import callalin.navelorange.R;
import callalin.navelorange.base.BaseActivity;
import callalin.navelorange.tools.LaunchADUtils;
import callalin.navelorange.tools.PreferenceUtils;
import callalin.navelorange.tools.SkinUtils;
import callalin.navelorange.tools.Utils;

public class H5LaunchActivity extends BaseActivity {
	/**
	 * Becomes true only in onDestroy; the handler checks it so a delayed message can't start a new
	 * screen from a destroyed activity.
	 */
	private boolean isTG = false;
	private ImageView iv_activity_launch;
	private ImageView iv_activity_launch_bg;

	@Override
	protected void init(Bundle savedInstanceState) {
		inflateLaout(R.layout.activity_launch);
		hideTitle();
		translucenceBody();
		initViews();

		Log.i("panther", "111111111111");

		// Logs the launchActivity parameter of the launching link, if the intent carries a data URI.
		if (getIntent().getData() != null) {
			// getQueryParameter yields null when the parameter is absent, so String.valueOf logs
			// the text "null" rather than throwing.
			Log.i("panther", String.valueOf(getIntent().getData().getQueryParameter("launchActivity")));
		}
	}

	@Override
	protected void initViews() {
		iv_activity_launch = (ImageView) findViewById(R.id.iv_activity_launch);
		iv_activity_launch_bg = (ImageView) findViewById(R.id.iv_activity_launch_bg);

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Both limits use the screen width, so the image is bounded to a square as wide as the
		// screen, e.g. 1080 by 1080 on a 1080-pixel-wide display.
		iv_activity_launch.setMaxWidth(dm.widthPixels);
		iv_activity_launch.setMaxHeight(dm.widthPixels);

		openAnimation();
	}

	private void openAnimation() {
		// Runs off the main thread so that the preference writes, the helper setup and the
		// two-second sleep don't block drawing the splash.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					if (Utils.isEmpty(PreferenceUtils.getInitDataVersion(H5LaunchActivity.this))) {// no stored init data yet: seed the defaults
						PreferenceUtils.saveInitDataVersion(H5LaunchActivity.this, "");
						// The stored default is raw JSON text that stays in place until other code
						// replaces it.
						PreferenceUtils.saveInitData(H5LaunchActivity.this, "{\"code\":\"200\",\"data\":{\"AccountFlowCategory\":[{\"id\":13,\"isShow\":0,\"typeName\":\"提现手续费\",\"typeValue\":\"2\"},{\"id\":12,\"isShow\":0,\"typeName\":\"体验金奖励\",\"typeValue\":\"8\"},{\"id\":11,\"isShow\":0,\"typeName\":\"加息奖励\",\"typeValue\":\"8\"},{\"id\":5,\"isShow\":0,\"typeName\":\"放款\",\"typeValue\":\"5\"},{\"id\":10,\"isShow\":0,\"typeName\":\"红包奖励\",\"typeValue\":\"8\"},{\"id\":9,\"isShow\":0,\"typeName\":\"好友邀请\",\"typeValue\":\"8\"},{\"id\":15,\"isShow\":1,\"typeName\":\"全部\",\"typeValue\":\"0\"},{\"id\":1,\"isShow\":1,\"typeName\":\"充值\",\"typeValue\":\"1\"},{\"id\":2,\"isShow\":1,\"typeName\":\"提现\",\"typeValue\":\"2\"},{\"id\":3,\"isShow\":1,\"typeName\":\"出借购买\",\"typeValue\":\"3\"},{\"id\":4,\"isShow\":1,\"typeName\":\"购买失败退款\",\"typeValue\":\"4\"},{\"id\":8,\"isShow\":1,\"typeName\":\"用户奖励\",\"typeValue\":\"8\"},{\"id\":6,\"isShow\":1,\"typeName\":\"出借利息\",\"typeValue\":\"6\"},{\"id\":7,\"isShow\":1,\"typeName\":\"返还本金\",\"typeValue\":\"7\"},{\"id\":14,\"isShow\":1,\"typeName\":\"还款\",\"typeValue\":\"14\"}],\"awardRuleInfo\":[{\"amount\":184,\"award_type\":1},{\"amount\":168,\"award_type\":2},{\"amount\":536,\"award_type\":3},{\"amount\":108,\"award_type\":5},{\"amount\":187,\"award_type\":6}],\"dataVesion\":\"1479317886666\",\"h5URLInfo\":{\"automatic_repayment_instructions_url\":\"https://www.lender-app.example/api/user/automaticRepayment\",\"product_category_instructioins_url\":\"https://www.lender-app.example/api/product/productCategroyInstructions\",\"protocol_template_url\":\"https://www.lender-app.example/api/bid/creditorProtocol\",\"register_protocol_url\":\"https://www.lender-app.example/api/user/regiestProtocol\"},\"indexShortcut\":[{\"id\":1,\"imageURL\":\"http://image.lender-app.example/icon/fuiou_icon.jpg\",\"sort\":1,\"status\":1,\"title\":\"资金托管\",\"type\":2,\"url\":\"https://www.lender-app.example/api/advert/zijiCollocation\"},{\"id\":2,\"imageURL\":\"http://image.lender-app.example/icon/safe_icon.jpg\",\"sort\":2,\"status\":1,\"title\":\"安全保障\",\"type\":2,\"url\":\"https://www.lender-app.example/api/advert/safety\"},{\"id\":3,\"imageURL\":\"http://image.lender-app.example/icon/invest_icon.jpg\",\"sort\":3,\"status\":1,\"title\":\"邀请有礼\",\"type\":2,\"url\":\"https://www.lender-app.example/api/user/invitefriends\"}],\"productCategory\":[{\"id\":1,\"name\":\"橙隆A计划\"},{\"id\":509,\"name\":\"橙隆C计划 \"}]},\"msg\":\"请求成功\"}\n");
					}

					// The returned instance is discarded; LaunchADActivity later reads
					// launchADEntity through the same getInstance accessor.
					LaunchADUtils.getInstance(H5LaunchActivity.this);
					SkinUtils.getInstance(H5LaunchActivity.this).onRequestPost();
					// Sets the minimum time the splash stays up; it is added to whatever time the
					// preference and helper calls took.
					Thread.sleep(2000);
					// The thread has no handle on the UI, so it posts to the handler, which runs
					// closeAnimation on the thread that created it.
					handler.sendEmptyMessage(1);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}).start();

	}

	/**
	 * Created in a field initializer while the activity is being constructed on the main thread,
	 * so the no-argument Handler binds to the main looper.
	 */
	Handler handler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			if (!isTG) {
				if (1 == msg.what) {
					closeAnimation();
				}
			}
		}
	};

	private void closeAnimation() {
		// The return value is discarded; only whatever the call does to stored preferences matters
		// here.
		PreferenceUtils.isTimeEqual(this);

		// Picks between the two destinations by whether the "launch_activity" key counts as a
		// first launch.
		if (PreferenceUtils.isFirst(this, "launch_activity")) {
			GuideActivity.launchActivity(this);
			finish();
			// overridePendingTransition comes right after finish so the chosen enter and exit
			// animations apply to this swap.
			overridePendingTransition(R.anim.launch_activity_exit, R.anim.launch_activity_subjoin);
		} else {
			// Passes an empty action, so LaunchADActivity's closeAnimation takes its default
			// branches.
			LaunchADActivity.launchActivity(this, "");
			finish();
			overridePendingTransition(R.anim.activity_enter, R.anim.activity_enter_subjoin);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		isTG = true;
	}
}
