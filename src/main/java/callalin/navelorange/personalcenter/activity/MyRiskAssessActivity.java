/*
 * Shows the introduction screen for the risk questionnaire. On start it posts the user's investor
 * id to the getIssues endpoint, and the reply fills in how many questions there are and how many
 * assessments remain this year. The start button opens the question screen only after that reply
 * has arrived and the remaining count is above zero; otherwise it shows a toast and closes. The
 * back arrow and the hardware back key follow one rule: when the screen was opened with isPush
 * "1", the launch screen is started first, and then this screen finishes.
 */
package callalin.navelorange.personalcenter.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xutils.http.RequestParams;

import callalin.navelorange.R;
import callalin.navelorange.base.BaseActivity;
import callalin.navelorange.base.BaseEntity;
import callalin.navelorange.finals.TagFinal;
import callalin.navelorange.login.activity.LaunchActivity;
import callalin.navelorange.personalcenter.entity.RiskAssessEntity;
import callalin.navelorange.tools.PreferenceUtils;
import callalin.navelorange.tools.StatisticsUtils;
import callalin.navelorange.tools.Utils;

/**
 * 风险评估
 */
public class MyRiskAssessActivity extends BaseActivity {

    private TextView tv_activity_my_risk_assess;
    private TextView tv_activity_my_risk_count;
    private TextView tv_activity_my_risk_assess_hint_message;
    private RiskAssessEntity riskAssessEntity;
    public List<Map<String, String>> maps = new ArrayList<>();

    @Override
    protected void init(Bundle savedInstanceState) {
        // The layout is inflated before initViews looks up its views. initViews runs before
        // initData because the reply handler writes into the views it finds.
        inflateLaout(R.layout.activity_my_risk_assess);
        setTitleName("风险评估");
        initViews();
        initData();

    }

    private void initData() {
        RequestParams params = new RequestParams(getUrl("riskEvaluation/getIssues"));
        // The investor id comes from the stored user. The question screen sends this same request
        // again, because it needs the full list.
        params.addBodyParameter("investorId", PreferenceUtils.getUser(this).id);
        onRequestPost(TagFinal.API_RISKEVALUATION_GETISSUES, params, new RiskAssessEntity());
    }

    @Override
    protected void initViews() {
        tv_activity_my_risk_assess = findViewById(R.id.tv_activity_my_risk_assess);
        tv_activity_my_risk_count = findViewById(R.id.tv_activity_my_risk_count);
        tv_activity_my_risk_assess_hint_message = findViewById(R.id.tv_activity_my_risk_assess_hint_message);
        TextView tv_activity_my_risk_assess_hint_title = findViewById(R.id.tv_activity_my_risk_assess_hint_title);
        tv_activity_my_risk_assess_hint_title.setMovementMethod(ScrollingMovementMethod.getInstance());
        tv_activity_my_risk_assess.setOnClickListener(this);

    }

    @Override
    public void onSuccess(BaseEntity entity, int requestId) {
        super.onSuccess(entity, requestId);
        // Both the request id and the entity type are checked, so replies to other requests that
        // come through the base class are ignored.
        if (TagFinal.API_RISKEVALUATION_GETISSUES == requestId && entity instanceof RiskAssessEntity) {
            riskAssessEntity = (RiskAssessEntity) entity;
            // Example: a reply with 10 issues makes the hint start with "以下10个问题".
            tv_activity_my_risk_assess_hint_message.setText("　　以下" + riskAssessEntity.issuesList.size() + "个问题，将您的财务状态、出借经验、出借风格、风险偏好和风险承受能力对您进行风险评估，我们将根据评估结果为您提供更好的配置资产。我司承诺对您的个人资料严格保密，请您认证作答，感谢您的配合！");
            tv_activity_my_risk_count.setText("您今年还有" + riskAssessEntity.count + "次评估机会");
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == tv_activity_my_risk_assess) {
            // 数据尚未加载完成时忽略点击
            if (riskAssessEntity == null || Utils.isEmpty(riskAssessEntity.count)) {
                return;
            }
            // count arrives as a string and must hold a decimal integer, since parseInt throws
            // NumberFormatException otherwise. A count of "0" takes the else branch.
            if (Integer.parseInt(riskAssessEntity.count) > 0) {
                StatisticsUtils.getInstance().addSpoor("2", "risk_assessment");
                // The "from" extra received here is passed on unchanged. Because this screen
                // finishes, pressing back from the questions does not return to it.
                MyRiskAssessContentActivity.launchActivity(this, getIntent().getStringExtra("from"));
                finish();
            } else {
                showToast("您今年的评估次数已用完");
                finish();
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
        Intent intent = new Intent(activity, MyRiskAssessActivity.class);
        intent.putExtra("from", from);
        activity.startActivity(intent);
    }

    /**
     * Android requires FLAG_ACTIVITY_NEW_TASK when startActivity is called from a Context that is
     * not an Activity.
     */
    public static void launchActivity(Context context, String from, String isPush) {
        Intent intent = new Intent(context, MyRiskAssessActivity.class);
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
