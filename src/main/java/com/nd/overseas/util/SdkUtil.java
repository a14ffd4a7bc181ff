/*
 * Static helpers shared by the login SDK: JSON-to-map conversion, random numeric passwords,
 * account, email and verify-code checks, and package, device and screen queries. The platform-list
 * helpers match server or default Platform values against a set of preset LoginEntity2 objects
 * through findPlatform, which sets the name and icon on that same preset object. Several getters
 * cache values in fields of NdSdkCore's shared login cache object and fill them on first use.
 */
package com.nd.overseas.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.nd.overseas.account.Account;
import com.nd.overseas.account.AccountManager;
import com.nd.overseas.internal.LoginResult;
import com.nd.overseas.internal.NdSdkCore;
import com.nd.overseas.r.Res;
import com.nd.overseas.request.constant.ChannelConstants;
import com.nd.union.util.NdLanguage;
import com.nd.overseas.sdk.NdUserInfo;
import com.nd.overseas.sdk.PlatformBindInfo;
import com.nd.overseas.third.login.entity.LoginEntity2;
import com.nd.overseas.third.login.entity.Platform;
import com.nd.overseas.third.manager.ThirdManager;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.nd.paysdk.core.utils.LanguageUtils;

public class SdkUtil {
    /**
     * 字符串首字母大写
     */
    public static String capitalizeFirstLetter(String str) {
        // Null and empty strings are returned as they are; otherwise only the first char is
        // upper-cased, e.g. "userName" becomes "UserName".
        if (str == null || str.isEmpty()) {
            return str;
        }
        return Character.toUpperCase(str.charAt(0)) + str.substring(1);
    }

