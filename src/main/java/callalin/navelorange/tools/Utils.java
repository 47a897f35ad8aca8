/*
 * Static helpers used across screens: null-tolerant checks and readers for strings, views, JSON
 * and collections; number, date and masking formatters; ID-card and password validation; a login
 * and account gate; permission, network, version and channel lookups; xUtils image options; and
 * push alias and tag calls for the current user. None of them keep state. The user-dependent ones
 * read the stored UserEntity through PreferenceUtils on every call, so they reflect whatever was
 * saved last.
 */
package callalin.navelorange.tools;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.message.PushAgent;

import org.json.JSONObject;
import org.xutils.image.ImageOptions;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.net.ssl.SSLContext;

import callalin.navelorange.base.BaseActivity;
import callalin.navelorange.finals.Constants;
import callalin.navelorange.login.activity.LoginActivity;
import callalin.navelorange.login.entity.UserEntity;
import callalin.navelorange.personalcenter.activity.MyUserManageAddBankCardActivity;

/**
 * 工具类：格式化、校验、设备与版本信息、推送别名与标签
 */
public class Utils {

    /**
     * 推送别名的类型
     */
    public static final String ALIAS_TYPE = "user_id";

    /**
     * 取 JSON 字段；对象为空、字段不存在或为 JSON null 时返回默认值
     */
    public static String optString(JSONObject jsonObject, String key, String defaultValue) {
        // The has() and isNull() checks keep a JSON null from coming back as the text "null",
        // which optString alone would return.
        if (null == jsonObject || !jsonObject.has(key) || jsonObject.isNull(key)) {
            return defaultValue;
        }
        return jsonObject.optString(key, defaultValue);
    }

    public static boolean isEmpty(String s) {
        // Whitespace-only text counts as empty, so "  " gives true.
        return null == s || 0 == s.trim().length();
    }

    public static boolean isEmpty(TextView textView) {
        return null == textView || isEmpty(textView.getText().toString());
    }

    public static boolean isEmpty(Collection<?> collection) {
        return null == collection || collection.isEmpty();
    }

    public static boolean isEmpty(Map<?, ?> map) {
        return null == map || map.isEmpty();
    }

    public static boolean isEmpty(Object[] array) {
        return null == array || 0 == array.length;
    }

    /**
     * 控件中去掉首尾空白的文字
     */
    public static String getString(TextView textView) {
        return null == textView ? "" : textView.getText().toString().trim();
    }

    /**
     * 毫秒时间戳按格式输出，无法解析时返回空串
     */
    public static String doDateFormatt(String pattern, String millis) {
        try {
            // A new SimpleDateFormat is made per call, so no formatter is shared across threads.
            // Null, blank or non-numeric millis and a bad pattern all land in the catch and give
            // "".
            return new SimpleDateFormat(pattern).format(new Date(Long.parseLong(millis.trim())));
        } catch (Exception e) {
            return "";
        }
    }

    public static String doDateFormatt(String pattern, long millis) {
        return doDateFormatt(pattern, String.valueOf(millis));
    }

    private static String doFormat(String pattern, Object number) {
        try {
            // Anything whose String.valueOf parses as a double is accepted, such as the String
            // "12.3" or an Integer 5. Null (which becomes "null") or any other text falls back to
            // formatting 0, so doDecimalFormat(null) gives 0.00.
            return new DecimalFormat(pattern).format(Double.parseDouble(String.valueOf(number).trim()));
        } catch (Exception e) {
            return new DecimalFormat(pattern).format(0);
        }
    }

    /**
     * 千分位两位小数：1234.5 -> 1,234.50
     */
    public static String doCommaDecimalFormat(Object number) {
        return doFormat("#,##0.00", number);
    }

    /**
     * 两位小数：12.345 -> 12.35
     */
    public static String doDecimalFormat(Object number) {
        return doFormat("0.00", number);
    }

