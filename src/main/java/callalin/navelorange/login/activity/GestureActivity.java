/*
 * Collects a new unlock gesture by having the user draw it twice and then saves it. The user is
 * then sent on to a screen chosen by the "from" intent extra. GestureView reports every stroke to
 * onGesture, which mirrors the points into the hint view while drawing. The first valid pattern of
 * at least four points is kept in bitmapPositions, and the second must match it in size and in its
 * joined Arrays.toString text. Unless "from" is "MyUserManageUpdateGesturePWSActivity", the screen
 * also offers fingerprint unlock. For "ActivateBankDepositoryActivity" the next screen is picked
 * in onSuccess after a server request.
 */
package callalin.navelorange.login.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.xutils.http.RequestParams;

import callalin.navelorange.R;
import callalin.navelorange.base.BaseActivity;
import callalin.navelorange.base.BaseEntity;
import callalin.navelorange.base.CustomApplication;
import callalin.navelorange.discover.activity.DiscoverIntegralMall;
import callalin.navelorange.discover.activity.MyNewbieTaskActivity;
import callalin.navelorange.experience.activity.ExperienceMergeActivity;
import callalin.navelorange.finals.TagFinal;
import callalin.navelorange.home.activity.ActionWebActivity;
import callalin.navelorange.login.entity.ActivateBankDepositoryEntity;
import callalin.navelorange.main.activity.HomeActivity;
import callalin.navelorange.managemoney.activity.AppointmentDetailsActyivity;
import callalin.navelorange.managemoney.activity.ManageMoneyCreditAssignmentDetailsActivity;
import callalin.navelorange.managemoney.activity.ManageMoneyDetailsActivity;
import callalin.navelorange.managemoney.activity.ManageMoneyScatteredDetailsActivity;
import callalin.navelorange.personalcenter.activity.MyUserManageAddBankCardActivity;
import callalin.navelorange.personalcenter.activity.NewSignlnActivity;
import callalin.navelorange.tools.FingerPrint;
import callalin.navelorange.tools.GestureLoginUtils;
import callalin.navelorange.tools.HintDialog;
import callalin.navelorange.tools.PreferenceUtils;
import callalin.navelorange.tools.Utils;
import callalin.navelorange.widget.GestureHintView;
import callalin.navelorange.widget.GestureView;

/**
 * 类描述 ：绘制手势密码详情
 */
