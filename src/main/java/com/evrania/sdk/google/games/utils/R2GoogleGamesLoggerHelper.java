/*
 * Lazily created singleton holding the debug switch the games logger checks; double-checked
 * locking on a volatile field builds at most one instance.
 */
package com.evrania.sdk.google.games.utils;

public class R2GoogleGamesLoggerHelper {

	/**
	 * Starts true and nothing in this class changes it, so isDebugOn returns true.
	 */
	private boolean debugOn = true;
	
	private static volatile R2GoogleGamesLoggerHelper instance = null;
	
	private R2GoogleGamesLoggerHelper(){
	}
	
	public static R2GoogleGamesLoggerHelper getInstance(){
		if(instance == null){
			synchronized(R2GoogleGamesLoggerHelper.class){
				if(instance == null){
					instance = new R2GoogleGamesLoggerHelper();
				}
			}
		}
		return instance;
	}
	
	public boolean isDebugOn(){
		return this.debugOn;
	}
	
}
