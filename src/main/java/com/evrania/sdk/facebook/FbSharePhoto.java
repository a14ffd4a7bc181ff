/*
 * Shares one bitmap to Facebook for the hosting FbUtilActivity, which builds this helper and then
 * calls doSharePhoto. The bitmap arrives through the static SHARE_PHOTO field set by the launcher,
 * while the start bundle only marks that a request was made. The share uses the native dialog when
 * it can show photo content, and the Graph API otherwise. Every outcome of the shared callback
 * notifies the static sharePhotocallback, clears SHARE_PHOTO and finishes the activity.
 */
package com.evrania.sdk.facebook;

import android.graphics.Bitmap;
import android.os.Bundle;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.ShareApi;
import com.facebook.share.Sharer;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;
import com.evrania.sdk.facebook.entity.FbError;
import com.evrania.sdk.facebook.entity.FbShareResult;
import com.evrania.sdk.facebook.utils.FbLogger;

public class FbSharePhoto {

    private ShareDialog shareDialog;

    private FbUtilActivity ownerActivity;
    /**
     * Stays null when the activity has no start intent or the intent lacks the FB_OP_DATA extra;
     * doSharePhoto then reports an error with code -2.
     */
    private Bundle startBundle = null;

    /**
     * Static so the launcher can hand over the bitmap without putting it into the intent; each
     * callback branch resets it to null once the share ends.
     */
    public static Bitmap SHARE_PHOTO = null;

    public FbSharePhoto(FbUtilActivity act){
        ownerActivity = act;

        if(ownerActivity.getStartIntent()!=null) startBundle = ownerActivity.getStartIntent().getBundleExtra(FbUtilActivity.FB_OP_DATA);
    }

    public void doSharePhoto(){
        FbLogger.d("FbSharePhoto doSharePhoto() called");
        shareDialog=new ShareDialog(ownerActivity);
        // Registering with the activity's CallbackManager lets the activity's onActivityResult
        // route the dialog's result back to fbShareCallback.
        shareDialog.registerCallback(ownerActivity.getFbCallbackManager(), fbShareCallback);
        // A missing bundle ends the flow at once: the caller gets the error and the activity
        // finishes without showing any UI.
        if(startBundle==null){
            if(FbUtilActivity.sharePhotocallback!=null) FbUtilActivity.sharePhotocallback.onError(new FbError(-2,"NO SHARE CONTENT"));
            ownerActivity.finish();
        }else {
            SharePhotoContent spc = getSharePhotoContent();
            // canShow reports whether the native share dialog can present photo content; when it
            // cannot, the same content is posted through ShareApi with the same callback.
            if ( ShareDialog.canShow(SharePhotoContent.class) ) {
                FbLogger.e("ShareDialog is used");
                shareDialog.show(spc);
            }else{
                FbLogger.e("GraphAPI is used");
                ShareApi.share(spc, fbShareCallback);
            }
        }
    }

    /**
     * Returns content whose only photo is the SHARE_PHOTO bitmap, or content with no photo when
     * that field is null; the null return applies only when startBundle is null, a case
     * doSharePhoto has already handled.
     */
    private SharePhotoContent getSharePhotoContent(){
        if(startBundle==null) return null;
        SharePhotoContent.Builder spBuilder = new SharePhotoContent.Builder();
        if(SHARE_PHOTO!=null){
            SharePhoto photo = new SharePhoto.Builder().setBitmap(SHARE_PHOTO).build();
            spBuilder.addPhoto(photo);
        }
        SharePhotoContent sharePhotoContent = spBuilder.build();
        return sharePhotoContent;
    }

    /**
     * Used by both the dialog path and the ShareApi path, so both report to the caller the same
     * way.
     */
    private FacebookCallback<Sharer.Result> fbShareCallback = new FacebookCallback<Sharer.Result>(){

        @Override
        public void onSuccess(Sharer.Result result) {
            String postId="UKNOWNID";
            // A null result, null id or empty id keeps the placeholder id.
            if(result!=null&&result.getPostId()!=null&&!"".equals(result.getPostId())){
                postId=result.getPostId();
            }
            FbLogger.e("FacebookCallback<Sharer.Result> onSuccess() called,postID = " +postId);
            if(FbUtilActivity.sharePhotocallback!=null) FbUtilActivity.sharePhotocallback.onSuccess(new FbShareResult(postId));
            SHARE_PHOTO=null;
            ownerActivity.finish();
        }

        @Override
        public void onCancel() {
            FbLogger.e("FacebookCallback<Sharer.Result> onCancel() called");
            if(FbUtilActivity.sharePhotocallback!=null) FbUtilActivity.sharePhotocallback.onCancel();
            SHARE_PHOTO=null;
            ownerActivity.finish();
        }

        @Override
        public void onError(FacebookException error) {
            error.printStackTrace();
            String msg ="";
            if (error!=null) msg=error.getLocalizedMessage();
            if (msg==null) msg = "";
            // An error whose trimmed message equals "Error publishing message" is passed to the
            // caller as a success with id "Unknown". Any other message, including an empty one, is
            // passed on as an error with code -1.
            if ( msg.trim().equals("Error publishing message") ) {
                FbLogger.e("FacebookCallback<Sharer.Result> onSuccess() called");
                if(FbUtilActivity.sharePhotocallback!=null) FbUtilActivity.sharePhotocallback.onSuccess(new FbShareResult("Unknown"));
            }else{
                FbLogger.e("FacebookCallback<Sharer.Result> onError() called,error="+msg);
                if(FbUtilActivity.sharePhotocallback!=null) FbUtilActivity.sharePhotocallback.onError(new FbError(-1,msg));
            }
            SHARE_PHOTO=null;
            ownerActivity.finish();
        }
    };
}
