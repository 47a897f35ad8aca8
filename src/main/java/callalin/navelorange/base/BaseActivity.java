/*
 * Abstract base for the app's screens. It inflates a shared frame with a title bar and lets
 * subclasses fill the body and the title. It sends network requests through a shared helper and
 * tracks each request still running by its tag. onCreate sets up the frame, wires the title bar,
 * calls the subclass's init, adds the activity to CloseMe, and then registers a screen-off
 * receiver for signed-in gesture-login sessions. That receiver, onResume and the startActivity
 * overrides share isGestureLogin and baseFirstTime to send the user to fingerprint or gesture
 * login after more than two minutes away.
 */
package callalin.navelorange.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;
import java.util.TreeMap;

import org.xutils.common.Callback.Cancelable;
import org.xutils.http.RequestParams;

import callalin.navelorange.R;
import callalin.navelorange.home.activity.FunctionWebActivity;
import callalin.navelorange.login.activity.AddBankCardActivity;
import callalin.navelorange.login.activity.FingerPrintActivity;
import callalin.navelorange.login.activity.ForgetNewPWSActivity;
import callalin.navelorange.login.activity.ForgetPwsActivity;
import callalin.navelorange.login.activity.GestureActivity;
import callalin.navelorange.login.activity.GestureLoginActivity;
import callalin.navelorange.login.activity.GuideActivity;
import callalin.navelorange.login.activity.LaunchActivity;
import callalin.navelorange.login.activity.LoginActivity;
import callalin.navelorange.login.activity.PayPWSActivity;
import callalin.navelorange.login.activity.RegisterActivity;
import callalin.navelorange.main.activity.HomeActivity;
import callalin.navelorange.managemoney.activity.ManageMoneyPropertyActivity;
import callalin.navelorange.network.MsgEntity;
import callalin.navelorange.network.NetworkRequestsUtils;
import callalin.navelorange.network.RequsetUtils.OnNetRequsetListening;
import callalin.navelorange.personalcenter.activity.MyCouponActivity;
import callalin.navelorange.personalcenter.activity.MyInvestmentActivity;
import callalin.navelorange.personalcenter.activity.MyRechargeActivity;
import callalin.navelorange.personalcenter.activity.MyWithdrawActivity;
import callalin.navelorange.tools.CloseMe;
import callalin.navelorange.tools.KeyboardDialog;
import callalin.navelorange.tools.KeyboardDialog_Certification;
import callalin.navelorange.tools.LoadingDialog;
import callalin.navelorange.tools.PreferenceUtils;
import callalin.navelorange.tools.StatisticsUtils;
import callalin.navelorange.tools.StatusBarSetting;
import callalin.navelorange.tools.Utils;

public abstract class BaseActivity extends FragmentActivity implements OnClickListener, OnNetRequsetListening {

	/**
	 * Only the latest toast is kept, so the next showToast call can cancel it before showing its
	 * own.
	 */
	private Toast toast = null;

	/**
	 * Body container; it is assigned only in inflateLaout, so translucenceBody and getContextView
	 * need that call to have run first.
	 */
	private RelativeLayout rl_activity_base;

	private LinearLayout ll_activity_base;

	// 整个titlebar容器
	private LinearLayout ll_title;

	// 最左边的标题
	private TextView tv_title_name;

	// 最左边的返回按钮
	private ImageView iv_title_left;

	// 最右边的按钮
	private ImageView iv_title_right;

	// 最右边的文字
	private TextView tv_title_right;

	public ImageView tv_title_bar;
	
	public ImageView tv_title_bar_cover;

	/**
	 * Maps the decimal string of a request tag to its handle. A second request with the same tag
	 * replaces the first handle, which can then no longer be cancelled through this map.
	 */
	private Map<String, Cancelable> cancelableMap = new HashMap<String, Cancelable>();

