/*
 * Collects what is needed to replace the user's bound bank card: a province and a district picked
 * from area lists fetched from the server, a deposit bank chosen in BankCardSelectActivity, a
 * typed card number, and two compressed photos. Area lookups go out through doAddress and come
 * back to onSuccess, which tells the two levels apart by request code, shows a single-choice popup
 * and stores the chosen area number. The bank picker and the camera, gallery and crop screens all
 * report back through onActivityResult. Submitting checks the fields in a fixed order, posts them
 * as a multipart request, and on success opens the success screen and closes this one.
 */
package callalin.navelorange.personalcenter.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;
import org.xutils.x;

import callalin.navelorange.R;
import callalin.navelorange.base.BaseActivity;
import callalin.navelorange.base.BaseEntity;
import callalin.navelorange.finals.Constants;
import callalin.navelorange.finals.TagFinal;
import callalin.navelorange.login.activity.BankCardSelectActivity;
import callalin.navelorange.login.entity.AreaEntity;
import callalin.navelorange.login.entity.AreaListEntity;
import callalin.navelorange.login.entity.BankEntity;
import callalin.navelorange.network.MsgEntity;
import callalin.navelorange.tools.ImageManager;
import callalin.navelorange.tools.KeyboardDialog_Certification;
import callalin.navelorange.tools.LoadingDialog;
import callalin.navelorange.tools.PreferenceUtils;
import callalin.navelorange.tools.SelectOnePopupWindow;
import callalin.navelorange.tools.Utils;

/**
 * 更换银行卡
 */

public class MyUserManageUpdateBankCardDetailsActivity extends BaseActivity {

    private LinearLayout ll_update_add_bank_card;
    /**
     * This field is replaced on every photo tap, and onActivityResult forwards image results to
     * whichever instance was created last, so a returned image goes to the button tapped most
     * recently.
     */
    private ImageManager imageManager;
    private ImageView iv_update_bank_card_id_clear;
    private EditText et_update_bank_card_id;
    private TextView tv_updata_bank_card_submit;
    private ImageView iv_activity_my_user_manage_update_bank_card_details_new;
    private ImageView iv_activity_my_user_manage_update_bank_card_details_old;
    /**
     * Holds the path of the compressed photo of the new card. It stays empty until compression
     * succeeds, is checked in doBindBank and is sent as file1.
     */
    private String newBankCard="";
    /**
     * Holds the path of the compressed photo of the old card or its proof. It stays empty until
     * compression succeeds, is checked in doBindBank and is sent as file2.
     */
    private String oldBankCard="";
    private ImageView rciv_activity_my_user_manage_update_bank_card_details_new;
    private ImageView rciv_activity_my_user_manage_update_bank_card_details_old;
    private TextView tv_update_bank_card_province_and_city;
    /**
     * Holds the province list from the latest top-level area response. The popup's selected index
     * is looked up in this list, so it must be the same list the popup was built from.
     */
    private List<AreaEntity> provinceAndCitys = new ArrayList<>();
    /**
     * An empty value means no province has been chosen. The district lookup, the bank picker and
     * submit all refuse to go on while it is empty.
     */
    private String provinceNo ="";
    private TextView tv_update_bank_card_districts_and_counties;
    private List<AreaEntity> districtsAndCounties = new ArrayList<>();
    /**
     * Holds the chosen district's area number. It is reset whenever a new province is picked.
     */
    private String cityNo="";
    private TextView tv_update_bank_card_deposit_bank;
    /**
     * Holds the bank last returned by the picker with result code 200, and is set back to null on
     * result code 201. Its bankNo is passed back when the picker is launched again.
     */
    BankEntity bankListEntity;
    /**
     * A copy of the picked bank's number. This value, not bankListEntity, is what doBindBank
     * checks and sends.
     */
    private String bankNo = "";
    private TextView tv_update_add_bank_card_limit;
    private TextView tv_update_bank_card_name;

    @Override
    protected void init(Bundle savedInstanceState) {
        inflateLaout(R.layout.activity_my_user_manage_update_bank_card_details);
        setTitleName("更换银行卡");
        initViews();
    }

