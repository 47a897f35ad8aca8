/*
 * Runs the login screen: it checks a phone number and password and posts them to user/login, or
 * runs a WeChat OAuth through UMShareAPI and posts the returned id to user/app/loginWeixin. Both
 * requests end in onSuccess, which stores the user, registers push alias and tags, clears the
 * saved gesture and then opens GestureActivity before finishing. The "from" extra given to
 * launchActivity is read again later to choose where back navigation and the gesture step lead.
 * The unionId field carries the OAuth id from the auth callback to onFailure. A layout listener
 * slides the form up while the soft keyboard is open.
 */
package callalin.navelorange.login.activity;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

import org.xutils.http.RequestParams;

import callalin.navelorange.R;
import callalin.navelorange.base.BaseActivity;
import callalin.navelorange.base.BaseEntity;
import callalin.navelorange.finals.TagFinal;
import callalin.navelorange.login.entity.UserEntity;
import callalin.navelorange.main.activity.HomeActivity;
import callalin.navelorange.network.MsgEntity;
import callalin.navelorange.tools.LoadingDialog;
import callalin.navelorange.tools.MyInputFilter;
import callalin.navelorange.tools.PreferenceUtils;
import callalin.navelorange.tools.StatisticsUtils;
import callalin.navelorange.tools.Utils;

/**
 * 登录
 */
public class LoginActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {
	private ImageView iv_activity_login;// 背景图片
	/**
	 * Moved by the keyboard listener in init through its translationY; its own layout position is
	 * never changed.
	 */
	private LinearLayout ll_activity_login;// 包裹控件
	private EditText et_activity_login_phone;// 手机号编辑框
	private ImageView iv_activity_login_phone_cancel;// 手机号清除按钮
	private EditText et_activity_login_psw;// 密码编辑框
	private CheckBox cb_activity_login_psw;// 密码切换按钮
	private TextView tv_activity_login_login;// 登录按钮
	private TextView tv_activity_login_register;// 注册按钮
	private TextView tv_activity_forget_pws;// 忘记密码
	private ImageView iv_activity_login_phone_line;// 手机号分割线
	private ImageView iv_activity_login_psw_line;// 密码分割线
	private LinearLayout ll_activity_login_wechat;// 微信登录按钮