    /**
     * 整数：1000.0 -> 1000
     */
    public static String doIntegerFormat(Object number) {
        return doFormat("0", number);
    }

    /**
     * 把 [start, end) 之间的字符换成 *，越界部分截到字符串两端
     */
    public static String doAsteriskFormat(String s, int start, int end) {
        if (isEmpty(s)) {
            return "";
        }
        // Clamping example: s="12345678" with start=2 and end=5 gives 12***678. A start of -2
        // becomes 0 and an end of 99 becomes 8, which masks everything. An end below start is
        // raised to start, so nothing is masked.
        start = Math.max(0, Math.min(start, s.length()));
        end = Math.max(start, Math.min(end, s.length()));
        StringBuilder sb = new StringBuilder(s.substring(0, start));
        for (int i = start; i < end; i++) {
            sb.append('*');
        }
        return sb.append(s.substring(end)).toString();
    }

    /**
     * 把模板中的每个 [tihuanwo] 依次换成 values 中的文字，并着色
     */
    public static CharSequence formatString(String template, int color, String[] values) {
        String mark = "[tihuanwo]";
        SpannableStringBuilder builder = new SpannableStringBuilder(template);
        int index = 0;
        for (String value : values) {
            // The search starts just past the last inserted value, so a value that itself contains
            // the mark is not replaced again. If there are fewer marks than values, the extra
            // values are ignored; leftover marks stay as plain text.
            int at = builder.toString().indexOf(mark, index);
            if (at < 0) {
                break;
            }
            // The span covers exactly the inserted value. For the template "共[tihuanwo]元" and the
            // value "100", the mark is found at 1, replaced, and chars 1..4 get the colour.
            builder.replace(at, at + mark.length(), value);
            builder.setSpan(new ForegroundColorSpan(color), at, at + value.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            index = at + value.length();
        }
        return builder;
    }

    /**
     * 距 indate（毫秒时间戳）的剩余时间，如 02天05小时30分
     */
    public static String getTimeRemaining(String indate, String nowMillis) {
        // An empty nowMillis uses the device clock. indate must be numeric, or parseLong throws.
        long now = isEmpty(nowMillis) ? System.currentTimeMillis() : Long.parseLong(nowMillis);
        // A deadline in the past clamps to 0 minutes, and the integer division drops the seconds.
        long minutes = Math.max(0, (Long.parseLong(indate) - now) / 60000);
        // Example: 3,210 minutes gives 2 days (3,210/1,440), 5 hours (53 % 24) and 30 minutes
        // (3,210 % 60), printed as 02天05小时30分.
        return String.format("%02d天%02d小时%02d分", minutes / 1440, minutes / 60 % 24, minutes % 60);
    }

    /**
     * 密码由6-16位字母和数字组成，两者都要有
     */
    public static boolean isCorrectPSW(String psw) {
        // The two lookaheads require at least one digit and one letter somewhere in the string.
        // The character class then limits the whole string to letters and digits, so "abc123"
        // passes while "abcdef" and "abc12!" fail.
        return null != psw && psw.matches("^(?=.*[0-9])(?=.*[A-Za-z])[0-9A-Za-z]{6,16}$");
    }

    /**
     * 身份证号：18位（末位可为X，校验位正确）或15位，出生日期有效
     */
    public static boolean isIDCard(String id) {
        // The regex only checks the shape. getBirthday then rejects an impossible or future birth
        // date before the check character is tested.
        if (null == id || !id.matches("^(\\d{17}[0-9Xx]|\\d{15})$") || null == getBirthday(id)) {
            return false;
        }
        // A 15-digit number has no check character, so its shape and birth date are all that can
        // be verified.
        if (15 == id.length()) {
            return true;
        }
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            // This builds a weighted sum of the first 17 digits. sum % 11 then picks the expected
            // last character from the table, and the comparison upper-cases the last character so
            // x matches X.
            sum += (id.charAt(i) - '0') * weights[i];
        }
        return "10X98765432".charAt(sum % 11) == Character.toUpperCase(id.charAt(17));
    }

