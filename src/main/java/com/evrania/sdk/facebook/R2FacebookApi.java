/*
 * A static entry point for Facebook features: login, Open Graph actions, link and photo sharing,
 * app invites, game requests, likes, account binding and friend lookups. Most methods check their
 * arguments, log the calling thread, then hand off to an FbUtilActivity launcher or a fresh helper
 * object, and results come back only through the supplied callback. Convenience overloads fill in
 * default values and funnel into one full form, so the full form is where behaviour is decided.
 * Token and permission checks first call FacebookSdk.sdkInitialize with the application context
 * and then read the SDK's current AccessToken. When a required argument is null, most methods just
 * return (sometimes after an error log) and never invoke the callback.
 */
package com.evrania.sdk.facebook;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.facebook.AccessToken;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.facebook.share.internal.LikeContent;
import com.facebook.share.internal.LikeDialog;
import com.facebook.share.widget.LikeView;
import com.evrania.sdk.entity.response.ResponseBindThirdPartyUidData;
import com.evrania.sdk.facebook.callbacks.FbBindAndSwitchCallback;
import com.evrania.sdk.facebook.callbacks.FbBindCallback;
import com.evrania.sdk.facebook.callbacks.FbICallback;
import com.evrania.sdk.facebook.entity.FbDeleteGameRequestResult;
import com.evrania.sdk.facebook.entity.FbError;
import com.evrania.sdk.facebook.entity.FbFriend;
import com.evrania.sdk.facebook.entity.FbGameRequest;
import com.evrania.sdk.facebook.entity.FbGameRequestResult;
import com.evrania.sdk.facebook.entity.FbInvitableFriend;
import com.evrania.sdk.facebook.entity.FbInviteResult;
import com.evrania.sdk.facebook.entity.FbLoginResult;
import com.evrania.sdk.facebook.entity.FbOpenGraphResult;
import com.evrania.sdk.facebook.entity.FbShareResult;
import com.evrania.sdk.facebook.utils.FbLogger;
import com.evrania.sdk.facebook.utils.SharedPreferenceUtil;

import java.util.ArrayList;

public class R2FacebookApi {
	
	/**
	 * Login mode codes passed to FbUtilActivity.launchForLogin: 0 asks for read permissions and 1
	 * for publish permissions.
	 */
	public static final int FB_READ_PERMISSION = 0;
	public static final int FB_PUBLISH_PERMISSION = 1;
	
	/**
	 * Initializes the SDK with the caller's context as given. The token and permission checks
	 * below re-initialize with the application context, so they do not depend on this call.
	 */
	public static void doFbInit(Context context){
		
		FbLogger.d("R2FacebookApi.doFbInit() is called in the thread -- " + Thread.currentThread().getId() );
		FacebookSdk.sdkInitialize(context);
	}
	
	/**
	 * Facebook login with read permissions.
	 * Use getName(Context context, String fbUid) to get r2 user's facebook name.
	 * 
	 * @param context
	 * @param callback
	 */
	
	public static void doFbLogin(Context context, FbICallback<FbLoginResult> callback){

		FbLogger.d("R2FacebookApi.doFbLogin() is called in the thread -- " + Thread.currentThread().getId() );
		
		// If either argument is null, login is never launched and the callback is never called;
		// the only trace is the error log.
		if(context != null && callback != null){
			
			FbUtilActivity.launchForLogin(context, callback, FB_READ_PERMISSION);
			
		}else{
			
			FbLogger.e("R2FacebookApi.doFbLogin() is called with null arguments");
		}
	}

	
	/**
	 * Facebook login with publish permissions.
	 * Use doFbLogin(Context context, FbICallback<FbLoginResult> callback)
	 * to get r2 user's facebook public profile.
	 * 
	 * @param context
	 * @param callback
	 */
	
