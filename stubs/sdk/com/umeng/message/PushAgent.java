// Stand-in for the Umeng push SDK: no network. The agent keeps what it is told in memory (alias,
// tags, service class, debug flag) and exposes it through getters for tests. register() calls
// onSuccess at once with a device token made from the package name. One agent per Application:
// a new Application (e.g. a new test) gets a fresh agent.
package com.umeng.message;

import android.content.Context;

import java.util.Set;

public class PushAgent {
    private static PushAgent instance;

    private final Context appContext;
    private final TagManager tagManager = new TagManager();
    private Class<?> pushIntentServiceClass;
    private boolean debugMode;
    private String registrationId;
    private String alias;
    private String aliasType;

    private PushAgent(Context appContext) {
        this.appContext = appContext;
    }

    public static synchronized PushAgent getInstance(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (instance == null || instance.appContext != app) {
            instance = new PushAgent(app);
        }
        return instance;
    }

    public void setPushIntentServiceClass(Class<?> serviceClass) {
        this.pushIntentServiceClass = serviceClass;
    }

    public void setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
    }

    public void register(IUmengRegisterCallback callback) {
        registrationId = "device-token-" + appContext.getPackageName();
        if (callback != null) {
            callback.onSuccess(registrationId);
        }
    }

    /** Sets the alias (one alias is kept; a new one replaces the old). */
    public void addAlias(String alias, String type, UTrack.ICallBack callBack) {
        this.alias = alias;
        this.aliasType = type;
        if (callBack != null) {
            // The callback runs at once with success in this stub, whereas the Umeng SDK binds the
            // alias over the network and calls back later, possibly with a failure.
            callBack.onMessage(true, "ok");
        }
    }

    public void addExclusiveAlias(String alias, String type, UTrack.ICallBack callBack) {
        addAlias(alias, type, callBack);
    }

    /** Clears the alias when alias and type match the kept one; reports success either way. */
    public void removeAlias(String alias, String type, UTrack.ICallBack callBack) {
        if (alias != null && alias.equals(this.alias) && (type == null ? aliasType == null : type.equals(aliasType))) {
            this.alias = null;
            this.aliasType = null;
        }
        if (callBack != null) {
            callBack.onMessage(true, "ok");
        }
    }

    public TagManager getTagManager() {
        return tagManager;
    }

    // Getters for tests.

    public String getAlias() {
        return alias;
    }

    public String getAliasType() {
        return aliasType;
    }

    public Set<String> getTags() {
        return tagManager.getTags();
    }

    public String getRegistrationId() {
        return registrationId;
    }

    public Class<?> getPushIntentServiceClass() {
        return pushIntentServiceClass;
    }

    public boolean isDebugMode() {
        return debugMode;
    }
}
