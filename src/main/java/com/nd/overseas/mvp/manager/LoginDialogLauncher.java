/*
 * Static entry points that turn resource ids or plain strings into dialog arguments and hand them
 * to DialogManager. Several of them pick between a full and a lite dialog class using the app info
 * and session state held by NdSdkCore. Each call passes the dialog class, the activity, sometimes
 * a cancelAll flag, and two arrays: the declared argument types and the values, paired by
 * position. Two launchers also record a login-shown analytics event, and the graphics check builds
 * its page address from the saved language.
 */
package com.nd.overseas.mvp.manager;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.nd.overseas.analy.AnalyticsHelper;
import com.nd.overseas.internal.NdSdkCore;
import com.nd.overseas.mvp.presenter.ipresenter.AlertPresenter;
import com.nd.overseas.mvp.presenter.ipresenter.BasePresenter;
import com.nd.overseas.mvp.view.AlertDialog;
import com.nd.overseas.mvp.view.BindEmailDialog;
import com.nd.overseas.mvp.view.BindEmailNewDialog;
import com.nd.overseas.mvp.view.ConfirmDialog;
import com.nd.overseas.mvp.view.GraphicsVerifyDialog;
import com.nd.overseas.mvp.view.GuestLoginWithAccountDialog;
import com.nd.overseas.mvp.view.LoginDialog;
import com.nd.overseas.mvp.view.ThirdLoginDialog;
import com.nd.overseas.mvp.view.UserCenterDialog;
import com.nd.overseas.mvp.view.lite.GuestLoginWithAccountLiteDialog;
import com.nd.overseas.mvp.view.lite.ThirdLoginLiteDialog;
import com.nd.overseas.mvp.view.lite.UserCenterLiteDialog;
import com.nd.overseas.r.Res;
import com.nd.overseas.request.constant.ChannelConstants;
import com.nd.overseas.sdk.NdCallbackListener;
import com.nd.overseas.sdk.NdUserInfo;
import com.nd.paysdk.core.utils.LanguageUtils;
import com.nd.overseas.util.UserPrefs;
import com.nd.overseas.widget.NdToast;

import java.util.Locale;
import java.util.Map;

/**
 * 各个登录弹框显示接口管理
 */
public class LoginDialogLauncher {

    /**
     * 确认弹框
     */
    public static void showConfirmDialog(Activity activity, int titleResId, int textResId, int btnTitleL, int btnTitleR, final BasePresenter listener) {
        // A title id of 0 means no title, so null is passed on instead of looking up a string. The
        // message id has no such check and is always resolved.
        String titleResult = null;
        if (titleResId != 0){
            titleResult = LanguageUtils.getString(activity, titleResId);
        }
        String textResult = LanguageUtils.getString(activity, textResId);
        String btnTitleLResult = null;
        String btnTitleRResult = null;
        // Button ids follow the same rule, so 0 for either button gives the dialog a null label on
        // that side.
        if (btnTitleL != 0){
             btnTitleLResult = LanguageUtils.getString(activity, btnTitleL);
        }
        if (btnTitleR != 0){
             btnTitleRResult = LanguageUtils.getString(activity, btnTitleR);
        }
        // The five types and five values line up by position. Adding or reordering an argument
        // means changing both arrays together.
        DialogManager.showDialog(ConfirmDialog.class, activity, new Class<?>[] { String.class, String.class, String.class, String.class, BasePresenter.class }, new Object[] { titleResult, textResult, btnTitleLResult, btnTitleRResult, listener });
    }

