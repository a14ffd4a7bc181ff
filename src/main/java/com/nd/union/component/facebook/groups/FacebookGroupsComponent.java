package com.nd.union.component.facebook.groups;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.nd.union.UnionCallback;
import com.nd.union.UnionGameSDK;
import com.nd.union.component.IComponent;
import com.nd.union.view.UnionToast;

import org.json.JSONArray;
import org.json.JSONObject;

public class FacebookGroupsComponent implements IComponent {
    private static final String TAG = "FacebookAdsComponent";

    /**
     * Unknown event names fall through the switch with no callback. The return value is false for
     * every message, so callers learn results only through resultCallback.
     */
    @Override
    public <T> boolean sendMessage(@NonNull Context context, @NonNull String eventMessage, @Nullable Bundle data, @Nullable UnionCallback<T> resultCallback) {
        switch (eventMessage) {
            case "openFbGroup":
                // The unchecked cast lets openFbGroup take a String callback. Every path below
                // passes null as the value, so the generic type is never tested at runtime.
                openFbGroup(context,data, (UnionCallback<String>) resultCallback);
                break;
            case "openThirdGroup":
                openThirdGroup(context,data, resultCallback);
                break;
        }
        return false;
    }

    /**
     * Reports -3 when the bundle has no "url" or no installed activity can view it, and 0 once
     * startActivity returns. data is read without a null check, so a bundle must be supplied.
     */
    private <T> void openThirdGroup(@NonNull Context context, Bundle data, @Nullable UnionCallback<T> resultCallback) {
        String exUrl = data.getString("url");
        if (exUrl == null) {
            if (resultCallback != null) {
                resultCallback.callback(-3, null);
            }
            return;
        }
        Intent uin_intent = new Intent();
        uin_intent.setAction(Intent.ACTION_VIEW);
        // Uri.parse does not validate its input, so a malformed string still reaches startActivity
        // and fails only if nothing resolves it.
        uin_intent.setData(Uri.parse(exUrl));
        try {
            context.startActivity(uin_intent);
        } catch (ActivityNotFoundException e) {
            if (resultCallback != null) {
                resultCallback.callback(-3, null);
            }
            return;
        }
        if (resultCallback != null) {
            resultCallback.callback(0, null);
        }
    }


    /**
     * data is read at once, so a bundle must be supplied. bindFb defaults to true; passing false
     * skips the bind check, and the group then opens for any logged-in user.
     */
    private void openFbGroup(@NonNull final Context context, @Nullable Bundle data, @Nullable final UnionCallback<String> resultCallback) {
        final String groupId = data.getString("groupId");
        final boolean bindFb = data.getBoolean("bindFb", true);
        // TextUtils.isEmpty covers both a missing and an empty groupId. Either case shows a toast
        // and ends with -3 before the bind list is requested.
        if (TextUtils.isEmpty(groupId)) {
            UnionToast.showToast(context, R.string.nd_uin_group_id_require);
            if (resultCallback != null) {
                resultCallback.callback(-3, null);
            }
            return;
        }
        //检测用户是否登录
        if (UnionGameSDK.getUserInfo() == null) {
            UnionToast.showToast(context, R.string.nd_uin_not_login);
            if (resultCallback != null) {
                resultCallback.callback(-3, null);
            }
            return;
        }
        //检测用户是否绑定facebook
        //拉取第三方绑定信息
        UnionGameSDK.extraAction(context, new Intent("GET_HAS_BIND_THIRD_PLATFORM_LIST"), new UnionCallback<String>() {
            // This callback runs after openFbGroup has returned. loginState is the status of the
            // bind-list request, and s holds the JSON list on success or a message on failure.
            @Override
            public void callback(int loginState, String s) {
                if (loginState == 0) {
                    boolean hasBindFb = true;
                    // With bindFb false, hasBindFb stays true and s is never parsed.
                    if (bindFb) {
                        hasBindFb=isHasBindFb(s);
                    }
                    if (hasBindFb) {

                        //打开Facebook群组
                        try {
                            final Intent shareIntent = new Intent();
                            shareIntent.setAction(Intent.ACTION_VIEW);
                            shareIntent.setData(Uri.parse("fb://group/"+groupId));
                            context.startActivity(shareIntent);
                            if (resultCallback != null) {
                                resultCallback.callback(0, null);
                            }
                        } catch (ActivityNotFoundException e) {

                            // This catch must stay ahead of the general Exception catch because
                            // ActivityNotFoundException is a subclass of it. doInstallFb reports
                            // its own code to the callback.
                            doInstallFb(context, resultCallback);

                        } catch (Exception e) {
                            // Any other launch failure, such as a SecurityException, gets a toast
                            // and -3.
                            UnionToast.showToast(context, R.string.nd_uin_not_run_facebook);
                            if (resultCallback != null) {
                                resultCallback.callback(-3, null);
                            }
                        }

                    } else {
                        //去绑定
                        Bundle args = new Bundle();
                        args.putString("content", context.getString(R.string.nd_uin_not_bind_facebook_content));
                        args.putString("cancelText", context.getString(R.string.nd_uin_cancel));
                        args.putString("confirmText", context.getString(R.string.nd_uin_confirm));
                        // Confirming the bind dialog reports 11 and any other dialog result
                        // reports -1. No binding starts here, so the caller must act on 11.
                        UnionGameSDK.sendMessage(context, "show_confirm_dialog", args, new UnionCallback<String>() {
                            @Override
                            public void callback(int result, String x) {
                                if (result == 0) {
                                    if (resultCallback != null) {
                                        resultCallback.callback(11, null);
                                    }
                                } else {
                                    if (resultCallback != null) {
                                        resultCallback.callback(-1, null);
                                    }
                                }
                            }
                        });
                    }
                } else {
                    // When the bind-list request fails, its message is shown if it is not empty,
                    // and the callback gets -2.
                    if (!TextUtils.isEmpty(s)) {
                        UnionToast.showToast(context, s);
                    }
                    if (resultCallback != null) {
                        resultCallback.callback(-2, null);
                    }
                }
            }
        });
    }

