/*
 * Collects a feedback message, a contact and up to three pictures, and posts them to the
 * addComment endpoint as one multipart request. Each of the three picture slots is filled through
 * getHelpPhoto. It hands an ImageManager the pick and waits for compression. It then keeps the
 * compressed path for the preview, and a string from bitmapTo64 both in photoStrs (by slot) and in
 * strList (in the order added). The close buttons undo one slot by removing its saved string.
 * doComment checks the two text fields, joins strList with commas and sends everything; on success
 * a dialog is shown and closing it finishes the screen.
 */
package callalin.navelorange.discover.activity;

import android.Manifest.permission;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;
import org.xutils.x;

import callalin.navelorange.R;
import callalin.navelorange.base.BaseActivity;
import callalin.navelorange.base.BaseEntity;
import callalin.navelorange.discover.entity.IssueListEntity;
import callalin.navelorange.finals.Constants;
import callalin.navelorange.finals.TagFinal;
import callalin.navelorange.login.activity.LaunchActivity;
import callalin.navelorange.login.entity.UserEntity;
import callalin.navelorange.tools.ImageManager;
import callalin.navelorange.tools.LoadingDialog;
import callalin.navelorange.tools.MergeDialog;
import callalin.navelorange.tools.PreferenceUtils;
import callalin.navelorange.tools.Utils;

public class DiscoverHelpOpinionActivity extends BaseActivity {

    private EditText et_activity_discover_help_opinion_suggest, et_activity_discover_help_opinion_contact;
    private TextView tv_activity_discover_help_opinion_submit;
    private MergeDialog mergeDialog;
    /**
     * Compressed file path shown in slot 1, or empty when the slot is clear; the next two fields
     * do the same for slots 2 and 3. The upload reads strList, not these paths.
     */
    private String helpOpinionOne = "";//意见反馈图片
    private String helpOpinionTwo = "";//意见反馈图片
    private String helpOpinionThree = "";//意见反馈图片
    /**
     * Replaced on every picture request, so it refers to the most recent pick; onActivityResult
     * forwards picker results to this instance.
     */
    private ImageManager imageManager;
    private ImageView iv_feedback_image_add1, iv_feedback_image_add2, iv_feedback_image_add3;//意见反馈 图片
    private ImageView iv_feedback_image_add_close1, iv_feedback_image_add_close2, iv_feedback_image_add_close3;//意见反馈 图片

    /**
     * Picture strings sent as the files parameter, in the order they were added. Replacing or
     * clearing a slot removes that slot's string, so the list never grows past one entry per
     * filled slot.
     */
    List<String> strList = new ArrayList<>();//意见反馈 图片集合string
    private String[] photoStrs = new String[3];//each slot's entry in strList

    @Override
    protected void init(Bundle savedInstanceState) {
        // The layout is inflated before initViews so the findViewById calls there find their
        // views.
        inflateLaout(R.layout.activity_discover_help_opinion);
        setTitleName("意见反馈");
        initViews();
    }

