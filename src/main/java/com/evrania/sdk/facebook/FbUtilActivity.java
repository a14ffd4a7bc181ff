/*
 * Runs one Facebook operation per launch. Static launchFor methods store the caller's callback in
 * a static field, put the arguments in a Bundle under FB_OP_DATA and an operation code under
 * FB_OP, and start this activity in a new task. onCreate reads the code, sets up the SDK and a
 * CallbackManager, then handleOP passes the activity to the matching helper, such as FbSharePhoto,
 * which reads the bundle through getStartIntent. onActivityResult forwards results to the
 * CallbackManager so helper callbacks fire. Because callbacks are static, each new launch replaces
 * the callback left by the previous caller.
 */
package com.evrania.sdk.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.facebook.CallbackManager;
import com.facebook.FacebookSdk;
import com.facebook.share.internal.LikeContent;
import com.facebook.share.internal.LikeDialog;
import com.facebook.share.widget.LikeView;
import com.evrania.sdk.facebook.callbacks.FbICallback;
import com.evrania.sdk.facebook.entity.FbGameRequestResult;
import com.evrania.sdk.facebook.entity.FbInviteResult;
import com.evrania.sdk.facebook.entity.FbLoginResult;
import com.evrania.sdk.facebook.entity.FbOpenGraphResult;
import com.evrania.sdk.facebook.entity.FbShareResult;
import com.evrania.sdk.facebook.utils.FbLogger;
import com.evrania.sdk.facebook.widget.R2LoadingView;

import java.util.ArrayList;

public class FbUtilActivity extends Activity {

    /**
     * Intent key for the operation code; a missing code reads as 0, and onCreate then finishes at
     * once.
     */
    public static final String FB_OP = "fb_op";
    /**
     * Operation codes matched in handleOP; a nonzero code not listed there falls to the default
     * branch and starts nothing.
     */
    private static final int FB_OP_LOGIN = 1101;
    private static final int FB_OP_SHARE_LINK = 1201;
    private static final int FB_OP_SHARE_PHOTO = 1202;
    private static final int FB_OP_INVITE = 1401;
    private static final int FB_OP_GAME_REQUEST = 2001;
    private static final int FB_OP_OPEN_GARPH = 2201;
    private static final int FB_OP_LIKE_FB_PAGE = 2401;
    /**
     * Key inside the data bundle, written only by launchForLikeFbPage and read only by doLike.
     */
    private static final String LIKE_FB_PAGE_URL = "like_fb_page_url";

    /**
     * Key of the nested Bundle that carries each operation's arguments; the constants below are
     * keys inside that bundle.
     */
    public static final String FB_OP_DATA = "fb_op_data";
    public static final String FB_WHICH_PERMISSION = "fb_permission";
    /**
     * Present only when launchForLogin got a non-empty read-permission array.
     */
    public static final String FB_READ_PERMISSIONS="fb_read_permissions";

    /*share link content*/
    public static final String SHARE_LINK_CONTENT_TITLE = "content_title";
    public static final String SHARE_LINK_CONTENT_DESCRIPTION = "content_desc";
    public static final String SHARE_LINK_CONTENT_IMAGE_URL = "content_img_url";
    public static final String SHARE_LINK_CONTENT_URL = "content_url";
    public static final String SHARE_LINK_CONTENT_PEOPLE_IDS = "content_people_ids";
    public static final String SHARE_LINK_CONTENT_PLACE_ID = "content_place_id";
    public static final String SHARE_LINK_CONTENT_REF = "content_ref";

    /*app invite*/
    public static final String APP_INVITE_APP_LINK = "invite_app_link_url";
    public static final String APP_INVITE_PREVIEW_IMAGE_URL = "invite_preview_img_url";

    /*game request*/
    public static final String GAME_REQUEST_MESSAGE = "game_request_message";
    /**
     * Each launchForGameRequest overload writes only one of these two keys: the list overload uses
     * RECIPIENTS and the single-string overload uses TO.
     */
    public static final String GAME_REQUEST_RECIPIENTS="game_request_recipients";
    public static final String GAME_REQUEST_TO="game_request_to";
    public static final String GAME_REQUEST_OBJECT_ID = "game_request_obj_id";
    public static final String GAME_REQUEST_ACTION_TYPE = "game_request_action_type";
    public static final String GAME_REQUEST_TITLE = "game_request_title";
    public static final String GAME_REQUEST_EXTRA_DATA = "game_request_extra_data";
    public static final String GAME_REQUEST_SUGGESTION_UIDS="game_request_suggestions_id";
    public static final String GAME_REQUEST_FILTERS = "game_request_filters";