	public static void doFbLoginWithPublishPermisson(Context context, FbICallback<FbLoginResult> callback){
		
		FbLogger.d("R2FacebookApi.doFbLoginWithPublishPermisson() is called in the thread -- " + Thread.currentThread().getId() );
		
		if(context != null && callback != null){
			
			// Same path as doFbLogin; only the mode code differs, so the launcher decides which
			// permissions to request.
			FbUtilActivity.launchForLogin(context, callback, FB_PUBLISH_PERMISSION);
			
		}else{
			
			FbLogger.e("R2FacebookApi.doFbLoginWithPublishPermisson() is called with null arguments");
		}
	}
	
	/**
	 * Open graph action with internal login and without the share dialog.
	 */
	public static void doFbOpenGraph(Context context, 
			String objectId, String namespace, String actionType, String objectType, 
			FbICallback<FbOpenGraphResult> callback){
		
		// Defaults for this overload: the SDK handles login internally and the action is posted
		// without showing a share dialog.
		final boolean isInternalLogin = true;
		final boolean withShareDialog = false;
		
		doFbOpenGraph(context, objectId, namespace, actionType, objectType, 
				isInternalLogin, withShareDialog, callback);
	}
	
	/**
	 * Open graph action shown with the share dialog, without internal login.
	 */
	public static void doFbOpenGraphWithDialog(Context context, 
			String objectId, String namespace, String actionType, String objectType, 
			FbICallback<FbOpenGraphResult> callback){
		
		// The reverse of the plain overload: the share dialog is shown and no internal login is
		// attempted.
		final boolean isInternalLogin = false;
		final boolean withShareDialog = true;
		
		doFbOpenGraph(context, objectId, namespace, actionType, objectType,
				isInternalLogin, withShareDialog, callback);
	}
	
	/**
	 * Full Open Graph form that both convenience overloads funnel into; the two flags pass through
	 * unchanged to the launcher.
	 */
	public static void doFbOpenGraph(Context context, 
			String objectId, String namespace, String actionType, String objectType, 
			boolean isInternalLogin, boolean withShareDialog, 
			FbICallback<FbOpenGraphResult> callback){
		
	 	FbLogger.d("R2FacebookApi.doFbOpenGraph() is called in the thread -- " + Thread.currentThread().getId() );
	 	
	 	// TextUtils.isEmpty treats both null and "" as empty, so an empty string also aborts here,
	 	// even though the log message mentions only null arguments. The callback is not notified.
	 	if(context == null || 
	 			callback == null || 
	 			TextUtils.isEmpty(objectId) || 
	 			TextUtils.isEmpty(namespace) || 
	 			TextUtils.isEmpty(actionType) || 
	 			TextUtils.isEmpty(objectType)){
	 		
	 		FbLogger.e("R2FacebookApi.doFbOpenGraph() is called with null arguments");
	 		
	 		return;
	 	}
	 	
	 	// Only the action and object types are lowercased, using the default locale; for example
	 	// "Like" becomes "like". The objectId and namespace keep their case.
	 	actionType = actionType.toLowerCase();
	 	objectType = objectType.toLowerCase();
	 	
	 	FbLogger.d(String.format("[opengraph : objectId = %s, namespace = %s, actionType = %s, objectType = %s, isInternalLogin = %b, withShareDialog = %b]",
	 			objectId, namespace, actionType, objectType, isInternalLogin, withShareDialog));
	 	
	 	FbUtilActivity.launchForOpenGraph(context, objectId, namespace, actionType, objectType, 
	 			isInternalLogin, withShareDialog, callback);
	}
	
	public static void doFbShareLinkContent(Context context, String contentLinkUrl, FbICallback<FbShareResult> callback){
		
		// Link-only share: title, description and image URL are passed as null.
		doFbShareLinkContent(context, null, null, null, contentLinkUrl, callback);
	}
	
	public static void doFbShareLinkContent(Context context, String contentTitle, String contentDescription, String contentImageUrl, 
			String contentLinkUrl, FbICallback<FbShareResult> callback){
		
		// No tagged people (null list), and empty strings for the place id and ref.
		doFbShareLinkContent(context, contentTitle, contentDescription, contentImageUrl, contentLinkUrl, 
				null, "", "", callback);
	}
	
