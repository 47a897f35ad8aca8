/*
 * Static helpers over several SharedPreferences files that hold login state, a gesture pattern,
 * sign-in dates, cached startup data and one-shot flags for first opens and guides. Every write
 * uses commit(), which writes synchronously and returns only after the write. Two in-memory caches
 * sit in front of the stored data. token and account are filled lazily from the stored user JSON
 * and cleared by saveUser and clearUser. initDataEntity is parsed once and cleared by
 * saveInitData. isTimeEqual ties the parts together: once seven days pass after the saved login
 * time, it clears the user, the login time and the gesture.
 */
package callalin.navelorange.tools;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import callalin.navelorange.base.CustomApplication;
import callalin.navelorange.home.entity.InitDataEntity;
import callalin.navelorange.login.entity.UserEntity;

public class PreferenceUtils {
    private static String loginsharedPreferences = "user_login";//登录SharedPreferences的名字
    private static String gestureKey = "gesture";//存放密码的key
    private static String userKey = "user_info";//存放登录信息的key
    private static String loginTimeKey = "login_time";//登录时间的key
    private static String initDataPreferences = "init_data";//基础数据SharedPreferences的名字
    private static String initDataVersionKey = "init_data_version";//存放基础数据版本的key
    private static String initDataKey = "init_data";//存放基础信息的key
    private static String firstPreferences = "first_open";//首次打开SharedPreferences的名字
    private static String firstActivateBank = "first_activate_bank";//银行卡相关的SharedPreferences的名字
    private static String fingerPrint = "finger_print";//指纹
    private static String registerStates = "register_states";//注册轮播状态
    private static String newGuideSignln = "new_guide_signln";//新手签到引导
    private static String newGuideExperience = "new_guide_experience";//新手体验金引导
    private static String newGuideIntegral = "new_guide_Integral";//新手积分引导

    /**
     * hideAmount is declared at the end of the class. Static initializers all run at class
     * initialization before any method call, so the key is already set here.
     */
    public static void saveHideAmount(Context c, boolean isState) {
        SharedPreferences sharedPreferences = c.getSharedPreferences(loginsharedPreferences, Context.MODE_PRIVATE);
        sharedPreferences.edit().putBoolean(hideAmount, isState).commit();
    }

