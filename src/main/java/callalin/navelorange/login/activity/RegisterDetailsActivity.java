/*
 * Runs the second step of sign-up: it texts a verification code to the phone number passed in the
 * "account" extra, then submits that code with a password and an optional referrer phone. Each
 * server reply comes back through onSuccess, keyed by a tag. The code reply starts a 60-second
 * resend countdown on a background thread. A successful registration stores the user and sends an
 * award request. The award reply marks registration done and moves on to AddBankCardActivity. A
 * local loading dialog, held in static fields, covers the code request and is closed at the start
 * of every onSuccess call.
 */
package callalin.navelorange.login.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

import org.xutils.http.RequestParams;

import callalin.navelorange.R;
import callalin.navelorange.base.BaseActivity;
import callalin.navelorange.base.BaseEntity;
import callalin.navelorange.base.CustomApplication;
import callalin.navelorange.finals.TagFinal;
import callalin.navelorange.home.activity.FunctionWebActivity;
import callalin.navelorange.personalcenter.entity.AwardListEntity;
import callalin.navelorange.home.entity.InitDataEntity;
import callalin.navelorange.login.entity.UserEntity;
import callalin.navelorange.network.MsgEntity;
import callalin.navelorange.tools.KeyBoardShowListener;
import callalin.navelorange.tools.LoadingDialog;
import callalin.navelorange.tools.MyInputFilter;
import callalin.navelorange.tools.PreferenceUtils;
import callalin.navelorange.tools.StatisticsUtils;
import callalin.navelorange.tools.Utils;

/**
 * Also serves as the checked-change listener for the show-password checkbox; the referrer checkbox
 * gets its own anonymous listener in initViews.
 */
public class RegisterDetailsActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {

    private TextView tv_activity_register_auth_code;
    private CheckBox cb_activity_register_psw;
    private TextView tv_activity_register_protocol;
    private CheckBox cb_activity_register_protocol;
    private CheckBox cb_activity_register_referrer;
    private LinearLayout ll_activity_register_referrer;

    private EditText et_activity_register_auth_code, et_activity_register_invite_phone, et_activity_register_psw;
    private TextView tv_activity_register_details_register;

    private TextView tv_activity_certification_register_red, tv_activity_certification_dd_bank_red;
    private TextView tv_activity_navigation_pay_content;

    /**
     * Panel that slides out of view while the soft keyboard is up and back in when it closes.
     */
    private RelativeLayout rl_regoster_details_progress;
    private ImageView iv_activity_register_invite_phone_clear;
    private ImageView iv_activity_register_auth_code, iv_activity_register_psw, iv_activity_register_referrer;

    /**
     * Static, so these three are shared by every instance of this activity; StartWaitingDialog
     * overwrites them and stop_WaitingDialog or the dialog's key handler nulls them.
     */
    private static Dialog nDialog = null;
    public static ImageView loadingImage = null;
    public static AnimationDrawable animationDrawable = null;

    /**
     * Countdown length in seconds; the handler also treats a message equal to this value as the
     * first tick.
     */
    private int max_time = 60;

    private LinearLayout ll_tv_activity_navigation_pay_title_one, ll_tv_activity_navigation_pay_title_two;
    private TextView tv_activity_navigation_pay_content_two;

    private KeyBoardShowListener keyboardListener;
    private TranslateAnimation mShowAction, mHiddenAction;

