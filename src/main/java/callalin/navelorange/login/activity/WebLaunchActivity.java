/*
 * Splash screen. A background thread seeds default init data when no version is stored, starts the
 * launch-ad and skin loaders, waits two seconds, then posts message 1 to handler. handler calls
 * closeAnimation on the main thread, which opens the guide screen on a first launch or the ad
 * screen otherwise, and then finishes this one. isTG is set in onDestroy, so a message that
 * arrives after the activity is gone is dropped instead of starting a new screen.
 */
package callalin.navelorange.login.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import callalin.navelorange.R;
import callalin.navelorange.base.BaseActivity;
import callalin.navelorange.tools.LaunchADUtils;
import callalin.navelorange.tools.PreferenceUtils;
import callalin.navelorange.tools.SkinUtils;
import callalin.navelorange.tools.Utils;

public class WebLaunchActivity extends BaseActivity {
	private ImageView iv_activity_launch;
	private ImageView iv_activity_launch_bg;
	private boolean isTG = false;

	@Override
	protected void init(Bundle savedInstanceState) {
		inflateLaout(R.layout.activity_launch);
		hideTitle();
		translucenceBody();
		initViews();
	}

	@Override
	protected void initViews() {
		iv_activity_launch = (ImageView) findViewById(R.id.iv_activity_launch);
		iv_activity_launch_bg = (ImageView) findViewById(R.id.iv_activity_launch_bg);

		DisplayMetrics dm = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Both limits use the screen width, bounding the logo to a square as wide as the screen.
		iv_activity_launch.setMaxWidth(dm.widthPixels);
		iv_activity_launch.setMaxHeight(dm.widthPixels);

		openAnimation();
	}

	private void openAnimation() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// 本地尚无初始化数据时写入默认数据
					if (Utils.isEmpty(PreferenceUtils.getInitDataVersion(WebLaunchActivity.this))) {
						// The version is stored as an empty string, and the JSON below becomes the
						// init data that other screens read, such as the register page's protocol
						// URL.
						PreferenceUtils.saveInitDataVersion(WebLaunchActivity.this, "");
						PreferenceUtils.saveInitData(WebLaunchActivity.this, "{\"code\":\"200\",\"data\":" +
								"{\"AccountFlowCategory\":[{\"id\":13,\"isShow\":0,\"typeName\":\"提现手续费\",\"typeValue\":\"2\"},{\"" +
								"id\":12,\"isShow\":0,\"typeName\":\"体验金奖励\",\"typeValue\":\"8\"},{\"id\":11,\"isShow\":0,\"" +
								"typeName\":\"加息奖励\",\"typeValue\":\"8\"},{\"id\":5,\"isShow\":0,\"typeName\":\"放款\",\"typeValue\":\"5\"},{\"" +
								"id\":10,\"isShow\":0,\"typeName\":\"红包奖励\",\"typeValue\":\"8\"},{\"id\":9,\"isShow\":0,\"" +
								"typeName\":\"好友邀请\",\"typeValue\":\"8\"},{\"id\":15,\"isShow\":1,\"typeName\":\"全部\",\"typeValue\":\"0\"},{\"" +
								"id\":1,\"isShow\":1,\"typeName\":\"充值\",\"typeValue\":\"1\"},{\"id\":2,\"isShow\":1,\"typeName\":\"提现\",\"" +
								"typeValue\":\"2\"},{\"id\":3,\"isShow\":1,\"typeName\":\"出借购买\",\"typeValue\":\"3\"},{\"id\":4,\"isShow\":1,\"" +
								"typeName\":\"购买失败退款\",\"typeValue\":\"4\"},{\"id\":8,\"isShow\":1,\"typeName\":\"用户奖励\",\"" +
								"typeValue\":\"8\"},{\"id\":6,\"isShow\":1,\"typeName\":\"出借利息\",\"typeValue\":\"6\"},{\"id\":7,\"isShow\":1,\"" +
								"typeName\":\"返还本金\",\"typeValue\":\"7\"},{\"id\":14,\"isShow\":1,\"typeName\":\"还款\",\"" +
								"typeValue\":\"14\"}],\"awardRuleInfo\":[{\"amount\":184,\"award_type\":1},{\"amount\":168,\"" +
								"award_type\":2},{\"amount\":536,\"award_type\":3},{\"amount\":108,\"award_type\":5},{\"" +
								"amount\":187,\"award_type\":6}],\"dataVesion\":\"1479317886666\",\"h5URLInfo\":{\"" +
								"automatic_repayment_instructions_url\":\"https://www.finance.example/api/user/automaticRepayment" +
								"\",\"product_category_instructioins_url\":\"https://www.finance.example/api/product/productCategroyInstructions" +
								"\",\"protocol_template_url\":\"https://www.finance.example/api/bid/creditorProtocol\",\"register_protocol_url\":\"https://www.finance.example/api/user/regiestProtocol\"" +
								"},\"indexShortcut\":[{\"id\":1,\"imageURL\":\"http://image.finance.example/icon/fuiou_icon.jpg\",\"" +
								"sort\":1,\"status\":1,\"title\":\"资金托管\",\"type\":2,\"url\":\"https://www.finance.example/api/advert/zijiCollocation" +
								"\"},{\"id\":2,\"imageURL\":\"http://image.finance.example/icon/safe_icon.jpg\",\"" +
								"sort\":2,\"status\":1,\"title\":\"安全保障\",\"type\":2,\"url\":\"https://www.finance.example/api/advert/safety" +
								"\"},{\"id\":3,\"imageURL\":\"http://image.finance.example/icon/invest_icon.jpg\",\"" +
								"sort\":3,\"status\":1,\"title\":\"邀请有礼\",\"type\":2,\"url\":\"https://www.finance.example/api/user/invitefriends" +
								"\"}],\"productCategory\":[{\"id\":1,\"name\":\"橙隆A计划\"},{\"id\":509,\"name\":\"橙隆C计划 \"}]},\"msg\":\"请求成功\"}\n");
					}
					// The wait is a fixed two seconds after these calls return and does not depend
					// on any result they report.
					LaunchADUtils.getInstance(WebLaunchActivity.this); //加载广告页
					SkinUtils.getInstance(WebLaunchActivity.this).onRequestPost();
					Thread.sleep(2000);
					// 1 is the only message code handler acts on.
					handler.sendEmptyMessage(1);
				} catch (InterruptedException e) {
					// If the wait is interrupted, no message is sent, so closeAnimation is not
					// reached from this thread.
					e.printStackTrace();
				}
			}
		}).start();
	}

	private void closeAnimation() {
		PreferenceUtils.isTimeEqual(this);
		//判断是否是第一次开启应用
		if (PreferenceUtils.isFirst(this, "launch_activity")) {
			// isFirst is keyed by launch_activity; on a first start the guide is shown with its
			// own exit animation.
			GuideActivity.launchActivity(this);
			finish();
			// overridePendingTransition is called right after finish so that these animations
			// apply to this transition.
			overridePendingTransition(R.anim.launch_activity_exit,
					R.anim.launch_activity_subjoin);
		} else {
			LaunchADActivity.launchActivity(this, "");
			this.finish();
			overridePendingTransition(R.anim.activity_enter,
					R.anim.activity_enter_subjoin);
		}
	}

	/**
	 * Created on the main thread with the activity, so closeAnimation and its navigation run
	 * there.
	 */
	Handler handler = new Handler() {
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			if (isTG) {
				return;
			}
			if (1 == msg.what) {
				closeAnimation();
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Marks the activity as gone so that a splash message still queued is ignored.
		isTG = true;
	}
}
