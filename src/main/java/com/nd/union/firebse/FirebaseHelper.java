/*
 * Initializes Firebase through reflection, so the code compiles and runs whether or not the
 * Firebase library is present. init checks that the class exists and reads google-services.json
 * from assets. It then builds an options map from the client entry whose package name matches the
 * app's own. If an app is already registered, init accepts it; otherwise it constructs
 * FirebaseOptions and calls initializeApp. The outcome is kept in a static flag that isSuccess
 * reports, and the failure paths shown log rather than throw.
 */
package com.nd.union.firebse;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.nd.union.util.LogUtils;
import com.nd.union.util.ReflectUtils;
import com.nd.union.util.UnionTool;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class FirebaseHelper {

    private static final String TAG = "NdFirebaseHelper";

    private static final String FIREBASE_APP_CLASS_NAME = "com.google.firebase.FirebaseApp";

    private static final String FIREBASE_OPTIONS_CLASS_NAME = "com.google.firebase.FirebaseOptions";

    /**
     * A ClassNotFoundException, or any other Exception from the lookup, yields false.
     */
    private static boolean checkFirebaseClass() {
        boolean classExist = true;
        try {
            Class.forName(FIREBASE_APP_CLASS_NAME);
        } catch (Exception e) {
            classExist = false;
        }

        return classExist;
    }

    /**
     * Set to true only inside init, and nothing here sets it back to false.
     */
    private static boolean isSuccess;

    /**
     * Returns an empty map if the package name is empty. Returns null if no client's
     * android_client_info.package_name equals that name. Otherwise returns seven option values
     * under the keys init reads. A missing project_info, client or api_key throws JSONException,
     * which init handles like a null result. Example: with clients for "a.b" and "c.d" and package
     * "c.d", the loop breaks at index 1 and that entry supplies the app id and key.
     */
    private static Map<String, String> createHashMap(Context context, String googleServicesJsonStr) throws Exception {
        JSONObject jsonJSONObject = null;
        JSONObject clientInfo = null;
        JSONObject projectInfo = null;
        JSONArray clientArr = null;
        String appId = "";
        String apiKey = "";
        String firebaseUrl = "";
        String projectNumber = "";
        String bucket = "";
        String projectId = "";
        Map<String, String> dataMap = new HashMap<>();
        String pkgName = context.getPackageName();
        if (TextUtils.isEmpty(pkgName)) {
            return dataMap;
        }
        jsonJSONObject = new JSONObject(googleServicesJsonStr);
        projectInfo = jsonJSONObject.getJSONObject("project_info");
        clientArr = jsonJSONObject.getJSONArray("client");
        if (clientArr != null && clientArr.length() > 0) {
            for (int i = 0; i < clientArr.length(); i++) {
                JSONObject obj = clientArr.getJSONObject(i);
                clientInfo = obj.getJSONObject("client_info");
                String name = getPackageNameFromClientInfo(clientInfo);
                if (pkgName.equals(name)) {
                    clientInfo = obj;
                    break;
                }
                // Cleared on each mismatch so that ending the loop without a match leaves null,
                // which the check below turns into a null return.
                clientInfo = null;
            }
        }
        if (clientInfo == null) {
            return null;
        }
        // clientInfo holds the matching client entry here
        appId = clientInfo.getJSONObject("client_info").optString("mobilesdk_app_id");
        // Only the first api_key entry is read; an empty array throws.
        apiKey = clientInfo.getJSONArray("api_key").getJSONObject(0).optString("current_key");
        firebaseUrl = projectInfo.optString("firebase_url");
        projectNumber = projectInfo.optString("project_number");
        bucket = projectInfo.optString("storage_bucket");
        projectId = projectInfo.optString("project_id");
        dataMap.put("ProjectId", projectId);
        // The JSON supplies no tracking id, so an empty string fills that constructor slot.
        dataMap.put("GaTrackingId", "");
        dataMap.put("ApiKey", apiKey);
        dataMap.put("ApplicationId", appId);
        dataMap.put("DatabaseUrl", firebaseUrl);
        dataMap.put("GcmSenderId", projectNumber);
        dataMap.put("StorageBucket", bucket);

        return dataMap;
    }

    /**
     * Returns "" when android_client_info is absent, after printing the stack trace. Such a client
     * can never equal a non-empty package name.
     */
    private static String getPackageNameFromClientInfo(JSONObject clientInfo) {
        String name = "";
        try {
            JSONObject androidObj = clientInfo.getJSONObject("android_client_info");
            name = androidObj.optString("package_name", "");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return name;
    }

    public static void init(Context context) {
        if (checkFirebaseClass()) {

            String googleServicesJsonStr = UnionTool.readAssets(context, "google-services.json");
            if (TextUtils.isEmpty(googleServicesJsonStr)) {
                LogUtils.w("The google-services.json file does not exist in the assets folder");
                return;
            }

            Map<String, String> dataMap = null;
            try {
                dataMap = createHashMap(context, googleServicesJsonStr);
            } catch (Exception e) {
                LogUtils.w("Check if the google-services.json file is correct");
                return;
            }

            if (dataMap == null) {
                LogUtils.w("Check if the google-services.json file is correct");
            } else {
                List<String> initedList = null;
                // A null or non-List result from getApps is treated as no apps registered.
                Object initedFirebaseApp = ReflectUtils.callStaticReflectMethod(FIREBASE_APP_CLASS_NAME, "getApps",
                        new Class[]{Context.class}, context);
                if (initedFirebaseApp != null && initedFirebaseApp instanceof List) {
                    initedList = (List) initedFirebaseApp;
                }

                // An existing app counts as success and skips building options, so calling init
                // again does not initialize a second time.
                if (initedList != null && !initedList.isEmpty()) {
                    isSuccess = true;
                    Log.i(TAG, "FirebaseApp has initialization successful");
                } else {
                    // Values go positionally to a constructor taking seven Strings, so reordering
                    // them changes which option each value sets.
                    Object options = ReflectUtils.constructReflectObject(
                            FIREBASE_OPTIONS_CLASS_NAME,
                            new Class[]{String.class, String.class, String.class, String.class, String.class, String.class, String.class},
                            dataMap.get("ApplicationId"), dataMap.get("ApiKey"), dataMap.get("DatabaseUrl"),
                            dataMap.get("GaTrackingId"), dataMap.get("GcmSenderId"), dataMap.get("StorageBucket"),
                            dataMap.get("ProjectId"));

                    try {
                        // Class.forName resolves the options type for the method signature. If the
                        // call throws, the exception is logged and isSuccess keeps its previous
                        // value.
                        Object firebaseApp = ReflectUtils.callStaticReflectMethod("com.google.firebase.FirebaseApp",
                                "initializeApp",
                                new Class[]{Context.class, Class.forName("com.google.firebase.FirebaseOptions")},
                                context, options);

                        if (firebaseApp != null) {
                            Log.i(TAG, "FirebaseApp initialization successful");
                            isSuccess = true;
                        } else {
                            Log.i(TAG, "FirebaseApp initialization unsuccessful");
                        }

                    } catch (Exception e) {
                        Log.i(TAG, "FirebaseApp appear Exception");
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Stays false until some init call has seen a registered app or a non-null initializeApp
     * result.
     */
    public static boolean isSuccess() {
        return isSuccess;
    }
}