    /**
     * The layout must be inflated before initViews looks up views. doAuthCode runs straight away,
     * so a code is requested as soon as the screen opens.
     */
    @Override
    protected void init(Bundle savedInstanceState) {
        inflateLaout(R.layout.activity_register_details);
        setTitleName("用户注册");
        initViews();
        doAuthCode();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The listener is created here, in initViews, so it already exists on the first resume; a
        // new visibility callback is registered on every resume.
        keyboardListener.setKeyboardListener(new KeyBoardShowListener.OnKeyboardVisibilityListener() {
            @Override
            public void onVisibilityChanged(boolean visible) {
                if (visible) {//键盘弹起时隐藏进度条
                    // Moves the panel from its own position up by one full height (Y from 0 to -1
                    // of itself) over 5000 ms, then marks it GONE.
                    mHiddenAction = new TranslateAnimation(
                            Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                            0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                            Animation.RELATIVE_TO_SELF, -1.0f
                    );
                    mHiddenAction.setDuration(5000);
                    rl_regoster_details_progress.startAnimation(mHiddenAction);
                    rl_regoster_details_progress.setVisibility(View.GONE);
                } else {//键盘收起时显示进度条
                    // The reverse slide: it starts one height above and ends at its normal place
                    // in 500 ms.
                    mShowAction = new TranslateAnimation(
                            Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                            Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f
                    );
                    mShowAction.setDuration(500);
                    rl_regoster_details_progress.startAnimation(mShowAction);
                    rl_regoster_details_progress.setVisibility(View.VISIBLE);
                }
            }
        }, RegisterDetailsActivity.this);
    }

