/*
 * Shows a sign-in popup filled from an entity passed in the launch intent, and reports the user's
 * choice to the caller as an activity result. launchActivity starts it for result with request
 * code 222. init inflates the layout, binds the views, then fills the texts and the ring from the
 * entity when one is present. The close icon and the back key return 201 with no data, while the
 * go button returns 222 with the sign-in integral. Whichever way it closes, onDestroy sets a flag
 * on the DialogManageUtils singleton to true.
 */
package callalin.navelorange.personalcenter.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import callalin.navelorange.R;
import callalin.navelorange.base.BaseActivity;
import callalin.navelorange.personalcenter.entity.SignlnAndIntegralEntity;
import callalin.navelorange.tools.DialogManageUtils;
import callalin.navelorange.widget.SignlnView;

public class MySignlnPopActivity extends BaseActivity implements View.OnClickListener {
    //签到及其信息实体类
    private SignlnAndIntegralEntity mSignlnAndIntegralEntity;
    //签到圈圈
    private SignlnView sv_activity_my_signln_new;
    //签到次数
    private TextView tv_activity_my_signln_new_signCount;
    //签到提示信息
    private TextView tv_activity_my_signln_new_hint;
    //签到关闭
    private ImageView iv_activity_my_signln_new_close;
    //签到去返回
    private TextView tv_activity_my_signln_new_go;
    //返回给调用方的签到积分
    private String integralReturn = "";

    @Override
    protected void init(Bundle savedInstanceState) {
        inflateLaout(R.layout.activity_my_signln_new);
        hideTitle();
        translucenceBody();
        // Must run after inflateLaout, because the views are looked up in that layout and initData
        // writes into them.
        initViews();
        //防止 Serializable空指针
        if (getIntent().getSerializableExtra("integralEntity") != null) {
            mSignlnAndIntegralEntity = (SignlnAndIntegralEntity) getIntent().getSerializableExtra("integralEntity");
        }
        // With no entity the views keep their layout defaults and integralReturn stays "", so the
        // go button returns an empty integral.
        if (null != mSignlnAndIntegralEntity) {
            initData();
        }
    }

    private void initData() {
        //获得签到积分
        integralReturn = mSignlnAndIntegralEntity.signInIntegral;
        tv_activity_my_signln_new_signCount.setText(mSignlnAndIntegralEntity.titleDialog);
        //签到提示信息
        tv_activity_my_signln_new_hint.setText(mSignlnAndIntegralEntity.descDialog);
        //圈圈特殊绘制
        sv_activity_my_signln_new.setProgress(mSignlnAndIntegralEntity);
    }

    @Override
    protected void initViews() {
        tv_activity_my_signln_new_signCount = (TextView) findViewById(R.id.tv_activity_my_signln_new_signCount);
        tv_activity_my_signln_new_hint = (TextView) findViewById(R.id.tv_activity_my_signln_new_hint);
        tv_activity_my_signln_new_go = (TextView) findViewById(R.id.tv_activity_my_signln_new_go);
        sv_activity_my_signln_new = (SignlnView) findViewById(R.id.sv_activity_my_signln_new);
        iv_activity_my_signln_new_close = (ImageView) findViewById(R.id.iv_activity_my_signln_new_close);
        iv_activity_my_signln_new_close.setOnClickListener(this);
        tv_activity_my_signln_new_go.setOnClickListener(this);
    }

    /**
     * The caller's onActivityResult sees request code 222 with result 201 for a dismissal, or 222
     * with the "integral" and "flag" extras for the go button.
     */
    public static void launchActivity(Activity context, SignlnAndIntegralEntity integralEntity) {
        Intent intent = new Intent(context, MySignlnPopActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("integralEntity", integralEntity);
        intent.putExtras(bundle);
        context.startActivityForResult(intent, 222);
        context.overridePendingTransition(R.anim.activity_enter, R.anim.activity_enter_subjoin);
    }

    @Override
    public void onClick(View v) {
        if (v == iv_activity_my_signln_new_close) {
            // No intent is attached, so the caller receives no data for this result.
            setResult(201);
            finish();
            overridePendingTransition(R.anim.activity_enter_subjoin, R.anim.activity_exit);
        } else if (v == tv_activity_my_signln_new_go) {
            Intent intent = new Intent();
            intent.putExtra("integral", integralReturn);
            // The flag repeats the result code as a string.
            intent.putExtra("flag", "222");
            setResult(222, intent);
            finish();
            overridePendingTransition(R.anim.activity_enter_subjoin, R.anim.activity_exit);
        }
    }

    /**
     * 手机的返回键
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {

        // Returning true marks the back key as consumed, so the base class does not handle it
        // after this finish.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(201);
            finish();
            overridePendingTransition(R.anim.activity_enter_subjoin, R.anim.activity_exit);
            return true;
        } else {
            return super.onKeyUp(keyCode, event);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs for every exit path, including close, back and go.
        DialogManageUtils.getInstance().isShowBankDepository = true;
    }
}
