/*
 * Static bridge from callers to U8Account. Each action method wraps its U8Account call in a
 * Runnable handed to U8SDK.runOnMainThread, so the call happens on that thread and nothing comes
 * back to the caller. The query methods at the end instead call U8Account directly on the caller's
 * thread and return its value. Every call resolves U8SDK.getInstance() or U8Account.getInstance()
 * at the moment it runs.
 */
package com.tencent.tmgp.cosmobile.msdk;

import com.u8.sdk.U8SDK;
import com.u8.sdk.log.Log;
import com.u8.sdk.plugin.U8Account;

public class R2Func {






    /**
     * The parameters are final because the anonymous Runnable captures them, and the bind may run
     * after this method has returned.
     */
    public static void bindAccount(final int bindType, final String fbUid) {
        
        U8SDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                Log.d("S6", " call R2Func.bindFBAccount ");
                // The catch keeps a failure inside U8Account from escaping the Runnable; the
                // exception is only printed, and the caller learns nothing of it.
                try {
                    U8Account.getInstance().bindAccount(bindType, fbUid);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * This eight-argument overload forwards every value unchanged and in the same order to
     * U8Account.doGameRequest.
     */
    public static void doFBGameRequest(final String msg, final String to, final String objId, final int actionType, final String titile,
                                       final String extraData, final String suggestionIdArrays, final int filters) {
        
        U8SDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                Log.d("S6", " call R2Func.doFBGameRequest ");
                try {
                    U8Account.getInstance().doGameRequest(msg, to, objId, actionType, titile, extraData, suggestionIdArrays, filters);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * This two-argument overload forwards only msg and recipients to the matching two-argument
     * doGameRequest.
     */
    public static void doFBGameRequest(final String msg, final String recipients) {
        
        U8SDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                Log.d("S6", " call R2Func.doFBGameRequest ");
                try {
                    U8Account.getInstance().doGameRequest(msg, recipients);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * Only posts the login; nothing about its outcome is returned here.
     */
    public static void doFBLogin() {
        U8SDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                Log.d("S6", " call R2Func.doFBlogin ");
                try {
                    U8Account.getInstance().doLogin();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    public static void doAdjustNewBie(final int adjustType) {
        U8SDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                Log.d("S6", " call R2Func.doAdjustNewBie ");
                try {
                    U8Account.getInstance().doAdjustNewBie(adjustType);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * Like getMyFbPlayFriends, this only triggers the request, and no list is handed back to the
     * caller.
     */
    public static void getInvitableFriends() {
        
        U8SDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                Log.d("S6", " call R2Func.getInvitableFriends ");
                try {
                    U8Account.getInstance().getInvitableFriends();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }



    public static void getMyFbPlayFriends() {
        
        U8SDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                Log.d("S6", " call R2Func.getMyFbPlayFriends ");
                try {
                    U8Account.getInstance().getMyFbPlayFriends();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }



    /**
     * Forwards pageUrl unchanged to U8Account.doFBLikePage on the main thread.
     */
    public static void doFBLikePage(final String pageUrl)
    {
        U8SDK.getInstance().runOnMainThread(new Runnable()
        {
            @Override
            public void run()
            {
                Log.d("S6", " call R2Func.doFBLikePage ");
                U8Account.getInstance().doFBLikePage(pageUrl);
            }
        });
    }


    /**
     * Runs synchronously on the calling thread and returns U8Account's value directly, with the
     * type code passed through unchanged.
     */
    public static String getNickName(int type) {
        
        return U8Account.getInstance().getNickName(type);
    }


    public static String getWebLoginToken() {
        
        return U8Account.getInstance().getWebLoginToken();
    }













    /**
     * Also read on the caller's thread, so it reports the state at call time, which may be before
     * a login posted by doFBLogin has run.
     */
    public static boolean isFbLoggedIn(){
        
        return U8Account.getInstance().isFbLoggedIn();
    }

    /**
     * Returns whatever U8Account reports, without conversion.
     */
    public static String getFacebookDeepLink()
    {
        return U8Account.getInstance().getFacebookDeepLink();
    }


















}