    /*open graph*/
    public static final String OPEN_GRAPH_IS_INTERNALLOGIN = "open_graph_is_internal_login";
    public static final String OPEN_GRAPH_WITH_SHAREDIALOG = "open_graph_with_share_dialog";
    public static final String OPEN_GRAPH_OBJECT_ID = "open_graph_object_id";
    public static final String OPEN_GRAPH_NAMESPACE = "open_graph_namespace";
    public static final String OPEN_GRAPH_ACTION_TYPE = "open_graph_action_type";
    public static final String OPEN_GRAPH_OBJECT_TYPE = "open_graph_object_type";


    /**
     * Set in onCreate only when the operation code is nonzero, so it points to the latest instance
     * that started an operation.
     */
    public static FbUtilActivity fbUtilActivity;
    public static FbICallback<FbShareResult> sharePhotocallback=null;
    /**
     * Static flag reset in onCreate, set by doLike, and checked in onActivityResult to finish the
     * activity when the like dialog returns.
     */
    private static boolean isDoingLikeFbPage = false;

    public static FbICallback<FbOpenGraphResult> mOpenGraphResultcallback=null;
    public static FbICallback<FbGameRequestResult> gameRequestcallback = null;
    public static FbICallback<FbInviteResult> appInviteCallback = null;
    public static FbICallback<FbShareResult> shareLinkContentCallback = null;
    public static FbICallback<FbLoginResult> loginCallback = null;
    /**
     * Null until doFacebookInit runs; while it is null, onActivityResult skips forwarding results.
     */
    private CallbackManager fbCallbackManager = null;

    private int currentOP=0;

    private Intent startIntent = null;

    public Intent getStartIntent(){
        return this.startIntent;
    }
    /**
     * The first onResume follows onCreate directly, so only later calls mean the user came back
     * from another screen.
     */
    private boolean isFirstTimeCalled = true;

    private boolean isDoingAppInvite = false;

