/*
 * Runs one Google sign-in. start stores the callback in a static field and launches the activity.
 * onCreate builds a GoogleApiClient with the sign-in and Plus APIs, shows a spinner and fires
 * Google's sign-in intent. onActivityResult then turns the result into a success, error or cancel
 * callback before finishing. On success the client is saved on the R2IApplication so R2GoogleApi
 * can sign out later. The callback is shared by every launch, so starting a second login replaces
 * the first caller's callback.
 */
package com.evrania.sdk.google.login;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.plus.Plus;
import com.evrania.sdk.google.games.R2IApplication;
import com.evrania.sdk.google.login.callbacks.GoogleLoginCallback;
import com.evrania.sdk.google.login.entity.GoogleLoginError;
import com.evrania.sdk.google.login.entity.GoogleLoginResult;
import com.evrania.sdk.google.login.utils.GoogleLoginLogger;

/**
 * Google login activity
 *
 */
public class GooglePlusLoginAct  extends FragmentActivity implements GoogleApiClient.OnConnectionFailedListener {
	/**
	 * Request code matched in onActivityResult; any other code is reported as error -2004.
	 */
	private static final int RC_SIGN_IN = 9001;
	private ProgressDialog mSpinner;
	private GoogleApiClient mGoogleApiClient;
	/**
	 * Set by the spinner's cancel listener; once true, handleSignInResult reports a cancel without
	 * inspecting the result.
	 */
	boolean isCancelled;
	/**
	 * Set by hideProgressDialog so a later cancel of the spinner only logs instead of calling
	 * quitOnCancel.
	 */
	boolean isCancelledByProgram;
	/**
	 * Static so start can hand it to the instance Android creates; it must be set through start
	 * first, since each quit helper calls it without a null check.
	 */
	private static GoogleLoginCallback mCallback;

	private void handleSignInResult(GoogleSignInResult result) {
		if(isCancelled){
			quitOnCancel();
		}else{
			if(null == result){
				GoogleLoginLogger.e("GoogleSignInResult is null");
				quitOnError(new GoogleLoginError(-2001
						, "GoogleSignInResult is null"));
			}else{
				// The status is read before isSuccess so the code and message are logged for every
				// outcome.
				int statusCode = result.getStatus().getStatusCode();
				GoogleLoginLogger.e(new StringBuilder("GoogelSignInReuslt--statusCode = ")
						.append(statusCode).append(", statusMessage = ").append(result.getStatus().getStatusMessage()).toString());
				if(!result.isSuccess()){										
					GoogleLoginLogger.e("GoogleSignInResult is not null, but is failure");
					//12501: sign in cancelled status code
					if(statusCode == 12501){
						GoogleLoginLogger.e("The sign in was cancelled by the user.");
						quitOnCancel();
					}else{
						// Any failure code other than 12501 collapses into -2002; the specific
						// status code is only visible in the log above.
						quitOnError(new GoogleLoginError(-2002
								, "GoogleSignInResult is not null, but is failure"));
					}	
				}else if(result.isSuccess()){
					//Parameter get
					GoogleSignInAccount account = result.getSignInAccount();
					String displayName = account.getDisplayName();
					String guid = account.getId();
					GoogleLoginLogger.d(new StringBuilder("Google signIn successfully")
					.append(", guid = ").append(guid)
					.append(", displayName = ").append(displayName)
					.toString());
					// The callback runs before the client is stored below. finish does not stop
					// this method, so the store still happens, but code inside onSuccess that
					// reads the application's client sees no client or an earlier one.
					quitOnSuccess(new GoogleLoginResult(displayName, guid));
					//Set googleApiClient to application global
					((R2IApplication)getApplication()).setGoogleApiClient(mGoogleApiClient);
				}else{
					GoogleLoginLogger.e("handleSignInResult unknown error");
					quitOnError(new GoogleLoginError(-2003
							, "handleSignInResult unknown error"));
				}
			}
		}		
	}