    public static boolean getHideAmount(Context c) {
        SharedPreferences sharedPreferences = c.getSharedPreferences(loginsharedPreferences, Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean(hideAmount, false);
    }
    private static String initPraise = "init_praise";
    /**
     * The trailing space is part of the key, so stored values can be read back only with this
     * exact string.
     */
    private static String initAnnouncement = "init_announcement ";
    private static String homePup = "home_pup";//首页弹幕

    /**
     * Boolean flag under "home_pup"; getPup returns false until something is saved.
     */
    public static void savePup(Context c, boolean isState) {
        SharedPreferences sharedPreferences = c.getSharedPreferences(loginsharedPreferences, Context.MODE_PRIVATE);
        sharedPreferences.edit().putBoolean(homePup, isState).commit();
    }

    public static boolean getPup(Context c) {
        SharedPreferences sharedPreferences = c.getSharedPreferences(loginsharedPreferences, Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean(homePup, false);
    }

    private static String homePupMore = "home_pup_more";//首页弹幕

    //判断是哪个点击的首页弹幕
    public static void saveHomePup(Context c, String isState) {
        SharedPreferences sharedPreferences = c.getSharedPreferences(loginsharedPreferences, Context.MODE_PRIVATE);
        sharedPreferences.edit().putString(homePupMore, isState).commit();
    }

    /**
     * Returns "0" when nothing was saved; PraiseDialog stores "3" when either red-packet view is
     * tapped.
     */
    public static String getHomePup(Context c) {
        SharedPreferences sharedPreferences = c.getSharedPreferences(loginsharedPreferences, Context.MODE_PRIVATE);
        return sharedPreferences.getString(homePupMore, "0");
    }

    /**
     * 保存是否允许指纹登录
     */
    public static void saveFingerPrint(Context c, boolean isState) {
        SharedPreferences sharedPreferences = c.getSharedPreferences(loginsharedPreferences, Context.MODE_PRIVATE);
        sharedPreferences.edit().putBoolean(fingerPrint, isState).commit();
    }

    public static boolean getFingerPrint(Context c) {
        SharedPreferences sharedPreferences = c.getSharedPreferences(loginsharedPreferences, Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean(fingerPrint, false);
    }

    /**
     * 保存注册轮播状态
     */
    public static void saveRegisterStates(Context c, boolean isState) {
        SharedPreferences sharedPreferences = c.getSharedPreferences(loginsharedPreferences, Context.MODE_PRIVATE);
        sharedPreferences.edit().putBoolean(registerStates, isState).commit();
    }

    public static boolean getRegisterStates(Context c) {
        SharedPreferences sharedPreferences = c.getSharedPreferences(loginsharedPreferences, Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean(registerStates, false);
    }

    /**
     * 保存公告弹窗已经显示的id
     */
    public static void saveMessageMaxId(Context c, String maxid) {
        SharedPreferences sharedPreferences = c.getSharedPreferences(loginsharedPreferences, Context.MODE_PRIVATE);
        sharedPreferences.edit().putString(initAnnouncement, maxid).commit();
    }

    /**
     * 获取公告弹窗的显示id
     */
    public static String getMessageMaxId(Context c) {
        SharedPreferences sharedPreferences = c.getSharedPreferences(loginsharedPreferences, Context.MODE_PRIVATE);
        // An empty string means no announcement id has been saved yet.
        return sharedPreferences.getString(initAnnouncement, "");
    }

    /**
     * 新手签到引导
     *
     * @return true表示第一次，false表示已经打开过
     */
    public static boolean isSignlnwGuide(Context c, String key) {
        // One-shot flag per key: the first call reads the default true, stores false and returns
        // true, and every later call returns false until clearGuide stores true again.
        SharedPreferences sharedPreferences = c.getSharedPreferences(newGuideSignln, Context.MODE_PRIVATE);
        boolean isFirst = sharedPreferences.getBoolean(key, true);
        if (isFirst) {
            sharedPreferences.edit().putBoolean(key, false).commit();
        }
        return isFirst;
    }

    /**
     * 清空新手签到引导
     *
     * @param c
     * @param key
     */
    public static void clearGuide(Context c, String key) {
        // Resets only the sign-in guide file; the experience and integral guide flags live in
        // their own files and are untouched.
        SharedPreferences sharedPreferences = c.getSharedPreferences(newGuideSignln, Context.MODE_PRIVATE);
        sharedPreferences.edit().putBoolean(key, true).commit();
    }

    /**
     * 新手体验金引导
     *
     * @return true表示第一次，false表示已经打开过
     */
    public static boolean isSignlnwExperience(Context c, String key) {
        // Same one-shot pattern as isSignlnwGuide, kept in a separate preferences file.
        SharedPreferences sharedPreferences = c.getSharedPreferences(newGuideExperience, Context.MODE_PRIVATE);
        boolean isFirst = sharedPreferences.getBoolean(key, true);
        if (isFirst) {
            sharedPreferences.edit().putBoolean(key, false).commit();
        }
        return isFirst;
    }

    /**
     * 新手积分引导
     *
     * @return true表示第一次，false表示已经打开过
     */
    public static boolean isSignlnwIntegral(Context c, String key) {
        // Same one-shot pattern, in the integral guide file.
        SharedPreferences sharedPreferences = c.getSharedPreferences(newGuideIntegral, Context.MODE_PRIVATE);
        boolean isFirst = sharedPreferences.getBoolean(key, true);
        if (isFirst) {
            sharedPreferences.edit().putBoolean(key, false).commit();
        }
        return isFirst;
    }

    /**
     * 保存手势密码
     *
     * @param lines
     */
    public static void saveGesture(Context c, List<float[]> lines) {
        SharedPreferences sharedPreferences = c.getSharedPreferences(loginsharedPreferences, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Each stroke is appended as Arrays.toString, so [[1.0, 2.0], [3.0]] is stored as "[1.0,
        // 2.0][3.0]". isGestureExistOrEqual must build the string the same way for the match to
        // hold.
        String gesture = "";
        for (int i = 0; i < lines.size(); i++) {
            float[] floats = lines.get(i);
            gesture += Arrays.toString(floats);
        }
        editor.putString(gestureKey, gesture).commit();
    }

    /**
     * 手势密码是否存在，或与传入的手势是否一致
     */
    public static boolean isGestureExistOrEqual(Context c, List<float[]> lines) {
        boolean result;
        SharedPreferences sharedPreferences = c.getSharedPreferences(loginsharedPreferences, Context.MODE_PRIVATE);
        // A null list asks only whether any gesture is stored. A list is serialized and compared
        // as a string, so an empty list matches when the stored value is "" as well.
        if (lines == null) {
            result = !TextUtils.isEmpty(sharedPreferences.getString(gestureKey, ""));
        } else {
            String gesture = "";
            for (int i = 0; i < lines.size(); i++) {
                float[] floats = lines.get(i);
                gesture += Arrays.toString(floats);
            }
            result = sharedPreferences.getString(gestureKey, "").equals(gesture);
        }
        return result;
    }

    /**
     * 清除手势密码
     */
    public static void clearGesture(Context c) {
        SharedPreferences sharedPreferences =
                c.getSharedPreferences(loginsharedPreferences, Context.MODE_PRIVATE);
        // Stores "" instead of removing the key, which the existence check treats as no gesture.
        sharedPreferences.edit().putString(gestureKey, "").commit();
    }

    private static String token = "";
    private static String account = "";

    /**
     * 保存用户信息
     */
    public static void saveUser(Context c, String user) {
        //保存用户信息，清除内存中的token和account
        token = "";
        account = "";
        SharedPreferences sharedPreferences = c.getSharedPreferences(loginsharedPreferences, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // The raw user JSON is stored as given; getUser and getToken parse it on each read.
        editor.putString(userKey, user).commit();
    }

    private static UserEntity userEntity;

    /**
     * 获取用户信息
     */
    public static UserEntity getUser(Context c) {
        // Parses the stored JSON on every call and keeps the result in the static userEntity. It
        // returns null when nothing is stored or the JSON fails to parse.
        SharedPreferences sharedPreferences = c.getSharedPreferences(loginsharedPreferences, Context.MODE_PRIVATE);
        sharedPreferences.edit();
        String users = sharedPreferences.getString(userKey, "");
        userEntity = null;
        try {
            if (!TextUtils.isEmpty(users)) {
                userEntity = new UserEntity();
                userEntity.initWithJson(new JSONObject(users));
            }
        } catch (JSONException e) {
            userEntity = null;
        }
        return userEntity;
    }

    /**
     * 清除用户信息
     *
     * @param c
     */
    public static void clearUser(Context c) {
        SharedPreferences sharedPreferences = c.getSharedPreferences(loginsharedPreferences, Context.MODE_PRIVATE);
        // Setting the login time to 0 means a later isTimeEqual always sees more than seven days
        // elapsed.
        sharedPreferences.edit().putString(userKey, "").putLong(loginTimeKey, 0L).commit();
        token = "";
        account = "";
        //清除统计报中的id
        StatisticsUtils.getInstance().cancelUserId();
    }

    /**
     * 保存登录时间
     *
     * @param context
     */
    public static void saveloginTime(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(loginsharedPreferences,
                Context.MODE_PRIVATE);
        // Wall-clock milliseconds, which isTimeEqual compares against the current time.
        sharedPreferences.edit().putLong(loginTimeKey, System.currentTimeMillis()).commit();
    }

    //判断是否满7天，手势密码失效
    public static void isTimeEqual(Context c) {
        SharedPreferences sharedPreferences = c.getSharedPreferences(loginsharedPreferences, Context.MODE_PRIVATE);
        long loginTime = sharedPreferences.getLong(loginTimeKey, 0L);
        // Seven days is 604,800,000 ms, which fits in an int before the comparison widens it to
        // long. A login time of 0, never saved or cleared, always exceeds it.
        if (1000 * 60 * 60 * 24 * 7 < (System.currentTimeMillis() - loginTime)) {
            //如果大于7手势密码失效
            CustomApplication.getInstance().isGestureLogin = false;
            clearUser(c);
            clearGesture(c);
        }
    }

    private static String signlnLoginTime = "signln_login_time";
    private static String signlnNotLoginTime = "signln_not_login_time";

    /**
     * 保存已登录签到的日期
     *
     * @param context
     */
    public static void saveSignlnloginTime(Context context, long signlnTime) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(loginsharedPreferences,
                Context.MODE_PRIVATE);
        // Stored as a yyyy-MM-dd date string, not as milliseconds, so the value can be compared by
        // calendar day.
        sharedPreferences.edit().putString(signlnLoginTime, getDateToString(signlnTime)).commit();
    }

    /**
     * 获取已登录签到的日期
     *
     * @param context
     */
    public static String getSignlnloginTime(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(loginsharedPreferences,
                Context.MODE_PRIVATE);
        // Returns "0" when no sign-in has been saved, which never equals a formatted date.
        return sharedPreferences.getString(signlnLoginTime, "0");

    }

    /**
     * 保存未登录签到的日期
     *
     * @param context
     */
    public static void saveNotSignlnloginTime(Context context, long signlnTime) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(loginsharedPreferences,
                Context.MODE_PRIVATE);
        sharedPreferences.edit().putString(signlnNotLoginTime, getDateToString(signlnTime)).commit();
    }

    /**
     * 获取未登录签到的日期
     *
     * @param context
     */
    public static String getNotSignlnloginTime(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(loginsharedPreferences,
                Context.MODE_PRIVATE);
        return sharedPreferences.getString(signlnNotLoginTime, "0");

    }

    public static String getDateToString(long time) {
        Date d = new Date(time);
        // A new formatter per call, using the device's default time zone and locale, so the same
        // instant can give a different date on devices set to other zones.
        SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
        return sf.format(d);
    }

    /**
     * 保存初始化数据版本
     *
     * @param c
     * @param version
     */
    public static void saveInitDataVersion(Context c, String version) {
        SharedPreferences sharedPreferences = c.getSharedPreferences(initDataPreferences, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(initDataVersionKey, version).commit();
    }

    /**
     * 获取初始化数据版本
     *
     * @param c
     */
    public static String getInitDataVersion(Context c) {
        SharedPreferences sharedPreferences = c.getSharedPreferences(initDataPreferences, Context.MODE_PRIVATE);
        return sharedPreferences.getString(initDataVersionKey, "");
    }

    /**
     * 保存基本信息
     *
     * @param c
     * @param initDataKeys
     */
    public static void saveInitData(Context c, String initDataKeys) {
        SharedPreferences sharedPreferences = c.getSharedPreferences(initDataPreferences, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(initDataKey, initDataKeys).commit();
        // Dropping the cache makes the next getInitData parse the newly stored JSON.
        initDataEntity = null;
    }

    private static InitDataEntity initDataEntity;

    /**
     * 获取基础信息
     *
     * @param c
     */
    public static InitDataEntity getInitData(Context c) {
        // The cached entity is returned without reading preferences again. On an empty stored
        // string the cache stays null and the next call tries again. On JSONException the entity
        // created before parsing is still cached and returned.
        if (initDataEntity == null) {
            SharedPreferences sharedPreferences = c.getSharedPreferences(initDataPreferences, Context.MODE_PRIVATE);
            sharedPreferences.edit();
            String initData = sharedPreferences.getString(initDataKey, "");
            if (!Utils.isEmpty(initData)) {
                initDataEntity = new InitDataEntity();
                try {
                    initDataEntity.initWithJson(new JSONObject(initData));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return initDataEntity;
    }

    /**
     * 清除基础信息
     *
     * @param c
     */
    public static void clearInitData(Context c) {
        SharedPreferences sharedPreferences = c.getSharedPreferences(initDataPreferences, Context.MODE_PRIVATE);
        sharedPreferences.edit().putString(initDataKey, "").commit();
    }

    /**
     * 判断是否第一次打开
     *
     * @param c
     * @param key
     */
    public static boolean isFirst(Context c, String key) {
        SharedPreferences sharedPreferences = c.getSharedPreferences(firstPreferences, Context.MODE_PRIVATE);
        // One-shot per key: returns true once and false afterwards, until clearFirst empties the
        // whole file and every key reads true again.
        boolean isFirst = sharedPreferences.getBoolean(key, true);
        if (isFirst) {
            sharedPreferences.edit().putBoolean(key, false).commit();
        }
        return isFirst;
    }

    /**
     * 清除所有第一次打开的记录
     *
     * @param c
     */
    public static void clearFirst(Context c) {
        SharedPreferences sharedPreferences = c.getSharedPreferences(firstPreferences, Context.MODE_PRIVATE);
        sharedPreferences.edit().clear().commit();
    }

    /**
     * 获取两个token信息
     *
     * @param c
     * @return String[0]:token, String[1] account
     */
    public static String[] getToken(Context c) {
        // Reloads from the stored user only when either value is empty. If no user is stored or
        // parsing fails, both cached values are returned as they are, empty after a save or clear.
        if (Utils.isEmpty(token) || Utils.isEmpty(account)) {
            SharedPreferences sharedPreferences = c.getSharedPreferences(loginsharedPreferences, Context.MODE_PRIVATE);
            sharedPreferences.edit();
            String users = sharedPreferences.getString(userKey, "");
            UserEntity userEntity = null;
            try {
                if (!TextUtils.isEmpty(users)) {
                    userEntity = new UserEntity();
                    userEntity.initWithJson(new JSONObject(users));
                }
            } catch (JSONException e) {
                userEntity = null;
            }
            if (userEntity != null) {
                token = userEntity.token;
                account = userEntity.account;
            }
        }
        // Index 0 is the token and index 1 is the account.
        String[] tokens = {token, account};
        return tokens;
    }

    /**
     * 保存是否赞赏初始化的数据
     */
    public static void savePraise(Context c, String praise, String status) {
        SharedPreferences sharedPreferences = c.getSharedPreferences(initPraise, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // The praise argument is itself the key, so each caller keeps its own status;
        // getInitPraise returns "0" for an unsaved key.
        editor.putString(praise, status).commit();
    }

    public static String getInitPraise(Context c, String praise) {
        SharedPreferences sharedPreferences = c.getSharedPreferences(initPraise, Context.MODE_PRIVATE);
        return sharedPreferences.getString(praise, "0");
    }

    /**
     * 判断该key是否是第一次激活银行卡（第一次返回true，之后返回false）
     *
     * @param c
     * @param key
     */
    public static boolean isFirstActivateBank(Context c, String key) {
        SharedPreferences sharedPreferences = c.getSharedPreferences(firstActivateBank, Context.MODE_PRIVATE);
        // Same one-shot pattern as isFirst, kept in the bank-activation file, which clearFirst
        // does not touch.
        boolean isFirst = sharedPreferences.getBoolean(key, true);
        if (isFirst) {
            sharedPreferences.edit().putBoolean(key, false).commit();
        }
        return isFirst;
    }

    /**
     * Boolean under this key in the login file; getHideAmount returns false until something is
     * saved.
     */
    private static String hideAmount = "hideAmount";//隐藏金额
}