    @Override
    protected void initViews() {
        keyboardListener = new KeyBoardShowListener(this);

        tv_activity_register_auth_code = (TextView) findViewById(R.id.tv_activity_register_auth_code);
        tv_activity_register_auth_code.setOnClickListener(this);

        cb_activity_register_protocol = (CheckBox) findViewById(R.id.cb_activity_register_protocol);
        tv_activity_register_protocol = (TextView) findViewById(R.id.tv_activity_register_protocol);
        tv_activity_register_protocol.setOnClickListener(this);
        // The service-agreement box starts checked, so doRegister's agreement check passes unless
        // the user clears it.
        cb_activity_register_protocol.setChecked(true);
        cb_activity_register_psw = (CheckBox) findViewById(R.id.cb_activity_register_psw);
        cb_activity_register_psw.setOnCheckedChangeListener(this);
        cb_activity_register_referrer = (CheckBox) findViewById(R.id.cb_activity_register_referrer);
        iv_activity_register_referrer = (ImageView) findViewById(R.id.iv_activity_register_referrer);
        ll_activity_register_referrer = (LinearLayout) findViewById(R.id.ll_activity_register_referrer);
        ll_tv_activity_navigation_pay_title_two = (LinearLayout) findViewById(R.id.ll_tv_activity_navigation_pay_title_two);
        ll_tv_activity_navigation_pay_title_one = (LinearLayout) findViewById(R.id.ll_tv_activity_navigation_pay_title_one);
        tv_activity_navigation_pay_content_two = (TextView) findViewById(R.id.tv_activity_navigation_pay_content_two);

        rl_regoster_details_progress = (RelativeLayout) findViewById(R.id.rl_regoster_details_progress);

        tv_activity_register_details_register = (TextView) findViewById(R.id.tv_activity_register_details_register);
        tv_activity_register_details_register.setOnClickListener(this);

        tv_activity_certification_register_red = (TextView) findViewById(R.id.tv_activity_certification_register_red);
        tv_activity_certification_dd_bank_red = (TextView) findViewById(R.id.tv_activity_certification_dd_bank_red);
        tv_activity_navigation_pay_content = (TextView) findViewById(R.id.tv_activity_navigation_pay_content);

        iv_activity_register_invite_phone_clear = (ImageView) findViewById(R.id.iv_activity_register_invite_phone_clear);
        iv_activity_register_invite_phone_clear.setOnClickListener(this);

        iv_activity_register_auth_code = (ImageView) findViewById(R.id.iv_activity_register_auth_code);
        iv_activity_register_psw = (ImageView) findViewById(R.id.iv_activity_register_psw);
        iv_activity_register_referrer = (ImageView) findViewById(R.id.iv_activity_register_referrer);

        // Three focus listeners, one per input; each paints its field's underline image orange
        // while focused and grey otherwise.
        View.OnFocusChangeListener mFocusChangedListener = new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    iv_activity_register_auth_code.setImageResource(R.color.base_orange);
                } else {
                    iv_activity_register_auth_code.setImageResource(R.color.line_gray);
                }
            }
        };

        View.OnFocusChangeListener mFocusChangedListener1 = new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    iv_activity_register_psw.setImageResource(R.color.base_orange);
                } else {
                    iv_activity_register_psw.setImageResource(R.color.line_gray);
                }
            }
        };

        View.OnFocusChangeListener mFocusChangedListener2 = new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    iv_activity_register_referrer.setImageResource(R.color.base_orange);
                } else {
                    iv_activity_register_referrer.setImageResource(R.color.line_gray);
                }
            }
        };

        et_activity_register_auth_code = (EditText) findViewById(R.id.et_activity_register_auth_code);
        et_activity_register_auth_code.setOnFocusChangeListener(mFocusChangedListener);
        et_activity_register_invite_phone = (EditText) findViewById(R.id.et_activity_register_invite_phone);
        et_activity_register_invite_phone.setOnFocusChangeListener(mFocusChangedListener2);
        et_activity_register_psw = (EditText) findViewById(R.id.et_activity_register_psw);
        et_activity_register_psw.setOnFocusChangeListener(mFocusChangedListener1);

        et_activity_register_psw.setTypeface(Typeface.SANS_SERIF);
        // Limits password typing to the characters in the digits_password string resource.
        InputFilter[] filters = {new MyInputFilter(getString(R.string.digits_password))};
        et_activity_register_psw.setFilters(filters);

        et_activity_register_invite_phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The clear icon is made INVISIBLE, not GONE, when the field is empty, so the row
                // keeps its width.
                if (editable.length() != 0) {
                    iv_activity_register_invite_phone_clear.setVisibility(View.VISIBLE);
                } else {
                    iv_activity_register_invite_phone_clear.setVisibility(View.INVISIBLE);
                }
            }
        });

        // Ticking the referrer box shows the referrer input row and its underline; unticking hides
        // both with GONE.
        cb_activity_register_referrer.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    iv_activity_register_referrer.setVisibility(View.VISIBLE);
                    ll_activity_register_referrer.setVisibility(View.VISIBLE);
                } else {
                    iv_activity_register_referrer.setVisibility(View.GONE);
                    ll_activity_register_referrer.setVisibility(View.GONE);
                }
            }
        });

        // Runs last, after every award TextView has been looked up.
        initRed();

    }

    /**
     * Fills the reward labels from the cached init data. Award type "1" goes to the register
     * label, "3" to the bank label and "4" to the pay label. If several entries share a type, the
     * later one overwrites the earlier. Any label still empty at the end is hidden.
     */
    private void initRed() {
        InitDataEntity initDataEntity = PreferenceUtils.getInitData(RegisterDetailsActivity.this);
        if (initDataEntity != null) {
            if (!initDataEntity.dataAwardEntities.isEmpty()) {
                for (int i = 0; i < initDataEntity.dataAwardEntities.size(); i++) {
                    if ("1".equals(initDataEntity.dataAwardEntities.get(i).award_type)) {
                        tv_activity_certification_register_red.setText(initDataEntity.dataAwardEntities.get(i).amount);
                    } else if ("3".equals(initDataEntity.dataAwardEntities.get(i).award_type)) {
                        tv_activity_certification_dd_bank_red.setText(initDataEntity.dataAwardEntities.get(i).amount);
                    } else if ("4".equals(initDataEntity.dataAwardEntities.get(i).award_type)) {
                        // A type-4 amount without "+" fits the one-line layout. With "+" it is
                        // split just after the plus and shown on two lines in the second layout.
                        if (!initDataEntity.dataAwardEntities.get(i).amount.contains("+")) {
                            ll_tv_activity_navigation_pay_title_two.setVisibility(View.INVISIBLE);
                            ll_tv_activity_navigation_pay_title_one.setVisibility(View.VISIBLE);
                            tv_activity_navigation_pay_content.setText(initDataEntity.dataAwardEntities.get(i).amount);
                        } else {
                            // Example: "A+B" gives plusIndex 1, content1 "A+" and content2 "B",
                            // displayed as "A+\nB". In this case
                            // tv_activity_navigation_pay_content stays empty, so the visibility
                            // pass below hides it.
                            int plusIndex = initDataEntity.dataAwardEntities.get(i).amount.indexOf("+");
                            String content1 = initDataEntity.dataAwardEntities.get(i).amount.substring(0, plusIndex + 1);
                            String content2 = initDataEntity.dataAwardEntities.get(i).amount.substring(plusIndex + 1);
                            ll_tv_activity_navigation_pay_title_two.setVisibility(View.VISIBLE);
                            ll_tv_activity_navigation_pay_title_one.setVisibility(View.INVISIBLE);
                            tv_activity_navigation_pay_content_two.setText(content1 + "\n" + content2);
                        }
                    }
                }
            }
        }
        // If all three labels are empty, all three are hidden. Otherwise each empty one is hidden
        // on its own. In both cases the non-empty labels keep their visibility.
        if (Utils.isEmpty(Utils.getString(tv_activity_certification_register_red)) &&
                Utils.isEmpty(Utils.getString(tv_activity_certification_dd_bank_red)) &&
                Utils.isEmpty(Utils.getString(tv_activity_navigation_pay_content))) {
            findViewById(R.id.tv_activity_certification_register_red).setVisibility(View.INVISIBLE);
            findViewById(R.id.tv_activity_certification_dd_bank_red).setVisibility(View.INVISIBLE);
            findViewById(R.id.tv_activity_navigation_pay_content).setVisibility(View.INVISIBLE);
        } else {
            if (Utils.isEmpty(Utils.getString(tv_activity_certification_register_red))) {
                findViewById(R.id.tv_activity_certification_register_red).setVisibility(View.INVISIBLE);
            }
            if (Utils.isEmpty(Utils.getString(tv_activity_certification_dd_bank_red))) {
                findViewById(R.id.tv_activity_certification_dd_bank_red).setVisibility(View.INVISIBLE);
            }
            if (Utils.isEmpty(Utils.getString(tv_activity_navigation_pay_content))) {
                findViewById(R.id.tv_activity_navigation_pay_content).setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Switches the password field between plain and masked input. setInputType can switch a
     * password field to a monospace face, so SANS_SERIF is applied again after each change to keep
     * the same look.
     */
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean flag) {
        if (flag) {
            et_activity_register_psw.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
            et_activity_register_psw.setTypeface(Typeface.SANS_SERIF);
        } else {
            et_activity_register_psw.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
            et_activity_register_psw.setTypeface(Typeface.SANS_SERIF);
        }
    }

    /**
     * The base class handles the click first. Each control is then matched by reference, and the
     * left title view closes the screen.
     */
    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (view == tv_activity_register_auth_code) {//获取验证码
            doAuthCode();
        } else if (view == tv_activity_register_protocol) {//注册协议
            Bundle bundle = new Bundle();
            // The agreement page URL comes from the same cached init data that initRed reads.
            bundle.putString("url", PreferenceUtils.getInitData(this).register_protocol_url);
            FunctionWebActivity.launchActivity(this, bundle);
        } else if (view == tv_activity_register_details_register) {//注册
            doRegister();
        } else if (view == iv_activity_register_invite_phone_clear) {//清除输入框内的东西
            // Clearing only happens while the icon is shown, which is only when the referrer field
            // has text.
            if (view.getVisibility() == View.VISIBLE) {
                et_activity_register_invite_phone.setText("");
            }
        } else if (getLeftView() == view) {
            finish();
        }
    }

    /**
     * Sends one message per second from max_time down to 0, then a final -1. With max_time 60 that
     * is 61 ticks reading 60 down to 0 seconds, and then the reset message.
     */
    private void authCodeThread() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The Handler posts to the main thread, because only that thread may touch the
                // TextView. Thread.sleep keeps roughly one second between ticks.
                for (int i = max_time; i > -1; i--) {
                    authCodehandler.sendEmptyMessage(i);
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                authCodehandler.sendEmptyMessage(-1);
            }
        }).start();
    }

    /**
     * Created during field initialisation on the thread building the activity, so it is bound to
     * that thread's looper. dispatchMessage is overridden and super is called first, before the
     * label is updated.
     */
    private Handler authCodehandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            // The first tick greys the button and makes it unclickable, so no second code request
            // can start during the countdown.
            if (msg.what == max_time) {
                tv_activity_register_auth_code.setTextColor(getResources().getColor(R.color.text_light_gray));
                tv_activity_register_auth_code.setText(msg.what + "秒");
                tv_activity_register_auth_code.setClickable(false);
            } else if (msg.what == -1) {
                tv_activity_register_auth_code.setTextColor(getResources().getColor(R.color.base_orange));
                tv_activity_register_auth_code.setText("重新发送");
                tv_activity_register_auth_code.setClickable(true);
            } else {
                tv_activity_register_auth_code.setText(msg.what + "秒");
            }
        }
    };

    //获取短信验证码
    private void doAuthCode() {
        // Shows the local blocking dialog first. onSuccess closes it through stop_WaitingDialog
        // when the reply arrives.
        StartWaitingDialog(this);

        final RequestParams params = new RequestParams(getUrl("messageCode"));
        // The phone number comes only from the "account" extra that launchActivity puts on the
        // intent.
        params.addBodyParameter("phone", getIntent().getStringExtra("account"));
        onRequestPost(TagFinal.API_USER_MESSAGE_CODE, params, new MsgEntity());
    }

    /**
     * Builds the loading dialog: it inflates the loading layout, starts the frame animation on its
     * image and stores the dialog, image and drawable in the shared static fields.
     */
    private void StartWaitingDialog(Context mContext) {
        View dialogView = LayoutInflater.from(mContext).inflate(
                R.layout.dialog_loading, null);
        loadingImage = (ImageView) dialogView.findViewById(R.id.iv_dialog_loadingimg);
        loadingImage.setImageResource(R.drawable.pull_down_loading_anim);
        animationDrawable = (AnimationDrawable) loadingImage.getDrawable();
        animationDrawable.start();

        // Not cancelable, so a touch outside the dialog does not close it. Back and Home are
        // handled in addListener instead.
        nDialog = new Dialog(mContext, R.style.keyboard_dialog);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        nDialog.setContentView(dialogView, layoutParams);
        nDialog.setCancelable(false);
        // If showing the dialog throws, a no-network toast appears. The listeners are still
        // attached below.
        try {
            nDialog.show();
        } catch (Exception e) {
            Toast.makeText(mContext, "暂无网络，请稍候再试", Toast.LENGTH_LONG).show();
        }
        addListener();
    }

    /**
     * Must run after nDialog has been assigned, because both listeners are set on that field.
     */
    private void addListener() {
        nDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface arg0) {
                if (animationDrawable != null && animationDrawable.isRunning()) {
                    animationDrawable.stop();
                    animationDrawable = null;
                }
            }
        });
        nDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {
                // Back or Home closes the dialog, clears the shared reference and clears any view
                // animation on the loading image. It returns true so the key event goes no
                // further.
                if (keyCode == KeyEvent.KEYCODE_HOME
                        || keyCode == KeyEvent.KEYCODE_BACK) {

                    if (nDialog != null && nDialog.isShowing()) {
                        nDialog.dismiss();
                        nDialog = null;
                        if (loadingImage != null) {
                            loadingImage.clearAnimation();
                        }
                    }
                    return true;
                } else {
                    return false;
                }
            }
        });
    }

    /**
     * Stops and releases the frame animation, then dismisses the dialog. The null checks mean it
     * can run when no dialog is showing, or after the key handler has already closed one.
     */
    private void stop_WaitingDialog() {
        if (animationDrawable != null && animationDrawable.isRunning()) {
            animationDrawable.stop();
            animationDrawable = null;
        }
        if (nDialog != null) {
            nDialog.dismiss();
            nDialog = null;
        }
    }

    /**
     * Checks the inputs in order and shows a toast for the first failure only. The code must be
     * exactly 6 characters. The password must be at least 6 characters and pass
     * Utils.isCorrectPSW. A referrer, if entered, must be 11 characters and differ from the user's
     * own account. The agreement box must be ticked. For example, a 5-digit code is rejected at
     * the second check, before the password is looked at.
     */
    private void doRegister() {
        if (Utils.isEmpty(et_activity_register_auth_code)) {
            showToast("请输入短信验证码");
        } else if (6 != et_activity_register_auth_code.getText().toString().length()) {
            showToast("验证码错误，请重新输入");
        } else if (Utils.isEmpty(et_activity_register_psw)) {
            showToast("请输入登录密码");
        } else if (6 > et_activity_register_psw.getText().toString().length() ||
                !Utils.isCorrectPSW(et_activity_register_psw.getText().toString())) {
            showToast("密码由6-16位字母和数字组成");
        } else if (!Utils.isEmpty(et_activity_register_invite_phone) &&
                11 != et_activity_register_invite_phone.getText().toString().length()) {
            showToast("请输入11位手机号码,如无推荐人可不输入");
        } else if (Utils.getString(et_activity_register_invite_phone).equals(getIntent().getStringExtra("account"))) {
            showToast("推荐人不存在");
        } else if (!cb_activity_register_protocol.isChecked()) {
            showToast("请阅读并同意脐橙服务协议");
        } else {
            // This path uses LoadingDialog's own waiting dialog, not the one held in nDialog.
            LoadingDialog.StartWaitingDialog(this);
            RequestParams params = new RequestParams(getUrl("user/register"));
            params.addBodyParameter("account", getIntent().getStringExtra("account"));
            params.addBodyParameter("password", Utils.getString(et_activity_register_psw));
            params.addBodyParameter("code", Utils.getString(et_activity_register_auth_code));
            // An empty referrer is sent as an empty string, so the parameter is always present.
            params.addBodyParameter("invitePhone", Utils.isEmpty(et_activity_register_invite_phone) ? "" : Utils.getString(et_activity_register_invite_phone));
            // The reply arrives in onSuccess under API_USER_REGISTER as a UserEntity.
            onRequestPost(TagFinal.API_USER_REGISTER, params, new UserEntity());
        }
    }

    @Override
    public void onSuccess(BaseEntity baseEntity, int tag) {
        // Runs for every tag, so the local dialog from doAuthCode is closed on any successful
        // reply.
        stop_WaitingDialog();
        // The register branch does not call super.onSuccess; the code and award branches do.
        if (TagFinal.API_USER_REGISTER == tag) {
            if (baseEntity instanceof UserEntity) {
                // The actions below only run if the reply is really a UserEntity; any other entity
                // type falls through silently.
                PreferenceUtils.saveloginTime(this);
                MobclickAgent.onEvent(this, "user_register");
                StatisticsUtils.getInstance().addSpoor("2", "user_register");
                UserEntity userEntity = (UserEntity) baseEntity;

                // The user is saved before the award request, so later steps can read the
                // logged-in account from preferences.
                PreferenceUtils.saveUser(this, userEntity.objectToString());

                Utils.addAlias(this);
                StatisticsUtils.getInstance().addPushToken();

                // Starts the award request. Its reply, under API_AWARD_GETAWARD, is what moves on
                // to the bank card screen.
                final RequestParams params = new RequestParams(getUrl("award/getAward"));
                params.addBodyParameter("investorId", userEntity.id);
                params.addBodyParameter("resourceType", "1");
                onRequestPost(TagFinal.API_AWARD_GETAWARD, params, new AwardListEntity());
                Utils.addTag(CustomApplication.getInstance(), "register");
            }
        } else if (TagFinal.API_USER_MESSAGE_CODE == tag) {
            super.onSuccess(baseEntity, tag);
            showToast("验证码已发送到您的手机");
            // The countdown starts only once the server has confirmed the code was sent, not when
            // the button is tapped.
            authCodeThread();
        } else if (TagFinal.API_AWARD_GETAWARD == tag) {
            super.onSuccess(baseEntity, tag);
            if (baseEntity instanceof AwardListEntity) {
                // Marks registration as completed before opening the bank card screen. This screen
                // then finishes, so Back does not return to it.
                PreferenceUtils.saveRegisterStates(this, true);
                StatisticsUtils.getInstance().addSpoor("2", "user_binding_bank_card");
                AddBankCardActivity.launchActivity(this);
                finish();
            }
        }
    }


    /**
     * Puts the phone number in the "account" extra; doAuthCode, doRegister and the referrer check
     * all read it from there.
     */
    public static void launchActivity(Activity mActivity, String account) {
        Intent intnet = new Intent(mActivity, RegisterDetailsActivity.class);
        intnet.putExtra("account", account);
        mActivity.startActivity(intnet);
    }
}