    @Override
    protected void initViews() {
        mergeDialog = new MergeDialog(this);
        et_activity_discover_help_opinion_suggest = (EditText) findViewById(R.id.et_activity_discover_help_opinion_suggest);
        et_activity_discover_help_opinion_contact = (EditText) findViewById(R.id.et_activity_discover_help_opinion_contact);
        tv_activity_discover_help_opinion_submit = (TextView) findViewById(R.id.tv_activity_discover_help_opinion_submit);

        iv_feedback_image_add1 = (ImageView) findViewById(R.id.iv_feedback_image_add1);
        iv_feedback_image_add2 = (ImageView) findViewById(R.id.iv_feedback_image_add2);
        iv_feedback_image_add3 = (ImageView) findViewById(R.id.iv_feedback_image_add3);

        iv_feedback_image_add_close1 = (ImageView) findViewById(R.id.iv_feedback_image_add_close1);
        iv_feedback_image_add_close2 = (ImageView) findViewById(R.id.iv_feedback_image_add_close2);
        iv_feedback_image_add_close3 = (ImageView) findViewById(R.id.iv_feedback_image_add_close3);

        tv_activity_discover_help_opinion_submit.setOnClickListener(this);
        iv_feedback_image_add1.setOnClickListener(this);
        iv_feedback_image_add2.setOnClickListener(this);
        iv_feedback_image_add3.setOnClickListener(this);
        iv_feedback_image_add_close1.setOnClickListener(this);
        iv_feedback_image_add_close2.setOnClickListener(this);
        iv_feedback_image_add_close3.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // The base class handles its own views first; the checks below compare by identity against
        // this screen's views.
        super.onClick(view);
        if (view == tv_activity_discover_help_opinion_submit) {//意见提交
            doComment();
        } else if (view == iv_feedback_image_add1) {//拍照
            // The slot number, passed as a string, picks which path field and photoStrs index the
            // compressed result goes to.
            getHelpPhoto("1", iv_feedback_image_add1, iv_feedback_image_add_close1);
        } else if (view == iv_feedback_image_add2) {//拍照
            getHelpPhoto("2", iv_feedback_image_add2, iv_feedback_image_add_close2);
        } else if (view == iv_feedback_image_add3) {//拍照
            getHelpPhoto("3", iv_feedback_image_add3, iv_feedback_image_add_close3);
        } else if (view == iv_feedback_image_add_close1) {
            // strList keeps pictures in the order they were added, not by slot, so the entry
            // saved for slot 1 in photoStrs is the one removed.
            strList.remove(photoStrs[0]);
            photoStrs[0] = null;
            helpOpinionOne = "";
            iv_feedback_image_add1.setImageResource(R.drawable.feedback_image_add);
            iv_feedback_image_add_close1.setVisibility(View.GONE);
        } else if (view == iv_feedback_image_add_close2) {
            // The entry saved for slot 2 in photoStrs is removed, wherever it sits in the list.
            strList.remove(photoStrs[1]);
            photoStrs[1] = null;
            helpOpinionTwo = "";
            iv_feedback_image_add2.setImageResource(R.drawable.feedback_image_add);
            iv_feedback_image_add_close2.setVisibility(View.GONE);
        } else if (view == iv_feedback_image_add_close3) {
            // The entry saved for slot 3 in photoStrs is removed. remove(Object) drops the first
            // equal string, which for identical pictures has the same content.
            strList.remove(photoStrs[2]);
            photoStrs[2] = null;
            helpOpinionThree = "";
            iv_feedback_image_add3.setImageResource(R.drawable.feedback_image_add);
            iv_feedback_image_add_close3.setVisibility(View.GONE);
        }
    }

    /**
     * 获取意见反馈图片
     */

