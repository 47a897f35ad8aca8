/*
 * Shows the user's latest risk assessment. On start it posts the investor id to the
 * evaluation-history endpoint. The reply fills in the risk type, the endurance text, the remaining
 * count, the last assessment date and an image for the type. The reassess button reads the count
 * from that stored reply. Above zero, it opens the introduction screen; at zero, it shows a toast
 * and opens the user management screen. The screen finishes in both cases. The back arrow and back
 * key follow the isPush "1" rule, starting the launch screen before finishing.
 */
package callalin.navelorange.personalcenter.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.xutils.http.RequestParams;

import callalin.navelorange.R;
import callalin.navelorange.base.BaseActivity;
import callalin.navelorange.base.BaseEntity;
import callalin.navelorange.finals.TagFinal;
import callalin.navelorange.login.activity.LaunchActivity;
import callalin.navelorange.personalcenter.entity.RiskAssessResultEntity;
import callalin.navelorange.tools.PreferenceUtils;
import callalin.navelorange.tools.StatisticsUtils;
import callalin.navelorange.tools.Utils;

public class MyRiskAssessResultActivity extends BaseActivity {

    private TextView tv_activity_my_risk_assess_history_type;
    private TextView tv_activity_my_risk_assess_bear_capacity_history_content;
    private TextView tv_activity_my_risk_assess_time;
    private TextView tv_activity_my_risk_assess_chance;
    private ImageView iv_activity_my_risk_assess_history;
    private TextView tv_activity_my_risk_assess_history_anew;
    private RiskAssessResultEntity resultEntity;

    @Override
    protected void init(Bundle savedInstanceState) {
        // The layout is inflated before initViews looks up its views. The history request is sent
        // last, because its reply writes into those views.
        inflateLaout(R.layout.activity_my_risk_assess_result);
        setTitleName("风险评估");
        initViews();
        initDataHistory();
    }

    @Override
    protected void initViews() {
        iv_activity_my_risk_assess_history = findViewById(R.id.iv_activity_my_risk_assess_history);
        tv_activity_my_risk_assess_history_type = findViewById(R.id.tv_activity_my_risk_assess_history_type);
        tv_activity_my_risk_assess_bear_capacity_history_content = findViewById(R.id.tv_activity_my_risk_assess_bear_capacity_history_content);
        tv_activity_my_risk_assess_time = findViewById(R.id.tv_activity_my_risk_assess_time);
        tv_activity_my_risk_assess_chance = findViewById(R.id.tv_activity_my_risk_assess_chance);
        tv_activity_my_risk_assess_history_anew = findViewById(R.id.tv_activity_my_risk_assess_history_anew);
        tv_activity_my_risk_assess_bear_capacity_history_content.setMovementMethod(ScrollingMovementMethod.getInstance());
        tv_activity_my_risk_assess_history_anew.setOnClickListener(this);
    }

    private void initDataHistory() {
        RequestParams params = new RequestParams(getUrl("riskEvaluation/getEvaluationHistory"));
        params.addBodyParameter("investorId", PreferenceUtils.getUser(this).id);
        onRequestPost(TagFinal.API_RISKEVALUATION_GETEVALUATIONHISTORY, params, new RiskAssessResultEntity());
    }

    @Override
    public void onSuccess(BaseEntity entity, int requestId) {
        super.onSuccess(entity, requestId);
        // Both the request id and the type are checked. resultEntity is kept so the reassess
        // button can read its count later.
        if (TagFinal.API_RISKEVALUATION_GETEVALUATIONHISTORY == requestId && entity instanceof RiskAssessResultEntity) {
            resultEntity = (RiskAssessResultEntity) entity;
            setDataHistory();
        }
    }