	public static void doFbShareLinkContent(Context context, String contentTitle, String contentDescription, String contentImageUrl, 
			String contentLinkUrl, ArrayList<String> contentPeopleIds, String contentPlaceId, String contentRef, FbICallback<FbShareResult> callback){
		
		// Returns silently with no log. Every other argument, including the link URL, may be null
		// and is forwarded as is.
		if(context == null || callback == null){
			
			return;
		}
		
		FbUtilActivity.launchForShareLinkContent(context, contentTitle, contentDescription, contentImageUrl,
				contentLinkUrl, contentPeopleIds, contentPlaceId, contentRef, callback);
	}
	
	public static void doFbAppInvite(Context context, String previewImageUrl, String appLinkUrl, FbICallback<FbInviteResult> callback){
		
		if(context == null || callback == null){
			
			return;
		}
		
		// Preview image and app link URLs are not checked here; only the context and callback are
		// required.
		FbUtilActivity.launchForAppInvite(context, previewImageUrl, appLinkUrl, callback);
	}
	
	public static void getMyFbPlayFriends(Context context, FbICallback<ArrayList<FbFriend>> callback){
		
		FbLogger.e("getMyFbPlayFriendsAsync() called in thread - " + Thread.currentThread().getId());
		
		if(context == null || callback == null){
			
			return;
		}
		
		// Each call builds a new helper, so concurrent requests share no state through this class.
		new FbPlayFriendsHelper(context, callback).getFbPlayFriendsAsync();
	}
	
	public static void doGameRequest(Context context, String message, 
			String to, String objectId, int actionType, 
			FbICallback<FbGameRequestResult> callback){
		
		// Defaults for the short form: empty title and extra data, no suggestions and filters 0.
		// The chain is this method, then the ten-argument form, then the eleven-argument form with
		// requestInvitableFriends set to false, and finally launchForGameRequest with the single
		// "to" string.
		String title = "";
		String extraData = "";
		ArrayList<String> suggestionIDs = null;
		int filters = 0;
		
		doGameRequest(context, message, to, objectId, actionType, 
				title, extraData, suggestionIDs, filters, callback);
	}
	
	public static void doGameRequest(Context context, String message, 
			String to, String objectId, int actionType, 
			String title, String extraData, ArrayList<String> suggestionIDs, int filters, 
			FbICallback<FbGameRequestResult> callback){
		
		// Fixing this to false means the ten-argument form can never start the invitable-friends
		// lookup. The fallback calls in doGameRequestInviableFriends depend on this to avoid a
		// loop.
		final boolean requestInvitableFriends = false;
		
		doGameRequest(context, message, to, objectId, actionType, 
				title, extraData, suggestionIDs, filters, 
				requestInvitableFriends, callback);
	}
	
	/**
	 * Recipient-list form. It reaches the launchForGameRequest overload that takes an ArrayList
	 * instead of a single "to" string.
	 */
	public static void doGameRequest(Context context, 
			String message, ArrayList<String> recipients, String objectId, int actionType, 
			String title, String extraData, ArrayList<String> suggestionIDs, int filters, 
			FbICallback<FbGameRequestResult> callback){

		FbLogger.e("doGameRequest() called in thread - " + Thread.currentThread().getId());
		
		if(context == null || callback == null){
			
			return;
		}
		
		FbUtilActivity.launchForGameRequest(context, message, recipients, objectId, actionType, 
				title, extraData, suggestionIDs, filters, callback);
	}
	
	public static void doGameRequest(Context context, 
			String message, ArrayList<String> recipients, 
			FbICallback<FbGameRequestResult> callback){

		FbLogger.e("doGameRequest() called in thread - " + Thread.currentThread().getId());
		
		if(context == null || callback == null){
			
			return;
		}
		
		// Defaults used by the invitable-friends path: empty object id, title and extra data, null
		// suggestions, and -1 for both actionType and filters. The short String form uses 0 for
		// filters instead.
		FbUtilActivity.launchForGameRequest(context, message, recipients, "", -1, 
				"", "", null, -1, callback);
	}
	
