/*
 * Static entry points for Google sign-in and sign-out. Login hands the context and callback to
 * GooglePlusLoginAct, which reports back through that callback later. Logout reads the
 * GoogleApiClient that the login activity stored on the application object. So logout succeeds
 * only after a successful login has saved a client and that client is still connected.
 */
package com.evrania.sdk.google;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.common.api.GoogleApiClient;
import com.evrania.sdk.google.games.R2IApplication;
import com.evrania.sdk.google.login.GooglePlusLoginAct;
import com.evrania.sdk.google.login.callbacks.GoogleLoginCallback;
import com.evrania.sdk.google.login.utils.GoogleLoginLogger;

/**
 * Google api entrance
 *
 */
public class R2GoogleApi {
	
	/**
	 * Google log out
	 */
	public static boolean doGoogleLogOut(Activity activity){
		GoogleLoginLogger.d(new StringBuilder("doGoogleLogOut() called ")
				.append("in the thread ").append(Thread.currentThread().getId()).toString());
		// Stays false for a null activity, a missing or disconnected client, or any exception
		// caught below, so callers get true only when sign-out and disconnect both ran.
		boolean result = false;
		if(null == activity){
			GoogleLoginLogger.d("doGoogleLogOut() called with null arguments");
			return result;
		}
		// The cast to R2IApplication throws ClassCastException if the application class does not
		// implement it; the catch turns that into a false return.
		try {
			//Get googleApiClient from global variable
			GoogleApiClient googleApiClient = ((R2IApplication)activity.getApplication()).getGoogleApiClient();
			if(null != googleApiClient && googleApiClient.isConnected()){
				GoogleLoginLogger.d("Google log out called");
				//log out
				//Clear the default account for this application.
				Auth.GoogleSignInApi.signOut(googleApiClient);
				GoogleLoginLogger.d("disconnect now");				
				// signOut is issued before disconnect because it is sent through this connected
				// client.
				googleApiClient.disconnect();
				result = true;
			}else{
				GoogleLoginLogger.e("GoogleApiClient is null or disConnect");
				result = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * Google log in
	 */
	public static void doGoogleLogin(Context context, GoogleLoginCallback callback){
		
		GoogleLoginLogger.d(new StringBuilder("doGoogleLogin() called ")
				.append("in the thread ").append(Thread.currentThread().getId()).toString());
		
		// Both arguments are required; if either is null the method returns silently and the
		// callback is never invoked.
		if(null == context || null == callback){
			GoogleLoginLogger.d("doGoogleLogin() called with null arguments");
			return;
		}
		
		//Start log in activity
		GooglePlusLoginAct.start(context, callback);
		
	}

}