    private void setDataHistory() {
        tv_activity_my_risk_assess_history_type.setText(resultEntity.synthesizeTitle);
        tv_activity_my_risk_assess_bear_capacity_history_content.setText("　　" + resultEntity.enduranceContent);
        // The count is passed as a String, so setText shows it as text rather than looking it up
        // as a resource id.
        tv_activity_my_risk_assess_chance.setText(resultEntity.count);
        // lastTime is passed to Utils.doDateFormatt with the pattern yyyy-MM-dd.
        tv_activity_my_risk_assess_time.setText(Utils.doDateFormatt("yyyy-MM-dd", resultEntity.lastTime));
        setImageType(iv_activity_my_risk_assess_history);
    }

    /**
     * Each of the five known type titles maps to its drawable. Any other title leaves the image as
     * the layout set it. Because equals is called on the literal, a null title just matches
     * nothing.
     */
    private void setImageType(ImageView history) {
        if ("保守型".equals(resultEntity.synthesizeTitle)) { // 保守型
            history.setImageResource(R.drawable.result_baoshou);
        } else if ("稳健型".equals(resultEntity.synthesizeTitle)) {
            history.setImageResource(R.drawable.result_wenjian);
        } else if ("平衡型".equals(resultEntity.synthesizeTitle)) {
            history.setImageResource(R.drawable.result_pingheng);
        } else if ("积极型".equals(resultEntity.synthesizeTitle)) {
            history.setImageResource(R.drawable.result_jiji);
        } else if ("激进型".equals(resultEntity.synthesizeTitle)) {
            history.setImageResource(R.drawable.result_jijin);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == tv_activity_my_risk_assess_history_anew) {
            // The tap does nothing before the reply arrives or when count is empty.
            if (resultEntity == null || Utils.isEmpty(resultEntity.count)) {

            } else {
                // count must hold a decimal integer, since parseInt throws NumberFormatException
                // otherwise. A count of "0" takes the else branch.
                if (Integer.parseInt(resultEntity.count) > 0) {
                    StatisticsUtils.getInstance().addSpoor("2", "risk_assessment");
                    // The "from" extra received here is passed on to the introduction screen
                    // unchanged.
                    MyRiskAssessActivity.launchActivity(this, getIntent().getStringExtra("from"));
                    finish();
                } else {
                    showToast("您今年的评估次数已用完");
                    // With no assessments left, the user is sent to the user management screen
                    // instead of back to the questionnaire.
                    MyUserManageActivity.launchActivity(this);
                    finish();
                }
            }
        } else if (v == getLeftView()) {
            // Only the value "1" opens the launch screen before this one closes. Any other value
            // just closes the screen.
            if (!Utils.isEmpty(getIntent().getStringExtra("isPush")) && getIntent().getStringExtra("isPush").equals("1")) {
                Intent intent = new Intent(this, LaunchActivity.class);
                startActivity(intent);
            }
            finish();
        }
    }

    /**
     * It starts from an Activity, so no task flag is added.
     */
    public static void launchActivity(Activity activity, String from) {
        Intent intent = new Intent(activity, MyRiskAssessResultActivity.class);
        intent.putExtra("from", from);
        activity.startActivity(intent);
    }

    /**
     * As MyRiskAssessActivity, FLAG_ACTIVITY_NEW_TASK is added, since a push starts this screen
     * from a context that is not an Activity.
     */
    public static void launchActivity(Context context, String from, String isPush) {
        Intent intent = new Intent(context, MyRiskAssessResultActivity.class);
        intent.putExtra("from", from);
        intent.putExtra("isPush", isPush);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public boolean onKeyUp(int KeyCode, KeyEvent event) {
        // The back key is consumed on key-up and follows the same rule as the back arrow.
        // Returning true keeps the base class from also handling the key.
        if (KeyEvent.KEYCODE_BACK == KeyCode) {
            if (!Utils.isEmpty(getIntent().getStringExtra("isPush")) && getIntent().getStringExtra("isPush").equals("1")) {
                Intent intent = new Intent(this, LaunchActivity.class);
                startActivity(intent);
            }
            finish();
            return true;
        } else {
            return super.onKeyUp(KeyCode, event);
        }
    }
}
