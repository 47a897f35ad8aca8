/*
 * Collects a real name and ID-card number, checks them locally, submits them for identity
 * verification, and then requests and shows the reward for verifying. A click on the submit view
 * runs the checks in doCertification and posts the identity request. onSuccess receives both that
 * reply and the follow-up award reply, told apart by tag. After the identity reply it posts the
 * award request, writes masked forms of the entered name and ID into the cached user and marks it
 * verified; after the award reply it shows a dialog whose confirmation opens the bank-card screen.
 */
package callalin.navelorange.personalcenter.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import org.xutils.http.RequestParams;

import callalin.navelorange.R;
import callalin.navelorange.base.BaseActivity;
import callalin.navelorange.base.BaseEntity;
import callalin.navelorange.base.CustomApplication;
import callalin.navelorange.finals.TagFinal;
import callalin.navelorange.personalcenter.entity.AwardListEntity;
import callalin.navelorange.login.entity.UserEntity;
import callalin.navelorange.network.MsgEntity;
import callalin.navelorange.tools.KeyboardDialog_Certification;
import callalin.navelorange.tools.LoadingDialog;
import callalin.navelorange.tools.MergeDialog;
import callalin.navelorange.tools.PreferenceUtils;
import callalin.navelorange.tools.StatisticsUtils;
import callalin.navelorange.tools.Utils;

public class MyUserManageCertificationActivity extends BaseActivity {
    private EditText et_activity_my_user_manage_certification_name,et_activity_my_user_manage_certification_id;
    private TextView tv_activity_my_user_manage_certification;
    /**
     * Created once in initViews and reused by both award dialogs in onSuccess.
     */
    private MergeDialog mergeDialog;
    /**
     * Request code that launchActivity passes to startActivityForResult, so a caller can match the
     * result in its own onActivityResult.
     */
    public static final int CERTIFICATION_SUCCESS = 168;

    @Override
    protected void init(Bundle savedInstanceState) {
        inflateLaout(R.layout.activity_my_user_manage_certification);
        setTitleName("个人信息");
        initViews();
    }

    @Override
    protected void initViews() {
        mergeDialog = new MergeDialog(this);
        tv_activity_my_user_manage_certification = (TextView) findViewById(R.id.tv_activity_my_user_manage_certification);
        et_activity_my_user_manage_certification_name = (EditText) findViewById(R.id.et_activity_my_user_manage_certification_name);
        et_activity_my_user_manage_certification_id = (EditText) findViewById(R.id.et_activity_my_user_manage_certification_id);
        tv_activity_my_user_manage_certification.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        if(view == tv_activity_my_user_manage_certification){
            doCertification();
            KeyboardDialog_Certification.onKeyboay(this).isHide(false);
        }
    }

    /**
     * Checks run in order and stop at the first failure, each with its own toast: empty name,
     * empty ID, an ID rejected by Utils.isIDCard, then a holder rejected by Utils.isAdult. The
     * request is sent only when all of them pass.
     */
    private void doCertification() {
        if(Utils.isEmpty(et_activity_my_user_manage_certification_name)){
            showToast("请输入姓名");
            et_activity_my_user_manage_certification_name.setInputType(InputType.TYPE_CLASS_TEXT);
        }else if(Utils.isEmpty(et_activity_my_user_manage_certification_id)){
            et_activity_my_user_manage_certification_name.setInputType(InputType.TYPE_CLASS_TEXT);
            showToast("请输入身份证号码");
        }else if(!Utils.isIDCard(Utils.getString(et_activity_my_user_manage_certification_id))){
            showToast("姓名与身份证不一致");
        }else if(!Utils.isAdult(et_activity_my_user_manage_certification_id.getText().toString())){
            showToast("出借用户需年满18周岁");
        }else{
            // The cached user supplies the investor id, and a loading dialog is started before the
            // post.
            UserEntity userEntity = PreferenceUtils.getUser(this);
            LoadingDialog.StartWaitingDialog(this);
            RequestParams params = new RequestParams(getUrl("user/identity"));
            params.addBodyParameter("investorId",userEntity.id);
            params.addBodyParameter("realname",Utils.getString(et_activity_my_user_manage_certification_name));
            // The ID is upper-cased before sending, so a lower-case letter typed in the last place
            // goes out in upper case.
            params.addBodyParameter("idCard",Utils.getString(et_activity_my_user_manage_certification_id).toUpperCase());
            onRequestPost(TagFinal.API_USER_IDENTITY, params, new MsgEntity());
        }
    }