	public static void doGameRequest(Context context, String message, 
			String to, String objectId, int actionType, 
			String title, String extraData, ArrayList<String> suggestionIDs, int filters, 
			boolean requestInvitableFriends, FbICallback<FbGameRequestResult> callback){
		
		FbLogger.e("doGameRequest() called in thread - " + Thread.currentThread().getId());
		
		if(context == null || callback == null){
			
			return;
		}
		
		// When true, nothing is launched yet. The request goes out later, asynchronously, from
		// inside the invitable-friends callback.
		if(requestInvitableFriends){
			
			doGameRequestInviableFriends(context, message, to, objectId, actionType, 
					title, extraData, suggestionIDs, filters, 
					callback);
			return;
		}
		
		FbUtilActivity.launchForGameRequest(context, message, to, objectId, actionType, 
				title, extraData, suggestionIDs, filters, callback);
	}
	
	/**
	 * Sends the game request to the invitable friends' tokens,
	 * falling back to the plain request when none are available.
	 */
	private static void doGameRequestInviableFriends(final Context t_context, final String t_message, final String t_to, final String t_objectId, final int t_actionType, 
			final String t_title, final String t_extraData, final ArrayList<String> t_suggestionIDs, final int t_filters, 
			final FbICallback<FbGameRequestResult> callback){
		
		// Each outcome of the lookup ends in exactly one launch. A non-empty result sends to the
		// friends' invite tokens. A null or empty result, an error, or a cancel falls back to the
		// ten-argument form, which cannot come back here.
		getInvitableFriends(t_context, new FbICallback<ArrayList<FbInvitableFriend>>() {

			@Override
			public void onSuccess(ArrayList<FbInvitableFriend> result) {

				if(result != null && result.size() > 0){
					
					ArrayList<String> tokens = new ArrayList<String>();
					
					for(FbInvitableFriend friend : result){
						
						// Tokens are collected in the order the friends were returned, one per
						// friend.
						tokens.add(friend.getInviteToken());
					}
					
					FbLogger.d("getInvitable Friends success");
					
					// Only the message is carried into the token request. The to, objectId,
					// actionType, title, extraData, suggestions and filters are replaced by the
					// defaults of the recipient-list overload.
					doGameRequest(t_context, t_message, tokens, callback);
					
				}else{
					
					FbLogger.d("getInvitable Friends success, but no friends");
					
					doGameRequest(t_context, t_message, t_to, t_objectId, t_actionType, 
							t_title, t_extraData, t_suggestionIDs, t_filters, callback);
				}

			}

			@Override
			public void onError(FbError error) {
				
				FbLogger.d("getInvitable Friends error : " + error);
					
				doGameRequest(t_context, t_message, t_to, t_objectId, t_actionType, 
						t_title, t_extraData, t_suggestionIDs, t_filters, callback);
			}

			@Override
			public void onCancel() {

				FbLogger.d("getInvitable Friends cancel");
				
				doGameRequest(t_context, t_message, t_to, t_objectId, t_actionType, 
						t_title, t_extraData, t_suggestionIDs, t_filters, callback);
			}
		});
	}
	
	public static void getAllMyGameRequests(Context context, FbICallback<ArrayList<FbGameRequest>> callback){
		
		FbLogger.e("getAllMyGameRequests() called in thread - " + Thread.currentThread().getId());
		
		if(context == null || callback == null){
			
			return;
		}
		
		// Fetches all of the user's game requests through a new helper per call; results arrive
		// only via the callback.
		new FbAllGameRequestHelper(context, callback).getAllGameRequests();
	}
	
