/*
 * Shows an update prompt for the version passed in the launching intent, and on confirmation
 * downloads the APK with xUtils into the external cache and hands it to the system installer. init
 * reads the VersionsEntity and closes at once if it is absent; otherwise initViews runs before
 * initData, since initData writes into a view that initViews looks up. Clicking update swaps the
 * description panel for the progress panel and starts doDownload. The Cancelable handle that
 * doDownload stores is shared with onSuccess and onDestroy, and the activity itself receives the
 * download callbacks that move between the two panels.
 */
package callalin.navelorange.home.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.io.File;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

import callalin.navelorange.R;
import callalin.navelorange.base.BaseActivity;
import callalin.navelorange.home.entity.VersionsEntity;
import callalin.navelorange.tools.DialogManageUtils;
import callalin.navelorange.tools.PreferenceUtils;

/**
 * Acts as its own click listener and its own download callback; of the callback methods only
 * onLoading, onSuccess and onError do any work.
 */
public class UpdateAppActivity extends BaseActivity implements Callback.ProgressCallback<File> {

    private LinearLayout ll_activity_update_app_content;
    private LinearLayout ll_activity_update_app_download;
    private VersionsEntity versionsEntity;
    private TextView tv_activity_update_app_content;
    private TextView tv_activity_update_app_content_cancel;
    private TextView tv_activity_update_app_content_update;
    private TextView tv_activity_update_app_download_cancel;
    private SeekBar sb_activity_update_app_download_progress;
    private TextView tv_activity_update_app_download_progress;
    private String pathname;
    private LinearLayout ll_activity_update_app_outline;

    private ImageView iv_activity_update_app_outline;
    /**
     * Handle of the running request; set by doDownload, cleared on success, and used by onDestroy
     * to stop a download still in progress.
     */
    private Callback.Cancelable cancelable;

    @Override
    protected void init(Bundle savedInstanceState) {
        inflateLaout(R.layout.activity_update_app);
        hideTitle();
        translucenceBody();
        // Read under the same key that launchActivity writes.
        versionsEntity = (VersionsEntity) getIntent().getSerializableExtra("versionsEntity");
        // Without an entity there is nothing to show, so the screen closes and stores the same
        // preference value that a user cancel stores.
        if (versionsEntity == null) {
            finish();
            PreferenceUtils.saveHomePup(UpdateAppActivity.this, "2");
        } else {
            initViews();
            initData();
        }
    }

    //开始下载
    private void doDownload() {
        // Fixed path under the external cache, so every download writes to the same file.
        pathname = getExternalCacheDir() + "/app/qcjr.apk";
        File tempFile = new File(pathname);
        if (tempFile.exists()) {
            // 如果目标文件已经存在，则删除。产生覆盖旧文件的效果
            tempFile.delete();
        }

        RequestParams params = new RequestParams(versionsEntity.link);
        params.setAutoRename(false); //不根据响应头自动重命名文件
        params.setAutoResume(true); //断点下载
        // 设置断点续传时的保存路径, 如果不设置则自动从响应头Content-Disposition中获取
        params.setSaveFilePath(pathname);
        // The request runs asynchronously, and this activity gets progress and the result through
        // its ProgressCallback methods.
        cancelable = x.http().get(params, UpdateAppActivity.this);
    }

    private void initData() {
        tv_activity_update_app_content.setText(
                Html.fromHtml(versionsEntity.desc));
    }

    @Override
    protected void initViews() {
        ll_activity_update_app_content = (LinearLayout) findViewById(R.id.ll_activity_update_app_content);
        ll_activity_update_app_download = (LinearLayout) findViewById(R.id.ll_activity_update_app_download);

        tv_activity_update_app_content = (TextView) findViewById(R.id.tv_activity_update_app_content);
        tv_activity_update_app_content_cancel = (TextView) findViewById(R.id.tv_activity_update_app_content_cancel);
        tv_activity_update_app_content_update = (TextView) findViewById(R.id.tv_activity_update_app_content_update);

        sb_activity_update_app_download_progress = (SeekBar) findViewById(R.id.sb_activity_update_app_download_progress);
        tv_activity_update_app_download_progress = (TextView) findViewById(R.id.tv_activity_update_app_download_progress);
        tv_activity_update_app_download_cancel = (TextView) findViewById(R.id.tv_activity_update_app_download_cancel);

        // For a forced update both cancel buttons are hidden, and because onKeyUp swallows Back,
        // updating is the only way forward.
        if ("1".equals(versionsEntity.isForce)) {
            tv_activity_update_app_content_cancel.setVisibility(View.GONE);
            tv_activity_update_app_download_cancel.setVisibility(View.GONE);
        }
        iv_activity_update_app_outline = (ImageView) findViewById(R.id.iv_activity_update_app_outline);
        ll_activity_update_app_outline = (LinearLayout) findViewById(R.id.ll_activity_update_app_outline);


        tv_activity_update_app_content_cancel.setOnClickListener(this);
        tv_activity_update_app_content_update.setOnClickListener(this);
        tv_activity_update_app_download_cancel.setOnClickListener(this);

    }


