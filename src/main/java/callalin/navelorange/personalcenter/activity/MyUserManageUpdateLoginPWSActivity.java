/*
 * Changes the login password. Three fields are used: old password, new password and confirmation.
 * Each field has a clear icon whose visibility follows the field's contents through a TextWatcher.
 * Pressing submit runs a chain of local checks in doSetNewPWD. Only when all of them pass is the
 * old and new password posted to user/modifyLoginPwd. The success reply is handled in onSuccess,
 * which shows a toast and opens HomeActivity with the argument 3.
 */
package callalin.navelorange.personalcenter.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import org.xutils.http.RequestParams;

import callalin.navelorange.R;
import callalin.navelorange.base.BaseActivity;
import callalin.navelorange.base.BaseEntity;
import callalin.navelorange.finals.TagFinal;
import callalin.navelorange.main.activity.HomeActivity;
import callalin.navelorange.network.MsgEntity;
import callalin.navelorange.tools.KeyboardDialog;
import callalin.navelorange.tools.LoadingDialog;
import callalin.navelorange.tools.Utils;

/**
 * 设置新登录密码
 */
public class MyUserManageUpdateLoginPWSActivity extends BaseActivity{
    /**
     * Submit button that starts the checks in doSetNewPWD.
     */
    private TextView tv_activity_my_user_manage_update_pws;
    /**
     * Old password, new password and confirmation inputs, read through Utils.getString in
     * doSetNewPWD.
     */
    private EditText et_activity_my_user_manage_update_pws_old,et_activity_my_user_manage_update_pws_new,et_activity_my_user_manage_update_pws_new_affirm;
    /**
     * One clear icon for each input. Each one is shown only while its input holds text.
     */
    private ImageView iv_activity_my_user_manage_update_pws_old_clear,iv_activity_my_user_manage_update_pws_new_clear,iv_activity_my_user_manage_update_new_affirm_clear;