	public static void deleteMyGameRequest(Context context, String gameRequestId, String fbUserId, FbICallback<FbDeleteGameRequestResult> callback){
		
		FbLogger.e("deleteMyGameRequest() called in thread - " + Thread.currentThread().getId());
		
		if(context == null || callback == null){
			
			return;
		}
		
		// Two-part form: the helper receives the request id and the Facebook user id separately.
		new FbDeleteGameRequestHelper(context, callback).deleteGameRequests(gameRequestId, fbUserId);
	}
	
	public static void deleteMyGameRequest(Context context, String uniqueRequestId, FbICallback<FbDeleteGameRequestResult> callback){
		
		FbLogger.e("deleteMyGameRequest() called in thread - " + Thread.currentThread().getId());
		
		if(context == null || callback == null){
			
			return;
		}
		
		// Single-id form; deletion is handled by the helper's one-argument deleteGameRequests.
		new FbDeleteGameRequestHelper(context, callback).deleteGameRequests(uniqueRequestId);
	}
	
	public static boolean isFbLoggedIn(Context context){
		
		FbLogger.d("R2FacebookApi.isFbLoggedIn() is called in the thread -- " + Thread.currentThread().getId() );
		
		// The context must be non-null, because getApplicationContext on null throws a
		// NullPointerException.
		FacebookSdk.sdkInitialize(context.getApplicationContext());
		
		final AccessToken currentAccessToken = AccessToken.getCurrentAccessToken();
		
		// Logged in means only that a current token exists and has not expired. Granted
		// permissions are not checked; hasSpecifiedPermission does that.
		return (currentAccessToken != null && !currentAccessToken.isExpired());
	}
	
	/**
	 * Logout the facebook account. 
	 * 
	 * @param context
	 */
	public static void doFacebookLogout(Context context){
		
		FbLogger.e("doFacebookLogout() called");
		
		// Like isFbLoggedIn, this dereferences the context with no null check before initializing
		// the SDK.
		FacebookSdk.sdkInitialize(context.getApplicationContext());
		
		// Logout goes through LoginManager, the SDK's shared login singleton.
		LoginManager.getInstance().logOut();
	}
	
	/**
     * Helper method to check if the app has a given permission.
     *
     * @param permission A permission to check for.
     */
    public static boolean hasSpecifiedPermission(Context ctx, final String permission) {
    	
    	FacebookSdk.sdkInitialize(ctx.getApplicationContext());
    	
    	boolean hasSpecifiedPermission = false;
    	
    	// A null or empty permission name returns false without looking at the token.
    	if(TextUtils.isEmpty(permission)){
    		
    		return hasSpecifiedPermission;
    	}
    	
    	final AccessToken currentAccessToken = AccessToken.getCurrentAccessToken();
    	
    	// A missing or expired token, or a null permission set, yields false. The log records
    	// whether a token exists, so an expired token logs true and still returns false.
    	if(currentAccessToken != null && !currentAccessToken.isExpired() && currentAccessToken.getPermissions() != null){
    		
    		hasSpecifiedPermission = currentAccessToken.getPermissions().contains(permission);
    		
    	}else{
    		
    		FbLogger.e(String.format("hasSpecifiedPermission: %s, currentAccessToken is exists = %b", permission, currentAccessToken != null));
    	}
        
        return hasSpecifiedPermission;
    }
    
    public static boolean hasPublishPermission(Context context) {

    	FbLogger.d("R2FacebookApi.hasPublishPermission() is called in the thread -- " + Thread.currentThread().getId() );
    	
        // Checks the publish permission by its literal name, using the same token rules as
        // hasSpecifiedPermission.
        return hasSpecifiedPermission(context, "publish_actions");
    }
    
    public static void doFbLike(Activity activity, String objectId, String objectType){
    	
    	// Invalid arguments return silently, with no log and no dialog.
    	if(activity == null || TextUtils.isEmpty(objectId) || TextUtils.isEmpty(objectType)){
    		
    		return;
    	}
    	
    	FacebookSdk.sdkInitialize(activity.getApplicationContext());
    	
    	// The like target is described only by its id and type, and the dialog is shown on top of
    	// the given activity.
    	LikeContent likeContent = new LikeContent.Builder().setObjectId(objectId).setObjectType(objectType).build();
    	new LikeDialog(activity).show(likeContent);
    }
    