	/**
	 * Non-null only while registered; register and closeLaunchReceiver use it as the registered
	 * flag.
	 */
	private LaunchReceiver launchReceiver;
	private Map<String, String> map = new TreeMap<String, String>();
	/**
	 * Time in ms of the last screen-off or close-system-dialogs broadcast seen while gesture login
	 * was on; 0 means no such event is pending.
	 */
	private long baseFirstTime = 0;
	/**
	 * Copy of the application's gesture-login flag, taken at the end of each onResume. It is
	 * cleared when this activity starts another one, so going to another screen of the app does
	 * not arm the timeout.
	 */
	private boolean isGestureLogin = false;
	
	// 获取view
	protected abstract void initViews();

	// 初始化数据
	protected abstract void init(Bundle savedInstanceState);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before initBaseTitle, whose findViewById calls look up views in this base
		// layout.
		setContentView(R.layout.activity_base);

		initBaseTitle();

		// Subclass setup runs after the title bar is wired, so it can call the title helpers and
		// inflateLaout for its body.
		init(savedInstanceState);
		CloseMe.add(this);

		register();
	}

	/**
	 * Removes any earlier body, then inflates layoutId straight into the body container, attached
	 * because a parent is given.
	 */
	protected void inflateLaout(int layoutId) {
		rl_activity_base = (RelativeLayout) findViewById(R.id.rl_activity_base);
		rl_activity_base.removeAllViews();
		LayoutInflater.from(this).inflate(layoutId, rl_activity_base);
	}

	private void initBaseTitle() {
		ll_activity_base = (LinearLayout) findViewById(R.id.ll_activity_base);
		ll_title = (LinearLayout) findViewById(R.id.ll_title);

		tv_title_bar = (ImageView) findViewById(R.id.tv_title_bar);

		iv_title_right = (ImageView) findViewById(R.id.iv_title_right);
		tv_title_right = (TextView) findViewById(R.id.tv_title_right);
		iv_title_left = (ImageView) findViewById(R.id.iv_title_left);
		tv_title_name = (TextView) findViewById(R.id.tv_title_name);
		tv_title_bar_cover=(ImageView) findViewById(R.id.tv_title_bar_cover);
		
		iv_title_left.setOnClickListener(this);
		
		//不需要沉浸式页面
		if(!(this instanceof GuideActivity) && !(this instanceof MyRechargeActivity) && !(this instanceof MyWithdrawActivity) && !(this instanceof FunctionWebActivity) && !(this instanceof AddBankCardActivity)){
			StatusBarSetting.initBar(this,tv_title_bar_cover);
			StatusBarSetting.setBarHeight(this,tv_title_bar);
		}
	}

	public void hideTitle() {
		ll_title.setVisibility(View.GONE);
	}

	public void translucenceBody(){
		rl_activity_base.setBackgroundColor(Color.TRANSPARENT);

	}

	public LinearLayout getTitleView() {
		return ll_title;
	}

	public void setTitleName(String name) {
		tv_title_name.setText(name);
	}
	
	public String getTitleName(){
		return tv_title_name.getText().toString();
	}

	/**
	 * INVISIBLE keeps the button's space, so the title does not shift, and onClick's visibility
	 * check ignores the hidden button.
	 */
	public void hideTitleLeft() {
		iv_title_left.setVisibility(View.INVISIBLE);
	}

	public void setTitleLeft(int resourceId) {
		iv_title_left.setImageResource(resourceId);
	}

	public ImageView getRightView() {
		return iv_title_right;
	}

	public TextView getRightViewTv() {
		return tv_title_right;
	}

	public ImageView getLeftView() {
		return iv_title_left;
	}

	public RelativeLayout getContextView() {
		return rl_activity_base;
	}

	/**
	 * Shows the image button only and does not hide the text button, unlike setTitleRightTv, which
	 * hides the image. Clicks reach this activity's onClick, which a subclass must override to
	 * handle them.
	 */
	public void setTitleRight(int resourceId) {
		iv_title_right.setVisibility(View.VISIBLE);
		iv_title_right.setImageResource(resourceId);
		iv_title_right.setOnClickListener(this);
	}

	public void setTitleRightTv(final String rightTv) {
		iv_title_right.setVisibility(View.GONE);
		tv_title_right.setVisibility(View.VISIBLE);
		tv_title_right.setText(rightTv);
		tv_title_right.setOnClickListener(this);
	}
	
	public void setTitleRightTvR(String rightTv,int id) {
		iv_title_right.setVisibility(View.GONE);
		tv_title_right.setVisibility(View.VISIBLE);
		tv_title_right.setText(rightTv);
		tv_title_right.setCompoundDrawablesWithIntrinsicBounds(0,0,id,0);
		tv_title_right.setOnClickListener(this);
	}

	/**
	 * textColor is a color resource id resolved through getResources(); resourceId is a background
	 * drawable.
	 */
	public void setTitleRightTv(final String rightTv, int resourceId, int textColor) {
		iv_title_right.setVisibility(View.GONE);
		tv_title_right.setVisibility(View.VISIBLE);
		tv_title_right.setText(rightTv);
		tv_title_right.setBackgroundResource(resourceId);
		tv_title_right.setTextColor(getResources().getColor(textColor));
		tv_title_right.setOnClickListener(this);
	}

	public void onFocusable(final ScrollView scrollView, final ListView listView) {
		// Posted so it runs after the pending layout pass. The list loses focusability so it
		// cannot pull the scroll position down, and the view then scrolls back to the top.
		scrollView.post(new Runnable() {
			@Override
			public void run() {
				listView.setFocusable(false);
				listView.setFocusableInTouchMode(false);
				scrollView.setFocusable(true);
				scrollView.setFocusableInTouchMode(true);
				scrollView.scrollTo(0, 0);
			}
		});
	}

	public void onFocusable(final ScrollView scrollView, final GridView gridView) {
		scrollView.post(new Runnable() {
			@Override
			public void run() {
				gridView.setFocusable(false);
				gridView.setFocusableInTouchMode(false);
				scrollView.setFocusable(true);
				scrollView.setFocusableInTouchMode(true);
				scrollView.scrollTo(0, 0);
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Only the back button is handled here; a subclass that overrides onClick for the
		// right-side buttons should call super to keep back navigation.
		if (iv_title_left == v && iv_title_left.getVisibility()==View.VISIBLE) {
			finish();
		}

	}

	public View getBodyView() {
		return ll_activity_base;
	}

	public void showToast(CharSequence message) {
		// Cancelling the earlier toast keeps messages from queueing up behind each other.
		if (toast != null) {
			toast.cancel();
			toast = null;
		}
		View view = LayoutInflater.from(this).inflate(R.layout.tost_view, null);
		TextView tv = (TextView) view.findViewById(R.id.tv_tost_view);
		tv.setText(message);
		toast = new Toast(this);
		toast.setView(view);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	public void showToast(CharSequence message, int len) {
		if (toast != null) {
			toast.cancel();
			toast = null;
		}
		View view = LayoutInflater.from(this).inflate(R.layout.tost_view, null);
		TextView tv = (TextView) view.findViewById(R.id.tv_tost_view);
		tv.setText(message);
		toast = new Toast(this);
		toast.setView(view);
		// len goes straight to setDuration, so it should be Toast.LENGTH_SHORT or
		// Toast.LENGTH_LONG.
		toast.setDuration(len);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}
	
	public void onRequestPost(int tag, RequestParams params, BaseEntity baseEntity) {
		// With this overload, this activity receives the callbacks.
		cancelableMap.put(tag + "", NetworkRequestsUtils.getInstance().onRequestPost(this, tag, params, baseEntity, this));
	}

	/**
	 * Tracks the request the same way as the three-argument overload, but sends the results to
	 * listening instead of this activity.
	 */
	public void onRequestPost(int tag, RequestParams params, BaseEntity baseEntity, OnNetRequsetListening listening) {
		cancelableMap.put(tag + "",
				NetworkRequestsUtils.getInstance().onRequestPost(this, tag, params, baseEntity, listening));

	}

	@Override
	public void onSuccess(BaseEntity baseEntity, int tag) {
		// Subclasses that override these callbacks should call super, so the waiting dialog closes
		// and the map does not keep stale handles.
		LoadingDialog.stop_WaitingDialog();
		cancel(tag + "");
	}

	@Override
	public void onFailure(MsgEntity msgEntity, int tag) {
		LoadingDialog.stop_WaitingDialog();
		cancel(tag + "");
		showToast(msgEntity.msg);
	}

	@Override
	public void onOutLogin(int tag) {
		cancel(tag + "");
		// Only for gesture-login sessions: the flag is cleared, stored user and gesture data are
		// wiped, and HomeActivity is opened with 3. Otherwise the request is only untracked.
		if (CustomApplication.getInstance().isGestureLogin) {
			CustomApplication.getInstance().isGestureLogin = false;
			PreferenceUtils.clearUser(this);
			PreferenceUtils.clearGesture(this);
			HomeActivity.launchActivity(this, 3);
		}
	}

	public String onkey() {
		// The digit string is read two digits at a time; each two-digit decimal number becomes one
		// character code appended to the result.
		String string = "484848505148488769737972767886687576";
		String s = "";
		for (int i = 0; i < string.length(); i += 2) {
			if (i < string.length()) {
				char c = (char) Integer.parseInt(string.substring(i, i + 2));
				s = s + c;
			}
		}
		return s;
	}

	/**
	 * An empty key cancels every tracked request and empties the map; any other key is only
	 * removed, not cancelled (a second answer to a tag asked twice must not cancel the others).
	 */
	public void cancel(String key) {
		if (TextUtils.isEmpty(key)) {
			for (Entry<String, Cancelable> entry : cancelableMap.entrySet()) {
				if (entry.getValue() != null) {
					entry.getValue().cancel();
					cancelableMap.remove(key);
				}
			}
			// Runs after the loop, so the map ends empty whatever the loop removed.
			cancelableMap.clear();
		} else {
			cancelableMap.remove(key);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The waiting dialog is left running when one of these three activities is destroyed;
		// every other activity closes it.
		if (!(this instanceof LaunchActivity) && !(this instanceof GestureLoginActivity)
				&& !(this instanceof GestureActivity)) {
			LoadingDialog.stop_WaitingDialog();
		}
		// Cancels every request this activity still tracks.
		cancel("");
		// Pairs with CloseMe.add in onCreate.
		CloseMe.remove(this);
		KeyboardDialog.onKeyboay(this).clear();
		KeyboardDialog_Certification.onKeyboay(this).clear();
		closeLaunchReceiver();

	}

	public String getUrl(String urlMethod) {
		return NetworkRequestsUtils.getInstance().getUrl(urlMethod);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 1000 * 60 * 2 is 120000 ms. Example: a screen-off at time T with gesture login on sets
		// baseFirstTime to T. Resuming at T + 150000 exceeds the limit and opens fingerprint login
		// if it is enabled, else gesture login, each with "reopen". Resuming at T + 60000 only
		// re-registers the receiver.
		if (true == isGestureLogin && baseFirstTime != 0 && 1000 * 60 * 2 < (System.currentTimeMillis() - baseFirstTime)) {
			// The state is reset and pending requests are cancelled before the login screen opens.
			// The receiver is dropped, so it cannot re-arm until the next register.
			baseFirstTime = 0;
			isGestureLogin = false;
			LoadingDialog.stop_WaitingDialog();
			cancel("");
			if (PreferenceUtils.getFingerPrint(this)) {
				FingerPrintActivity.launchActivity(this, "reopen");
			} else {
				GestureLoginActivity.launchActivity(this, "reopen");
			}
			closeLaunchReceiver();
		} else {
			register();
		}
		// Refreshed only after the check above; the field starts false, so the first resume of a
		// new activity never triggers the lock.
		isGestureLogin = CustomApplication.getInstance().isGestureLogin;

		// Page start is skipped for these four classes, and onPause skips page end for the same
		// four; the two lists must stay equal.
		if(!(this instanceof HomeActivity) && !(this instanceof MyCouponActivity) && !(this instanceof MyInvestmentActivity) && !(this instanceof ManageMoneyPropertyActivity))
			MobclickAgent.onPageStart(this.getLocalClassName()); //统计页面

		MobclickAgent.onResume(this); // 统计时长
		//踪迹跟踪
		StatisticsUtils.getInstance().addSpoor("1", getClass().getName());
	}

	@Override
	protected void onPause() {
		super.onPause();
		if(!(this instanceof HomeActivity) && !(this instanceof MyCouponActivity) && !(this instanceof MyInvestmentActivity) && !(this instanceof ManageMoneyPropertyActivity))
			MobclickAgent.onPageEnd(this.getLocalClassName());
		MobclickAgent.onPause(this);
	}

	public void startActivity(Intent intent) {
		super.startActivity(intent);
		// Going to another screen of the app disarms the timeout, so time spent there is not
		// counted against this activity.
		isGestureLogin = false;
		baseFirstTime = 0;
	}
	
	public void startActivityForResult(Intent intent,int code) {
		super.startActivityForResult(intent,code);
		isGestureLogin = false;
		baseFirstTime = 0;
	}
	

	/**
	 * Records the time of screen-off and close-system-dialogs broadcasts, but only while the
	 * gesture-login copy is set; onResume compares the elapsed time against it.
	 */
	private class LaunchReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (Intent.ACTION_SCREEN_OFF.equals(action)) {
				if (isGestureLogin) {
					baseFirstTime = System.currentTimeMillis();
				}
			} else if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(action)) {
				if (isGestureLogin) {
					baseFirstTime = System.currentTimeMillis();
				}
			}
		}
	}


	/**
	 * Does nothing when no receiver is registered; otherwise it also resets the timeout state.
	 */
	public void closeLaunchReceiver() {
		if (launchReceiver != null) {
			isGestureLogin = false;
			unregisterReceiver(launchReceiver);
			baseFirstTime = 0;
			launchReceiver = null;
		}
	}

	public void register() {
		// No receiver is registered for the login, registration, guide and other listed screens.
		// Elsewhere one is registered at most once, and only for a stored user with a non-empty id
		// while the application's gesture-login flag is set.
		if (this instanceof GestureLoginActivity || this instanceof LoginActivity || this instanceof RegisterActivity
				|| this instanceof GuideActivity || this instanceof GestureActivity || this instanceof AddBankCardActivity
				|| this instanceof PayPWSActivity || this instanceof PayPWSActivity
				|| this instanceof ForgetNewPWSActivity || this instanceof ForgetPwsActivity
				|| this instanceof FingerPrintActivity) {
		} else if (launchReceiver == null) {
			if (PreferenceUtils.getUser(this) != null && !Utils.isEmpty(PreferenceUtils.getUser(this).id)) {
				if (CustomApplication.getInstance().isGestureLogin) {
					IntentFilter intentFilter = new IntentFilter();
					intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
					intentFilter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
					launchReceiver = new LaunchReceiver();
					registerReceiver(launchReceiver, intentFilter);
				}
			}
		}
	}

	private boolean isShouldHideKeyboard(View v, MotionEvent event) {
		if (v != null && (v instanceof EditText)) {
			int[] l = {0, 0};
			v.getLocationInWindow(l);
			int left = l[0],
					top = l[1],
					bottom = top + v.getHeight(),
					right = left + v.getWidth();
			// Strict comparisons make a touch exactly on an edge count as outside. Example: an
			// EditText at (100, 200) sized 300 by 50 spans 100<x<400 and 200<y<250, so a touch at
			// (150, 220) returns false and one at (150, 300) returns true.
			if (event.getX() > left && event.getX() < right
					&& event.getY() > top && event.getY() < bottom) {
				// 点击EditText的事件，忽略它。
				return false;
			} else {
				return true;
			}
		}
		// 如果焦点不是EditText则忽略
		return false;
	}
}
