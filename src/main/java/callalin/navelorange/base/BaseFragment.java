/*
 * Base for fragments hosted by a BaseActivity. It keeps the host as mActivity and uses it as the
 * context for toasts and network requests. Like the activity, it tracks each request by tag, so
 * onDestroy can cancel any still pending. Success and failure callbacks close the waiting dialog
 * and untrack the tag, and failures also show the server message. Page analytics start in onResume
 * and end in onPause.
 */
package callalin.navelorange.base;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;

import org.xutils.common.Callback.Cancelable;
import org.xutils.http.RequestParams;

import callalin.navelorange.R;
import callalin.navelorange.main.activity.HomeActivity;
import callalin.navelorange.managemoney.fragment.ProjectAFragment;
import callalin.navelorange.network.MsgEntity;
import callalin.navelorange.network.NetworkRequestsUtils;
import callalin.navelorange.network.RequsetUtils.OnNetRequsetListening;
import callalin.navelorange.tools.LoadingDialog;
import callalin.navelorange.tools.PreferenceUtils;
import callalin.navelorange.tools.StatisticsUtils;

public abstract class BaseFragment extends Fragment implements OnNetRequsetListening {
	protected BaseActivity mActivity;
	private Toast toast = null;
	private Map<String, Cancelable> cancelableMap = new HashMap<String, Cancelable>();
	/**
	 * One-shot flag: onFocusable's fix is applied only the first time its posted task runs for
	 * this fragment instance.
	 */
	private boolean isRectify = true;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast throws ClassCastException if the host is not a BaseActivity. mActivity stays
		// null until this runs, so toasts and requests need the fragment to be attached.
		mActivity = (BaseActivity) activity;
	}

	public abstract void initViews();

	public void onFocusable(final ScrollView scrollView, final View listView) {
		// Posted to listView rather than the scroll view; later calls still post, but their tasks
		// do nothing once isRectify is false.
		listView.post(new Runnable() {
			@Override
			public void run() {
				if (isRectify) {
					isRectify = false;
					listView.setFocusable(false);
					listView.setFocusableInTouchMode(false);
					scrollView.setFocusable(true);
					scrollView.setFocusableInTouchMode(true);
					scrollView.scrollTo(0, 0);
				}
			}
		});
	}
	
	public void showToast(CharSequence message) {
		if (toast != null) {
			toast.cancel();
			toast = null;
		}
		View view = LayoutInflater.from(mActivity).inflate(R.layout.tost_view, null);
		TextView tv = (TextView) view.findViewById(R.id.tv_tost_view);
		tv.setText(message);
		toast = new Toast(mActivity);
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
		View view = LayoutInflater.from(mActivity).inflate(R.layout.tost_view, null);
		TextView tv = (TextView) view.findViewById(R.id.tv_tost_view);
		tv.setText(message);
		toast = new Toast(mActivity);
		toast.setView(view);
		toast.setDuration(len);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	public void onRequestPost(int tag, RequestParams params, BaseEntity baseEntity) {
		// mActivity is the request context and this fragment receives the callbacks; a repeated
		// tag replaces the stored handle.
		cancelableMap.put(tag + "", NetworkRequestsUtils.getInstance().onRequestPost(mActivity, tag, params, baseEntity, this));
	}

	@Override
	public void onSuccess(BaseEntity baseEntity, int tag) {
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
		// Unlike BaseActivity, the tag stays tracked here; onDestroy's cancel("") still clears it.
		if (CustomApplication.getInstance().isGestureLogin) {
			LoadingDialog.stop_WaitingDialog();
			CustomApplication.getInstance().isGestureLogin = false;
			PreferenceUtils.clearUser(mActivity);
			PreferenceUtils.clearGesture(mActivity);
			HomeActivity.launchActivity(mActivity, 3);
		}
	}

	public String getUrl(String urlMethod) {
		return NetworkRequestsUtils.getInstance().getUrl(urlMethod);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Closes the waiting dialog on every destroy, with no exception list as in BaseActivity.
		LoadingDialog.stop_WaitingDialog();
		cancel("");
	}

	public void cancel(String key) {
		// a second answer to a tag asked twice removes nothing and cancels nothing
		if (TextUtils.isEmpty(key)) {
			for (Entry<String, Cancelable> entry : cancelableMap.entrySet()) {
				if (entry.getValue() != null) {
					entry.getValue().cancel();
					cancelableMap.remove(key);
				}
			}
			cancelableMap.clear();
		} else {
			cancelableMap.remove(key);
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		// ProjectAFragment is left out of page tracking, and onPause skips it too, so starts and
		// ends stay paired. The page name is the full class name, while BaseActivity uses
		// getLocalClassName.
		if(!(this instanceof ProjectAFragment))
			MobclickAgent.onPageStart(this.getClass().getName());

		StatisticsUtils.getInstance().addSpoor("1", this.getClass().getName());
	}

	@Override
	public void onPause() {
		super.onPause();

		if(!(this instanceof ProjectAFragment))
			MobclickAgent.onPageEnd(this.getClass().getName());
	}

}
