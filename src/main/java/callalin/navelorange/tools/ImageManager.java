/*
 * Lets the user take or pick a photo, optionally crop it to a square, and delivers a local file
 * path. The constructor shows a bottom dialog at once, and the chosen button starts the camera or
 * gallery activity. The caller's onActivityResult must forward the result here, which then either
 * starts the crop or hands the path to OnImageGetListening. All output files go in an app folder
 * of the external cache so that FileProvider can share them. Separately, compressBitmap shrinks a
 * file on a worker thread and reports on the main thread, and bitmapTo64 encodes a file as Base64.
 */
package callalin.navelorange.tools;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.util.Base64;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import callalin.navelorange.R;

/**
 * 取图片：创建时弹出“拍照 / 从相册选择 / 取消”，拍照或选图（可再裁剪）后把图片的本地路径交给 OnImageGetListening。
 * 调用页面在 onActivityResult 里把三个请求码的结果转给 {@link #onActivityResult(int, Intent)}。
 * 另提供图片压缩（后台进行，结果回到主线程）和转 Base64。
 */
public class ImageManager implements View.OnClickListener {

    /** 从相册选择的请求码 */
    public static final int Intent_Flag_From_Gallery = 1001;
    /** 拍照的请求码 */
    public static final int Intent_Flag_From_Camera = 1002;
    /** 裁剪的请求码 */
    public static final int Intent_Flag_From_Crop = 1003;

    /** 与 AndroidManifest 里 FileProvider 的 authorities 一致 */
    private static final String FILE_PROVIDER = "callalin.navelorange.fileprovider";
    /** 压缩后图片的最长边（px） */
    private static final int MAX_SIDE = 1280;

    /**
     * Used both to start each request and as the receiver of its result, so it must be the
     * activity that forwards onActivityResult.
     */
    private Activity mActivity;
    private boolean isCrop;
    private OnImageGetListening imageGetListening;
    private OnCompressBitmapListening compressBitmapListening;

    /** 拍照的输出文件 */
    private File cameraFile;
    /** 裁剪的输出文件 */
    private File cropFile;

    private Dialog dialog;
    private TextView tv_dialog_image_manager_camera, tv_dialog_image_manager_gallery, tv_dialog_image_manager_cancel;

    /**
     * @param activity  发起请求并接收 onActivityResult 的页面
     * @param listening 得到图片路径的回调
     * @param isCrop    拍照/选图后是否再裁剪
     */
    public ImageManager(Activity activity, OnImageGetListening listening, boolean isCrop) {
        this.mActivity = activity;
        this.imageGetListening = listening;
        this.isCrop = isCrop;
        // The dialog appears as soon as the object is built, so each pick needs a new instance.
        showDialog();
    }

    private void showDialog() {
        dialog = new Dialog(mActivity, R.style.loading_dialog);
        dialog.setContentView(R.layout.dialog_image_manager);
        // 贴在屏幕底部，宽度铺满
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
        dialog.setCanceledOnTouchOutside(true);
        tv_dialog_image_manager_camera = (TextView) dialog.findViewById(R.id.tv_dialog_image_manager_camera);
        tv_dialog_image_manager_gallery = (TextView) dialog.findViewById(R.id.tv_dialog_image_manager_gallery);
        tv_dialog_image_manager_cancel = (TextView) dialog.findViewById(R.id.tv_dialog_image_manager_cancel);
        tv_dialog_image_manager_camera.setOnClickListener(this);
        tv_dialog_image_manager_gallery.setOnClickListener(this);
        tv_dialog_image_manager_cancel.setOnClickListener(this);
        dialog.show();
    }

    @Override
    public void onClick(View v) {
        // Every button closes the dialog first, so cancel needs no branch of its own.
        dialog.dismiss();
        if (v == tv_dialog_image_manager_camera) {
            openCamera();
        } else if (v == tv_dialog_image_manager_gallery) {
            openGallery();
        }
    }