    public static void doFbLikePage(Activity activity, String objectId){
    	
    	// Page likes reuse doFbLike with the string form of the PAGE object type.
    	doFbLike(activity, objectId, LikeView.ObjectType.PAGE.toString());
    }
    
    public static void doNewFbLikePage(Context context, String fbPageUrl){
    	
    	FbLogger.e("doNewFbLikePage() called in thread - " + Thread.currentThread().getId());
    	
    	if(context == null || TextUtils.isEmpty(fbPageUrl)){
    		
    		FbLogger.e("arguments of doNewFbLikePage() must not be null");
    		return;
    	}
    	
    	// Unlike doFbLikePage, this path uses a page URL and FbUtilActivity rather than
    	// LikeDialog, and it reports no result back to the caller.
    	FbUtilActivity.launchForLikeFbPage(context, fbPageUrl);
    }
    
    public static void bindFacebook(Activity activity, String r2Uid, String[] fbReadPermissions, 
    		FbBindCallback<FbLoginResult, ResponseBindThirdPartyUidData> callback){
    	
    	FbLogger.e("bindFacebook() called in the thread - " + Thread.currentThread().getId());
    	
    	// The permission array is not validated; it may be null and goes to FbBindHelper
    	// unchanged.
    	if(activity == null || TextUtils.isEmpty(r2Uid) || callback == null){
    		
    		FbLogger.e("arguments of bindFacebook() must not be null");
    		return;
    	}
    	
    	// A new FbBindHelper per call holds the activity, user id and permissions for the binding
    	// flow.
    	new FbBindHelper(activity, r2Uid, fbReadPermissions).bindFacebook(callback);
    }
    
    public static void bindAndSwitchFacebook(Activity activity, String r2Uid, String[] fbReadPermissions,
    		FbBindAndSwitchCallback callback){
    	
    	FbLogger.e("bindAndSwitchFacebook() called in the thread - " + Thread.currentThread().getId());
    	
    	if(activity == null || TextUtils.isEmpty(r2Uid) || callback == null){
    		
    		FbLogger.e("arguments of bindAndSwitchFacebook() must not be null");
    		return;
    	}
    	
    	// Same construction as bindFacebook, but the helper's bind-and-switch flow reports through
    	// FbBindAndSwitchCallback.
    	new FbBindHelper(activity, r2Uid, fbReadPermissions).bindAndSwitchFacebook(callback);
    }
    
    public static void getInvitableFriends(Context context, FbICallback<ArrayList<FbInvitableFriend>> callback){
    	
    	FbLogger.e("getInvitableFriends() called in the thread - " + Thread.currentThread().getId());
    	
    	if(context == null || callback == null){
    		
    		FbLogger.e("arguments of getInvitableFriends() must not be null");
    		return;
    	}
    	
    	// Also used internally by doGameRequestInviableFriends to gather invite tokens.
    	new FbInvitableFriendsHelper(context, callback).getMyInvitableFriendsAsync();
    }
    
    /**
     * Get r2 user's stored facebook name.
     * 
     * @return userFbName
     */
    public static String getName(Context context, String fbUid){
    	
    	FbLogger.e("getName() called in the thread - " + Thread.currentThread().getId());
    	
    	// Reads the name from local preferences without a network call, and does no null checks of
    	// its own.
    	return SharedPreferenceUtil.getFbName(context, fbUid);
    }
    
    public static void doFbSharePhoto(Context context, Bitmap photo, FbICallback<FbShareResult> callback){
    	
    	FbLogger.d("doFbSharePhoto() called in the thread - " + Thread.currentThread().getId());
    	
    	// Arguments go straight to the launcher; this method does not check the context, bitmap or
    	// callback for null.
    	FbUtilActivity.launchForSharePhoto(context, photo, callback);
    }
}
