/*
 * Shows the result of a finished risk assessment that arrives in the launching intent, and
 * finishes at once when none is present. setData writes the result title and the current time onto
 * the locally saved user, then fills in the title, the content paragraph and an image chosen by
 * the title. The invest button closes the screen, first opening HomeActivity when the "from" extra
 * is "MyUserManageActivity". The title's right button logs an event and restarts the assessment
 * with the same "from" value.
 */
package callalin.navelorange.personalcenter.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import callalin.navelorange.R;
import callalin.navelorange.base.BaseActivity;
import callalin.navelorange.login.entity.UserEntity;
import callalin.navelorange.main.activity.HomeActivity;
import callalin.navelorange.personalcenter.entity.RiskAssessResultEntity;
import callalin.navelorange.tools.PreferenceUtils;
import callalin.navelorange.tools.StatisticsUtils;

/*
* 我的风险评测完成
* */
public class MyRiskAssessSuccessfulActivity extends BaseActivity {
    private ImageView iv_activity_my_risk_assess_successful_result;
    private TextView iv_activity_my_risk_assess_successful_result_type;
    private TextView iv_activity_my_risk_assess_successful_result_content;
    private TextView iv_activity_my_risk_assess_successful_invest;

    private RiskAssessResultEntity resultEntity;

    /**
     * The entity travels as a serializable extra because init reads it back with
     * getSerializableExtra. The "from" tag is kept in the intent so that onClick can choose where
     * to go next and can hand it on to a new assessment.
     */
    public static void launchActivity(Activity context, RiskAssessResultEntity  resultEntity ,String from) {
        Intent intent = new Intent(context, MyRiskAssessSuccessfulActivity.class);
        intent.putExtra("resultEntity", resultEntity);
        intent.putExtra("from",from);
        context.startActivity(intent);
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        inflateLaout(R.layout.activity_my_risk_assess_successful);
        setTitleName("风险评估");
        setTitleRightTv("重新评测", R.drawable.bg_orange_button, R.color.white);
        initViews();
        // initViews has already run at this point, so setData can write into the views. A missing
        // result leaves nothing to show, so the screen closes without drawing data.
        if (getIntent().getSerializableExtra("resultEntity") != null){
            resultEntity = (RiskAssessResultEntity)getIntent().getSerializableExtra("resultEntity");
            setData();
        }else{
            finish();
        }
    }

    @Override
    protected void initViews() {
        iv_activity_my_risk_assess_successful_result = (ImageView)findViewById(R.id.iv_activity_my_risk_assess_successful_result);
        iv_activity_my_risk_assess_successful_result_type = (TextView)findViewById(R.id.iv_activity_my_risk_assess_successful_result_type);
        iv_activity_my_risk_assess_successful_result_content = (TextView)findViewById(R.id.iv_activity_my_risk_assess_successful_result_content);
        iv_activity_my_risk_assess_successful_invest = (TextView)findViewById(R.id.iv_activity_my_risk_assess_successful_invest);
        iv_activity_my_risk_assess_successful_invest.setOnClickListener(this);
    }

    private void setData() {
        // The result is saved before it is displayed: reportResult takes the title, and
        // reportTimeLong takes the milliseconds since the epoch written as a decimal string.
        UserEntity userEntity = PreferenceUtils.getUser(this);
        userEntity.reportResult = resultEntity.synthesizeTitle;
        userEntity.reportTimeLong = System.currentTimeMillis() + "";
        PreferenceUtils.saveUser(this, userEntity.objectToString());

        iv_activity_my_risk_assess_successful_result_type.setText(resultEntity.synthesizeTitle);
        // The two full-width spaces in front of the content indent its first line like a
        // paragraph.
        iv_activity_my_risk_assess_successful_result_content.setText("　　" + resultEntity.enduranceContent);
        setImageType(iv_activity_my_risk_assess_successful_result);
    }

    private void setImageType(ImageView iv) {
        // The title must match one of the five literals exactly. Any other value, including null
        // (the literal is the receiver, so equals does not throw), leaves the image as the layout
        // set it.
        if("保守型".equals(resultEntity.synthesizeTitle)) {
            iv.setImageResource(R.drawable.result_baoshou);
        }else if("稳健型".equals(resultEntity.synthesizeTitle)){
            iv.setImageResource(R.drawable.result_wenjian);
        }else if("平衡型".equals(resultEntity.synthesizeTitle)){
            iv.setImageResource(R.drawable.result_pingheng);
        }else if("积极型".equals(resultEntity.synthesizeTitle)){
            iv.setImageResource(R.drawable.result_jiji);
        }else if("激进型".equals(resultEntity.synthesizeTitle)){
            iv.setImageResource(R.drawable.result_jijin);
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        if(view == iv_activity_my_risk_assess_successful_invest) {
            // Whatever the origin, the screen finishes. Only this origin also opens HomeActivity
            // with argument 1.
            if("MyUserManageActivity".equals(getIntent().getStringExtra("from"))){
                HomeActivity.launchActivity(this, 1);
            }else if("".equals(getIntent().getStringExtra("from"))){

            }
            finish();
        }else if(view == getRightViewTv()) {
            StatisticsUtils.getInstance().addSpoor("2","risk_assessment");
            // The current result is finished rather than kept on the back stack, so a new
            // assessment replaces it.
            MyRiskAssessActivity.launchActivity(this,getIntent().getStringExtra("from"));
            finish();
        }
    }
}