    private void getHelpPhoto(final String urlType, final ImageView addView, final ImageView closeView) {
        // Without both camera and storage read permission, the tap does nothing here.
        if (Utils.isPermission(this, new String[]{permission.CAMERA, permission.READ_EXTERNAL_STORAGE})) {
            imageManager = new ImageManager(this, new ImageManager.OnImageGetListening() {
                @Override
                public void onImageUrl(String str) {
                    // This waiting dialog is closed at the start of the compression callback,
                    // whether or not compression produced a path.
                    LoadingDialog.StartWaitingDialog(DiscoverHelpOpinionActivity.this, "照片压缩中...");
                    // The compression listener is registered before compressBitmap is called, so
                    // the result has a receiver when it arrives.
                    imageManager.setOnCompressBitmapListening(new ImageManager.OnCompressBitmapListening() {
                        @Override
                        public void onCompressUrl(String url) {
                            LoadingDialog.stop_WaitingDialog();
                            // An empty path resets the slot's add image and hides its close
                            // button; the slot's earlier string stays in strList and photoStrs.
                            if (Utils.isEmpty(url)) {
                                DiscoverHelpOpinionActivity.this.showToast("照片获取失败，请重试");
                                addView.setImageResource(R.drawable.feedback_image_add);
                                closeView.setVisibility(View.GONE);
                            } else {
                                if (urlType.equals("1")) {
                                    helpOpinionOne = url;
                                    // The slot's previous string is removed before the new one is
                                    // added, so picking again swaps the picture instead of adding
                                    // a second one. Example: slots 1 and 2 filled gives [s1, s2];
                                    // picking slot 1 again gives [s2, s1'].
                                    strList.remove(photoStrs[0]);
                                    photoStrs[0] = imageManager.bitmapTo64(helpOpinionOne);
                                    strList.add(photoStrs[0]);//将图片转换为String  添加到集合里
                                    x.image().bind(addView, helpOpinionOne, Utils.getYImageOptions(DiscoverHelpOpinionActivity.this, ImageView.ScaleType.CENTER_CROP));
                                } else if (urlType.equals("2")) {
                                    helpOpinionTwo = url;
                                    strList.remove(photoStrs[1]);
                                    photoStrs[1] = imageManager.bitmapTo64(helpOpinionTwo);
                                    strList.add(photoStrs[1]);//将图片转换为String  添加到集合里
                                    x.image().bind(addView, helpOpinionTwo, Utils.getYImageOptions(DiscoverHelpOpinionActivity.this, ImageView.ScaleType.CENTER_CROP));
                                } else if (urlType.equals("3")) {
                                    helpOpinionThree = url;
                                    strList.remove(photoStrs[2]);
                                    photoStrs[2] = imageManager.bitmapTo64(helpOpinionThree);
                                    strList.add(photoStrs[2]);//将图片转换为String  添加到集合里
                                    x.image().bind(addView, helpOpinionThree, Utils.getYImageOptions(DiscoverHelpOpinionActivity.this, ImageView.ScaleType.CENTER_CROP));
                                }
                                // Only a successful compression shows the close button, so a slot
                                // can be cleared only after it holds a picture.
                                closeView.setVisibility(View.VISIBLE);
                            }
                        }
                    });
                    imageManager.compressBitmap(DiscoverHelpOpinionActivity.this, str, 1024L);//压缩图片
                }
            }, false);
        }
    }

    private void doComment() {
        // The contact is checked only once the suggestion is present, so each toast names just the
        // first missing field.
        if (Utils.isEmpty(et_activity_discover_help_opinion_suggest)) {
            showToast("请输入反馈意见");
        } else if (Utils.isEmpty(et_activity_discover_help_opinion_contact)) {
            showToast("请输入联系方式");
        } else {
            LoadingDialog.StartWaitingDialog(this);
            UserEntity userEntity = PreferenceUtils.getUser(this);
            RequestParams params = new RequestParams(getUrl("addComment"));
            // Without a stored user or user id, the request goes out with investorId "0".
            params.addBodyParameter("investorId", (null != userEntity && !Utils.isEmpty(userEntity.id)) ? userEntity.id : "0");
            params.addBodyParameter("content", Utils.getString(et_activity_discover_help_opinion_suggest));//内容
            params.addBodyParameter("contact", Utils.getString(et_activity_discover_help_opinion_contact));//联系方式
            params.setConnectTimeout(60000);

            // The pictures travel as one comma-joined text parameter, not as separate file parts.
            params.setMultipart(true);
            // When no picture was added, the files parameter is left out entirely.
            if (!Utils.isEmpty(strList)) {
                params.addBodyParameter("files", getHelpOpinionPhoto());
            }
            onRequestPost(TagFinal.API_ADD_COMMENT, params, new IssueListEntity());
        }
    }

    /**
     * 得到图片String集合
     *
     * @return 以逗号分隔的图片字符串
     */
    private String getHelpOpinionPhoto() {
        // Each entry is followed by a comma and the last comma is cut off, e.g. [a, b] gives
        // "a,b," then "a,b". It is only called when strList is not empty.
        String str = "";
        if (!Utils.isEmpty(strList)) {
            for (int i = 0; i < strList.size(); i++) {
                str += strList.get(i) + ",";
            }
        }
        return str.substring(0, str.length() - 1);
    }