	@Override
	protected void init(Bundle savedInstanceState) {
		// The layout must be inflated before initViews runs, because every findViewById there
		// looks inside it.
		inflateLaout(R.layout.activity_login);
		setTitleName("登录");
		initViews();
		/**
		 * 监听软键盘的显示
		 * 当前activity根布局名为bodyView
		 */
		getBodyView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			// Remembers whether the form is already raised, so repeated layout passes with the
			// keyboard open start the animation only once.
			private boolean isShow = false;
			// Starts at 0, so the first layout pass always counts as a change and is measured.
			private int usableHeightPrevious = 0; // 上次变化的值
			// Read once from the form's top and then reused, so raising and lowering always use
			// the same distance.
			private float animatorH = 0; // 布局上移的距离

			// Runs on every layout pass. It compares the visible window height with the root view
			// height. For example, with a root of 1920 and a visible frame of 1000, the difference
			// of 920 is above 1920 / 4 = 480, so the keyboard counts as shown; with a visible
			// frame of 1800, the difference of 120 counts as hidden.
			public void onGlobalLayout() {
				Rect r = new Rect();
				// 获取当前界面可视部分
				getBodyView().getWindowVisibleDisplayFrame(r);
				// 获取可视区域的高度
				int usableHeightNow = r.bottom - r.top;
				// 高度变化了再考虑移动
				if (usableHeightNow != usableHeightPrevious) {
					// 获取根布局没有隐藏之前的高度
					int usableHeightSansKeyboard = getBodyView().getRootView().getHeight();
					// 高度差，如果大于屏幕的1/4，说明键盘显示
					int heightDifference = usableHeightSansKeyboard - usableHeightNow;
					/**
					 * 根据键盘状态进行移动
					 * if
					 * 键盘已显示就把布局整体向上移动 else
					 * 键盘未显示将布局移动回之前的状态
					 */
					if (heightDifference > (usableHeightSansKeyboard / 4)) {
						// If the form's top is 0 this stays 0 and is read again on the next pass;
						// otherwise the first reading is kept.
						if (0 == animatorH) {
							animatorH = ll_activity_login.getTop();
						}
						if (!isShow) {
							isShow = true;
							// Slides the form up by its own top offset (for example a top of 400
							// moves it to -400), so its top edge reaches the top of the body view.
							ObjectAnimator.ofFloat(ll_activity_login, "translationY", 0, -animatorH)
									.setDuration(300).start();
						}
					} else {
						if (isShow) {
							isShow = false;
							// Reverses the earlier move from -animatorH back to 0 once the
							// keyboard is gone.
							ObjectAnimator.ofFloat(ll_activity_login, "translationY", -animatorH, 0)
									.setDuration(300).start();
						}
					}
					// 重新布局
					getBodyView().requestLayout();
					// Saving the height means later passes with no change in visible height are
					// skipped.
					usableHeightPrevious = usableHeightNow;
				}
			}
		});
	}

	@Override
	protected void initViews() {
		iv_activity_login = (ImageView) findViewById(R.id.iv_activity_login);
		ll_activity_login = (LinearLayout) findViewById(R.id.ll_activity_login);
		iv_activity_login_phone_cancel = (ImageView) findViewById(R.id.iv_activity_login_phone_cancel);
		// Clicks on this view and on the controls below go to the shared onClick, which tells them
		// apart by reference.
		iv_activity_login_phone_cancel.setOnClickListener(this);
		cb_activity_login_psw = (CheckBox) findViewById(R.id.cb_activity_login_psw);
		cb_activity_login_psw.setOnCheckedChangeListener(this);
		tv_activity_login_login = (TextView) findViewById(R.id.tv_activity_login_login);
		tv_activity_login_register = (TextView) findViewById(R.id.tv_activity_login_register);
		tv_activity_forget_pws = (TextView) findViewById(R.id.tv_activity_forget_pws);
		iv_activity_login_phone_line = (ImageView) findViewById(R.id.iv_activity_login_phone_line);
		iv_activity_login_psw_line = (ImageView) findViewById(R.id.iv_activity_login_psw_line);
		ll_activity_login_wechat = (LinearLayout) findViewById(R.id.ll_activity_login_wechat);

		tv_activity_login_login.setOnClickListener(this);
		tv_activity_login_register.setOnClickListener(this);
		tv_activity_forget_pws.setOnClickListener(this);
		ll_activity_login_wechat.setOnClickListener(this);

		// Colors the phone divider orange while the phone field has focus and gray otherwise.
		View.OnFocusChangeListener mFocusChangedListener = new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View view, boolean isFocused) {
				if (isFocused) {// 获取焦点
					iv_activity_login_phone_line.setImageResource(R.color.base_orange);
				} else {// 失去焦点
					iv_activity_login_phone_line.setImageResource(R.color.line_gray);
				}
			}
		};
		// Does the same for the password divider.
		View.OnFocusChangeListener mFocusChangedListener1 = new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View view, boolean isFocused) {
				if (isFocused) {// 获取焦点
					iv_activity_login_psw_line.setImageResource(R.color.base_orange);
				} else {// 失去焦点
					iv_activity_login_psw_line.setImageResource(R.color.line_gray);
				}
			}
		};
		et_activity_login_phone = (EditText) findViewById(R.id.et_activity_login_phone);
		et_activity_login_phone.setOnFocusChangeListener(mFocusChangedListener);
		et_activity_login_psw = (EditText) findViewById(R.id.et_activity_login_psw);
		et_activity_login_psw.setTypeface(Typeface.SANS_SERIF);
		// setFilters replaces any filters set on the field by the layout with this single
		// MyInputFilter, built from the digits_password string.
		InputFilter[] filters = {new MyInputFilter(getString(R.string.digits_password))};
		et_activity_login_psw.setFilters(filters);
		et_activity_login_psw.setOnFocusChangeListener(mFocusChangedListener1);
		et_activity_login_psw.setOnClickListener(this);
		et_activity_login_psw.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Returning false leaves the keyboard action to the field's default handling.
				return false;
			}
		});
		et_activity_login_phone.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable editable) {
				// INVISIBLE rather than GONE keeps the clear button's space, so the row does not
				// shift as text is typed or cleared.
				if (0 == editable.length()) {
					iv_activity_login_phone_cancel.setVisibility(View.INVISIBLE);
				} else {
					iv_activity_login_phone_cancel.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	/**
	 * 启动登录页，from 表示从哪里来
	 */
	public static void launchActivity(Activity context, String from) {
		Intent intent = new Intent(context, LoginActivity.class);
		// The "from" value is read later by onClick, onKeyUp, onSuccess and onFailure to choose
		// the next screen.
		intent.putExtra("from", from);
		context.startActivity(intent);
	}

	@Override
	public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
		// When checked, the password is shown as plain text; when unchecked, it is masked again.
		if (isChecked) {
			et_activity_login_psw.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
		} else {
			et_activity_login_psw.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		}
	}

	@Override
	public void onClick(View view) {
		// The title bar's left view. For the two known sources it opens HomeActivity first, with
		// argument 3 or 0. In every case this screen then finishes.
		if (getLeftView() == view) {
			// 从用户管理页到该页面
			if (!Utils.isEmpty(getIntent().getStringExtra("from")) && "MyUserManageActivity".equals(getIntent().getStringExtra("from"))) {
				HomeActivity.launchActivity(this, 3);
			} else
				// 从手势页到该页面
				if (!Utils.isEmpty(getIntent().getStringExtra("from")) && "GestureLoginActivity".equals(getIntent().getStringExtra("from"))) {
					HomeActivity.launchActivity(this, 0);
				}
			finish();
		} else if (view == tv_activity_login_login) {
			doLogin();
		} else if (view == tv_activity_login_register) {
			RegisterActivity.launchActivity(this);
		} else if (view == tv_activity_forget_pws) {
			ForgetPwsActivity.launchActivity(this);
		} else if (view == iv_activity_login_phone_cancel) {
			et_activity_login_phone.setText("");
		} else if (view == ll_activity_login_wechat) {
			// Nothing happens unless WeChat is installed. The loading dialog is shown before
			// authorization, and the result arrives in the listener from getAuthListener(1).
			if (UMShareAPI.get(this).isInstall(this, SHARE_MEDIA.WEIXIN)) {
				LoadingDialog.StartWaitingDialog(this);
				UMShareAPI.get(this).doOauthVerify(this, SHARE_MEDIA.WEIXIN, getAuthListener(1));
			}
		}
	}

	/**
	 * 账号登录
	 */
	private void doLogin() {
		// Checks run in order and stop at the first failure. The phone must be non-empty and
		// exactly 11 characters long. The password must be non-empty, at least 6 characters long
		// and pass Utils.isCorrectPSW.
		if (Utils.isEmpty(et_activity_login_phone)) {
			showToast("请输入手机号码");
			return;
		}
		if (11 != et_activity_login_phone.getText().toString().length()) {
			showToast("手机号或密码不正确");
			return;
		}
		if (Utils.isEmpty(et_activity_login_psw)) {
			showToast("请输入密码");
			return;
		}
		if (6 > Utils.getString(et_activity_login_psw).length() || !Utils.isCorrectPSW(et_activity_login_psw.getText().toString())) {
			showToast("手机号或密码不正确");
			return;
		}
		// The dialog is shown before the post, and the tag API_USER_LOGIN lets onSuccess and
		// onFailure recognise this response.
		LoadingDialog.StartWaitingDialog(this);
		RequestParams params = new RequestParams(getUrl("user/login"));
		params.addBodyParameter("account", Utils.getString(et_activity_login_phone));
		params.addBodyParameter("password", Utils.getString(et_activity_login_psw));
		onRequestPost(TagFinal.API_USER_LOGIN, params, new UserEntity());
	}

	@Override
	public void onSuccess(BaseEntity baseEntity, int tag) {
		// The base class gets the response first, and only then does this screen handle the two
		// login tags.
		super.onSuccess(baseEntity, tag);
		if ((TagFinal.API_USER_LOGIN == tag // 账号登录
				|| TagFinal.API_USER_APP_LOGINWEIXIN == tag) // 微信登录
				&& baseEntity instanceof UserEntity) {
			// Both account and WeChat logins store the login time, the serialized user and the
			// popup flag here, before any navigation.
			PreferenceUtils.saveloginTime(this);
			UserEntity userEntity = (UserEntity) baseEntity;
			PreferenceUtils.saveUser(this, userEntity.objectToString());
			// 表示需要重新弹出控制界面
			PreferenceUtils.savePup(this, false);
			/** 登录成功后，调用推送接口添加 alias */
			Utils.addAlias(this);
			// 添加pushId到数据统计
			StatisticsUtils.getInstance().addPushToken();
			// 添加登录记录到数据统计
			StatisticsUtils.getInstance().addSpoor("2", "user_login");
			// Picks one push tag from the user's status: "0", "1" or "3". Any other status adds no
			// tag.
			if ("0".equals(userEntity.status)) {
				Utils.addTag(this, "register");
			} else if ("1".equals(userEntity.status)) {
				Utils.addTag(this, "certification");
			} else if ("3".equals(userEntity.status)) {
				Utils.addTag(this, "open_account");
			}
			// The stored gesture is cleared before GestureActivity opens, so the gesture step
			// starts from nothing.
			PreferenceUtils.clearGesture(this);
			// 从我的签到页进来
			if (!Utils.isEmpty(getIntent().getStringExtra("from")) && "MySignInActivity".equals(getIntent().getStringExtra("from"))) {
				GestureActivity.launchActivity(this, "MySignInActivity");
			} else
				// 从发现，积分商城页进来
				if (!Utils.isEmpty(getIntent().getStringExtra("from")) && "DiscoverIntegralMall".equals(getIntent().getStringExtra("from"))) {
					GestureActivity.launchActivity(this, "DiscoverIntegralMall");
				} else
					// 从理财详情页进来
					if (!Utils.isEmpty(getIntent().getStringExtra("from")) && "ManageMoneyDetailsActivity".equals(getIntent().getStringExtra("from"))) {
						GestureActivity.launchActivity(this, "ManageMoneyDetailsActivity");
					} else
						// 从体验金详情页进来
						if (!Utils.isEmpty(getIntent().getStringExtra("from")) && "ExperienceMoneyDetailsActivity".equals(getIntent().getStringExtra("from"))) {
							GestureActivity.launchActivity(this, "ExperienceMoneyDetailsActivity");
						} else
							// 从H5页面进来的
							if (!Utils.isEmpty(getIntent().getStringExtra("from")) && "FunctionWebActivity".equals(getIntent().getStringExtra("from"))) {
								GestureActivity.launchActivity(this, "FunctionWebActivity");
							} else
								// 从新手任务页进来的
								if (!Utils.isEmpty(getIntent().getStringExtra("from")) && "MyNewbieTaskActivity".equals(getIntent().getStringExtra("from"))) {
									GestureActivity.launchActivity(this, "MyNewbieTaskActivity");
								} else if (!Utils.isEmpty(getIntent().getStringExtra("from")) && "ManageMoneyScatteredDetailsActivity".equals(getIntent().getStringExtra("from"))) {
									GestureActivity.launchActivity(this, "ManageMoneyScatteredDetailsActivity");
								} else if (!Utils.isEmpty(getIntent().getStringExtra("from")) && "MyAutoInvestmentActivity".equals(getIntent().getStringExtra("from"))) {
									GestureActivity.launchActivity(this, "MyAutoInvestmentActivity");
						}	else
										// 债权转让详情页
										if (!Utils.isEmpty(getIntent().getStringExtra("from")) && "ManageMoneyCreditAssignmentDetailsActivity".equals(getIntent().getStringExtra("from"))) {
											GestureActivity.launchActivity(this, "ManageMoneyCreditAssignmentDetailsActivity");
										} else
											// "银行托管页"
											if (!Utils.isEmpty(getIntent().getStringExtra("from")) && "ActivateBankDepositoryActivity".equals(getIntent().getStringExtra("from"))) {
												GestureActivity.launchActivity(this, "ActivateBankDepositoryActivity");
											} else
												//预约转让详情
												if (!Utils.isEmpty(getIntent().getStringExtra("from")) && "AppointmentDetailsActyivity".equals(getIntent().getStringExtra("from"))) {
													GestureActivity.launchActivity(this, "AppointmentDetailsActyivity");
												} else {
												GestureActivity.launchActivity(this, "LoginActivity");
											}
			// Finishes only after the GestureActivity intent has been sent, so this screen does
			// not stay on the back stack.
			finish();
		}
	}

	/**
	 * Set by the auth listener before the WeChat request and reset to "" on auth error or cancel.
	 * onFailure reads it.
	 */
	private String unionId;

	@Override
	public void onFailure(MsgEntity msgEntity, int tag) {
		super.onFailure(msgEntity, tag);
		// Only a WeChat login failure with this code leads further. The "from" value and the
		// stored unionId are passed on to WeChatLoginActivity.
		if (TagFinal.API_USER_APP_LOGINWEIXIN == tag) {
			// 微信登录失败
			if ("20106".equals(msgEntity.code)) {
				// 没绑定，需要验证注册
				WeChatLoginActivity.launchActivity(this, getIntent().getStringExtra("from"), unionId);
			}
		}
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Handles the back key the same way as the title bar's left view. Returning true consumes
		// the event.
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			// 从用户管理页到该页面
			if (!Utils.isEmpty(getIntent().getStringExtra("from")) && "MyUserManageActivity".equals(getIntent().getStringExtra("from"))) {
				HomeActivity.launchActivity(this, 3);
			} else
				// 从手势页到该页面
				if (!Utils.isEmpty(getIntent().getStringExtra("from")) && "GestureLoginActivity".equals(getIntent().getStringExtra("from"))) {
					HomeActivity.launchActivity(this, 0);
				}
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 微信登录
	 * 授权
	 * 登录
	 */
	private void doWeChatLogin() {
		// 微信
		if (UMShareAPI.get(this).isInstall(this, SHARE_MEDIA.WEIXIN)) {
			UMShareAPI.get(this).doOauthVerify(this, SHARE_MEDIA.WEIXIN, getAuthListener(1));
		}
	}

	/**
	 * 获取授权回调
	 *
	 * @param action 1=获取授权
	 *               2=获取用户信息
	 */
	private UMAuthListener getAuthListener(final int action) {
		// Only action 1 sends a request. The id is taken from "uid", and "unionid" is used when
		// "uid" is empty.
		UMAuthListener umAuthListener = new UMAuthListener() {
			@Override
			public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
				if (1 == action) {
					unionId = map.get("uid");
					String name = map.get("name");
					if (Utils.isEmpty(unionId)) {
						unionId = map.get("unionid");
					}
					// name 为空时取 screen_name
					if (Utils.isEmpty(name)) {
						name = map.get("screen_name");
					}
					// 微信登录
					LoadingDialog.StartWaitingDialog(LoginActivity.this);
					// The request sends only unionId, under the tag API_USER_APP_LOGINWEIXIN, so
					// its reply reaches the same onSuccess as an account login.
					RequestParams params = new RequestParams(getUrl("user/app/loginWeixin"));
					params.addBodyParameter("unionId", unionId);
					onRequestPost(TagFinal.API_USER_APP_LOGINWEIXIN, params, new UserEntity());
				} else if (2 == action) {
				}
			}

			@Override
			public void onError(SHARE_MEDIA share_media, int i, final Throwable throwable) {
				// Shows the SDK's error message and clears unionId so that no earlier id is left
				// behind.
				showToast("微信登录失败:" + throwable.getMessage());
				unionId = "";
			}

			@Override
			public void onCancel(SHARE_MEDIA share_media, int i) {
				showToast("您取消了微信登录");
				unionId = "";
			}

		};
		return umAuthListener;
	}
}