public class GestureActivity extends BaseActivity implements
        GestureView.OnGestureViewListening {

    /**********************************************************************
     *************************** 类属性 ***************************
     ***********************************************************************/

    /******************************* 布局属性 *******************************/

    /**
     * 手势绘制view
     */
    private GestureView gv_activity_gesture;

    /**
     * 手势绘制状态提示
     */
    private TextView tv_activity_gesture;

    /**
     * 手势图案view
     */
    private GestureHintView ghv_activity_gesture;

    /**
     * 重新绘制手势图案
     */
    private TextView tv_activity_again;

    /**
     * 设置手势密码标题
     */
    private TextView tv_activity_gesture_title;

    /**************************** 业务逻辑属性 *****************************/

    /**
     * 第一次绘制的手势点集合
     */
    private List<float[]> bitmapPositions = new ArrayList<float[]>();

    /**
     * 托管银行
     */
    private ActivateBankDepositoryEntity mDepositoryEntity;

    /**
     * 用户开启指纹
     */
    private TextView tv_activity_finger_print;

    /**
     * 对话框
     */
    private HintDialog hintDialog;

    /**********************************************************************
     *************************** 生命周期方法 ***************************
     ***********************************************************************/

    /**
     * 赋布局视图
     */
    @Override
    protected void init(Bundle savedInstanceState) {
        inflateLaout(R.layout.activity_gesture);
        hideTitle();
        initViews();
        initData();
        // Runs after the views and fingerprint prompt are set up, so any stored gesture is cleared
        // before the user draws a new one.
        PreferenceUtils.clearGesture(this);
    }
    /**
     * 获取托管银行数据
     */
    private void getActivateBankDepository(){
        // Posts the logged-in user's id, so a user must already be stored. The reply comes back in
        // onSuccess under tag API_USER_GETACTIVATEINFO, where the following screen is chosen.
        RequestParams params = new RequestParams(getUrl("/user/getActivateInfo"));
        params.addBodyParameter("investorId", PreferenceUtils.getUser(this).id);
        onRequestPost(TagFinal.API_USER_GETACTIVATEINFO,params,new ActivateBankDepositoryEntity());
    }
    /**********************************************************************
     *************************** 业务逻辑方法 ***************************
     ***********************************************************************/

    /**
     * 初始化控件
     */
    @Override
    protected void initViews() {
        gv_activity_gesture = (GestureView) findViewById(R.id.gv_activity_gesture);
        tv_activity_gesture = (TextView) findViewById(R.id.tv_activity_gesture);
        ghv_activity_gesture = (GestureHintView) findViewById(R.id.ghv_activity_gesture);
        tv_activity_again = (TextView) findViewById(R.id.tv_activity_again);
        tv_activity_gesture_title = (TextView) findViewById(R.id.tv_activity_gesture_title);
        // Sends every drawing event, in progress and finished, to onGesture.
        gv_activity_gesture.setOnGestureViewListening(this);
        tv_activity_finger_print = (TextView) findViewById(R.id.tv_activity_finger_print);
        tv_activity_finger_print.setOnClickListener(this);
        // Both text views route taps to onClick, which runs the base handler first.
        tv_activity_again.setOnClickListener(this);
    }

    /**
     * 数据
     */
    private void initData(){
        /**
         * 判断是否支持FingerPrint
         */
        if (!"MyUserManageUpdateGesturePWSActivity".equals(getIntent().getStringExtra("from"))){
            // Stops any listener still running before startListen is called again, so re-running
            // initData from the fingerprint link does not stack listeners.
            FingerPrint.getInstance(this).stopListening();
            if (FingerPrint.getInstance(this).startListen()){
                // The fingerprint preference is reset to false each time the prompt is offered.
                PreferenceUtils.saveFingerPrint(this,false);
                hintDialog = new HintDialog(this);
                hintDialog.fingerPrintShowPopupWindow("开启指纹解锁", "通过Home键验证并开启指纹解锁账户", "取消", true, new HintDialog.OnHintDialogListening() {
                    @Override
                    public void onHint(boolean isConfirm) {
                        if (!isConfirm){
                            // Only a declined prompt stops listening; a confirmed one leaves the
                            // listener running until onDestroy.
                            FingerPrint.getInstance(GestureActivity.this).stopListening();
                        }
                    }
                });
                tv_activity_finger_print.setVisibility(View.VISIBLE);
            }else {
                // When startListen reports false the link is hidden but keeps its space in the
                // layout, since INVISIBLE is used rather than GONE.
                tv_activity_finger_print.setVisibility(View.INVISIBLE);
            }
        }
    }


    /**
     * 点击事件回调
     */
    @Override
    public void onClick(View view) {
        super.onClick(view);

        // The visibility check limits the reset to the case where the link is shown, which is
        // after a mismatch. Clearing bitmapPositions makes the next finished gesture count as a
        // first drawing again.
        if (view == tv_activity_again && tv_activity_again.getVisibility() == View.VISIBLE) {
            tv_activity_gesture.setText(" ");
            gv_activity_gesture.clear();
            ghv_activity_gesture.clear();
            bitmapPositions.clear();
            tv_activity_again.setVisibility(View.INVISIBLE);
        }else if (view == tv_activity_finger_print) {
            // Re-runs the whole fingerprint check, so the prompt can be reopened after it was
            // cancelled.
            initData();
        }

    }

    /**********************************************************************
     *************************** 数据交互方法 ***************************
     ***********************************************************************/

    /**
     * start
     *
     * @param context
     */
    public static void launchActivity(Activity context, String from) {
        Intent intent = new Intent(context, GestureActivity.class);
        // The "from" value decides whether the fingerprint prompt is offered, and it selects the
        // destination in JumpActivity and onSuccess.
        intent.putExtra("from", from);
        context.startActivity(intent);
    }

    /**********************************************************************
     *************************** 功能性方法 ***************************
     ***********************************************************************/

    /**
     * 监听返回键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        /**
         * 屏蔽手机返回键
         */
        if (KeyEvent.KEYCODE_BACK == keyCode) {

            // Consuming the back key means back cannot close this screen; it closes itself only
            // after a matching second gesture.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * GestureView回调
     */
    @Override
    public void onGesture(boolean isFinish, List<float[]> lines) {
        if (isFinish) {// 绘制结束

            // A short pattern is rejected without touching bitmapPositions, so the user stays at
            // the same stage. For example, a three-point gesture on the second attempt still
            // leaves the first pattern stored.
            if (4 > lines.size()) {

                tv_activity_gesture.setText("至少连接四个点");

                gv_activity_gesture.clear();
                ghv_activity_gesture.clear();

            } else {// 连接点数符合要求

                if (bitmapPositions.isEmpty()) {

                    tv_activity_gesture_title.setText("再次绘制解锁图案");

                    // Copies the list's entries rather than keeping the view's list, so the stored
                    // first pattern is separate from the list object passed in.
                    bitmapPositions.addAll(lines);

                    tv_activity_gesture.setText("绘制成功,请再绘制一次");
                    tv_activity_again.setVisibility(View.INVISIBLE);

                    gv_activity_gesture.clear();
                    ghv_activity_gesture.clear();

                } else {// 曾经绘制过

                    // A different point count already proves a mismatch, so the string build below
                    // is skipped; the reset link is shown to let the user start over.
                    if (lines.size() != bitmapPositions.size()) {

                        tv_activity_gesture.setText("两次绘制不一致,请重新绘制");
                        tv_activity_again.setVisibility(View.VISIBLE);

                        gv_activity_gesture.clear();
                        ghv_activity_gesture.clear();

                    } else {

                        // Each float[] is rendered with Arrays.toString and the results are joined
                        // in order. The strings are equal only when both drawings hold the same
                        // values in the same order. For example, entries {1.0, 2.0} then {3.0,
                        // 4.0} give "[1.0, 2.0][3.0, 4.0]", while the reversed order gives a
                        // different string.
                        String old = "";
                        String news = "";
                        for (int i = 0; i < lines.size(); i++) {
                            float[] f = lines.get(i);
                            old += Arrays.toString(f);
                        }
                        for (int i = 0; i < bitmapPositions.size(); i++) {
                            float[] f = bitmapPositions.get(i);
                            news += Arrays.toString(f);
                        }

                        if (!old.equals(news)) {// 点数相同,但是顺序或位置不同

                            tv_activity_gesture.setText("两次绘制不一致,请重新绘制");
                            tv_activity_again.setVisibility(View.VISIBLE);

                            gv_activity_gesture.clear();
                            ghv_activity_gesture.clear();

                        } else {// 绘制成功
                            // Called with "2" here, while the unlock screen calls it with "0"
                            // after a correct gesture.
                            GestureLoginUtils.getInstance(this, "2");
                            tv_activity_gesture.setText("绘制成功");
                            tv_activity_again.setVisibility(View.INVISIBLE);

                            gv_activity_gesture.clear();
                            ghv_activity_gesture.clear();

                            /**
                             * 保存手势密码
                             */
                            PreferenceUtils.saveGesture(this, lines);
                            // Sets the flag on the CustomApplication singleton, so other screens
                            // can read it after this one finishes.
                            CustomApplication.getInstance().isGestureLogin=true;

                            // The next screen is started before finish(), so this activity closes
                            // only after the destination has been launched.
                            JumpActivity();

                            finish();
                        }
                    }

                }
            }

        } else {// 绘制过程
            ghv_activity_gesture.setData(lines);
        }
    }

    /**
     * 跳转判断
     */
    public void JumpActivity(){
        // Re-reads the "from" extra in each test, and the first match wins. A null or unlisted
        // value falls through to HomeActivity with index 0 and true.
        if ("MySignInActivity".equals(getIntent().getStringExtra("from"))) {
            NewSignlnActivity.launchActivity(this);
        }else if ("DiscoverIntegralMall".equals(getIntent().getStringExtra("from"))) {
            DiscoverIntegralMall.launchActivity(this);
        }else if ("PayPWSActivity".equals(getIntent().getStringExtra("from")) ||
                "LoginActivity".equals(getIntent().getStringExtra("from"))) {
            HomeActivity.launchActivity(this,3,true);
        }else if ("ManageMoneyDetailsActivity".equals(getIntent().getStringExtra("from"))) {
            ManageMoneyDetailsActivity.launchActivity(this, "");
        }else if ("FunctionWebActivity".equals(getIntent().getStringExtra("from"))) {
            HomeActivity.launchActivity(this, 0,true);
        }else if ("ActionWebActivity".equals(getIntent().getStringExtra("from"))) {
            ActionWebActivity.launchActivity(this, new Bundle(), "");
        }else if ("ExperienceMoneyDetailsActivity".equals(getIntent().getStringExtra("from"))) {
            ExperienceMergeActivity.launchActivity(this);
        }else if ("MyNewbieTaskActivity".equals(getIntent().getStringExtra("from"))) {
            MyNewbieTaskActivity.launchActivity(this);
        }else if ("ManageMoneyScatteredDetailsActivity".equals(getIntent().getStringExtra("from"))) {
            ManageMoneyScatteredDetailsActivity.launchActivity(this,"");
        }else if ("ManageMoneyCreditAssignmentDetailsActivity".equals(getIntent().getStringExtra("from"))) {
            ManageMoneyCreditAssignmentDetailsActivity.launchActivity(this, "");
        }else if ("MyAutoInvestmentActivity".equals(getIntent().getStringExtra("from"))) {
        }else if ("ActivateBankDepositoryActivity".equals(getIntent().getStringExtra("from"))) {
            // Only the request starts here; the destination for this case is chosen in onSuccess.
            getActivateBankDepository();
        }else if ("WeChatBindSuccessActivityLC".equals(getIntent().getStringExtra("from")) || "open_invest".equals(getIntent().getStringExtra("from"))) {
            HomeActivity.launchActivity(this,1,true);
        }else if ("WeChatBindSuccessActivityTG".equals(getIntent().getStringExtra("from")) || "open_my".equals(getIntent().getStringExtra("from"))) {
            HomeActivity.launchActivity(this,3,true);
        }else if ("AppointmentDetailsActyivity".equals(getIntent().getStringExtra("from"))) {
            AppointmentDetailsActyivity.launchActivity(this, null);
        } else {
            HomeActivity.launchActivity(this, 0,true);
        }
    }
    /**********************************************************************
     *************************** 请求监听方法 ***************************
     ***********************************************************************/

    /**
     * 返回集合
     *
     * @param baseEntity
     */
    @Override
    public void onSuccess(BaseEntity baseEntity, int tag) {
        // Acts only when the tag is API_USER_GETACTIVATEINFO, the entity is an
        // ActivateBankDepositoryEntity and "from" is "ActivateBankDepositoryActivity". If
        // Utils.doUserJudgeNew returns false, the add-bank-card screen opens with "开户". Otherwise
        // a status of "5" opens ActivateBankDepositoryActivity, and any other status goes to
        // HomeActivity index 0 through the two-argument overload.
        super.onSuccess(baseEntity, tag);
        if (TagFinal.API_USER_GETACTIVATEINFO == tag) {
            if (baseEntity instanceof ActivateBankDepositoryEntity) {
                mDepositoryEntity = (ActivateBankDepositoryEntity) baseEntity;
                if ("ActivateBankDepositoryActivity".equals(getIntent().getStringExtra("from"))) {
                    if (!Utils.doUserJudgeNew(this)) {
                        MyUserManageAddBankCardActivity.launchActivity(this,"开户");
                    } else {
                        if ("5".equals(((ActivateBankDepositoryEntity) baseEntity).status)) {
                            ActivateBankDepositoryActivity.launchActivity(this, "");
                        } else {
                            HomeActivity.launchActivity(this, 0);
                        }
                    }
                }
            }
        }
    }
    /**********************************************************************
     *************************** 生命周期方法 ***************************
     ***********************************************************************/

    /**
     * 页面销毁时
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // hintDialog exists only if the prompt was shown. Stopping the fingerprint listener keeps
        // it from running after the screen is gone.
        if (hintDialog!= null) {
            hintDialog.cancelDialog();
        }
        FingerPrint.getInstance(this).stopListening();
    }
}
