/*
 * Asks the user to confirm their login password before the gesture lock is reset. The typed
 * password is checked locally and then sent to the login endpoint together with the account stored
 * in preferences. The response comes back through onSuccess, which saves the returned user, clears
 * the stored gesture and opens the gesture screen with "LoginActivity" as its argument. The
 * validation in doLogin has to pass before any request is made, and the screen launch depends on
 * that request succeeding.
 */
package callalin.navelorange.personalcenter.activity;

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
import callalin.navelorange.login.activity.GestureActivity;
import callalin.navelorange.login.entity.UserEntity;
import callalin.navelorange.tools.LoadingDialog;
import callalin.navelorange.tools.PreferenceUtils;
import callalin.navelorange.tools.Utils;

/**
 * 验证登录密码
 */
public class MyUserManageUpdateGesturePWSActivity extends BaseActivity{
    /**
     * Submit button, which is the only view this activity registers for clicks.
     */
    private TextView tv_activity_my_user_manage_update_pws;
    private EditText et_activity_my_user_manage_update_gesture_pws;
    @Override
    protected void init(Bundle savedInstanceState) {
        inflateLaout(R.layout.activity_my_user_manage_update_gesture_pws);
        setTitleName("验证登录密码");
        initViews();
    }
    @Override
    protected void initViews() {
        tv_activity_my_user_manage_update_pws = findViewById(R.id.tv_activity_my_user_manage_update_pws);
        et_activity_my_user_manage_update_gesture_pws = findViewById(R.id.et_activity_my_user_manage_update_gesture_pws);
        tv_activity_my_user_manage_update_pws.setOnClickListener(this);
    }
    @Override
    public void onClick(View v) {
        super.onClick(v);
        if(tv_activity_my_user_manage_update_pws==v){
            doLogin();
        }
    }
    /**
     * The checks run in order. Empty input gives an "enter password" toast. Input of at least 6
     * characters that Utils.isCorrectPSW accepts is sent. Anything else, such as "abc12" with 5
     * characters, gets the wrong-password toast and no request is made.
     */
    private void doLogin() {
        if (Utils.isEmpty(et_activity_my_user_manage_update_gesture_pws)) {
            showToast("请输入登录密码");
        } else if (6<=Utils.getString(et_activity_my_user_manage_update_gesture_pws).length()
                &&Utils.isCorrectPSW(et_activity_my_user_manage_update_gesture_pws.getText().toString())){
            // The waiting dialog is opened here and never closed in this class, so closing it is
            // left to the base request handling.
            LoadingDialog.StartWaitingDialog(this);
            RequestParams params = new RequestParams(getUrl("user/login"));
            // The account comes from the stored user and not from user input, so the server checks
            // the password for the current session's account.
            params.addBodyParameter("account", PreferenceUtils.getUser(this).account);
            params.addBodyParameter("password", Utils.getString(et_activity_my_user_manage_update_gesture_pws));
            // TagFinal.API_USER_LOGIN tags the request so onSuccess can tell its reply apart, and
            // the UserEntity passed in is the type the response is parsed into.
            onRequestPost(TagFinal.API_USER_LOGIN, params, new UserEntity());
        }else{
            showToast("您输入的密码错误，请重新输入");
        }
    }


    @Override
    public void onSuccess(BaseEntity entity, int reqType) {
        super.onSuccess(entity, reqType);
        // The instanceof check keeps the cast below from failing if the base class hands back a
        // different entity type for this tag.
        if(TagFinal.API_USER_LOGIN==reqType&&entity instanceof UserEntity){
            UserEntity user = (UserEntity) entity;
            //记录用户信息
            PreferenceUtils.saveUser(this, user.objectToString());
            PreferenceUtils.clearGesture(this);
            GestureActivity.launchActivity(this,"LoginActivity");
        }
    }

    /**
     * No extras are attached, because everything this screen needs comes from preferences.
     */
    public static void launchActivity(Activity context){
        Intent intent = new Intent(context,MyUserManageUpdateGesturePWSActivity.class);
        context.startActivity(intent);
    }

}
