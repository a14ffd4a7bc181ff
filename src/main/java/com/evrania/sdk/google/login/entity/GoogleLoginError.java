/*
 * Error value passed to GoogleLoginCallback.onError: a numeric code plus a description. It is
 * either built directly, as the login activity does with its -2001 to -2004 codes, or through the
 * nested TYPE enum, whose create method copies a fixed code and text into a new instance.
 */
package com.evrania.sdk.google.login.entity;

/**
 * Google login error
 *
 */
public class GoogleLoginError {
	
	public static enum TYPE{
		GOOGLE_SERIVCES_UNAVAILABLE(-5001, "google services is not available on the device"),
		GOOGLE_SERIVCES_UNRESOLVED_ERROR(-5002, "errors (unresolved) from google services");
		private int mErrorCode = 0;
		private String mErrorDescription = "";
		private TYPE(int code, String desc){
			this.mErrorCode = code;
			this.mErrorDescription = desc;
		}
		public int getCode(){
			return this.mErrorCode;
		}
		public String getDesc(){
			return this.mErrorDescription;
		}
		public GoogleLoginError create(){
			return new GoogleLoginError(mErrorCode, mErrorDescription);
		}
	}
		
	/**
	 * Integer.MIN_VALUE and the empty text are only field initialisers; the sole constructor
	 * overwrites both, so desc is null if null is passed.
	 */
	private int code = Integer.MIN_VALUE;
	private String desc = "";
	
	/**
	 * Constructor, directly used but suggest utilize the inner enum TYPE 'create' method
	 */
	public GoogleLoginError(int code, String description){
		this.code = code;
		this.desc = description;
	}

	public int getCode() {
		return code;
	}
	
	public String getDescription() {
		return desc;
	}
	
	public void setCode(int code) {
		this.code = code;
	}
	
	public void setDescription(String description) {
		this.desc = description;
	}
	
	@Override
	public String toString() {
		return new StringBuilder("GoogleError [")
					.append("code=").append(this.code)
					.append(",description=").append(this.desc)
					.append("]")
					.toString();
	}	
	
}
