/*
 * Loads and edits the user's delivery address: recipient name, phone and address. On creation it
 * posts a request for the stored address and fills the three fields from the reply. The save
 * button validates the inputs and posts the update. Both replies arrive in onSuccess, told apart
 * by tag; each records an analytics event, and after a save the screen shows a toast and closes.
 */
package callalin.navelorange.personalcenter.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import org.xutils.http.RequestParams;

import callalin.navelorange.R;
import callalin.navelorange.base.BaseActivity;
import callalin.navelorange.base.BaseEntity;
import callalin.navelorange.finals.TagFinal;
import callalin.navelorange.personalcenter.entity.UserManageSiteaEntity;
import callalin.navelorange.tools.PreferenceUtils;
import callalin.navelorange.tools.StatisticsUtils;
import callalin.navelorange.tools.Utils;

public class MyUserManageSiteaActivity extends BaseActivity {
    private Button bt_activity_my_user_manage_save;
    private EditText et_activity_my_user_manage_site_name,et_activity_my_user_manage_site_phone,et_activity_my_user_manage_certification;

    @Override
    protected void init(Bundle savedInstanceState) {
        inflateLaout(R.layout.activity_my_user_manage_sitea);
        setTitleName("收货地址");
        initViews();
        // initViews runs first so the three fields are already looked up before the reply to this
        // request writes into them.
        initData();
    }

    private void initData() {
        // Reads receivingPerson, receivingPhone and receivingAddress from the integral info
        // endpoint, and onSuccess copies them into the fields.
        RequestParams params = new RequestParams(getUrl("integral/getIntegralInfo"));
        params.addBodyParameter("investorId",PreferenceUtils.getUser(this).id);
        onRequestPost(TagFinal.API_INTERGRAL_GETINTEGRALINFO,params,new UserManageSiteaEntity());
    }

    @Override
    protected void initViews() {
        bt_activity_my_user_manage_save = (Button) findViewById(R.id.bt_activity_my_user_manage_save);
        et_activity_my_user_manage_site_name = (EditText) findViewById(R.id.et_activity_my_user_manage_site_name);
        et_activity_my_user_manage_site_phone = (EditText) findViewById(R.id.et_activity_my_user_manage_site_phone);
        et_activity_my_user_manage_certification = (EditText) findViewById(R.id.et_activity_my_user_manage_certification);
        bt_activity_my_user_manage_save.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        if(view == bt_activity_my_user_manage_save){
            // Checks stop at the first failure: empty phone, empty name, empty address, then a
            // phone length other than exactly 11 characters. A 10-digit number like "1380013800"
            // is rejected, while any 11-character text passes this check.
            if(Utils.isEmpty(et_activity_my_user_manage_site_phone)){
                showToast("请输入手机号码");
            }else if(Utils.isEmpty(et_activity_my_user_manage_site_name)){
                showToast("请输入姓名");
            }else if(Utils.isEmpty(et_activity_my_user_manage_certification)){
                showToast("请输入收货地址");
            }else if(11 != et_activity_my_user_manage_site_phone.getText().toString().length()){
                showToast("手机号不正确");
            }else{
                getData();
            }
        }
    }

    private void getData() {
        RequestParams params = new RequestParams(getUrl("integral/updateReceivingAddress"));
        params.addBodyParameter("investorId",PreferenceUtils.getUser(this).id);
        // Each field is sent exactly as typed, without trimming.
        params.addBodyParameter("receivingPerson",et_activity_my_user_manage_site_name.getText().toString());
        params.addBodyParameter("receivingPhone",et_activity_my_user_manage_site_phone.getText().toString());
        params.addBodyParameter("receivingAddress",et_activity_my_user_manage_certification.getText().toString());
        onRequestPost(TagFinal.API_INTERGRAL_UPDATARECEIVINGADDRESS,params,new UserManageSiteaEntity());
    }

    @Override
    public void onSuccess(BaseEntity baseEntity, int tag) {
        // super.onSuccess runs first for both tags.
        super.onSuccess(baseEntity, tag);
        if(TagFinal.API_INTERGRAL_GETINTEGRALINFO == tag){
            if(baseEntity instanceof UserManageSiteaEntity){
                // "add_address" is recorded each time the stored address loads, while the save
                // reply records "alter_address" instead.
                StatisticsUtils.getInstance().addSpoor("2","add_address");
                et_activity_my_user_manage_site_name.setText(((UserManageSiteaEntity)baseEntity).receivingPerson);
                et_activity_my_user_manage_site_phone.setText(((UserManageSiteaEntity)baseEntity).receivingPhone);
                et_activity_my_user_manage_certification.setText(((UserManageSiteaEntity)baseEntity).receivingAddress);
            }
        }else if(TagFinal.API_INTERGRAL_UPDATARECEIVINGADDRESS == tag){
            StatisticsUtils.getInstance().addSpoor("2","alter_address");
            showToast("保存成功");
            // The screen closes only after a successful save reply, so a failed save leaves the
            // user's input in place.
            finish();
        }
    }

    /**
     * Takes a BaseActivity rather than a plain Activity, and starts the screen without asking for
     * a result.
     */
    public static void launchActivity(BaseActivity context){
        Intent intent = new Intent(context,MyUserManageSiteaActivity.class);
        context.startActivity(intent);
    }
}
