/*
 * Fetches the current skin description from the server and, if the skin has not expired, makes
 * sure a local copy of its sprite sheet exists, cut into named PNG pieces. The request answer
 * arrives in onSuccess(BaseEntity, int); a missing or incomplete cache starts a download whose
 * result comes back through onSuccess(File), which hands the file to doClip on a worker thread.
 * When the pieces are ready and the skin's start time has passed, isFinished is set and a
 * broadcast with the SKIN_UTILS action is sent. One shared instance holds the current entity,
 * cache directory and in-flight request until cancel() drops it.
 */
package callalin.navelorange.tools;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.xutils.common.Callback;
import org.xutils.common.util.MD5;
import org.xutils.http.RequestParams;
import org.xutils.x;

import callalin.navelorange.base.BaseActivity;
import callalin.navelorange.base.BaseEntity;
import callalin.navelorange.base.CustomApplication;
import callalin.navelorange.finals.TagFinal;
import callalin.navelorange.home.entity.SkinEntity;
import callalin.navelorange.network.MsgEntity;
import callalin.navelorange.network.NetworkRequestsUtils;
import callalin.navelorange.network.RequsetUtils;

public class SkinUtils implements RequsetUtils.OnNetRequsetListening, Callback.ProgressCallback<File> {
    /**
     * Shared instance; later getInstance calls ignore their argument until cancel() sets this back
     * to null.
     */
    private static SkinUtils instance;
    /**
     * Last skin returned by the server; doClip reads its startTime after clipping finishes.
     */
    public SkinEntity skinEntity;
    /**
     * Intent action of the broadcast sent once the clipped pieces may be used.
     */
    public static String SKIN_UTILS = "skin_clip_finished";
    /**
     * Cache directory for the current skin; saveBitmap writes every piece here.
     */
    public String skinDir;
    public boolean isFinished = false;
    /**
     * Set once the server reports a skin whose end time has not passed, whether or not its pieces
     * are ready yet.
     */
    public boolean isUpdateSkin = false;
    /**
     * Handle of whichever request is running, first the skin query and then the image download.
     */
    private Callback.Cancelable cancelable;
    private BaseActivity baseActivity;//当前activity

    private SkinUtils(BaseActivity baseActivity) {

        this.baseActivity = baseActivity;
    }

    /**
     * Lazily creates the single instance; nothing here guards against two threads creating it at
     * once.
     */
    public static SkinUtils getInstance(BaseActivity baseActivity) {
        if (instance == null) {
            instance = new SkinUtils(baseActivity);
        }
        return instance;
    }


    /**
     * 皮肤信息请求
     */
    public void onRequestPost() {
        RequestParams params = new RequestParams(NetworkRequestsUtils.getInstance().getUrl("skinPo"));
        // The answer comes back through onSuccess or onFailure below with the API_SKIN tag; the
        // handle is kept so cancel() can stop it.
        cancelable = NetworkRequestsUtils.getInstance().onRequestPost(baseActivity, TagFinal.API_SKIN, params, new SkinEntity(), this);
    }


    /**
     * Handles the skin query answer. Nothing happens for an expired skin. Otherwise it either
     * reuses a complete cache or downloads the sheet.
     */
    @Override
    public void onSuccess(BaseEntity baseEntity, int tag) {
        // The query is done, so its handle is dropped before the field may be reused for the
        // download.
        if (cancelable != null) {
            cancelable.cancel();
        }
        cancelable = null;
        skinEntity = (SkinEntity) baseEntity;
        // endTime and startTime are parsed as epoch milliseconds; a value that is not a number
        // throws NumberFormatException here.
        if (System.currentTimeMillis() <= Long.parseLong(skinEntity.endTime)) { //皮肤没有过期
            isUpdateSkin = true;
            // Keying the directory by the MD5 of the image path makes a new path use a new
            // directory, and the same path reuse its old pieces.
            skinDir = CustomApplication.getInstance().getExternalCacheDir() + "/" + MD5.md5(skinEntity.path);
            File file = new File(skinDir);
            File img = new File(skinDir + "/" + skinEntity.id + ".png");
            // A complete cache holds 33 files: the downloaded sheet plus 16 pieces from the upper
            // part and 16 from the lower part in doClip. Any other count triggers a fresh
            // download.
            if (file.exists() && img.exists() && 33 == file.listFiles().length) {
                // With a complete cache but a start time still in the future, nothing is sent and
                // isFinished stays false.
                if (System.currentTimeMillis() > Long.parseLong(skinEntity.startTime)) { //皮肤开始时间比当前时间小
                    isFinished = true;
                    sendInten();
                }
            } else {
                RequestParams requestParams = new RequestParams(skinEntity.path);
                // Resume lets a partial file from an earlier attempt be continued; no auto-rename
                // keeps the fixed name that the cache check above looks for.
                requestParams.setAutoRename(false);
                requestParams.setAutoResume(true);
                requestParams.setSaveFilePath(skinDir + "/" + skinEntity.id + ".png");
                // Progress, success and error events of this download come to the ProgressCallback
                // methods of this class.
                cancelable = x.http().get(requestParams, this);
            }
        }
    }

