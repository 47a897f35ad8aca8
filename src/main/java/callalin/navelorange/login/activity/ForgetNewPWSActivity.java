/*
 * Final step of password recovery: takes the phone and SMS code handed over by launchActivity as
 * intent extras and checks two entries of the new password locally. It then posts them with the
 * code to user/findLoginPwd and opens the login screen once a response arrives with that request's
 * tag.
 */
package callalin.navelorange.login.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.xutils.http.RequestParams;

import callalin.navelorange.R;
import callalin.navelorange.base.BaseActivity;
import callalin.navelorange.base.BaseEntity;
import callalin.navelorange.finals.TagFinal;
import callalin.navelorange.login.entity.UserForgetEntity;
import callalin.navelorange.tools.LoadingDialog;
import callalin.navelorange.tools.Utils;

/**
 * Description : 密码设置
 */
public class ForgetNewPWSActivity extends BaseActivity {

    private EditText et_activity_forget_new_pws_phone, et_activity_forget_new_pws_phone_confirm;
    private TextView tv_activity_forget_new_pws_phone_next;

    @Override
    protected void init(Bundle savedInstanceState) {
        inflateLaout(R.layout.activity_forget_new_pws);
        setTitleName("设置新密码");
        initViews();
    }

    @Override
    protected void initViews() {
        et_activity_forget_new_pws_phone = (EditText) findViewById(R.id.et_activity_forget_new_pws_phone);
        et_activity_forget_new_pws_phone_confirm = (EditText) findViewById(R.id.et_activity_forget_new_pws_phone_confirm);
        tv_activity_forget_new_pws_phone_next = (TextView) findViewById(R.id.tv_activity_forget_new_pws_phone_next);
        tv_activity_forget_new_pws_phone_next.setOnClickListener(this);
    }

    /**
     * forget_phone and forget_code are read back in onConfirm as account and code; getStringExtra
     * returns null for either one if the caller left it out.
     */
    public static void launchActivity(Activity context, String phone, String code) {
        Intent intent = new Intent(context, ForgetNewPWSActivity.class);
        intent.putExtra("forget_phone", phone);
        intent.putExtra("forget_code", code);
        context.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == tv_activity_forget_new_pws_phone_next) {
            onConfirm();
        }
    }

    private void onConfirm() {
        if (Utils.isEmpty(et_activity_forget_new_pws_phone.getText().toString())) {
            showToast("请输入新密码");
        } else if (6 > et_activity_forget_new_pws_phone.getText().toString().length() || !Utils.isCorrectPSW(et_activity_forget_new_pws_phone.getText().toString())) {
            showToast("密码由6-16位字母和数字组成");
        } else if (!et_activity_forget_new_pws_phone_confirm.getText().toString().equals(et_activity_forget_new_pws_phone.getText().toString())) {
            showToast("两次输入的密码不一致，请重新输入");
            // Only the confirm field is cleared on a mismatch, so the first entry stays in place
            // for another try.
            et_activity_forget_new_pws_phone_confirm.setText("");
        } else {
            LoadingDialog.StartWaitingDialog(this);
            RequestParams params = new RequestParams(getUrl("user/findLoginPwd"));
            // The confirm field is sent; it equals the first field at this point because the
            // previous branch ruled out a mismatch.
            params.addBodyParameter("newPassword", Utils.getString(et_activity_forget_new_pws_phone_confirm));
            params.addBodyParameter("account", getIntent().getStringExtra("forget_phone"));
            params.addBodyParameter("code", getIntent().getStringExtra("forget_code"));
            onRequestPost(TagFinal.API_USER_FINDLOGINPWD, params, new UserForgetEntity());
        }
    }

    @Override
    public void onSuccess(BaseEntity result, int tag) {
        super.onSuccess(result, tag);
        // The tag matches the one passed to onRequestPost in onConfirm, so only the password reset
        // response triggers the success toast and the return to login.
        if (TagFinal.API_USER_FINDLOGINPWD == tag) {
            showToast("新密码设置成功");
            LoginActivity.launchActivity(this, "");
        }
    }
}