    @Override
    public void onClick(View v) {
        // Both cancel buttons, on the description panel and on the progress panel, end the flow
        // the same way.
        if (tv_activity_update_app_content_cancel == v || tv_activity_update_app_download_cancel == v) { //取消
            PreferenceUtils.saveHomePup(UpdateAppActivity.this, "2");
            finish();
            overridePendingTransition(R.anim.activity_enter_subjoin, R.anim.activity_exit);
        } else if (tv_activity_update_app_content_update == v) { //确定
            // The panels are swapped before the download starts so that progress shows in the
            // download view; onError swaps them back.
            ll_activity_update_app_content.setVisibility(View.GONE);
            ll_activity_update_app_download.setVisibility(View.VISIBLE);
            doDownload();
        }
    }



    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Back is consumed in every case, so the screen closes only through a cancel button or a
        // finished download.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Entry point: stores the entity under the key that init reads and starts the activity with
     * the enter animation.
     */
    public static void launchActivity(Activity context, VersionsEntity versionsEntity) {
        Intent intent = new Intent(context, UpdateAppActivity.class);
        intent.putExtra("versionsEntity", versionsEntity);
        context.startActivity(intent);
        context.overridePendingTransition(R.anim.activity_enter, R.anim.activity_enter_subjoin);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This branch runs only when a download was started and has not succeeded, because
        // onSuccess nulls the handle; only then is the DialogManageUtils flag set.
        if (cancelable != null) {
            cancelable.cancel();
            cancelable = null;
            DialogManageUtils.getInstance().isShowBankDepository = true;
        }
    }

    @Override
    public void onWaiting() {

    }

    @Override
    public void onStarted() {

    }

    @Override
    public void onLoading(long total, long current, boolean isDownloading) {
        // Whole percent from bytes: current 512000 of total 2048000 gives 0.25 * 100 = 25, and the
        // int cast truncates any fraction.
        int downLoad = (int) (((float) current / (float) total) * 100);
        sb_activity_update_app_download_progress.setProgress(downLoad);
        tv_activity_update_app_download_progress.setText(downLoad + "%");
    }


    @Override
    public void onSuccess(File result) {
        // Dropping the handle keeps onDestroy from cancelling a finished download or setting its
        // flag.
        if (cancelable != null) {
            cancelable.cancel();
            cancelable = null;
        }
        // Opens the downloaded file with the package-archive MIME type so the system offers to
        // install it.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        //兼容版本处理
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//如果 Android 版本为 7.0 及以上
            //参数1:上下文, 参数2:Provider主机地址 和配置文件中保持一致, 参数3:共享的文件
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION); //添加权限
            Uri apkUri = FileProvider.getUriForFile(UpdateAppActivity.this, "callalin.navelorange.fileprovider", result);
            intent.setDataAndType(apkUri, "application/vnd.android.package-archive"); //添加类型
        } else {
            // Below Android 7.0 the intent carries a plain file URI built from the absolute path.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setDataAndType(Uri.parse("file://" + result.getAbsolutePath()), "application/vnd.android.package-archive"); //结尾的字符串为文件的类型
        }
        // Stores the same preference value as a cancel before handing off to the installer.
        PreferenceUtils.saveHomePup(UpdateAppActivity.this, "2");
        startActivity(intent);
    }


    @Override
    public void onError(Throwable ex, boolean isOnCallback) {
        // On failure the user goes back to the description panel and can retry with the update
        // button.
        showToast("下载失败，请稍后再试");
        ll_activity_update_app_download.setVisibility(View.GONE);
        ll_activity_update_app_content.setVisibility(View.VISIBLE);
    }

    @Override
    public void onCancelled(Callback.CancelledException cex) {

    }

    @Override
    public void onFinished() {

    }


}
