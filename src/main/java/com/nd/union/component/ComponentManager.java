/*
 * Builds one registry per process from a fixed table of class names and routes action strings by
 * that table alone. The constructor tries each row in order and records a component only when its
 * class can be instantiated. sendComponentMessage then walks the loaded components in table order.
 * An action listed by several rows, such as trackEvent or aysInit, therefore reaches every loaded
 * component that lists it, not just the first.
 */
package com.nd.union.component;

import android.content.Context;
import android.os.Bundle;

import com.nd.union.UnionCallback;
import com.nd.union.util.LogUtils;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Loads the union components that are in the build by class name and hands each message to the
 * components that handle it. A message that no component handles is answered with -2, so a
 * caller waiting on the callback gets a result.
 */
public class ComponentManager {
    /**
     * Component class names and the messages each one handles.
     */
    private static final String[][] COMPONENTS = {
            {"com.nd.union.component.appsflyer.AppsflyerComponent", "onComponentInit", "initAppsflyer", "setCustomerUserId", "trackEvent", "receiveTokenFromFcm"},
            {"com.nd.union.component.deeplink.DeepLinkComponent", "init", "getDeepLink", "onNewIntent", "buildDeepLink", "getInvitationCode"},
            {"com.nd.union.component.facebook.groups.FacebookGroupsComponent", "openFbGroup", "openThirdGroup"},
            {"com.nd.union.component.fbanalytics.FirebaseAnalyticsComponent", "trackEvent", "setCrashlyticsCustomValue", "setCrashlyticsLog", "aysInit", "setCrashlyticsUserID"},
            {"com.nd.union.component.fbcrash.FirebaseCrashlyticsComponent", "setCrashlyticsCustomValue", "setCrashlyticsLog", "setCrashlyticsUserID"},
            {"com.nd.union.component.fcm.FcmComponent", "setFcmParam", "setFcmToken", "aysInit", "getFcmToken", "uploadFcmParam", "updateFcmTokenAgain", "onCreate"},
            {"com.nd.union.component.google.admob.GoogleAdmobComponent", "admobVideo", "onCreateAdmob", "onResume", "onPause", "showAdmobGdprPrivacy", "openAdInspector", "isAdmobGdprAvailable", "aysInit"},
            {"com.nd.union.component.googleappreview.GoogleAppReviewComponent", "launchReview"},
            {"com.nd.union.component.ndanalytics.NdAnalyticsComponent", "initNdAnalytics", "onLogin", "onRegister", "onPageViewStart", "onPageViewEnd", "onPurchase", "onEvent", "onException", "onLogEvent", "onStandarEvent", "checkEmulator", "startHeart", "stopHeart"},
    };

    /**
     * Created lazily by the synchronized getInstance, so two threads calling it at once still
     * build the registry only once.
     */
    private static ComponentManager instance;
    /**
     * Keyed by class name in table order; it holds only the rows whose class loaded, so a missing
     * module simply has no entry.
     */
    private final Map<String, IComponent> components = new LinkedHashMap<>();
    /**
     * Same keys as components: both puts follow a successful newInstance, so a key is in both maps
     * or in neither, and actions.get never returns null for a key taken from components.
     */
    private final Map<String, List<String>> actions = new LinkedHashMap<>();

    private ComponentManager() {
        for (String[] entry : COMPONENTS) {
            try {
                // Needs a public no-argument constructor. Throwable is caught below, so a class
                // left out of the build (ClassNotFoundException or NoClassDefFoundError) only
                // skips its own row.
                IComponent component = (IComponent) Class.forName(entry[0]).newInstance();
                components.put(entry[0], component);
                // subList drops index 0, the class name. For example, the review row leaves just
                // [launchReview]. The list is a view over the static row array.
                actions.put(entry[0], Arrays.asList(entry).subList(1, entry.length));
            } catch (Throwable e) {
                LogUtils.w("component " + entry[0] + " not loaded: " + e);
            }
        }
    }

    public static synchronized ComponentManager getInstance() {
        if (instance == null) {
            instance = new ComponentManager();
        }
        return instance;
    }

    /**
     * Whether the component with this class name is loaded.
     */
    public boolean checkComponent(String className) {
        return components.containsKey(className);
    }

    /**
     * With a null callback, an action no component lists is only logged.
     */
    public <T> void sendComponentMessage(Context context, String action, Bundle data) {
        sendComponentMessage(context, action, data, null);
    }

    public <T> void sendComponentMessage(Context context, String action, Bundle data, UnionCallback<T> callback) {
        boolean handled = false;
        for (Map.Entry<String, IComponent> entry : components.entrySet()) {
            // The loop does not stop at the first match, and the boolean each sendMessage returns
            // is ignored. handled only means that some loaded row lists the action, not that a
            // component accepted it.
            if (actions.get(entry.getKey()).contains(action)) {
                handled = true;
                entry.getValue().sendMessage(context, action, data, callback);
            }
        }
        // The -2 answer is given only when no loaded component lists the action. This includes an
        // action whose only component failed to load in the constructor.
        if (!handled) {
            LogUtils.d("no component handles " + action);
            if (callback != null) {
                callback.setMessage("no component handles " + action);
                callback.callback(-2, null);
            }
        }
    }
}
