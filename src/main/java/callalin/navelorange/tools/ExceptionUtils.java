/*
 * Installs itself as the process-wide default uncaught-exception handler and appends each crash to
 * a text file in the app's external files directory. A record holds the time, the device number,
 * the Android release, the exception text and its stack frames. The crash is then passed to the
 * handler that was in place before. A later uploadException call waits on a background thread
 * until no write is running, posts the whole file in a signed body, and deletes it only after a
 * successful response. init must run first, since context and file stay null until then.
 */
package callalin.navelorange.tools;

import android.content.Context;
import android.os.Build;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.common.util.KeyValue;
import org.xutils.common.util.MD5;
import org.xutils.http.RequestParams;
import org.xutils.x;

import callalin.navelorange.base.CustomApplication;
import callalin.navelorange.network.NetworkRequestsUtils;

/**
 * 用来间接捕捉程序中的异常。
 */
public class ExceptionUtils implements Thread.UncaughtExceptionHandler {
    /**
     * Lazily created shared instance; nothing here ever resets it.
     */
    private static ExceptionUtils exceptionUtils;
    private Context context;
    private Thread.UncaughtExceptionHandler uncaughtExceptionHandler;// 系统默认的异常捕获回调接口
    private File file;
    /**
     * True only while saveException is writing, and reset on both normal completion and
     * IOException; uploadException polls it so the file is not posted mid-write.
     */
    private boolean isSave = false;

    private ExceptionUtils() {
    }

    public static ExceptionUtils getInstance() {
        if (null == exceptionUtils) {
            exceptionUtils = new ExceptionUtils();
        }
        return exceptionUtils;
    }

    public void init(Context context) {
        this.context = context;
        // Built by string concatenation on getExternalFilesDir(null), so the log sits in the
        // app-specific external directory.
        this.file = new File(context.getExternalFilesDir(null) + "/exceptionLog.txt");
        // Read before replacing it so uncaughtException can chain to it.
        this.uncaughtExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);// 告诉所有线程以我们自定义的回调为实现异常捕捉
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // Written synchronously on the crashing thread before chaining, because the chained
        // handler normally ends the process.
        saveException(ex);
        uncaughtExceptionHandler.uncaughtException(thread, ex);// 使系统刚好的实现异常的捕捉
    }

    /**
     * 执行逻辑我们自己的实现就是把异常保存一下然后输出出来。
     */
    private void saveException(Throwable ex) {
        // Before init, or with a null throwable, nothing is written.
        if (null == context || null == ex) {
            return;
        }
        try {
            isSave = true;
            if (!file.exists()) {
                file.createNewFile();
            }
            // Append mode: each crash is added after earlier records until a successful upload
            // deletes the file.
            FileOutputStream fileOutputStream = new FileOutputStream(file,
                    true);
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

            fileOutputStream.write(("时间:" + simpleDateFormat.format(System.currentTimeMillis())).getBytes());
            fileOutputStream.write("\r\n".getBytes());
            fileOutputStream.write(("手机:" + Utils.getDeviceNo(context) + "\t" + "Android" + "\t" + Build.VERSION.RELEASE).getBytes());
            fileOutputStream.write("\r\n".getBytes());
            fileOutputStream.write(ex.toString().getBytes());
            fileOutputStream.write("\r\n".getBytes());
            // Each frame gets its own line; a record is time line, device line, exception line,
            // one line per frame, then two blank lines separating it from the next record.
            if (null != ex.getStackTrace() && ex.getStackTrace().length > 0) {
                for (int i = 0; i < ex.getStackTrace().length; i++) {
                    fileOutputStream.write(ex.getStackTrace()[i].toString()
                            .getBytes());
                    fileOutputStream.write("\r\n".getBytes());
                }
            }
            fileOutputStream.write("\r\n".getBytes());
            fileOutputStream.write("\r\n".getBytes());
            fileOutputStream.flush();
            fileOutputStream.close();
            isSave = false;
        } catch (IOException e) {
            // Reset here too so a waiting upload thread is not left polling forever.
            isSave = false;
        }
    }

    /**
     * Polls isSave once a second on a new thread, then posts; an interrupt only prints its trace
     * and polling continues.
     */
    public void uploadException() {
        new Thread(new Runnable() {

            @Override
            public void run() {
                while (isSave) {
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                onRequestPost();
            }
        }).start();
    }

    private void onRequestPost() {
        if (null == context || null == file || !file.exists()) {
            return;
        }
        RequestParams params = new RequestParams(NetworkRequestsUtils.getInstance().getUrl("uploadExceptionLog"));
        // 作为Http Body上传
        params.addBodyParameter("currentTime", System.currentTimeMillis() + "");
        params.addBodyParameter("deviceNo", Utils.getDeviceNo(CustomApplication.getInstance()));
        params.addBodyParameter("clientType", "Android");
        params.addBodyParameter("exceptionLog", file);
        // Signature input is every body value, in the order sortBodyParams returns, each followed
        // by "|" (values a, b, c give "a|b|c|"), with Utils.onkey() appended before MD5; signature
        // is added afterwards so it is not part of its own input.
        List<KeyValue> bodyParams = params.sortBodyParams();
        String signature = "";
        for (int i = 0; i < bodyParams.size(); i++) {
            signature += (bodyParams.get(i).value + "|");
        }

        params.addBodyParameter("signature", MD5.md5(signature + Utils.onkey()));

        x.http().post(params, new Callback.CacheCallback<String>() {
            @Override
            public boolean onCache(String result) {
                // 得到缓存数据, 缓存过期后不会进入这个方法.
                return false; // true: 信任缓存数据, 不在发起网络请求; false不信任缓存数据.
            }

            @Override
            public void onSuccess(String result) {
                // Deleting only on success keeps the log for a later attempt after an error or
                // cancellation.
                if (null != file && file.exists()) {
                    file.delete();
                }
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
        });

    }

}
