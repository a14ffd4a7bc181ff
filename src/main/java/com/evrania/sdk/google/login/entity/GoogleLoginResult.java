/*
 * Success payload handed to GoogleLoginCallback.onSuccess with the Google display name and account
 * id. Both fields start as empty strings; the no-argument constructor keeps them, and the
 * two-argument one replaces them, possibly with null.
 */
package com.evrania.sdk.google.login.entity;

/**
 * Google login result
 *
 */
public class GoogleLoginResult {
	
	public GoogleLoginResult(){
		
	}
	
	/**
	 * Constructor
	 * @param googleDisplayName, google display name
	 * @param googleUid, google uid
	 */
	public GoogleLoginResult(String googleDisplayName, String googleUid){
		// this() runs the field initialisers, which sit at the end of the class but still execute
		// before the assignments below.
		this();
		this.googleDisplayName = googleDisplayName;
		this.googleUid = googleUid;
	}
	
	public String getGoogleDisplayName() {
		return googleDisplayName;
	}
	
	public String getGoogleUid() {
		return googleUid;
	}

	public void setGoogleDisplayName(String googleDisplayName) {
		this.googleDisplayName = googleDisplayName;
	}
	
	public void setGoogleUid(String googleUid) {
		this.googleUid = googleUid;
	}

	@Override
	public String toString() {
		return new StringBuilder("GoogleLoginResult [")
				.append("googleUid=").append(this.googleUid)
				.append(",googleDisplayName=").append(this.googleDisplayName)
				.append("]")
				.toString();
	}

	private String googleDisplayName = "";
	private String googleUid = "";
	
	
}