    /**
     * json字符串转map
     */
    public static Map<String, String> JsonStrToMap(String jsonStr, boolean firstCharCapital) {
        // Empty input, or any JSONException including one partway through the keys, yields a new
        // empty map, never a partial one. Values go through getString, so non-string values arrive
        // as their text form. With firstCharCapital, keys that differ only in their first letter,
        // such as "id" and "Id", collapse into one entry.
        if (jsonStr.isEmpty()) {
            return new HashMap<>();
        }
        try {
            Map<String, String> jsonMap = new HashMap<>();
            JSONObject jsonObject = new JSONObject(jsonStr);
            Iterator<String> keys = jsonObject.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                if (firstCharCapital) {
                    jsonMap.put(capitalizeFirstLetter(key), jsonObject.getString(key));
                } else {
                    jsonMap.put(key, jsonObject.getString(key));
                }
            }
            return jsonMap;
        } catch (JSONException ignored) {
        }
        return new HashMap<>();
    }

    /**
     * 创建6位随机密码，目前是纯数字密码
     */
    public static String createRandomPassword() {
        // Six characters, each drawn by SecureRandom from the ten digits, so leading zeros are
        // kept, e.g. "047193"; there are 10^6 possible values.
        String dicts = "0123456789";
        StringBuilder password = new StringBuilder();
        Random random = new SecureRandom();
        for (int i = 0; i < 6; i++) {
            password.append(dicts.charAt(random.nextInt(dicts.length())));
        }
        return password.toString();
    }

    /**
     * Uses the name field of the shared login cache to hold the base URL: an empty value is filled
     * from ChannelConstants.getUploadUrl on the first call, and that stored value is returned on
     * later calls.
     */
    public static String getBaseUrl() {
        LoginResult result = NdSdkCore.getInstance().getLoginCache();
        if (TextUtils.isEmpty(result.name)) {
            result.name = ChannelConstants.getUploadUrl();
        }
        return result.name;
    }

    /**
     * Builds the visible platform list in the server's order whenever jsonEntity is not null, even
     * if it is empty; only a null jsonEntity falls back to the app's default third-login list.
     * Platforms absent from defaultEntity are dropped, and the returned entries are the preset
     * objects themselves, so a platform listed twice appears as the same object twice.
     */
    public static List<LoginEntity2> parsePlatformList(Set<LoginEntity2> defaultEntity, List<LoginEntity2> jsonEntity, boolean isRegister) {
        // The same new Vector is returned on every path, so callers never receive null.
        List<LoginEntity2> entityList = new Vector<LoginEntity2>();
        if (defaultEntity == null || defaultEntity == null) {
            return entityList;
        }
        if (jsonEntity != null) {
            int len = jsonEntity.size();
            //服务端有返回，则根据服务端
            for (int i = 0; i < len; i++) {
                LoginEntity2 entity = jsonEntity.get(i);
                LoginEntity2 loginEntity = findPlatform(defaultEntity, entity.getPlatform(), entity.getName(), isRegister);
                if (loginEntity != null) {
                    entityList.add(loginEntity);
                }
            }
        } else if (!NdSdkCore.getInstance().getAppInfo().isDefaultThirdLoginEmpty()) {
            //默认列表不为空
            List<Platform> defaultList = NdSdkCore.getInstance().getAppInfo().getDefaultThirdLoginList();
            int len = defaultList.size();
            for (int i = 0; i < len; i++) {
                LoginEntity2 entity2 = findPlatform(defaultEntity, defaultList.get(i), null, isRegister);
                if (entity2 != null) {
                    entityList.add(entity2);
                }
            }
        }
        return entityList;
    }

    /**
     * Linear search for the first preset whose platform is the same enum constant. The match is
     * changed in place: a non-empty name replaces its name, and isRegister picks the nd_icon_uc_
     * drawable over the nd_icon_login_ one. Platforms without a case keep their current icon.
     * Returns null for a null or empty set or when no preset matches.
     */
    public static LoginEntity2 findPlatform(Set<LoginEntity2> defaultEntity, Platform platform, String name, boolean isRegister) {
        if (defaultEntity == null || defaultEntity.isEmpty()) {
            return null;
        }
        Iterator<LoginEntity2> iterator = defaultEntity.iterator();
        while (iterator.hasNext()) {
            LoginEntity2 entity2 = iterator.next();
            if (platform == entity2.getPlatform()) {
                //用服务端的名字覆盖
                if (!TextUtils.isEmpty(name)) {
                    entity2.setName(name);
                }
                switch (platform) {
                    case INSTAGRAM:
                        if (isRegister) {
                            entity2.setIconRes(Res.drawable.nd_icon_uc_instagram);
                        } else {
                            entity2.setIconRes(Res.drawable.nd_icon_login_instagram);
                        }
                        break;
                    case WE_CHAT:
                        if (isRegister) {
                            entity2.setIconRes(Res.drawable.nd_icon_uc_wechat);
                        } else {
                            entity2.setIconRes(Res.drawable.nd_icon_login_wechat);
                        }
                        break;
                    case FACEBOOK:
                        if (isRegister) {
                            entity2.setIconRes(Res.drawable.nd_icon_uc_facebook);
                        } else {
                            entity2.setIconRes(Res.drawable.nd_icon_login_facebook);
                        }
                        break;
                    case GOOGLE:
                        if (isRegister) {
                            entity2.setIconRes(Res.drawable.nd_icon_uc_googleplay);
                        } else {
                            entity2.setIconRes(Res.drawable.nd_icon_login_googleplay);
                        }
                        break;
                    case LINE:
                        if (isRegister) {
                            entity2.setIconRes(Res.drawable.nd_icon_uc_line);
                        } else {
                            entity2.setIconRes(Res.drawable.nd_icon_login_line);
                        }
                        break;
                    case VTC:
                        if (isRegister) {
                            entity2.setIconRes(Res.drawable.nd_icon_uc_vtc);
                        } else {
                            entity2.setIconRes(Res.drawable.nd_icon_login_vtc);
                        }
                        break;
                    case GOOGLE_GAME:
                        if (isRegister) {
                            entity2.setIconRes(Res.drawable.nd_icon_uc_google_game);
                        } else {
                            entity2.setIconRes(Res.drawable.nd_icon_login_google_game);
                        }
                        break;
                    case VK:
                        if (isRegister) {
                            entity2.setIconRes(Res.drawable.nd_icon_uc_vk);
                        } else {
                            entity2.setIconRes(Res.drawable.nd_icon_login_vk);
                        }
                        break;
                    default:
                        break;
                }
                return entity2;
            }
        }
        return null;
    }

    /**
     * Appends one new LoginEntity2 per JSON element whose PlatformType maps to a Platform; the
     * list is not cleared first. A missing PlatformType is read as -1 and passed to
     * Platform.getPlatform. If an element is not a JSON object, parsing stops there, but entries
     * already appended stay.
     */
    public static void parseThirdLoginList(Context context, List<LoginEntity2> entityList, JSONArray jsonArray) {
        if (entityList == null || jsonArray == null || jsonArray.length() == 0) {
            return;
        }
        try {
            int len = jsonArray.length();
            for (int i = 0; i < len; i++) {
                JSONObject object = jsonArray.getJSONObject(i);
                LoginEntity2 entity2 = new LoginEntity2();
                int type = object.optInt("PlatformType", -1);
                Platform platform = Platform.getPlatform(type);
                if (platform != null) {
                    entity2.setPlatform(platform);
                    String name = object.optString("PlatformName");
                    // optString returns "" for a missing key, so an absent or empty PlatformName
                    // falls back to the localized default; platforms without a case keep the empty
                    // name.
                    if (TextUtils.isEmpty(name)) {
                        //如果获取不到服务端名字，则根据PlatformType取默认的名字
                        switch (entity2.getPlatform()) {
                            case GOOGLE:
                                name = LanguageUtils.getString(context, Res.string.nd_third_platform_google);
                                break;
                            case FACEBOOK:
                                name = LanguageUtils.getString(context, Res.string.nd_third_platform_facebook);
                                break;
                            case WE_CHAT:
                                name = LanguageUtils.getString(context, Res.string.nd_third_platform_we_chat);
                                break;
                            case LINE:
                                name = LanguageUtils.getString(context, Res.string.nd_third_platform_line);
                                break;
                            case INSTAGRAM:
                                name = LanguageUtils.getString(context, Res.string.nd_third_platform_instagram);
                                break;
                            case VTC:
                                name = LanguageUtils.getString(context, Res.string.nd_third_platform_vtc);
                                break;
                            case GOOGLE_GAME:
                                name = LanguageUtils.getString(context, Res.string.nd_third_platform_google_play);
                                break;
                            case VK:
                                name = LanguageUtils.getString(context, Res.string.nd_third_platform_vk);
                                break;
                            default:
                                break;
                        }
                    }
                    entity2.setName(name);
                    entityList.add(entity2);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps each bind record's thirdType to a preset entry, in bind-list order. The empty name
     * leaves preset names unchanged and false selects the login icons. Records whose type matches
     * no preset are dropped.
     */
    public static List<LoginEntity2> bindListToPlatformList(Set<LoginEntity2> platformPresetMap, List<PlatformBindInfo> bindPlatformList) {
        List<LoginEntity2> result = new Vector<>();
        if (platformPresetMap == null || bindPlatformList == null) {
            return result;
        }
        PlatformBindInfo bindInfo;
        LoginEntity2 loginEntity;
        int len = bindPlatformList.size();
        for (int i = 0; i < len; i++) {
            bindInfo = bindPlatformList.get(i);
            loginEntity = findPlatform(platformPresetMap, Platform.getPlatform(bindInfo.getThirdType()), "", false);
            if (loginEntity != null) {
                result.add(loginEntity);
            }
        }
        return result;
    }

    /**
     * Serializes the current user's bound or unbound platform list into a JSON array of objects
     * with thirdId, thirdType, thirdNick and addTime. No user gives ""; a null or empty list gives
     * "[]".
     */
    public static String thirdPlatformListToString(boolean isBinded) {
        NdUserInfo userInfo = NdSdkCore.getInstance().getUserInfo();
        if (userInfo == null) {
            return "";
        }
        List<PlatformBindInfo> bindPlatformList;
        if (isBinded) {
            bindPlatformList = userInfo.getHasBindPlatformList();
        } else {
            bindPlatformList = userInfo.getUnBinPlatformList();
        }
        JSONArray jsonArray = new JSONArray();
        if (bindPlatformList != null && bindPlatformList.size() > 0) {
            JSONObject jsonObject;
            int index = 0;
            for (PlatformBindInfo bindInfo : bindPlatformList) {
                try {
                    jsonObject = new JSONObject();
                    jsonObject.put("thirdId", bindInfo.getThirdId());
                    jsonObject.put("thirdType", bindInfo.getThirdType());
                    jsonObject.put("thirdNick", bindInfo.getThirdNick());
                    jsonObject.put("addTime", bindInfo.getAddTime());
                    // index advances even when building an entry throws, so a failed entry
                    // followed by a successful one leaves a null slot at its position.
                    jsonArray.put(index, jsonObject);
                } catch (Exception e) {
                }

                index++;
            }
        }
        return jsonArray.toString();
    }

    /**
     * True only when the app shows guest login, makes it the default, and no user name is stored
     * in UserPrefs.
     */
    public static boolean canDefaultGuestLogin(Context context) {
        return NdSdkCore.getInstance().getAppInfo().isShowGuestLogin() &&
                NdSdkCore.getInstance().getAppInfo().isDefaultGuestLogin() &&
                TextUtils.isEmpty(UserPrefs.getUserName(context));
    }

    public static boolean isGuestLastAccount(Context context) {
        Account lastAccount = AccountManager.getDefaultAccount(context);
        // Account type 0 is treated as guest; a missing default account returns false.
        if (lastAccount != null && lastAccount.getAccountType() == 0) {
            return true;
        }
        return false;
    }

    /**
     * Appends matches from the app's default third-login list, in that order, to resultList
     * without clearing it; nothing changes when ThirdManager's keys or the default list are null
     * or empty. Names are left as they are and the login icons are chosen.
     */
    public static void defaultListToPlatformInfoList(List<LoginEntity2> resultList) {
        Set<LoginEntity2> loginKeys = ThirdManager.getLoginKeys();
        List<Platform> defaultList = NdSdkCore.getInstance().getAppInfo().getDefaultThirdLoginList();
        if (loginKeys == null || loginKeys.isEmpty() || defaultList == null || defaultList.isEmpty()) {
            return;
        }
        int len = defaultList.size();
        for (int i = 0; i < len; i++) {
            LoginEntity2 entity2 = findPlatform(loginKeys, defaultList.get(i), null, false);
            if (entity2 != null) {
                resultList.add(entity2);
            }
        }
    }

    //获取设备号
    public static String getDeviceId(Context context) {
        // Concatenates Build.BRAND with ANDROID_ID, with no separator. The ID is read through
        // Settings.System using the Secure key name; a null result is appended as the text "null".
        String deviceId = "";
        deviceId += Build.BRAND;
        String androidId = Settings.System.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        deviceId += androidId;
        return deviceId;
    }

    public static int getScreenHeight(Context context) {
        // Caches the height in the count field of the shared login cache, where 0 means not yet
        // measured; after the first call the stored value is returned even if the display metrics
        // change later.
        LoginResult loginResult = NdSdkCore.getInstance().getLoginCache();
        if (loginResult.count == 0) {
            loginResult.count = context.getApplicationContext().getResources().getDisplayMetrics().heightPixels;
        }
        return loginResult.count;
    }

    public static int getScreenWidth(Context context) {
        // Same caching as getScreenHeight, using the code field for the width.
        LoginResult loginResult = NdSdkCore.getInstance().getLoginCache();
        if (loginResult.code == 0) {
            loginResult.code = context.getApplicationContext().getResources().getDisplayMetrics().widthPixels;
        }
        return loginResult.code;
    }

    /**
     * Resolves the application's label resource; any failure, including a labelRes of 0 when the
     * label is not a resource, is printed and null is returned.
     */
    public static synchronized String getAppName(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            int labelRes = packageInfo.applicationInfo.labelRes;
            return context.getResources().getString(labelRes);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取 AndroidManifest.xml 中的 meta-data 声明的字符串
     */
    public static String getMetaDataFromApp(Context context, String name) {
        // Returns "" when the package lookup fails or the app declares no meta-data, since the
        // resulting exception is caught; returns null when meta-data exists but has no such key or
        // the value is not a String.
        String value = "";
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);

            value = info.metaData.getString(name);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return value;
    }

    public static synchronized String getVersionName(Context context) {
        // Returns "" only when the package is not found; otherwise whatever versionName holds,
        // which may be null if the manifest sets none.
        String strVersion = "";
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            strVersion = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return strVersion;
    }

    //检查邮箱地址，只要满足邮箱的一般格式就可以认为是邮箱，而且只支持英文
    public static boolean checkEmailFormat(String email) {
        if (email == null || email.trim().equals("")) {
            return false;
        }
        if (email.length() < 4 || email.length() > 70) {
            return false;
        }
        if (email.endsWith(".")) {
            return false;
        }
        if (email.contains("..")) {
            return false;
        }
        if (email.contains(".@")) {
            return false;
        }
        if (email.contains("@.")) {
            return false;
        }
        if (email.contains("@@")) {
            return false;
        }
        try {
            // The local part must start with a letter or digit; the domain needs at least two
            // dot-separated labels, each starting with a letter or digit and up to 63 chars long.
            // Any exception from compiling or matching is turned into false.
            String check = "^[a-zA-Z0-9]([a-zA-Z0-9\\d-_.]*)@[a-zA-Z0-9][-a-zA-Z0-9]{0,62}(\\.[a-zA-Z0-9][-a-zA-Z0-9]{0,62})+$";
            Pattern regex = Pattern.compile(check);
            Matcher matcher = regex.matcher(email);
            boolean isMatched = matcher.matches();
            if (isMatched) {
                return true;
            } else {
                return false;
            }
        } catch (Exception ex) {
            return false;
        }
    }

    //检查是否是邮箱地址，只需要判断包含一个@符，而且@符不是开头和结尾
    public static boolean checkIsEmail(String email) {
        // Looser than checkEmailFormat: length 4 to 70, exactly one '@' that is neither first nor
        // last, and no ASCII uppercase letter. For example "ab@c" passes and "Ab@c" fails.
        if (email == null || email.trim().equals("")) {
            return false;
        }
        if (email.length() < 4 || email.length() > 70) {
            return false;
        }
        int index = email.indexOf('@');
        if (index == -1 || email.charAt(0) == '@' || email.charAt(email.length() - 1) == '@') {
            return false;
        }
        if (index != email.lastIndexOf('@')) {
            return false;
        }
        for (int i = 0; i < email.length(); i++) {
            char ch = email.charAt(i);
            if (ch >= 'A' && ch <= 'Z') {
                return false;
            }
        }
        return true;
    }

    /**
     * 验证通过，返回true，否则false.
     * 用户帐号，4-70字符范围。
     * 邮箱格式，或由数字、小写字母组成。
     *
     * @param account 用户帐号
     * @return boolean
     */
    public static boolean checkAccount(String account) {
        // Accepts anything checkEmailFormat accepts; otherwise every char must be a digit or a
        // lowercase ASCII letter, e.g. "user01" passes while "User01" and "user_01" fail.
        // Character.isDigit also accepts non-ASCII Unicode digits.
        if (account == null || account.trim().equals("")) {
            return false;
        }
        if (account.length() < 4 || account.length() > 70) {
            return false;
        }

        if (checkEmailFormat(account)) {
            return true;
        }

        for (int i = 0; i < account.length(); i++) {
            char ch = account.charAt(i);
            if (!Character.isDigit(ch)) {
                if (ch >= 'a' && ch <= 'z') {
                    continue;
                } else {
                    return false;
                }
            }
            if (Pattern.matches("[\u4E00-\u9FA5]", String.valueOf(ch))) {
                return false;
            }
        }
        return true;
    }

    /**
     * 检查校验码是否正确
     * 匹配至少6位数字和字母组合，区分大小写
     */
    public static boolean checkEmailVerifyCode(String code) {
        // The trimmed length must be at least 6, and the whole untrimmed string must then consist
        // only of ASCII letters and digits, so surrounding spaces still fail; "Ab12cd" passes,
        // "Ab12c" does not.
        if (TextUtils.isEmpty(code)) {
            return false;
        }
        if (TextUtils.getTrimmedLength(code) < 6) {
            return false;
        }
        String regEx = "^[a-z0-9A-Z]+$";
        return code.matches(regEx);
    }

    public static String getLoginSourceName(int sourceId) {
        // Unknown ids and platforms without a name give ""; otherwise the name is lower-cased with
        // the default locale.
        Platform platform = Platform.getPlatform(sourceId);
        if (platform == null || platform.getName() == null) {
            return "";
        }
        return platform.getName().toLowerCase();
    }

    public static boolean isRtlLayout(String language) {
        if (TextUtils.isEmpty(language)) {
            return false;
        }
        NdLanguage ndLanguage;
        try {
            // Enum.valueOf needs the exact constant name, case included, so an unknown name
            // returns false instead of throwing; only AR and UR give true.
            ndLanguage = NdLanguage.valueOf(language);
        } catch (IllegalArgumentException e) {
            return false;
        }
        if (ndLanguage == null) {
            return false;
        }
        if (ndLanguage == NdLanguage.AR || ndLanguage == NdLanguage.UR) {
            return true;
        }
        return false;
    }

    /**
     * When DeviceInfo.isMcc452Sim is true the list is left unchanged; otherwise the first VTC
     * entry is removed from the caller's list.
     */
    public static void filterVtcLogin(Context context, List<Platform> list) {
        if (DeviceInfo.isMcc452Sim(context)) {
            return;
        }
        if (list == null || list.isEmpty()) {
            return;
        }
        for (Platform platform : list) {
            if (Platform.VTC == platform) {
                // Breaking right after remove keeps the for-each iterator from advancing over the
                // modified list, which can throw ConcurrentModificationException; so only the
                // first VTC entry is removed.
                list.remove(platform);
                break;
            }
        }
    }
}