    /** 拍照，照片写入 cameraFile */
    private void openCamera() {
        // A fresh file is made for each photo; its Uri goes to the camera app, which writes the
        // picture there with read and write access granted.
        cameraFile = newImageFile(mActivity, "camera_");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, getUri(cameraFile));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        mActivity.startActivityForResult(intent, Intent_Flag_From_Camera);
    }

    /** 从相册选择 */
    private void openGallery() {
        // Picks from the shared image store; the result's data carries the chosen item's Uri.
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        mActivity.startActivityForResult(intent, Intent_Flag_From_Gallery);
    }

    /** 裁剪图片（正方形），结果写入 cropFile */
    private void openCrop(Uri source) {
        cropFile = newImageFile(mActivity, "crop_");
        Uri output = getUri(cropFile);
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(source, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // With return-data false the cropped image is not put in the result intent; it is written
        // to the output Uri instead.
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
        // 输出文件也要授权给裁剪程序写入
        intent.setClipData(ClipData.newRawUri(MediaStore.EXTRA_OUTPUT, output));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        mActivity.startActivityForResult(intent, Intent_Flag_From_Crop);
    }

    /**
     * 处理拍照、选图、裁剪的结果（调用页面只在 RESULT_OK 时转进来）。拍照和裁剪的结果在输出文件里，不看 data。
     */
    public void onActivityResult(int requestCode, Intent data) {
        if (requestCode == Intent_Flag_From_Gallery) {
            // Only the gallery result reads data, which the caller must pass non-null.
            Uri uri = data.getData();
            if (isCrop) {
                openCrop(uri);
            } else {
                // 相册给的是 content Uri，复制成本地文件再交出路径；复制失败给空串
                imageGetListening.onImageUrl(copyToFile(uri));
            }
        } else if (requestCode == Intent_Flag_From_Camera) {
            if (isCrop) {
                // The photo goes to cropping through the same shareable Uri it was written to.
                openCrop(getUri(cameraFile));
            } else {
                imageGetListening.onImageUrl(cameraFile.getAbsolutePath());
            }
        } else if (requestCode == Intent_Flag_From_Crop) {
            imageGetListening.onImageUrl(cropFile.getAbsolutePath());
        }
    }

    private String copyToFile(Uri uri) {
        // Each copy gets a new file named gallery_ plus the current time in milliseconds.
        File file = newImageFile(mActivity, "gallery_");
        InputStream in = null;
        OutputStream out = null;
        try {
            in = mActivity.getContentResolver().openInputStream(uri);
            out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int len;
            // Copies in 8 KB chunks until read returns -1 at the end of the stream.
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return file.getAbsolutePath();
        } catch (IOException | RuntimeException e) {
            return "";
        } finally {
            // Both streams are closed in finally whether or not the copy succeeded; close skips
            // null ones.
            close(in);
            close(out);
        }
    }

    public void setOnCompressBitmapListening(OnCompressBitmapListening listening) {
        this.compressBitmapListening = listening;
    }

    /**
     * 在后台压缩图片：最长边缩到 1280px 以内，JPEG 质量逐步降低直到不超过 maxSize（KB）。
     * 完成后在主线程回调 onCompressUrl（压缩后文件的路径，失败为空串），所以压缩监听在调用后再设置也来得及。
     *
     * @param path    原图路径
     * @param maxSize 压缩后的大小上限（KB）
     */
    public void compressBitmap(final Context context, final String path, final long maxSize) {
        // The handler is created on the calling thread but bound to the main looper, so the
        // callback runs on the UI thread whichever thread called this.
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String result = compress(context, path, maxSize);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The listener is read when the result is posted, not when compression
                        // starts.
                        if (compressBitmapListening != null) {
                            compressBitmapListening.onCompressUrl(result);
                        }
                    }
                });
            }
        }).start();
    }

    private static String compress(Context context, String path, long maxSize) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sampleSize = 1;
        // Doubles the sample size until the longer side fits 1280 px: a 4000 × 3000 image tries
        // 4000, 2000, then 1000, and decodes at sample 4 to about 1000 × 750. If the bounds cannot
        // be read, the sizes are -1, the loop does not run, and the later decode returns null.
        while (Math.max(options.outWidth, options.outHeight) / sampleSize > MAX_SIDE) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return "";
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        int quality = 90;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bytes);
        // Starts at quality 90 and drops by 10 while the output exceeds maxSize KB; for example,
        // 200 KB means 204800 bytes. It stops at 10 even if the output is still larger, so the
        // limit is a target, not a guarantee.
        while (bytes.size() > maxSize * 1024 && quality > 10) {
            quality -= 10;
            bytes.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bytes);
        }
        // The bitmap is freed once the JPEG bytes are in memory, since only the bytes are written
        // out.
        bitmap.recycle();
        File file = newImageFile(context, "compress_");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            bytes.writeTo(out);
            return file.getAbsolutePath();
        } catch (IOException e) {
            return "";
        } finally {
            close(out);
        }
    }

    /**
     * 图片文件转 Base64 字符串（不换行），读取失败为空串
     */
    public String bitmapTo64(String path) {
        FileInputStream in = null;
        try {
            in = new FileInputStream(path);
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, len);
            }
            // NO_WRAP leaves out the line breaks that the default encoding inserts every 76
            // characters.
            return Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP);
        } catch (IOException e) {
            return "";
        } finally {
            close(in);
        }
    }

    /** 外部缓存的 app 目录（FileProvider 共享的目录）下的新图片文件 */
    private static File newImageFile(Context context, String prefix) {
        File dir = new File(context.getExternalCacheDir(), "app");
        // Creates the app folder if needed; the result is ignored, so an existing folder is fine.
        dir.mkdirs();
        // The name is the prefix plus the time in milliseconds plus .jpg, for example camera_
        // followed by the time.
        return new File(dir, prefix + System.currentTimeMillis() + ".jpg");
    }

    /** 7.0 及以上不能把 file:// 交给别的程序，改用 FileProvider 的 content Uri */
    private Uri getUri(File file) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // Uses the authority in FILE_PROVIDER; getUriForFile throws IllegalArgumentException
            // if the file is outside the folders that provider shares.
            return FileProvider.getUriForFile(mActivity, FILE_PROVIDER, file);
        }
        return Uri.fromFile(file);
    }

    /**
     * Swallows close failures so that cleanup in finally blocks cannot replace the method's own
     * result.
     */
    private static void close(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }

    /** 得到图片（本地路径） */
    public interface OnImageGetListening {
        void onImageUrl(String str);
    }

    /** 压缩完成（压缩后的路径，失败为空串） */
    public interface OnCompressBitmapListening {
        void onCompressUrl(String url);
    }
}
