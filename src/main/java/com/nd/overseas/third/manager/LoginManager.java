/*
 * Keeps one login implementation per configured platform, created by reflection, and routes login,
 * logout, activity results and lifecycle events to them. init must run first. Before that, or if
 * nothing loaded, every method is a no-op or returns null. The map is the only shared state, and
 * it is filled once. The map's key entities are handed out through getPlatformKeys and
 * findLoginEntity, then passed back into login to select an implementation.
 */
package com.nd.overseas.third.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.nd.overseas.third.login.IThirdLogin;
import com.nd.overseas.third.login.LoginError;
import com.nd.overseas.third.login.ThirdLoginCallback;
import com.nd.overseas.third.login.entity.LoginEntity2;
import com.nd.overseas.third.login.entity.Platform;
import com.nd.overseas.third.mode.LoginConfig;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

class LoginManager {
    private static LoginManager instance;
    /**
     * Lookups rely on LoginEntity2 equality and hashing. A caller should pass back a key obtained
     * from getPlatformKeys or findLoginEntity.
     */
    private Map<LoginEntity2, IThirdLogin> loginMap;

    private LoginManager() {
    }

    /**
     * Returns the single shared manager, creating it on first call.
     */
    protected static synchronized LoginManager getInstance() {
        if (instance == null) {
            synchronized (LoginManager.class) {
                if (instance == null) {
                    instance = new LoginManager();
                }
            }
        }
        return instance;
    }

    /**
     * Returns null before init or when no implementation is registered for the key.
     */
    protected IThirdLogin getLogin(LoginEntity2 key) {
        if (loginMap != null && !loginMap.isEmpty() && loginMap.containsKey(key)) {
            return loginMap.get(key);
        }
        return null;
    }

    /**
     * Returns the map's live key set view, not a copy, or null before init.
     */
    protected Set<LoginEntity2> getPlatformKeys() {
        if (loginMap != null) {
            return loginMap.keySet();
        } else {
            return null;
        }
    }

    /**
     * Forwards the activity stop event to every registered login implementation.
     */
    protected void onStop(Activity activity) {
        if (loginMap == null || loginMap.isEmpty()) {
            return;
        }
        Set<LoginEntity2> keys = loginMap.keySet();
        for (LoginEntity2 key : keys) {
            IThirdLogin login = loginMap.get(key);
            if (login != null) {
                login.onStop(activity);
            }
        }
    }

    protected void onStart(Activity activity) {
        if (loginMap == null || loginMap.isEmpty()) {
            return;
        }
        Set<LoginEntity2> keys = loginMap.keySet();
        for (LoginEntity2 key : keys) {
            IThirdLogin login = loginMap.get(key);
            if (login != null) {
                login.onStart(activity);
            }
        }
    }

    protected void onResume(Activity activity) {
        if (loginMap == null || loginMap.isEmpty()) {
            return;
        }
        Set<LoginEntity2> keys = loginMap.keySet();
        for (LoginEntity2 key : keys) {
            IThirdLogin login = loginMap.get(key);
            if (login != null) {
                login.onResume(activity);
            }
        }
    }

    /**
     * Builds the map only when it is null or empty, so a second call after a successful load does
     * nothing. Configs are skipped when they are null, name an unknown platform, or name a class
     * that fails to load. Each created login gets init(context) before it is stored.
     */
    protected void init(Context context, List<LoginConfig> allLogins) {
        if (allLogins == null || allLogins.isEmpty()) {
            return;
        }

        if (loginMap != null && !loginMap.isEmpty()) {
            return;
        }

        loginMap = new HashMap<>();
        for (LoginConfig config : allLogins) {
            if (config == null) {
                continue;
            }
            Platform platform = Platform.getPlatform(config.getPlatformName());
            if (platform == null) {
                continue;
            }
            String className = config.getClassName();
            // The entity is both the map key and the value handed back to callers. It bundles the
            // config's extra data, platform and class name.
            LoginEntity2 loginEntity = new LoginEntity2();
            loginEntity.setExtra(config.getExtra());
            loginEntity.setPlatform(platform);
            loginEntity.setClassName(className);
            IThirdLogin login = createLogin(loginEntity);
            if (login != null) {
                login.init(context);
                loginMap.put(loginEntity, login);
            }
        }

    }

    protected void logout() {
        if (loginMap == null || loginMap.isEmpty()) {
            return;
        }
        Set<LoginEntity2> keys = loginMap.keySet();
        for (LoginEntity2 key : keys) {
            IThirdLogin login = loginMap.get(key);
            if (login != null) {
                login.logout();
            }
        }
    }

    /**
     * Reports PLATFORM_NO_SUPPORT only when a callback is given. Otherwise an unmatched request is
     * silently dropped. A matched implementation receives the callback as-is, even if it is null.
     */
    protected void login(Activity activity, LoginEntity2 loginEntity, ThirdLoginCallback callback) {
        IThirdLogin login = getInstance().getLogin(loginEntity);
        if (login == null) {
            if (callback != null) {
                callback.onError(LoginError.PLATFORM_NO_SUPPORT, null, null);
            }
        } else {
            login.login(activity, callback);
        }
    }

    /**
     * Uses the same reflection rules as the other managers. The class needs a public no-argument
     * constructor, and any failure is logged and returns null.
     */
    private IThirdLogin createLogin(LoginEntity2 loginEntity) {
        if (loginEntity == null || TextUtils.isEmpty(loginEntity.getClassName())) {
            return null;
        }
        IThirdLogin login = null;

        try {
            Class<?> clz = Class.forName(loginEntity.getClassName());
            login = (IThirdLogin) clz.newInstance();
        } catch (Exception e) {
            Log.e("ThirdLoginManager", "exception:" + e.getMessage());
        }
        return login;
    }

    /**
     * Compares platforms by reference. If two configs share a platform, the key returned depends
     * on HashMap iteration order.
     */
    public LoginEntity2 findLoginEntity(Platform platform) {
        if (loginMap == null || loginMap.isEmpty()) {
            return null;
        }
        Set<LoginEntity2> keys = loginMap.keySet();
        for (LoginEntity2 key : keys) {
            if (key.getPlatform() == platform) {
                return key;
            }
        }
        return null;
    }

    /**
     * Every login implementation sees every result and must check the request code itself.
     */
    protected void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (loginMap == null || loginMap.isEmpty()) {
            return;
        }
        Set<LoginEntity2> keys = loginMap.keySet();
        for (LoginEntity2 key : keys) {
            IThirdLogin login = loginMap.get(key);
            if (login != null) {
                login.onActivityResult(activity, requestCode, resultCode, data);
            }
        }
    }

    protected void onPause(Activity activity) {
        if (loginMap == null || loginMap.isEmpty()) {
            return;
        }
        Set<LoginEntity2> keys = loginMap.keySet();
        for (LoginEntity2 key : keys) {
            IThirdLogin login = loginMap.get(key);
            if (login != null) {
                login.onPause(activity);
            }
        }
    }
}
