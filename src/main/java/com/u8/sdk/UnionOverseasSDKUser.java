/*
 * Base user adapter shared by the overseas user classes. Most calls are delegated to the
 * UnionOverseasSDK singleton, while account switching and store review go through UnionGameSDK
 * directly. Results reach the game through U8SDK.onResult; launchReview reports a JSON object with
 * code -21 and a boolean msg. Several overrides do nothing: login(int), both share variants,
 * fastLoginByParam and loginASByHttp.
 */
package com.u8.sdk;

import android.app.Activity;
import android.util.Log;

import com.nd.union.UnionCallback;
import com.nd.union.UnionGameSDK;
import com.nd.union.model.UnionUserInfo;
import com.u8.sdk.utils.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class UnionOverseasSDKUser extends U8UserAdapter {

    /**
     * 支持的所有函数名，请在下面列出。
     */
    private String[] supportedMethods = new String[]{
            "login",
            "switchLogin",
            "logout",
            "wakeAdmobVideo",
            "exit",
            "checkEmulator"
    };


    @Override
    public void login(int type) {

    }

    @Override
    public void login() {
        UnionOverseasSDK.getInstance().login();
    }

    @Override
    public void switchLogin() {
        // The new account is passed to doLogin only when the switch returns code 0 with non-null
        // user info; any other outcome produces no result here.
        UnionGameSDK.switchAccount(U8SDK.getInstance().getContext(), new UnionCallback<UnionUserInfo>() {
            @Override
            public void callback(int responseCode, UnionUserInfo data) {
                if (responseCode == 0) {
                    if (data != null) {
                        UnionOverseasSDK.getInstance().doLogin(data);
                    }
                }
            }
        });
    }

    @Override
    public void submitExtraData(UserExtraData data) {
        UnionOverseasSDK.getInstance().submitExtraData(data);
    }

    @Override
    public void logout() {
        Log.d("s6", "uni logout-----");
        UnionOverseasSDK.getInstance().logout();
    }

    /**
     * Membership is tested against the six names listed above. Others such as launchReview,
     * loginAs or share return false even though this class overrides them.
     */
    @Override
    public boolean isSupportMethod(String funcName) {
        return Arrays.contain(supportedMethods, funcName);
    }


    @Override
    public void share(int platform, String title, String titleUrl, String text, String imagePath, String url) {

    }

    @Override
    public void share(Activity activity, int platform, String title, String titleUrl, String text, String imagePath, String url) {

    }

    @Override
    public void launchReview() {
        Log.d("s6", "launchReview");
        UnionGameSDK.sendMessage(U8SDK.getInstance().getContext(), "launchReview", null, new UnionCallback<String>() {
            @Override
            public void callback(int responseCode, java.lang.String msg) {
                Log.d("s6", "code="+responseCode);
                // Code 0 sends msg true and any other code sends msg false, both under result
                // 40001 with code -21.
                if(responseCode == 0){
                    JSONObject json = new JSONObject();
                    try {
                        json.put("code", -21);
                        json.put("msg", true);
                        U8SDK.getInstance().onResult(40001, json.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }else {
                    JSONObject json = new JSONObject();
                    try {
                        json.put("code", -21);
                        json.put("msg", false);
                        U8SDK.getInstance().onResult(40001, json.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }


    @Override
    public void getUserProfile() {
        UnionOverseasSDK.getInstance().getUserProfile();
    }

    /**
     * 覆写此方法以获取绑定信息
     *
     */
    @Override
    public String getBindInfo() {
        // Built only from constants, so every call returns the same one-element JSON array holding
        // a platform and a nickname field.
        JSONArray jsonArray = new JSONArray();
        JSONObject json = new JSONObject();

        try {
            json.put("platform", "google");
            json.put("nickname", "slg_unionnickname");
            jsonArray.put(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonArray.toString();
    }

    @Override
    public void fastLoginByParam(String code, String verifyCode, String country_num, String codeId, String currency) {

    }

    @Override
    public void loginAs() {
        UnionOverseasSDK.getInstance().loginAs();
    }

    @Override
    public void loginASByHttp(String url) {

    }

    @Override
    public void exit() {
        UnionOverseasSDK.getInstance().exit();
    }

    /**
     * 唤醒激励性广告(AdMob)
     *
     * @param param
     */
    @Override
    public void wakeAdmobVideo(String param) {
        UnionOverseasSDK.getInstance().wakeAdmobVideo(param);
    }

    /**
     * 检查是否运行在模拟器中
     */
    @Override
    public void checkEmulator() {
        UnionOverseasSDK.getInstance().checkEmulator();
    }

}