    /**
     * Asks through a confirm dialog whether to get the Facebook app. On confirm it tries the Play
     * Store app first and then a web store link. It reports 12 when either one launches, -3 when
     * neither resolves or the launch throws, and -1 for any other dialog result.
     */
    private void doInstallFb(final Context context, final UnionCallback<String> resultCallback) {
        Bundle args = new Bundle();
        args.putString("content", context.getString(R.string.nd_uin_not_install_facebook_content));
        args.putString("cancelText", context.getString(R.string.nd_uin_cancel));
        args.putString("confirmText", context.getString(R.string.nd_uin_confirm));
        UnionGameSDK.sendMessage(context, "show_confirm_dialog", args, new UnionCallback<String>() {
            @Override
            public void callback(int result, String x) {
                if (result == 0) {
                    //去下载
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse("market://details?id=com.facebook.katana"));
                        // setPackage limits the market URI to the Play Store app. When that app is
                        // absent, resolveActivity returns null and the https link is tried
                        // instead.
                        intent.setPackage("com.android.vending");
                        if (intent.resolveActivity(context.getPackageManager()) != null) {
                            context.startActivity(intent);
                            if (resultCallback != null) {
                                resultCallback.callback(12, null);
                            }
                        } else {
                            intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.facebook.katana"));
                            if (intent.resolveActivity(context.getPackageManager()) != null) {
                                context.startActivity(intent);
                                if (resultCallback != null) {
                                    resultCallback.callback(12, null);
                                }
                            } else {
                                if (resultCallback != null) {
                                    resultCallback.callback(-3, null);
                                }
                            }
                        }
                    } catch (ActivityNotFoundException e) {
                        if (resultCallback != null) {
                            resultCallback.callback(-3, null);
                        }
                    }
                } else {
                    if (resultCallback != null) {
                        resultCallback.callback(-1, null);
                    }
                }
            }
        });
    }

    /**
     * Returns true as soon as an element has thirdType 1. An empty array, no match, or unparsable
     * text all give false, and the exception is swallowed.
     */
    private boolean isHasBindFb(String platformArrayText) {
        try {
            JSONArray data = new JSONArray(platformArrayText);
            if (data.length() == 0) {
                return false;
            }
            for (int i = 0; i < data.length(); i++) {
                // getJSONObject throws on an element that is not an object, which ends the scan
                // with false even if a later element would match. optInt gives 0 for entries
                // without thirdType, so those never match.
                JSONObject info = data.getJSONObject(i);
                int thirdType = info.optInt("thirdType");
                if (thirdType == 1) {
                    return true;
                }
            }
        } catch (Exception e) {
        }
        return false;
    }
}