	private void hideProgressDialog(){
		if(mSpinner !=null){
			mSpinner.dismiss();
		}
		// onActivityResult calls this first, so the spinner can no longer trigger quitOnCancel
		// once a result is being handled.
		isCancelledByProgram = true;
	}

	/**
	 * Each quit helper reports through the static callback and then finishes; finish only
	 * schedules teardown, so code after the call still runs.
	 */
	final void quitOnCancel() {
		mCallback.onCancel();
		finish();
	}
	
	private  void quitOnError(GoogleLoginError error){
		mCallback.onError(error);
		finish();
	}
	
	private  void quitOnSuccess(GoogleLoginResult result){
		mCallback.onSuccess(result);
		finish();
	}

	private void showProgressDialog() {
		// A spinner from an earlier call is dismissed first, so only one is shown.
		if(mSpinner != null){
			mSpinner.dismiss();
		}
		mSpinner = new ProgressDialog(this);
		// Outside touches are ignored, leaving the back button as the user's way to cancel.
		mSpinner.setCanceledOnTouchOutside(false);
		mSpinner.setOnCancelListener(new DialogInterface.OnCancelListener(){

			@Override
			public void onCancel(DialogInterface dialog) {
				isCancelled = true;
				// If the program already hid the spinner, the cancel only logs, leaving the result
				// path alone to decide the callback.
				if(isCancelledByProgram){
					GoogleLoginLogger.e("ProgressDialog is cancelled by the program");
				}else{
					GoogleLoginLogger.e("ProgressDialog is cancelled by the user");
					quitOnCancel();
				}
			}

		});
		// Both flags are reset before show, so each new spinner starts as not cancelled.
		isCancelled = false;
		isCancelledByProgram = false;
		mSpinner.show();
	}

	public static void start(Context context, GoogleLoginCallback callback){
		mCallback = callback;
		Intent intent = new Intent(context,GooglePlusLoginAct.class);
		// NEW_TASK lets a non-activity Context start the activity, which Android otherwise
		// refuses.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		hideProgressDialog();
		GoogleLoginLogger.e(new StringBuilder("onActivityResult called")
				.append(", requestCode = ").append(requestCode)
				.append(", resultCode = ").append(resultCode)
				.toString());
		if (requestCode == RC_SIGN_IN) {
			// A null result is reported by handleSignInResult as error -2001.
			GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
			handleSignInResult(result);
		}else{
			GoogleLoginLogger.e("onActivityResult()-- requestCode is not RC_SIGN_IN(9001)");
			quitOnError(new GoogleLoginError(-2004
					, "onActivityResult()-- requestCode is not RC_SIGN_IN(9001)"));
		}

	}

	@Override
	public void onConnectionFailed(ConnectionResult connectionResult) {
		GoogleLoginLogger.e(new StringBuilder("onConnectionFailed : ").append(connectionResult).toString());
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// DEFAULT_SIGN_IN supplies the account id and basic profile read on success; the extra
		// scope is requested on top.
		GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
				.requestScopes(new Scope("https://www.googleapis.com/auth/plus.login"))
				.build();
		// enableAutoManage ties connecting and disconnecting to this activity's lifecycle and
		// routes unresolved failures to onConnectionFailed, which only logs them.
		mGoogleApiClient = new GoogleApiClient.Builder(this)
		.enableAutoManage(this, this)
		.addApi(Auth.GOOGLE_SIGN_IN_API, gso)
		.addApi(Plus.API)
		.build();
		// The spinner stays up while Google's sign-in UI runs; its result comes back through
		// onActivityResult with RC_SIGN_IN.
		showProgressDialog();
		startActivityForResult(Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient), RC_SIGN_IN);
	}
	
	@Override
	protected void onStart() {
		super.onStart();		
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		if(null != mGoogleApiClient){
			mGoogleApiClient.connect();
		}
	}
	
}