    /**
     * 第三方登录框
     */
    public static void showThirdLoginDialog(Activity activity, boolean cancelAll, NdCallbackListener<NdUserInfo> callbackListener){
        // Any one of three conditions picks the lite dialog: a lite app, the "hwmy" theme, or the
        // core reporting a special theme. Otherwise the full dialog is used, and both variants
        // receive only the callback.
        if (NdSdkCore.getInstance().getAppInfo().isLite() || "hwmy".equals(NdSdkCore.getInstance().getAppInfo().getTheme()) || NdSdkCore.getInstance().isSpecialTheme()){
            DialogManager.showDialog(ThirdLoginLiteDialog.class, activity, cancelAll, new Class<?>[] { NdCallbackListener.class }, new Object[] { callbackListener });
        }else {
            DialogManager.showDialog(ThirdLoginDialog.class, activity, cancelAll, new Class<?>[] { NdCallbackListener.class }, new Object[] { callbackListener });
        }
    }

    /**
     * Opens the same dialog as showConfirmDialog, but the caller supplies ready strings, so no
     * lookup is done and null values pass straight through.
     */
    public static void showConfirmTextDialog(Activity activity, String title, String text , String btnTitleL, String btnTitleR, final BasePresenter listener) {
        DialogManager.showDialog(ConfirmDialog.class, activity, new Class<?>[] { String.class, String.class, String.class, String.class, BasePresenter.class }, new Object[] { title, text, btnTitleL, btnTitleR, listener });
    }

    /**
     * Single-button variant. Title and button ids of 0 become null, the message id is always
     * resolved, and the result goes to AlertDialog with an AlertPresenter.
     */
    public static void showAlertDialog(Activity activity, int titleResId, int textResId, int btnTitleResId, AlertPresenter listener) {
        String title = null;
        if (titleResId != 0){
            title = LanguageUtils.getString(activity, titleResId);
        }
        String textResult = LanguageUtils.getString(activity, textResId);
        String btnTitleLResult = null;
        if (btnTitleResId != 0){
            btnTitleLResult = LanguageUtils.getString(activity, btnTitleResId);
        }
        DialogManager.showDialog(AlertDialog.class, activity, new Class<?>[] { String.class, String.class, String.class, AlertPresenter.class }, new Object[] { title, textResult, btnTitleLResult, listener });
    }

    /**
     * String form of showAlertDialog. The parameter named btnTitleResId already holds the button
     * text and is forwarded as is.
     */
    public static void showAlertTextDialog(Activity activity, String title, String text, String btnTitleResId, AlertPresenter listener) {
        DialogManager.showDialog(AlertDialog.class, activity, new Class<?>[] { String.class, String.class, String.class, AlertPresenter.class }, new Object[] { title, text, btnTitleResId, listener });
    }

    /**
     * 用户中心
     */
    public static void showUserCenterDialog(Activity activity, boolean cancelAll, Map<String, String> mapThirdUI, NdCallbackListener<NdUserInfo> callbackListener) {

        // The can't-bind toast replaces the user center only when the app hides the bind dialog
        // for non-guests and a signed-in, non-guest user exists. A null user info skips the toast,
        // so the dialog still opens.
        if(!NdSdkCore.getInstance().getAppInfo().isShowNonGuestBindDialog()
                && NdSdkCore.getInstance().getUserInfo() != null && !NdSdkCore.getInstance().getUserInfo().isGuest()){
            NdToast.showToast(activity, Res.string.nd_can_no_bind);
        }else {
            // The lite user center takes just the callback, so mapThirdUI is dropped on that path.
            if (NdSdkCore.getInstance().getAppInfo().isLite()) {
                DialogManager.showDialog(UserCenterLiteDialog.class, activity, cancelAll, new Class<?>[] { NdCallbackListener.class }, new Object[] { callbackListener });
            } else {
                DialogManager.showDialog(UserCenterDialog.class, activity, cancelAll, new Class<?>[] { Map.class, NdCallbackListener.class }, new Object[] { mapThirdUI, callbackListener });
            }
        }
    }

