// Stand-in for the JPush SDK: no network. It keeps the alias and tags it is given in memory
// (getters for tests) and holds the broadcast action / extra names the push receiver reads.
// init() starts a fresh session (clears alias and tags), as a new process would.
package cn.jpush.android.api;

import android.content.Context;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public class JPushInterface {
    public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";

    public static final String EXTRA_REGISTRATION_ID = "cn.jpush.android.REGISTRATION_ID";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
    public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
    public static final String EXTRA_TITLE = "cn.jpush.android.TITLE";
    public static final String EXTRA_ALERT = "cn.jpush.android.ALERT";
    public static final String EXTRA_NOTIFICATION_ID = "cn.jpush.android.NOTIFICATION_ID";

    private static boolean debugMode;
    private static boolean initialized;
    private static String alias;
    private static Set<String> tags = new LinkedHashSet<String>();

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static void init(Context context) {
        initialized = true;
        alias = null;
        tags = new LinkedHashSet<String>();
    }

    public static void setAlias(Context context, int sequence, String newAlias) {
        // The alias is stored at once in memory in this stub, unlike the JPush SDK, which sends it
        // to its server and reports the outcome later.
        alias = newAlias;
    }

    /** Replaces the tag set. */
    public static void setTags(Context context, int sequence, Set<String> newTags) {
        tags = newTags == null ? new LinkedHashSet<String>() : new LinkedHashSet<String>(newTags);
    }

    // Getters for tests.

    public static String getAlias() {
        return alias;
    }

    public static Set<String> getTags() {
        return Collections.unmodifiableSet(tags);
    }

    public static boolean isDebugMode() {
        return debugMode;
    }

    public static boolean isInitialized() {
        return initialized;
    }
}