    @Override
    protected void initViews() {
        iv_activity_my_user_manage_update_bank_card_details_new = (ImageView) findViewById(R.id.iv_activity_my_user_manage_update_bank_card_details_new);
        iv_activity_my_user_manage_update_bank_card_details_old = (ImageView) findViewById(R.id.iv_activity_my_user_manage_update_bank_card_details_old);
        rciv_activity_my_user_manage_update_bank_card_details_new = (ImageView) findViewById(R.id.rciv_activity_my_user_manage_update_bank_card_details_new);
        rciv_activity_my_user_manage_update_bank_card_details_old = (ImageView) findViewById(R.id.rciv_activity_my_user_manage_update_bank_card_details_old);
        iv_activity_my_user_manage_update_bank_card_details_new.setOnClickListener(this);
        iv_activity_my_user_manage_update_bank_card_details_old.setOnClickListener(this);
        //省市
        tv_update_bank_card_province_and_city = (TextView) findViewById(R.id.tv_update_bank_card_province_and_city);
        //区县
        tv_update_bank_card_districts_and_counties = (TextView) findViewById(R.id.tv_update_bank_card_districts_and_counties);
        //存款银行
        tv_update_bank_card_deposit_bank = (TextView) findViewById(R.id.tv_update_bank_card_deposit_bank);
        //额度
        tv_update_add_bank_card_limit = (TextView) findViewById(R.id.tv_update_add_bank_card_limit);
        //银行名称
        tv_update_bank_card_name = (TextView) findViewById(R.id.tv_update_bank_card_name);
        //布置选择银行卡
        ll_update_add_bank_card = (LinearLayout) findViewById(R.id.ll_update_add_bank_card);
        //输入银行卡号
        et_update_bank_card_id = (EditText) findViewById(R.id.et_update_bank_card_id);
        //清除输入按钮
        iv_update_bank_card_id_clear = (ImageView) findViewById(R.id.iv_update_bank_card_id_clear);
        //提交更换按钮
        tv_updata_bank_card_submit = (TextView) findViewById(R.id.tv_updata_bank_card_submit);


        //省市选择监听
        tv_update_bank_card_province_and_city.setOnClickListener(this);
        //区县选择监听
        tv_update_bank_card_districts_and_counties.setOnClickListener(this);
        //银行卡信息
        ll_update_add_bank_card.setOnClickListener(this);
        //开户银行
        tv_update_bank_card_deposit_bank.setOnClickListener(this);
        //清除输入按钮
        iv_update_bank_card_id_clear.setOnClickListener(this);
        //提交更换按钮
        tv_updata_bank_card_submit.setOnClickListener(this);
        // Shows the clear icon only while the field has text. INVISIBLE keeps the icon's space in
        // the layout, so nothing around it moves.
        et_update_bank_card_id.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() != 0) {
                    iv_update_bank_card_id_clear.setVisibility(View.VISIBLE);
                } else {
                    iv_update_bank_card_id_clear.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The new-card and old-card branches are the same except for the path field and the
        // preview view they fill.
        if (v == iv_activity_my_user_manage_update_bank_card_details_new) {
            // The photo flow starts only when Utils.isPermission returns true for both camera and
            // storage read.
            if (Utils.isPermission(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE})) {
                imageManager = new ImageManager(this, new ImageManager.OnImageGetListening() {
                    @Override
                    public void onImageUrl(String imgUrl) {
                        // The compressing dialog opens here and is closed only in onCompressUrl,
                        // whether compression succeeded or failed.
                        LoadingDialog.StartWaitingDialog(MyUserManageUpdateBankCardDetailsActivity.this, "照片压缩中...");
                        // Compresses the picked image with the size argument 1024 * 2L, which is
                        // 2048. The result arrives through the listener registered below.
                        imageManager.compressBitmap(MyUserManageUpdateBankCardDetailsActivity.this, imgUrl, 1024 * 2L);
                        imageManager.setOnCompressBitmapListening(new ImageManager.OnCompressBitmapListening() {
                            @Override
                            public void onCompressUrl(String compressUrl) {
                                LoadingDialog.stop_WaitingDialog();
                                // On an empty result only a toast is shown, and any photo path set
                                // earlier is kept.
                                if (Utils.isEmpty(compressUrl)) {
                                    showToast("照片获取失败，请重试");
                                } else {
                                    newBankCard = compressUrl;
                                    x.image().bind(rciv_activity_my_user_manage_update_bank_card_details_new, newBankCard, Utils.getYImageOptions(MyUserManageUpdateBankCardDetailsActivity.this, ImageView.ScaleType.CENTER_CROP));

                                }
                            }
                        });
                    }
                }, false);
            }
        } else if (v == iv_activity_my_user_manage_update_bank_card_details_old) {
            if (Utils.isPermission(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE})) {
                imageManager = new ImageManager(this, new ImageManager.OnImageGetListening() {
                    @Override
                    public void onImageUrl(String imgUrl) {
                        LoadingDialog.StartWaitingDialog(MyUserManageUpdateBankCardDetailsActivity.this, "照片压缩中...");
                        imageManager.compressBitmap(MyUserManageUpdateBankCardDetailsActivity.this, imgUrl, 1024 * 2L);
                        imageManager.setOnCompressBitmapListening(new ImageManager.OnCompressBitmapListening() {
                            @Override
                            public void onCompressUrl(String compressUrl) {
                                LoadingDialog.stop_WaitingDialog();
                                if (Utils.isEmpty(compressUrl)) {
                                    showToast("照片获取失败，请重试");
                                } else {
                                    oldBankCard = compressUrl;
                                    x.image().bind(rciv_activity_my_user_manage_update_bank_card_details_old, oldBankCard, Utils.getYImageOptions(MyUserManageUpdateBankCardDetailsActivity.this, ImageView.ScaleType.CENTER_CROP));

                                }
                            }
                        });
                    }
                }, false);
            }
        } else if (tv_update_bank_card_province_and_city == v) {
            KeyboardDialog_Certification.onKeyboay(this).hide();
            // Parent number "0" asks for the top level. doAddress routes that answer to
            // API_USER_AREA, so onSuccess fills the province popup.
            doAddress("0");

        } else if (tv_update_bank_card_districts_and_counties == v) {
            KeyboardDialog_Certification.onKeyboay(this).hide();
            // Districts are fetched with the chosen province as parent, so a province must be
            // chosen first.
            if(Utils.isEmpty(provinceNo)){
                showToast("请选择开户行省市");
            }else {

                doAddress(provinceNo);
            }

        } else if (ll_update_add_bank_card == v) {
            KeyboardDialog_Certification.onKeyboay(this).hide();
            // The bank picker opens only after both area levels are chosen. It gets "" when no
            // bank is chosen yet, otherwise the current bank's number.
            if(Utils.isEmpty(provinceNo)){
                showToast("请选择开户行省市");
            }else if(Utils.isEmpty(cityNo)){
                showToast("请选择开户行区县");
            }else {

                if(bankListEntity==null){
                    BankCardSelectActivity.launchActivity(this,"");
                }else {
                    BankCardSelectActivity.launchActivity(this,bankListEntity.bankNo);
                }
            }
        } else if (iv_update_bank_card_id_clear == v) {
            // Clears the field only when the icon is visible. An INVISIBLE view can still receive
            // clicks, so this check stops a clear on an already empty field.
            if (v.getVisibility() == View.VISIBLE) {
                et_update_bank_card_id.setText("");
            }
        } else if (tv_updata_bank_card_submit == v) {

            // Submit is gated on the same camera and storage permissions as the photo buttons,
            // before any field checks run.
            if (Utils.isPermission(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE})) {

                doBindBank();
            }
        }
    }

    @Override
    public void onSuccess(BaseEntity entity, int requestCode) {
        super.onSuccess(entity, requestCode);
        if (requestCode == TagFinal.API_GETUPDATE_BACK_INFO) {

        } else if (TagFinal.API_USER_AREA == requestCode) {
            if (entity instanceof AreaListEntity) {
                AreaListEntity areaListEntity = (AreaListEntity) entity;
                // The old list is replaced completely, so the popup index always maps to an entry
                // from this response.
                provinceAndCitys.clear();
                provinceAndCitys.addAll(areaListEntity.areaEntities);
                List<String> selects_1 = new ArrayList<>();
                for (int i = 0; i < provinceAndCitys.size(); i++) {
                    selects_1.add(provinceAndCitys.get(i).name);
                }
                KeyboardDialog_Certification.onKeyboay(this).hide();
                SelectOnePopupWindow selectOnePopupWindow = new SelectOnePopupWindow(this, selects_1, new SelectOnePopupWindow.OnSelectItemClickListener() {
                    @Override
                    public void onSelectClick(int select_1_Index, String select_1_String) {
                        tv_update_bank_card_province_and_city.setText(select_1_String);
                        // Picking a province clears the district text and cityNo, so a district
                        // from a different province cannot be submitted.
                        provinceNo = provinceAndCitys.get(select_1_Index).areaNo;
                        tv_update_bank_card_districts_and_counties.setText("");
                        cityNo="";
                    }
                });
                selectOnePopupWindow.showPopupWindow();
            }
        } else if (TagFinal.API_USER_AREA_1 == requestCode) {
            if (entity instanceof AreaListEntity) {
                AreaListEntity areaListEntity = (AreaListEntity) entity;
                districtsAndCounties.clear();
                districtsAndCounties.addAll(areaListEntity.areaEntities);
                List<String> selects_1 = new ArrayList<>();
                for (int i = 0; i < districtsAndCounties.size(); i++) {
                    selects_1.add(districtsAndCounties.get(i).name);
                }
                KeyboardDialog_Certification.onKeyboay(this).hide();
                SelectOnePopupWindow selectOnePopupWindow = new SelectOnePopupWindow(this, selects_1, new SelectOnePopupWindow.OnSelectItemClickListener() {
                    @Override
                    public void onSelectClick(int select_1_Index, String select_1_String) {
                        tv_update_bank_card_districts_and_counties.setText(select_1_String);
                        cityNo = districtsAndCounties.get(select_1_Index).areaNo;
                    }
                });
                selectOnePopupWindow.showPopupWindow();
            }
        } else if (TagFinal.API_FUIOU_CHANGECARD == requestCode) {
            // Opens the success screen and finishes this activity, so pressing back does not
            // return to the filled form.
            MyUserManageUpdateBankCardSuccessActivity.launchActivity(this);
            finish();
        }


    }
    //地区查询
    private void doAddress(String code) {
        // Posts an area query with an empty type and status "1". For example, code "0" sends the
        // result to API_USER_AREA and fills provinces, while a province number sends it to
        // API_USER_AREA_1 and fills districts.
        LoadingDialog.StartWaitingDialog(this);
        RequestParams areaParams = new RequestParams(getUrl("area"));
        areaParams.addBodyParameter("type", "");
        //父级地区编号 （0为获取省级地区）
        areaParams.addBodyParameter("parentNo", code);
        //区划状态
        areaParams.addBodyParameter("status", "1");
        if("0".equals(code)){

            onRequestPost(TagFinal.API_USER_AREA, areaParams, new AreaListEntity());
        }else {

            onRequestPost(TagFinal.API_USER_AREA_1, areaParams, new AreaListEntity());
        }
    }

    //校验并提交更换银行卡
    private void doBindBank() {

        // Checks run in order: province, district, bank, card number, card length, old photo, new
        // photo. The first one that fails shows its toast and stops, so no request is sent.
        if(Utils.isEmpty(provinceNo)){
            showToast("请选择开户行省市");
            return;
        }
        if(Utils.isEmpty(cityNo)){
            showToast("请选择开户行区县");
            return;
        }

        if(Utils.isEmpty(bankNo)){
            showToast("请选择开户银行");
            return;
        }
        if (Utils.isEmpty(et_update_bank_card_id)) {
            showToast("请输入银行卡号");
            return;
        }
        // Only the length is checked, 10 to 28 characters inclusive, and the characters themselves
        // are not checked. For example, a 16-character number passes, while 9 or 29 characters
        // fail.
        if (10 > Utils.getString(et_update_bank_card_id).length() || 28 < Utils.getString(et_update_bank_card_id).length()) {
            showToast("银行卡信息填写错误，请重新核实");
            return;
        }
        if (Utils.isEmpty(oldBankCard)) {
            showToast("请上传旧银行卡或旧卡挂失证明、身份证合照");
            return;
        }
        if (Utils.isEmpty(newBankCard)) {
            showToast("请上传新银行卡、身份证合照");
            return;
        }

        // From here the request is built. userType is fixed at "1".
        LoadingDialog.StartWaitingDialogGray(this,"银行卡更换中...");
        RequestParams requestParams = new RequestParams(getUrl("fuiou/changeCard"));
        requestParams.addBodyParameter("userId", PreferenceUtils.getUser(this).id);
        requestParams.addBodyParameter("userType", "1");
        requestParams.addBodyParameter("provinceNo",provinceNo);
        requestParams.addBodyParameter("cityNo",cityNo);
        requestParams.addBodyParameter("bankNo",bankNo);
        requestParams.addBodyParameter("cardNo", Utils.getString(et_update_bank_card_id));
        // The photo of the new card goes as file1 and the photo of the old card as file2. Both are
        // sent as File objects made from the stored compressed paths.
        requestParams.addBodyParameter("file1",new File(newBankCard));
        requestParams.addBodyParameter("file2",new File(oldBankCard));
        // Sets a 60000 ms (60-second) connect timeout for this upload request.
        requestParams.setConnectTimeout(60000);
        onRequestPost(TagFinal.API_FUIOU_CHANGECARD, requestParams, new MsgEntity());
    }

    public static void launchActivity(Activity activity) {
        Intent intent = new Intent(activity, MyUserManageUpdateBankCardDetailsActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Image results are forwarded only on RESULT_OK. A gallery result with no data returns
        // early, while camera and crop results pass data on as given.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == ImageManager.Intent_Flag_From_Gallery) {
                if(data==null){
                    return;
                }
                imageManager.onActivityResult(requestCode, data);
            } else if (requestCode == ImageManager.Intent_Flag_From_Camera) {
                imageManager.onActivityResult(requestCode, data);
            } else if (requestCode == ImageManager.Intent_Flag_From_Crop) {
                imageManager.onActivityResult(requestCode, data);
            }
        }
        // The bank picker answers with request code 200 and its own result codes, so this check
        // sits outside the RESULT_OK branch. Result 200 means a bank was picked: the prompt is
        // hidden and the bank's name and limits are shown.
        if (requestCode == 200&&resultCode==200) {
            bankListEntity = (BankEntity) data.getSerializableExtra("bank_card_select");
            tv_update_bank_card_deposit_bank.setVisibility(View.GONE);
            tv_update_add_bank_card_limit.setVisibility(View.VISIBLE);
            tv_update_bank_card_name.setVisibility(View.VISIBLE);
            tv_update_bank_card_name.setText(bankListEntity.bankName);
            tv_update_add_bank_card_limit.setText(getLimit());
            bankNo = bankListEntity.bankNo;
        }else if(requestCode == 200&&resultCode==201){
            bankListEntity = null;
            bankNo = "";
            tv_update_bank_card_deposit_bank.setVisibility(View.VISIBLE);
            tv_update_add_bank_card_limit.setVisibility(View.GONE);
            tv_update_bank_card_name.setVisibility(View.GONE);

        }

    }
    /**
     * Builds the limits line from the selected bank's per-transaction, daily and monthly maximums.
     * For example, "50000", "200000" and "1000000" give "每笔限额5万  每日限额20万  每月限额100万".
     */
    private String getLimit() {
        String singleTime = conversion(bankListEntity.maxRechargeTime);
        String singleDay = conversion(bankListEntity.maxRechargeDay);
        String singleMonth = conversion(bankListEntity.maxRechargeMonth);
        return "每笔限额" + singleTime + "  " + "每日限额" + singleDay + "  " + "每月限额" + singleMonth;
    }

    /**
     * Converts an amount to units of 万 by exact division: "50000" gives "5万", "15000" gives
     * "1.5万" and "5000" gives "0.5万". The BigDecimal constructor throws on null, empty or
     * non-numeric input.
     */
    public static String conversion(String s) {
        String unit = "万";

        // Dividing by 10000 always ends in a finite decimal, so no scale or rounding mode is
        // needed. toPlainString keeps small results out of exponent form, for example "1" gives
        // "0.0001万".
        String newNum = new BigDecimal(s).divide(new BigDecimal(10000)).toPlainString();

        return newNum + unit;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Builds one long toast that lists which of the camera and storage-read permissions were
        // granted and which were denied. Here -1 is PERMISSION_DENIED and 0 is PERMISSION_GRANTED.
        if (Constants.PERMISSION_GRANTED_CODE == requestCode && grantResults != null) {
            String agree = "";
            String refuse = "";
            for (int i = 0; i < grantResults.length; i++) {
                if (-1 == grantResults[i]) {
                    // A "、" separator is added before every name after the first.
                    if (!Utils.isEmpty(refuse)) {
                        refuse += "、";
                    }
                    if (Manifest.permission.CAMERA.equals(permissions[i])) {
                        refuse += "拍照";
                    } else if (Manifest.permission.READ_EXTERNAL_STORAGE.equals(permissions[i])) {
                        refuse += "储存卡读取";
                    }

                } else if (0 == grantResults[i]) {
                    if (!Utils.isEmpty(agree)) {
                        agree += "、";
                    }
                    if (Manifest.permission.CAMERA.equals(permissions[i])) {
                        agree += "拍照";
                    } else if (Manifest.permission.READ_EXTERNAL_STORAGE.equals(permissions[i])) {
                        agree += "储存卡读取";
                    }
                }
            }

            String str = "";
            if (!Utils.isEmpty(agree)) {
                str = "您同意了" + agree + "权限";
            }
            // A sentence about refusal is added after any sentence about agreement. For example,
            // camera granted and storage denied gives "您同意了拍照权限,拒绝了储存卡读取权限,程序可能无法正常使用，请手动打开".
            if (!Utils.isEmpty(refuse)) {
                if (Utils.isEmpty(str)) {
                    str += "您";
                } else {
                    str += ",";
                }
                str += "拒绝了" + refuse + "权限,程序可能无法正常使用，请手动打开";
            }
            // The "continue using" ending is added only when nothing was refused. For example,
            // both permissions granted gives "您同意了拍照、储存卡读取权限，请继续使用".
            if (!str.contains("拒绝了")) {
                str += "，请继续使用";
            }
            showToast(str, Toast.LENGTH_LONG);
        }
    }
}