    @Override
    public void onSuccess(BaseEntity result, int tag) {
        super.onSuccess(result, tag);
        // Only the addComment result is handled; whatever the dialog reports, closing it finishes
        // the screen.
        if (TagFinal.API_ADD_COMMENT == tag) {
            mergeDialog.showOpinionPopupWindowSuccess(true, new MergeDialog.OnHintDialogListening() {
                @Override
                public void onHint(boolean isClick) {
                    finish();
                }
            });
        }
    }

    /**
     * 页面启动
     */
    public static void launchActivity(Activity activity) {
        Intent intent = new Intent(activity, DiscoverHelpOpinionActivity.class);
        activity.startActivity(intent);
    }

    /**
     * Starts the screen from a non-Activity context, which needs FLAG_ACTIVITY_NEW_TASK; an isPush
     * of "1" makes back open LaunchActivity first.
     */
    public static void launchActivity(Context context, String str) {
        Intent intent = new Intent(context, DiscoverHelpOpinionActivity.class);
        intent.putExtra("isPush", str);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored. Gallery results are forwarded only with data, while
        // camera and crop results are forwarded even when data is null.
        if (RESULT_OK == resultCode) {
            if (requestCode == ImageManager.Intent_Flag_From_Gallery) {//回调从本地选择图片
                if (data != null) {
                    imageManager.onActivityResult(requestCode, data);
                }
            } else if (requestCode == ImageManager.Intent_Flag_From_Camera) {//回调拍照
                imageManager.onActivityResult(requestCode, data);
            } else if (requestCode == ImageManager.Intent_Flag_From_Crop) {//回调是否裁剪
                imageManager.onActivityResult(requestCode, data);

            }
        }
    }

    /**
     * 权限回调接口
     *
     * @param requestCode  请求码
     * @param permissions  权限数组
     * @param grantResults 结果数组
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Builds one toast from the results: sn collects granted and sy denied permission names,
        // each joined with "、". Example: camera granted and storage denied gives
        // "您同意了拍照权限,拒绝了储存卡读取权限,程序可能无法正常使用，请手动打开".
        if (Constants.PERMISSION_GRANTED_CODE == requestCode && null != grantResults) {
            String sn = "", sy = "", st = "";
            for (int i = 0; i < grantResults.length; i++) {
                // -1 and 0 are the platform's PERMISSION_DENIED and PERMISSION_GRANTED values.
                if (-1 == grantResults[i]) {
                    if (!Utils.isEmpty(sy)) {
                        sy += "、";
                    }
                    if (permission.CAMERA.equals(permissions[i])) {
                        sy += "拍照";
                    } else if (permission.READ_EXTERNAL_STORAGE.equals(permissions[i])) {
                        sy += "储存卡读取";
                    }
                } else if (grantResults[i] == 0) {
                    if (!Utils.isEmpty(sn)) {
                        sn += "、";
                    }
                    if (permission.CAMERA.equals(permissions[i])) {
                        sn += "拍照";
                    } else if (permission.READ_EXTERNAL_STORAGE.equals(permissions[i])) {
                        sn += "储存卡读取";
                    }
                }
            }
            if (!Utils.isEmpty(sn)) {
                st += ("您同意了" + sn + "权限");
            }
            if (!Utils.isEmpty(sy)) {
                st += (Utils.isEmpty(st) ? "您" : ",") + "拒绝了" + sy + "权限,程序可能无法正常使用，请手动打开";
            }
            // When nothing is denied, the message ends with "，请继续使用"; when no result was granted
            // or denied, the toast is just that suffix.
            if (!st.contains("拒绝了")) {
                st += "，请继续使用";
            }
            showToast(st, Toast.LENGTH_LONG);
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean return_flag;
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            // Back always finishes the screen; when it was started with isPush "1", LaunchActivity
            // is started first.
            if (!(Utils.isEmpty(getIntent().getStringExtra("isPush")))) {
                if (getIntent().getStringExtra("isPush").equals("1")) {
                    Intent intent = new Intent(this, LaunchActivity.class);
                    startActivity(intent);
                }
            }
            finish();
            return_flag = true;
        } else
            return_flag = super.onKeyUp(keyCode, event);
        return return_flag;
    }
}
