/*
 * Opens the game's end-user agreement or privacy policy in a web dialog. The address comes from
 * the cached login result when it has one, and from the app info otherwise. Both methods add a
 * language query built from the saved language, hide the calling view, and then show
 * WebAgreementDialog.
 */
package com.nd.overseas.mvp.presenter;

import android.app.Activity;
import android.text.TextUtils;

import com.nd.overseas.internal.LoginResult;
import com.nd.overseas.internal.NdSdkCore;
import com.nd.overseas.mvp.manager.DialogManager;
import com.nd.overseas.mvp.view.WebAgreementDialog;
import com.nd.overseas.mvp.view.iview.BaseView;
import com.nd.overseas.r.Res;
import com.nd.overseas.sdk.NdAppInfo;
import com.nd.paysdk.core.utils.LanguageUtils;
import com.nd.overseas.util.UserPrefs;
import com.nd.overseas.widget.NdToast;

import java.util.Locale;

public final class AgreementPresenter {

    /**
     * Returns without any message when the app info or the login cache is missing. With both
     * present, a non-empty loginCache.url takes priority over the app info address.
     */
    public static void showUserAgreement(BaseView view) {
        Activity context = view.getActivityContext();

        NdAppInfo appInfo = NdSdkCore.getInstance().getAppInfo();
        LoginResult loginCache = NdSdkCore.getInstance().getLoginCache();
        if (appInfo == null || loginCache == null) {
            return;
        }
        String gameEndUserAgreeUrl = "";
        if(TextUtils.isEmpty(loginCache.url)){
            gameEndUserAgreeUrl = appInfo.getGameEndUserAgreeUrl();
        }else{
            gameEndUserAgreeUrl = loginCache.url;
        }

        // If neither source gives an address, the user sees a toast and the current view stays
        // open.
        if (TextUtils.isEmpty(gameEndUserAgreeUrl)) {
            NdToast.showToast(context, LanguageUtils.getString(context, Res.string.nd_game_user_agree_end_empty));
            return;
        }

        String language = UserPrefs.getLanguage(context);
        Locale locale = NdSdkCore.getInstance().parseLocale(language, true);

        // Joins the locale language and the lower-cased country with a hyphen: base B with
        // language zh and country TW becomes B?language=zh-tw.
        String url = String.format("%1$s?language=%2$s-%3$s", gameEndUserAgreeUrl, locale.getLanguage(), locale.getCountry().toLowerCase());
        // The calling view is hidden before the web dialog is requested.
        view.hide();
        DialogManager.showDialog(WebAgreementDialog.class, context, new Class<?>[] {String.class}, new Object[] {url} );
    }

    /**
     * Follows the same flow as showUserAgreement, but the override comes from loginCache.extra and
     * the empty case shows the privacy-policy toast.
     */
    public static void showPrivacyPolicy(BaseView view) {
        Activity context = view.getActivityContext();

        NdAppInfo appInfo = NdSdkCore.getInstance().getAppInfo();
        LoginResult loginCache = NdSdkCore.getInstance().getLoginCache();
        if (appInfo == null || loginCache == null) {
            return;
        }
        String gamePrivacyPolicyUrl = "";
        if(TextUtils.isEmpty(loginCache.extra)){
            gamePrivacyPolicyUrl = appInfo.getGamePrivacyPolicyUrl();
        }else{
            gamePrivacyPolicyUrl = loginCache.extra;
        }

        if (TextUtils.isEmpty(gamePrivacyPolicyUrl)) {
            NdToast.showToast(context, LanguageUtils.getString(context, Res.string.nd_game_privacy_policy_empty));
            return;
        }

        String language = UserPrefs.getLanguage(context);
        Locale locale = NdSdkCore.getInstance().parseLocale(language, true);

        String url = String.format("%1$s?language=%2$s-%3$s", gamePrivacyPolicyUrl, locale.getLanguage(), locale.getCountry().toLowerCase());
        view.hide();
        DialogManager.showDialog(WebAgreementDialog.class, context, new Class<?>[]{String.class}, new Object[]{url});
    }
}