    /**
     * Set through setAppInviteCallbackCalled; onResume only treats the return as a cancel while
     * this is still false.
     */
    private boolean isAppIniviteCallbackCalled = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FbLogger.i("FBUtilActivity onCreate() called");
        isDoingLikeFbPage = false;
        // Kept so helpers read the launching intent through getStartIntent.
        this.startIntent = getIntent();//init
        if(startIntent!=null){
            this.currentOP = startIntent.getIntExtra( FB_OP,0 );
        }
        // Both a missing intent and a missing FB_OP extra leave the code at 0.
        if(currentOP==0){
            FbLogger.e("IMPOSSIBLE ERROR [ NO OPERATION CODE ]");
            this.finish();
        }else {
            this.fbUtilActivity = this;
            // Must run before handleOP, because helpers register their callbacks with
            // getFbCallbackManager during dispatch.
            doFacebookInit();
            handleOP();
        }
    }

    private void doFacebookInit(){
        FacebookSdk.sdkInitialize(this.getApplicationContext());
        fbCallbackManager = CallbackManager.Factory.create();
    }

    /**
     * Replaces the CallbackManager with a new one; callbacks registered on the old instance no
     * longer get the results that onActivityResult forwards.
     */
    public void refresh(){
        doFacebookInit();
    }

    public CallbackManager getFbCallbackManager(){
        return this.fbCallbackManager;
    }

    public void setAppInviteCallbackCalled(boolean f){
        isAppIniviteCallbackCalled = f;
    }

    private void handleOP(){
        switch (this.currentOP){
            case FB_OP_LIKE_FB_PAGE:
                doLike();
                break;
            case FB_OP_LOGIN:
                new FbLogin(this).doFacebookLogin();
                break;
            case FB_OP_SHARE_LINK:
                new FbShareLinkContent(this).doShareLinkContent();
                break;
            case FB_OP_SHARE_PHOTO:
                new FbSharePhoto(this).doSharePhoto();
                break;
            case FB_OP_INVITE:
                // Set before the helper starts so that a later onResume without an invite result
                // is reported as a cancel.
                isDoingAppInvite = true;
                new FbAppInvite(this).doAppInvite();
                break;
            case FB_OP_GAME_REQUEST:
                new FbGameReqeustHelper(this).doGameRequest();
                break;
            case FB_OP_OPEN_GARPH:
                new FbOpenGraph(this).doOpenGraph();
                break;
            default:
                break;
        }
    }

    /**
     * The bitmap goes into FbSharePhoto's static field rather than the intent. The empty bundle is
     * still needed because FbSharePhoto treats a missing bundle as having no share content.
     */
    public static void launchForSharePhoto(Context ctx,Bitmap photo,FbICallback<FbShareResult> cb){
        sharePhotocallback = cb;
        Bundle data = new Bundle();
        FbSharePhoto.SHARE_PHOTO=photo;
        Intent intent = new Intent(ctx,FbUtilActivity.class);
        intent.putExtra(FB_OP_DATA,data);
        intent.putExtra(FB_OP,FB_OP_SHARE_PHOTO);
        // Android requires FLAG_ACTIVITY_NEW_TASK when the activity is started from a Context that
        // is not an Activity, such as an application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ctx.startActivity(intent);
    }

    /**
     * No callback is taken, so the result of the like flow is not reported to the caller.
     */
    public static void launchForLikeFbPage(Context ctx,String fbPgaeUrl){
        Bundle data = new Bundle();
        data.putString(LIKE_FB_PAGE_URL, fbPgaeUrl);
        Intent intent = new Intent(ctx,FbUtilActivity.class);
        intent.putExtra(FB_OP_DATA,data);
        intent.putExtra(FB_OP,FB_OP_LIKE_FB_PAGE);
        intent.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
        ctx.startActivity(intent);
    }

    public static void launchForOpenGraph(Context ctx, String objectId, String namespace, String actionType, String objectType, boolean isLogin, boolean isSharedialog, FbICallback<FbOpenGraphResult> cb){
        mOpenGraphResultcallback = cb;
        Bundle data = new Bundle();
        data.putString(OPEN_GRAPH_OBJECT_ID,objectId);
        data.putString(OPEN_GRAPH_NAMESPACE,namespace);
        data.putString(OPEN_GRAPH_ACTION_TYPE,actionType);
        data.putString(OPEN_GRAPH_OBJECT_TYPE,objectType);
        data.putBoolean(OPEN_GRAPH_IS_INTERNALLOGIN,isLogin);
        data.putBoolean(OPEN_GRAPH_WITH_SHAREDIALOG,isSharedialog);
        Intent intent = new Intent(ctx,FbUtilActivity.class);
        intent.putExtra(FB_OP_DATA,data);
        intent.putExtra(FB_OP,FB_OP_OPEN_GARPH);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ctx.startActivity(intent);
    }

    public static void launchForGameRequest(Context ctx,String msg,String to,String objId,int actionType,String title,String extraData,ArrayList<String> suggestions,int filters,FbICallback<FbGameRequestResult> cb){
        gameRequestcallback = cb;
        Bundle data = new Bundle();
        data.putString(GAME_REQUEST_MESSAGE,msg);
        data.putString(GAME_REQUEST_TO,to);
        data.putString(GAME_REQUEST_OBJECT_ID,objId);
        data.putInt(GAME_REQUEST_ACTION_TYPE,actionType);
        data.putString(GAME_REQUEST_TITLE,title);
        data.putString(GAME_REQUEST_EXTRA_DATA,extraData);
        data.putStringArrayList(GAME_REQUEST_SUGGESTION_UIDS,suggestions);
        data.putInt(GAME_REQUEST_FILTERS,filters);
        Intent intent = new Intent(ctx,FbUtilActivity.class);
        intent.putExtra(FB_OP,FB_OP_GAME_REQUEST);
        intent.putExtra(FB_OP_DATA,data);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ctx.startActivity(intent);
    }

    /**
     * Same as the overload above, except the recipients go in as a list under
     * GAME_REQUEST_RECIPIENTS.
     */
    public static void launchForGameRequest(Context ctx,String msg,ArrayList<String> recipients,String objId,int actionType,String title,String extraData,ArrayList<String> suggestions,int filters,FbICallback<FbGameRequestResult> cb){
        gameRequestcallback = cb;
        Bundle data = new Bundle();
        data.putString(GAME_REQUEST_MESSAGE,msg);
        data.putStringArrayList(GAME_REQUEST_RECIPIENTS,recipients);
        data.putString(GAME_REQUEST_OBJECT_ID,objId);
        data.putInt(GAME_REQUEST_ACTION_TYPE,actionType);
        data.putString(GAME_REQUEST_TITLE,title);
        data.putString(GAME_REQUEST_EXTRA_DATA,extraData);
        data.putStringArrayList(GAME_REQUEST_SUGGESTION_UIDS,suggestions);
        data.putInt(GAME_REQUEST_FILTERS,filters);
        Intent intent = new Intent(ctx,FbUtilActivity.class);
        intent.putExtra(FB_OP,FB_OP_GAME_REQUEST);
        intent.putExtra(FB_OP_DATA,data);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ctx.startActivity(intent);
    }

    public static void launchForAppInvite(Context ctx,String imgUrl,String app_link,FbICallback<FbInviteResult> cb){
        Bundle data = new Bundle();
        data.putString(APP_INVITE_PREVIEW_IMAGE_URL,imgUrl);
        data.putString(APP_INVITE_APP_LINK,app_link);
        appInviteCallback=cb;
        Intent intent = new Intent(ctx,FbUtilActivity.class);
        intent.putExtra(FB_OP,FB_OP_INVITE);
        intent.putExtra(FB_OP_DATA,data);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ctx.startActivity(intent);
    }

    public static void launchForShareLinkContent(Context ctx,String title,String description,String imgUrl,String url,ArrayList<String> pepopleIds,String placeId,String ref,FbICallback<FbShareResult> cb){
        Bundle data = new Bundle();
        data.putString(SHARE_LINK_CONTENT_TITLE,title);
        data.putString(SHARE_LINK_CONTENT_DESCRIPTION,description);
        data.putString(SHARE_LINK_CONTENT_IMAGE_URL,imgUrl);
        data.putString(SHARE_LINK_CONTENT_URL,url);
        data.putStringArrayList(SHARE_LINK_CONTENT_PEOPLE_IDS,pepopleIds);
        data.putString(SHARE_LINK_CONTENT_PLACE_ID,placeId);
        data.putString(SHARE_LINK_CONTENT_REF,ref);
        shareLinkContentCallback=cb;
        Intent intent = new Intent(ctx,FbUtilActivity.class);
        intent.putExtra(FB_OP,FB_OP_SHARE_LINK);
        intent.putExtra(FB_OP_DATA,data);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ctx.startActivity(intent);
    }


    private R2LoadingView dialog=null;
    /**
     * Any existing dialog is cancelled before a new one is shown, so at most one dialog is held.
     */
    public void showSimpleProgressDialog(){
        if(dialog!=null){
            dialog.cancel();
            dialog=null;
        }
        dialog = new R2LoadingView(this);
        dialog.show();
    }

    /**
     * A dialog that exists but is not showing keeps its reference here; onDestroy cancels it
     * later.
     */
    public void cancelSimpleProgressDialog(){
        if(dialog!=null&&dialog.isShowing()){
            dialog.cancel();
            dialog=null;
        }
    }

    public static void launchForLogin(Context ctx,FbICallback<FbLoginResult> cb,int permission){
        // Passes null read permissions, so the data bundle has no FB_READ_PERMISSIONS entry.
        launchForLogin(ctx, cb, permission,null);
    }

    public static void launchForLogin(Context ctx,FbICallback<FbLoginResult> cb,int permission,String[] readPermissions){
        loginCallback=cb;
        Bundle data = new Bundle();
        data.putInt(FB_WHICH_PERMISSION, permission);
        if(readPermissions!=null && readPermissions.length > 0){
            data.putStringArray(FB_READ_PERMISSIONS, readPermissions);
        }
        Intent intent = new Intent(ctx,FbUtilActivity.class);
        intent.putExtra(FB_OP,FB_OP_LOGIN);
        intent.putExtra(FB_OP_DATA,data);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ctx.startActivity(intent);
    }

    /**
     * When the intent or its data bundle is missing, no dialog is shown and isDoingLikeFbPage
     * stays false.
     */
    private void doLike(){
        Intent i = this.getIntent();
        if(i!=null && i.getBundleExtra(FB_OP_DATA)!=null ){
            String url = i.getBundleExtra(FB_OP_DATA).getString(LIKE_FB_PAGE_URL);
            isDoingLikeFbPage = true;
            // The page URL is used as the like object's id, with the object type set to PAGE.
            LikeContent content = new LikeContent.Builder().setObjectId(url).setObjectType(LikeView.ObjectType.PAGE.toString()).build();
            LikeDialog dialog = new LikeDialog(this);
            dialog.show(content);
        }
    }

    @Override
    protected void onResume() {
        FbLogger.e("FBUtilActivity onResume() called");
        super.onResume();
        // Clears the flag on the first call and does nothing else, so the cancel check below runs
        // only on later resumes.
        if(isFirstTimeCalled)isFirstTimeCalled=false;
        else{
            // returning from the invite dialog without a result counts as a cancel
            if(!isAppIniviteCallbackCalled && isDoingAppInvite){
                if(appInviteCallback!=null) appInviteCallback.onCancel();
                this.finish();
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onPause() {
        FbLogger.e("FBUtilActivity onPause() called");
        super.onPause();
    }

    @Override
    public void onStop() {
        FbLogger.e("FBUtilActivity onStop() called");
        super.onStop();
    }

    @Override
    public void onDestroy() {
        FbLogger.e("FBUtilActivity onDestroy() called");
        // The loading dialog is cancelled before the activity is torn down so it does not outlive
        // the activity's window.
        if( dialog!=null ) {
            this.dialog.cancel();
            this.dialog = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        FbLogger.i("FBUtilActivity onActivityResult() called");
        if (fbCallbackManager!=null) {
            FbLogger.e("Facebook CallbackManager starts process the callback");
            // Results are forwarded first so helper callbacks fire before the like branch below
            // can finish the activity.
            fbCallbackManager.onActivityResult(requestCode, resultCode, data);
        }
        // The like flow finishes on any activity result, whatever its request or result code.
        if(this.isDoingLikeFbPage){
            this.isDoingLikeFbPage = false;
            this.finish();
        }
    }

}