    @Override
    public void onFailure(MsgEntity msgEntity, int tag) {

    }

    @Override
    public void onOutLogin(int tag) {

    }

    @Override
    public void onWaiting() {

    }

    @Override
    public void onStarted() {

    }

    @Override
    public void onLoading(long total, long current, boolean isDownloading) {

    }

    /**
     * Download succeeded; the saved sheet's path goes to doClip, which does the decoding off the
     * callback thread.
     */
    @Override
    public void onSuccess(File result) {
        if (cancelable != null) {
            cancelable.cancel();
        }
        cancelable = null;
        doClip(result.getAbsolutePath());
    }

    @Override
    public void onError(Throwable ex, boolean isOnCallback) {

    }

    @Override
    public void onCancelled(Callback.CancelledException cex) {

    }

    @Override
    public void onFinished() {

    }

    /**
     * Decodes the sheet twice on a new thread: first its top 947 rows, then everything below. It
     * cuts fixed rectangles from each and saves them by name. Any exception, such as a sheet
     * smaller than a rectangle, is swallowed; in that case no broadcast is sent.
     */
    private void doClip(final String result) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                Bitmap clipBitmap = null;
                try {
                    bitmap = BitmapFactory.decodeFile(result);
                    // Keeps rows 0 to 946 of the full sheet; all first-block coordinates are
                    // relative to this strip.
                    bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), 947);
                    clipBitmap = Bitmap.createBitmap(bitmap, 0, 0, 96, 96);
                    saveBitmap(clipBitmap, "ic_home_p");
                    clipBitmap = Bitmap.createBitmap(bitmap, 96, 0, 96, 96);
                    saveBitmap(clipBitmap, "ic_manage_money_p");
                    clipBitmap = Bitmap.createBitmap(bitmap, 192, 0, 96, 96);
                    saveBitmap(clipBitmap, "ic_discover_p");
                    clipBitmap = Bitmap.createBitmap(bitmap, 288, 0, 96, 96);
                    saveBitmap(clipBitmap, "ic_my_p");
                    // The second row of 96-pixel icons starts at y 96, directly under the first
                    // row; the four x offsets step by 96.
                    clipBitmap = Bitmap.createBitmap(bitmap, 0, 96, 96, 96);
                    saveBitmap(clipBitmap, "ic_home");
                    clipBitmap = Bitmap.createBitmap(bitmap, 96, 96, 96, 96);
                    saveBitmap(clipBitmap, "ic_manage_money");
                    clipBitmap = Bitmap.createBitmap(bitmap, 192, 96, 96, 96);
                    saveBitmap(clipBitmap, "ic_discover");
                    clipBitmap = Bitmap.createBitmap(bitmap, 288, 96, 96, 96);
                    saveBitmap(clipBitmap, "ic_my");
                    // Takes everything from row 790 to the end of the 947-row strip, so the
                    // navigation bar is 157 pixels tall.
                    clipBitmap = Bitmap.createBitmap(bitmap, 0, 790, bitmap.getWidth(), bitmap.getHeight() - 790);
                    saveBitmap(clipBitmap, "bottom_navigation");
                    // Rows 336 to 671, a full-width band 336 pixels high.
                    clipBitmap = Bitmap.createBitmap(bitmap, 0, 336, bitmap.getWidth(), 336);
                    saveBitmap(clipBitmap, "specialty_bg");
                    clipBitmap = Bitmap.createBitmap(bitmap, 0, 192, 90, 90);
                    saveBitmap(clipBitmap, "home_specialty1");
                    clipBitmap = Bitmap.createBitmap(bitmap, 90, 192, 90, 90);
                    saveBitmap(clipBitmap, "home_specialty2");
                    clipBitmap = Bitmap.createBitmap(bitmap, 180, 192, 90, 90);
                    saveBitmap(clipBitmap, "home_specialty3");
                    clipBitmap = Bitmap.createBitmap(bitmap, 270, 192, 90, 90);
                    saveBitmap(clipBitmap, "home_specialty4");
                    clipBitmap = Bitmap.createBitmap(bitmap, 375, 192, 54, 49);
                    saveBitmap(clipBitmap, "home_icon_notice_more");
                    clipBitmap = Bitmap.createBitmap(bitmap, 478, 192, 56, 49);
                    saveBitmap(clipBitmap, "home_icon_announcement");


                    // The file is decoded again because the first strip no longer holds the lower
                    // rows. Coordinates below are relative to row 947 of the sheet.
                    bitmap = BitmapFactory.decodeFile(result);
                    bitmap = Bitmap.createBitmap(bitmap, 0, 947, bitmap.getWidth(), bitmap.getHeight() - 947);
                    clipBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), 885);
                    saveBitmap(clipBitmap, "head_bg");
                    // The menu grid starts at y 885, right below head_bg; its cells are 102 pixels
                    // wide, five in the first row and four in the second row at y 987.
                    clipBitmap = Bitmap.createBitmap(bitmap, 0, 885, 102, 102);
                    saveBitmap(clipBitmap, "my_menu_bg_1");
                    clipBitmap = Bitmap.createBitmap(bitmap, 102, 885, 102, 101);
                    saveBitmap(clipBitmap, "my_menu_bg_2");
                    clipBitmap = Bitmap.createBitmap(bitmap, 204, 885, 102, 102);
                    saveBitmap(clipBitmap, "my_menu_bg_3");
                    clipBitmap = Bitmap.createBitmap(bitmap, 306, 885, 102, 102);
                    saveBitmap(clipBitmap, "my_menu_bg_4");
                    clipBitmap = Bitmap.createBitmap(bitmap, 408, 885, 102, 102);
                    saveBitmap(clipBitmap, "my_menu_bg_5");
                    clipBitmap = Bitmap.createBitmap(bitmap, 0, 987, 102, 102);
                    saveBitmap(clipBitmap, "my_menu_bg_6");
                    clipBitmap = Bitmap.createBitmap(bitmap, 102, 987, 102, 102);
                    saveBitmap(clipBitmap, "my_menu_bg_7");
                    clipBitmap = Bitmap.createBitmap(bitmap, 204, 987, 102, 102);
                    saveBitmap(clipBitmap, "my_menu_bg_8");
                    clipBitmap = Bitmap.createBitmap(bitmap, 306, 987, 102, 102);
                    saveBitmap(clipBitmap, "my_menu_bg_9");
                    clipBitmap = Bitmap.createBitmap(bitmap, 0, 1091, 82, 82);
                    saveBitmap(clipBitmap, "my_user_manage");
                    clipBitmap = Bitmap.createBitmap(bitmap, 225, 1107, 70, 50);
                    saveBitmap(clipBitmap, "my_news");
                    clipBitmap = Bitmap.createBitmap(bitmap, 172, 1091, 33, 33);
                    saveBitmap(clipBitmap, "my_money_max");
                    clipBitmap = Bitmap.createBitmap(bitmap, 205, 1091, 20, 20);
                    saveBitmap(clipBitmap, "my_money_min");
                    // The remaining bottom band is split into two halves 519 pixels wide; recharge
                    // starts at x 519, so the sheet must be at least 1038 pixels wide.
                    clipBitmap = Bitmap.createBitmap(bitmap, 0, 1174, 519, bitmap.getHeight() - 1174);
                    saveBitmap(clipBitmap, "withdraw");
                    clipBitmap = Bitmap.createBitmap(bitmap, 519, 1174, 519, bitmap.getHeight() - 1174);
                    saveBitmap(clipBitmap, "recharge");

                    // The broadcast is held back when the skin's start time is still in the
                    // future.
                    if (System.currentTimeMillis() > Long.parseLong(skinEntity.startTime)) { //皮肤开始时间比当前时间小
                        isFinished = true;
                        sendInten();
                    }
                } catch (Exception e) {

                } finally {
                    // Recycles the last strip and last piece decoded; the earlier intermediate
                    // bitmaps are left to the collector.
                    if (bitmap != null) {
                        bitmap.recycle();
                    }
                    if (clipBitmap != null) {
                        clipBitmap.recycle();
                    }
                    System.gc();
                }
            }
        }).start();
    }

    /**
     * Replaces any file of the same name in skinDir with a PNG of the bitmap; write errors are
     * only printed, so the caller goes on with the next piece.
     */
    public void saveBitmap(Bitmap clipBitmap, String name) {
        File f = new File(skinDir, name + ".png");
        if (f.exists()) {
            f.delete();
        }
        try {
            FileOutputStream out = new FileOutputStream(f);
            clipBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            out.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    /**
     * Broadcasts through the application context, so the current activity is not needed.
     */
    private void sendInten() {
        Intent intent = new Intent(SKIN_UTILS);
        CustomApplication.getInstance().sendBroadcast(intent);
    }

    /**
     * Stops any running request and forgets the activity and the shared instance; the next
     * getInstance starts afresh.
     */
    public void cancel() {
        baseActivity = null;
        if (cancelable != null) {
            cancelable.cancel();
        }
        cancelable = null;
        instance = null;
    }

    /**
     * Builds a string by reading the digit string two characters at a time as a decimal character
     * code.
     */
    public String onkey() {
        String asc = "484848505148488769737972767886687576";
        int cs = 0;
        char c;
        String str = "";
        for (int i = 0; i < asc.length(); i = i + 2) {
            cs = i;
            if (i < asc.length()) {
                c = (char) (Integer.parseInt(asc.substring(cs, cs + 2)));
                str += c;
            }
        }
        return str;
    }

}