    @Override
    protected void init(Bundle savedInstanceState) {
        inflateLaout(R.layout.activity_my_user_manage_update_pws);
        setTitleName("设置新登录密码");
        initViews();
    }
    @Override
    protected void initViews() {
        tv_activity_my_user_manage_update_pws = findViewById(R.id.tv_activity_my_user_manage_update_pws);
        et_activity_my_user_manage_update_pws_old = findViewById(R.id.et_activity_my_user_manage_update_pws_old);
        et_activity_my_user_manage_update_pws_new = findViewById(R.id.et_activity_my_user_manage_update_pws_new);
        et_activity_my_user_manage_update_pws_new_affirm = findViewById(R.id.et_activity_my_user_manage_update_pws_new_affirm);
        iv_activity_my_user_manage_update_pws_old_clear = findViewById(R.id.iv_activity_my_user_manage_update_pws_old_clear);
        iv_activity_my_user_manage_update_pws_new_clear = findViewById(R.id.iv_activity_my_user_manage_update_pws_new_clear);
        iv_activity_my_user_manage_update_new_affirm_clear = findViewById(R.id.iv_activity_my_user_manage_update_new_affirm_clear);
        iv_activity_my_user_manage_update_pws_old_clear.setOnClickListener(this);
        iv_activity_my_user_manage_update_pws_new_clear.setOnClickListener(this);
        iv_activity_my_user_manage_update_new_affirm_clear.setOnClickListener(this);
        tv_activity_my_user_manage_update_pws.setOnClickListener(this);
        // The old-password watcher toggles its clear icon when text changes. Only afterTextChanged
        // does any work, and the other two callbacks are empty because TextWatcher requires them.
        et_activity_my_user_manage_update_pws_old.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }
            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            }
            @Override
            public void afterTextChanged(Editable arg0) {
                if (arg0.length() != 0) {
                    // INVISIBLE and not GONE, so the icon keeps its space in the layout and the
                    // input does not shift when it appears or hides.
                    iv_activity_my_user_manage_update_pws_old_clear.setVisibility(View.VISIBLE);
                } else {
                    iv_activity_my_user_manage_update_pws_old_clear.setVisibility(View.INVISIBLE);
                }
            }
        });


        // Same show and hide rule as above, applied to the new-password clear icon.
        et_activity_my_user_manage_update_pws_new.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }
            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            }
            @Override
            public void afterTextChanged(Editable arg0) {
                if (arg0.length() != 0) {
                    iv_activity_my_user_manage_update_pws_new_clear.setVisibility(View.VISIBLE);
                } else {
                    iv_activity_my_user_manage_update_pws_new_clear.setVisibility(View.INVISIBLE);
                }
            }
        });

        // Same rule again, applied to the confirmation field's clear icon.
        et_activity_my_user_manage_update_pws_new_affirm.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }
            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            }
            @Override
            public void afterTextChanged(Editable arg0) {
                if (arg0.length() != 0) {
                    iv_activity_my_user_manage_update_new_affirm_clear.setVisibility(View.VISIBLE);
                } else {
                    iv_activity_my_user_manage_update_new_affirm_clear.setVisibility(View.INVISIBLE);
                }
            }
        });

        // Called last in initViews, after all inputs and listeners are bound.
        KeyboardDialog.onKeyboay(this).isHide(false);
    }
    @Override
    public void onClick(View v) {
        super.onClick(v);
        if(iv_activity_my_user_manage_update_pws_old_clear==v){
            // Setting the text to empty also fires this field's afterTextChanged, which hides the
            // clear icon that was just tapped.
            et_activity_my_user_manage_update_pws_old.setText("");
        }else if(iv_activity_my_user_manage_update_pws_new_clear==v){
            et_activity_my_user_manage_update_pws_new.setText("");
        }else if(iv_activity_my_user_manage_update_new_affirm_clear==v){
            et_activity_my_user_manage_update_pws_new_affirm.setText("");
        }else if(tv_activity_my_user_manage_update_pws==v){
            doSetNewPWD();
        }
    }
    /**
     * The checks run in a fixed order, and the first failure shows its own toast and stops. The
     * old password must be non-empty, at least 6 characters and accepted by Utils.isCorrectPSW.
     * The new password must pass the same rules. The new password must differ from the old one.
     * The confirmation must equal the new password. For example, old "abc123" and new "abc123"
     * pass the format checks but stop at the "must differ" toast.
     */
    private void doSetNewPWD() {
        if (Utils.isEmpty(et_activity_my_user_manage_update_pws_old)) {
            showToast("请输入旧密码");
        } else if (6 <= Utils.getString(et_activity_my_user_manage_update_pws_old).length()
                && Utils.isCorrectPSW(Utils.getString(et_activity_my_user_manage_update_pws_old))) {
            if (Utils.isEmpty(et_activity_my_user_manage_update_pws_new)) {
                showToast("请输入新密码");
            } else if (6 <= Utils.getString(et_activity_my_user_manage_update_pws_new).length()
                    && Utils.isCorrectPSW(Utils.getString(et_activity_my_user_manage_update_pws_new))){
                // Both values pass the same format checks before this point, so this comparison
                // only catches an exact repeat of the old password.
                if (Utils.getString(et_activity_my_user_manage_update_pws_old).equals(Utils.getString(et_activity_my_user_manage_update_pws_new))){
                    showToast("新密码与旧密码不可相同");
                }else if (!Utils.getString(et_activity_my_user_manage_update_pws_new_affirm).equals(Utils.getString(et_activity_my_user_manage_update_pws_new))){
                        showToast("两次密码输入不一致");
                }else{
                    LoadingDialog.StartWaitingDialog(this);
                    // Both passwords are sent in plain form as body parameters. MsgEntity is the
                    // reply type passed to the request.
                    RequestParams params = new RequestParams(getUrl("user/modifyLoginPwd"));
                    params.addBodyParameter("oldPassword",Utils.getString(et_activity_my_user_manage_update_pws_old));
                    params.addBodyParameter("newPassword",Utils.getString(et_activity_my_user_manage_update_pws_new));
                    onRequestPost(TagFinal.API_USER_MODIFY_LOGIN_PWD, params, new MsgEntity());
                }
            } else {
                showToast("新密码格式不正确");
            }
        } else {
            showToast("旧密码输入不正确");
        }
    }

    @Override
    public void onSuccess(BaseEntity entity, int reqType) {
        super.onSuccess(entity, reqType);
        // Any successful reply tagged API_USER_MODIFY_LOGIN_PWD counts as success, and no fields
        // of the entity are read.
        if(TagFinal.API_USER_MODIFY_LOGIN_PWD==reqType){
            showToast("密码修改成功");
            // HomeActivity is opened with the argument 3 and this activity is not finished here.
            HomeActivity.launchActivity(this,3);
        }
    }

    /**
     * No extras are needed, because the screen only reads what the user types.
     */
    public static void launchActivity(Activity context){
        Intent intent = new Intent(context,MyUserManageUpdateLoginPWSActivity.class);
        context.startActivity(intent);
    }
}