    @Override
    public void onSuccess(BaseEntity baseEntity,int tag) {
        // Unlike the award branch, the identity branch does not call super.onSuccess.
        if(TagFinal.API_USER_IDENTITY == tag){
            MobclickAgent.onEvent(this,"user_certification");
            StatisticsUtils.getInstance().addSpoor("2","user_certification");

            // The award request is chained here, so it is made only after the identity call
            // succeeds; resourceType is always sent as "2".
            RequestParams params = new RequestParams(getUrl("award/getAward"));
            params.addBodyParameter("investorId",PreferenceUtils.getUser(this).id);
            params.addBodyParameter("resourceType","2");
            onRequestPost(TagFinal.API_AWARD_GETAWARD,params,new AwardListEntity());
            UserEntity userEntity = PreferenceUtils.getUser(this);
            // The cached copy stores the entered values passed through Utils.doAsteriskFormat,
            // with range 1 to full length for the name and 0 to length minus 4 for the ID. For an
            // 18-character ID that range is 0 to 14, which leaves the last four positions outside
            // it.
            userEntity.realname = Utils.doAsteriskFormat(Utils.getString(et_activity_my_user_manage_certification_name),1,Utils.getString(et_activity_my_user_manage_certification_name).length());
            userEntity.idCard = Utils.doAsteriskFormat(Utils.getString(et_activity_my_user_manage_certification_id),0,Utils.getString(et_activity_my_user_manage_certification_id).length()-4);
            // The inputs still hold what was submitted, so the cached fields match the request.
            // The user is marked with status "1" before saving.
            userEntity.status = "1";
            PreferenceUtils.saveUser(this, userEntity.objectToString());
            Utils.updateTag(CustomApplication.getInstance(), "certification");
        }else if(TagFinal.API_AWARD_GETAWARD == tag){
            super.onSuccess(baseEntity,tag);
            if(baseEntity instanceof AwardListEntity){
                // The instanceof check has already passed, so this cast is never null here.
                if((AwardListEntity)baseEntity != null){
                    AwardListEntity awardEntity = (AwardListEntity)baseEntity;
                    String contentStr = "";
                    // A single award is shown with its type label and its amount passed
                    // separately. awardType "1" to "5" map to labels, and any other type leaves
                    // the label empty.
                    if(awardEntity.awardEntities.size() == 1){
                        if("1".equals(awardEntity.awardEntities.get(0).awardType)){
                            contentStr = "现金券";
                        }else if("2".equals(awardEntity.awardEntities.get(0).awardType)){
                            contentStr = "加息券";
                        }else if("3".equals(awardEntity.awardEntities.get(0).awardType)){
                            contentStr = "现金";
                        }else if("4".equals(awardEntity.awardEntities.get(0).awardType)){
                            contentStr = "积分";
                        }else if("5".equals(awardEntity.awardEntities.get(0).awardType)){
                            contentStr = "体验金";
                        }
                        mergeDialog.showBbinPopupWindow("实名认证成功", contentStr,awardEntity.awardEntities.get(0).amount,
                                true, new MergeDialog.OnHintDialogListening() {
                                    @Override
                                    public void onHint(boolean isConfirm) {
                                        // The listener ignores isConfirm, so any onHint callback
                                        // opens the bank-card screen.
                                        MyUserManageAddBankCardActivity.launchActivity(MyUserManageCertificationActivity.this,"开户");
                                    }
                                });
                    }else{
                        // Several awards are joined into one string, with each label prefixed by
                        // its amount and followed by "+". For a cash coupon of 10 and points of
                        // 100 this builds "10元现金券+100积分+", and the trailing "+" is removed before
                        // display.
                        String contentStrList = "";
                        for(int i = 0;i < awardEntity.awardEntities.size(); i++){
                            // contentStr is not reset for each item, so an award with an unmatched
                            // type repeats the previous item's text, or the empty string if it is
                            // the first item.
                            if("1".equals(awardEntity.awardEntities.get(i).awardType)){
                                contentStr = awardEntity.awardEntities.get(i).amount+"元现金券";
                            }else if ("2".equals(awardEntity.awardEntities.get(i).awardType)){
                                contentStr = awardEntity.awardEntities.get(i).amount+"加息券";
                            }else if ("3".equals(awardEntity.awardEntities.get(i).awardType)){
                                contentStr = awardEntity.awardEntities.get(i).amount+"元现金";
                            }else if ("4".equals(awardEntity.awardEntities.get(i).awardType)){
                                contentStr = awardEntity.awardEntities.get(i).amount+"积分";
                            }else if("5".equals(awardEntity.awardEntities.get(i).awardType)){
                                contentStr = awardEntity.awardEntities.get(i).amount+"元体验金";
                            }
                            contentStrList += contentStr+"+";
                        }
                        // With an empty award list contentStrList is "" and is shown as is.
                        mergeDialog.showRedPacketPopupWindow("实名认证成功", contentStrList.isEmpty() ? contentStrList : contentStrList.substring(0, contentStrList.length() - 1),
                                true, new MergeDialog.OnHintDialogListening() {
                                    @Override
                                    public void onHint(boolean isConfirm) {
                                        MyUserManageAddBankCardActivity.launchActivity(MyUserManageCertificationActivity.this, "开户");
                                    }
                                });
                    }
                }
            }
        }
    }

    public static void launchActivity(Activity context){
        Intent intent = new Intent(context,MyUserManageCertificationActivity.class);
        context.startActivityForResult(intent,CERTIFICATION_SUCCESS);
    }
}