    private static Calendar getBirthday(String id) {
        // The birth date starts at offset 6: eight digits (yyyyMMdd) in an 18-digit number, or six
        // digits (yyMMdd) in a 15-digit one, which are read as 19xx. The substring runs outside
        // the try, so callers must pass a shape-checked id.
        String birthday = 18 == id.length() ? id.substring(6, 14) : "19" + id.substring(6, 12);
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
            // Non-lenient parsing makes a date such as 19990230 throw instead of rolling over into
            // March, so it fails validation.
            format.setLenient(false);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(format.parse(birthday));
            // A birth date later than now is treated as invalid.
            return calendar.after(Calendar.getInstance()) ? null : calendar;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 身份证号对应的周岁，号码无效时为 -1
     */
    private static int getAge(String id) {
        // The shape check must come first: getBirthday's substring would throw on short input.
        if (null == id || !id.matches("^(\\d{17}[0-9Xx]|\\d{15})$")) {
            return -1;
        }
        Calendar birthday = getBirthday(id);
        if (null == birthday) {
            return -1;
        }
        Calendar today = Calendar.getInstance();
        // Takes the year difference, then subtracts one when this year's birthday has not yet
        // come.
        int age = today.get(Calendar.YEAR) - birthday.get(Calendar.YEAR);
        if (today.get(Calendar.DAY_OF_YEAR) < birthday.get(Calendar.DAY_OF_YEAR)) {
            age--;
        }
        return age;
    }

    public static boolean isAdult(String id) {
        // An invalid number gives -1, so it is never adult.
        return getAge(id) >= 18;
    }

    /**
     * 年龄不小于 minAge 且不大于 maxAge；为空的一端不限
     */
    public static boolean isConformAge(String id, String minAge, String maxAge) {
        int age = getAge(id);
        if (age < 0) {
            return false;
        }
        // Both bounds are inclusive and parsed after trimming. A non-numeric bound throws
        // NumberFormatException.
        return (isEmpty(minAge) || age >= Integer.parseInt(minAge.trim()))
                && (isEmpty(maxAge) || age <= Integer.parseInt(maxAge.trim()));
    }

    /**
     * 已登录且已开户时返回 true；未登录去登录，未开户提示开通银行存管
     */
    public static boolean doUserJudgeNew(final BaseActivity activity) {
        // The calling activity's simple class name is passed to LoginActivity as the origin.
        return doUserJudgeNew(activity, activity.getClass().getSimpleName());
    }

    public static boolean doUserJudgeNew(final BaseActivity activity, String from) {
        UserEntity userEntity = PreferenceUtils.getUser(activity);
        // No stored user, or a blank id, counts as logged out.
        if (null == userEntity || isEmpty(userEntity.id)) {
            LoginActivity.launchActivity(activity, from);
            return false;
        }
        // Only status "0" or "1" blocks. Any other value, including null, passes the check.
        if ("0".equals(userEntity.status) || "1".equals(userEntity.status)) {
            // The dialog does not block, so this call returns false right away. The
            // account-opening screen opens later from the listener, and only when the user
            // confirms.
            new HintDialog(activity).openBankDepositoryPopW("开通银行存管", true, new HintDialog.OnHintDialogListening() {
                @Override
                public void onHint(boolean isConfirm) {
                    if (isConfirm) {
                        MyUserManageAddBankCardActivity.launchActivity(activity, "开户");
                    }
                }
            });
            return false;
        }
        return true;
    }

    /**
     * 缺少的权限以请求码 168 申请（调用页面的 onRequestPermissionsResult 按 168 处理）；全部已授予时返回 true
     */
    public static boolean isPermission(Activity activity, String[] permissions) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            // Only permissions not yet granted are collected, so the system request lists just
            // those.
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (!missing.isEmpty()) {
            ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), Constants.PERMISSION_GRANTED_CODE);
        }
        // true means nothing was requested. On false, the caller has to wait for the permission
        // result before going on.
        return missing.isEmpty();
    }

    /**
     * 网络类型：-1 无网络，1 WiFi，2 移动网络，0 其他
     */
    public static int getNetype(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = null == manager ? null : manager.getActiveNetworkInfo();
        // No ConnectivityManager, no active network, or a network that is not yet connected all
        // give -1.
        if (null == info || !info.isConnected()) {
            return -1;
        }
        if (ConnectivityManager.TYPE_WIFI == info.getType()) {
            return 1;
        }
        return ConnectivityManager.TYPE_MOBILE == info.getType() ? 2 : 0;
    }

    /**
     * "versionName" 或 "versionCode"
     */
    public static String getBDVersions(Context context, String key) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // Any key other than "versionCode" returns versionName.
            return "versionCode".equals(key) ? String.valueOf(info.versionCode) : info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * 设备唯一识别码
     */
    public static String getDeviceNo(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // A null id becomes "", so callers always receive a String.
        return null == id ? "" : id;
    }

    /**
     * 清单中 UMENG_CHANNEL 的渠道名
     */
    public static String getChannel(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // String.valueOf turns a missing UMENG_CHANNEL entry into "null", not "". A numeric
            // channel value comes back as its digits.
            return null == info.metaData ? "" : String.valueOf(info.metaData.get("UMENG_CHANNEL"));
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static SSLContext getSSLContext(Context context) {
        try {
            // The context is not used. The platform's default SSLContext is returned, or null if
            // it cannot be obtained.
            return SSLContext.getDefault();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 签名密钥
     */
    public static String onkey() {
        return StatisticsUtils.getInstance().onkey();
    }

    public static ImageOptions getSImageOptions(Context context) {
        // Stretches the image to the view's bounds.
        return new ImageOptions.Builder().setImageScaleType(ImageView.ScaleType.FIT_XY).build();
    }

    public static ImageOptions getYImageOptions(Context context) {
        return getYImageOptions(context, ImageView.ScaleType.FIT_XY);
    }

    public static ImageOptions getYImageOptions(Context context, ImageView.ScaleType scaleType) {
        // Same as above, but with corners of radius 10 and a caller-chosen scale type.
        return new ImageOptions.Builder().setImageScaleType(scaleType).setRadius(10).build();
    }

    public static ImageOptions getAnimImageOptions(Context context) {
        // GIFs are kept instead of ignored, so they can animate.
        return new ImageOptions.Builder().setIgnoreGif(false).build();
    }

    /**
     * 推送别名：当前用户的 id
     */
    public static void addAlias(Context context) {
        UserEntity userEntity = PreferenceUtils.getUser(context);
        if (null != userEntity && !isEmpty(userEntity.id)) {
            // Aliases are keyed on the stored user id, and nothing is sent without a logged-in
            // user. So addAlias must run after the user is saved, and removeAlias before the user
            // is cleared.
            PushAgent.getInstance(context).addAlias(userEntity.id, ALIAS_TYPE, null);
        }
    }

    public static void removeAlias(Context context) {
        UserEntity userEntity = PreferenceUtils.getUser(context);
        if (null != userEntity && !isEmpty(userEntity.id)) {
            PushAgent.getInstance(context).removeAlias(userEntity.id, ALIAS_TYPE, null);
        }
    }

    public static void addTag(Context context, String tag) {
        // The callback is null, so the tag call's result is not reported back.
        PushAgent.getInstance(context).getTagManager().add(null, tag);
    }

    /**
     * 用户状态变化后只留新的标签
     */
    public static void updateTag(Context context, String tag) {
        // update replaces all existing tags with this single one.
        PushAgent.getInstance(context).getTagManager().update(null, tag);
    }

    public static void deleteTag(Context context) {
        // Removes only these three tags; any other tag added through addTag stays.
        PushAgent.getInstance(context).getTagManager().delete(null, "register", "certification", "open_account");
    }
}
