/*
 * Background task that holds a target user id together with consumer and access credentials and
 * assembles OAuth 1.0 parameters: user_id, follow=true, consumer key, nonce, HMAC-SHA1, a seconds
 * timestamp, the access token and version 1.0. The nonce and percent-encoding helpers produce the
 * random and encoded pieces that such parameters need.
 */
package com.evrania.sdk.twitter;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class TwitterFollowerHelper extends AsyncTask<String, Void, String > {

	private Activity act;
	private String twitterId;
	private String twitterConsumerKey;
	private String twitterConsumerSecret;
	private String accessToken;
	private String accessTokenSecret;
	
	public TwitterFollowerHelper(Activity act, String twitterId, String twitterConsumerKey, String twitterConsumerSecret, String accessToken, String accessTokenSecret)
	{
		this.act 						   = act;
		this.twitterId              = twitterId;
		this.twitterConsumerKey 	   = twitterConsumerKey;
		this.twitterConsumerSecret = twitterConsumerSecret;
		this.accessToken            = accessToken;
		this.accessTokenSecret      = accessTokenSecret;
	}

    @Override
    protected void onPreExecute() {
		
		generateAuth();
    }
    
	@Override
	protected String doInBackground(String... params) {
		
		String result = null;
		// Callers pass the request URL first and the authorization value second; fewer than two
		// arguments throws ArrayIndexOutOfBoundsException.
		String url = params[0];
		String auth = params[1];
		
		return result;
	}
	
	
	private String generateAuth() {
		String result = "";

		return result;
	}
	
	private Map<String, String> generateAuthParameters()
	{
		Map<String, String> oauthParams = new HashMap<String, String>();
		
		String oauthUserId = twitterId;
		String oauthFollow = "true";
		
		String oauthConsumerKey = twitterConsumerKey;
		String oauthNonce = generateOauthNonce();
		String oauthSignatureMethod = "HMAC-SHA1";
		// OAuth timestamps count whole seconds, so the millisecond clock is divided by 1000 with
		// integer division, e.g. 5999 ms becomes "5".
		String oauthTimestamp = "" + System.currentTimeMillis()/1000;
		String oauthToken = accessToken;
		String oauthVersion = "1.0";

		oauthParams.put("user_id", oauthUserId);
		oauthParams.put("follow", oauthFollow);
		
		
		oauthParams.put("oauth_consumer_key", oauthConsumerKey);
		oauthParams.put("oauth_nonce", oauthNonce);
		oauthParams.put("oauth_signature_method", oauthSignatureMethod);
		oauthParams.put("oauth_timestamp", oauthTimestamp);
		oauthParams.put("oauth_token", oauthToken);
		oauthParams.put("oauth_version", oauthVersion);
		

		return null;
	}
	
	//OAUTH nonce
	private String generateOauthNonce(){
		String nonce = "";
		try {
			UUID uuid = UUID.randomUUID();
			String srca = uuid.toString();
			// A UUID string is 36 ASCII characters, which Base64 turns into exactly 48 characters
			// with no '=' padding; stripping '+' and '/' then leaves only letters and digits, so
			// the nonce can be 48 or fewer characters.
			nonce = Base64.encodeToString(srca.getBytes("utf-8"), Base64.NO_WRAP).replace("+", "").replace("/", "");	
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return nonce;
	}	
	
	private String percentEncode(String s) {
		try {
			// URLEncoder does form encoding, so its output is adjusted: '+' for a space becomes
			// %20, '*' becomes %2A, and '~' is restored from %7E; a null input maps to an empty
			// string.
			return s == null ? "" : URLEncoder.encode(s, "UTF-8")
					.replace("+", "%20").replace("*", "%2A")
					.replace("%7E", "~");
		} catch (UnsupportedEncodingException wow) {
			// UTF-8 is always available in Java, so this wrap into an unchecked exception only
			// satisfies the checked-exception signature.
			throw new RuntimeException(wow.getMessage(), wow);
		}
	}	
}