    /**
     * 游客登录弹框
     */
    public static void showGuestLoginDialog(Activity activity, boolean cancelAll, NdCallbackListener<NdUserInfo> callbackListener) {
        // Unlike the third-party dialog, only the lite flag decides here; the theme checks are not
        // applied.
        if (NdSdkCore.getInstance().getAppInfo().isLite()){
            DialogManager.showDialog(GuestLoginWithAccountLiteDialog.class, activity, cancelAll, new Class<?>[] { NdCallbackListener.class }, new Object[] { callbackListener });
        }else {
            DialogManager.showDialog(GuestLoginWithAccountDialog.class, activity, cancelAll, new Class<?>[] { NdCallbackListener.class }, new Object[] { callbackListener });
        }
        // The event is sent right after the show request for either variant, with the same name
        // and labels that showLoginDialog uses.
        AnalyticsHelper.customEvent(activity, "ndsdk_login_show", "弹出登录框", "", "弹出登录框");
    }

    /**
     * 登录弹框
     */
    public static void showLoginDialog(Activity activity, String message, boolean cancelAll, NdCallbackListener<NdUserInfo> listener) {
        // The callback comes before the message, in the same order as LoginDialog's type array.
        DialogManager.showDialog(LoginDialog.class, activity, cancelAll, new Class<?>[] { NdCallbackListener.class, String.class }, new Object[] { listener, message });
        AnalyticsHelper.customEvent(activity, "ndsdk_login_show", "弹出登录框", "", "弹出登录框");
    }

    public static void showBindEmailDialog(Activity activity, String uid, NdCallbackListener<NdUserInfo> callbackListener) {
        // With the new email bind, the dialog is always shown and receives the uid. The older
        // dialog is shown only while the current user has no email.
        if(NdSdkCore.getInstance().getAppInfo() != null && NdSdkCore.getInstance().getAppInfo().isUseNewEmailBind()){
            DialogManager.showDialog(BindEmailNewDialog.class, activity, new Class<?>[] { String.class, NdCallbackListener.class }, new Object[] { uid, callbackListener });
        }else{
            // A missing user info counts as an empty email, so the old dialog opens. When an email
            // exists, nothing is shown and the callback is never invoked.
            String email = NdSdkCore.getInstance().getUserInfo() != null ? NdSdkCore.getInstance().getUserInfo().getEmail() : "";
            if (TextUtils.isEmpty(email)){
                DialogManager.showDialog(BindEmailDialog.class, activity, new Class<?>[] { NdCallbackListener.class }, new Object[] { callbackListener });
            }
        }
    }

    /**
     * 弹出图形验证
     */
    public static void showGraphicsVerifyDialog(Activity activity, NdCallbackListener<Void> listener){
        // The saved language is parsed into a Locale and then reduced to one of the slider page
        // codes.
        String lan = UserPrefs.getLanguage(activity);
        Locale locale = NdSdkCore.getInstance().parseLocale(lan, true);
        String  language = locale.getLanguage();
        String   region = locale.getCountry();
        Log.d("sdk", "lan="+lan+","+"language="+language+",region="+region);
        // Traced mapping: zh with region TW, HK or MO gives zh_tw; zh with CN or any other region
        // gives zh_cn; ar gives ar_eg; th gives th_th; any other language, such as fr, keeps
        // en_us.
        String picLan = "en_us";// 默认英文
        switch (language){
            case "zh":
                if ("TW".equals(region) || "HK".equals(region) || "MO".equals(region)){
                    picLan = "zh_tw";
                }else {
                    picLan = "zh_cn";
                }
                break;
            case "ar":
                picLan = "ar_eg";
                break;
            case "th":
                picLan = "th_th";
            default:
                break;
        }
        // For a Hong Kong Chinese locale, this is the slider address followed by ?language=zh_tw.
        String url = ChannelConstants.getSliderUrl() + "?language=" + picLan;
        // The graphics dialog receives the finished address and the Void listener.
        DialogManager.showDialog(GraphicsVerifyDialog.class, activity, new Class<?>[] { String.class, NdCallbackListener.class }, new Object[] { url, listener });
    }
}
