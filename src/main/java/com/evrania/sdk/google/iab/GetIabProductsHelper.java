/*
 * Looks up store details for a list of product ids and hands them back through a single callback.
 * The constructor copies the ids and builds an IabHelper. execute checks its inputs and starts the
 * helper's asynchronous setup, then runs the inventory query, and the query listener fills the
 * products map. Every ending, success or error, goes through quitOnSuccess or quitOnError, which
 * dispose the helper before calling the callback. An instance therefore serves one run, and a
 * second execute reports a null helper.
 */
package com.evrania.sdk.google.iab;

import android.content.Context;

import com.evrania.sdk.google.iab.callbacks.GoogleIabCallback;
import com.evrania.sdk.google.iab.entity.GoogleIabError;
import com.evrania.sdk.google.iab.entity.GoogleIabProduct;
import com.evrania.sdk.google.iab.gutils.IabHelper;
import com.evrania.sdk.google.iab.gutils.IabResult;
import com.evrania.sdk.google.iab.gutils.Inventory;
import com.evrania.sdk.google.iab.gutils.SkuDetails;
import com.evrania.sdk.google.iab.utils.GoogleIabLogger;
import com.evrania.sdk.google.iab.utils.GoogleIabLoggerHelper;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * <pre>
 * 获取IAB-key对应的产品信息
 * </pre>
 */

public class GetIabProductsHelper {
	
	//HashMap type products data
	HashMap<String, GoogleIabProduct> products = new HashMap<String, GoogleIabProduct>();
	
	/**
	 * Stays null when the constructor returned early, and then execute returns without reporting
	 * anything.
	 */
	private GoogleIabCallback<HashMap<String, GoogleIabProduct>> callback = null;
	private IabHelper mHelper;
	/**
	 * A private copy of the ids passed in; it stays null when that list is null or empty, and
	 * execute reports that as an error.
	 */
	private ArrayList<String> skus = null;
	private Context mAppContext = null;
	
	//common usage
	public GetIabProductsHelper(Context context, ArrayList<String> googleProductIDs, 
						        GoogleIabCallback<HashMap<String, GoogleIabProduct>> callback) {
		if(callback==null || context == null){
			return;
		}
		
		mAppContext = context.getApplicationContext();
		this.callback = callback;
		
		if(googleProductIDs!=null && googleProductIDs.size()>0) {
			skus = new ArrayList<String>();
			skus.addAll(googleProductIDs);	
		}
		
		mHelper = new IabHelper(mAppContext);
		// The helper's debug output follows the SDK logger's debug switch.
		mHelper.enableDebugLogging(GoogleIabLoggerHelper.getInstance().isDebugOn());
	}
	
	public void execute() {
		if(callback==null || mAppContext == null) {
			return;
		}
		if(skus == null || skus.size() <= 0) {
			quitOnError(new GoogleIabError(-1, "NO PRODUCT IDS"));
			return;
		}
		
        //如果不在主线程执行
        if(Thread.currentThread().getId() != 1) {
        	// Any thread whose id is not 1 is turned away before setup starts.
        	quitOnError(new GoogleIabError(-1, "API MUST BE CALLED IN MAIN UI THREAD"));
            return;
        }
		//判断iab辅助类
		if (mHelper == null) {
			quitOnError(new GoogleIabError(-1, "IAB HELPER IS NULL"));
			return;
		}
		//开始执行
		try {
		    mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
		        public void onIabSetupFinished(IabResult result) {
		            if (!result.isSuccess()) {
		            	GoogleIabLogger.e("---iab setup failed---");
		                quitOnError(new GoogleIabError(result.getResponse(), result.getMessage()));
		                return;
		            }
		            GoogleIabLogger.e("---iab setup succeeded,now start to query---");
		            // This second step runs only after setup succeeds, and it queries with the
		            // copied ids.
		            mHelper.queryInventoryAsync(true, skus, mGotInventoryListener);
		        }
		    });
		}catch(Exception e) {
			e.printStackTrace();
			// A synchronous failure inside startSetup ends the run the same way as an asynchronous
			// setup failure.
			quitOnError(new GoogleIabError(-1, "exception when setup"));
		}
	}
	
	private IabHelper.QueryInventoryFinishedListener mGotInventoryListener = 
			new IabHelper.QueryInventoryFinishedListener() {
		public void onQueryInventoryFinished(IabResult result,
				Inventory inventory) {
			if (!result.isSuccess()) {
            	GoogleIabLogger.e("---google iab query failed---");
				quitOnError(new GoogleIabError(result.getResponse(), result.getMessage()));
				return;
			}
			
			if(inventory == null || products == null || skus == null) {
				// Code -2 sets this case apart from the -1 input errors raised by execute.
				quitOnError(new GoogleIabError(-2, "UNKNOWN ERROR"));
				return;
			}
			
			int len  = skus.size();
			// Ids the store returned no details for are skipped, so the map can hold fewer entries
			// than were requested, or none, and the run still counts as a success.
			for(int i=0; i<len; i++) {
				String sid = skus.get(i);
				SkuDetails sd = inventory.getSkuDetails(sid);
				if(sd != null) {
					GoogleIabProduct product = new GoogleIabProduct(sd);
					products.put(sid, product);
				}
			}
			
			quitOnSuccess();
		}
	};
	
	private void doDispose() {
        if (mHelper != null) {
			mHelper.dispose();
			// Nulling the helper makes a later execute on the same instance stop at the
			// null-helper check.
			mHelper = null;
		}
	}
	
	private void quitOnSuccess() {
    	GoogleIabLogger.e("GetIabProductsHelper quitOnSuccess() called in thread "+Thread.currentThread().getId());
		doDispose();
		if(callback != null) {
			// The same map instance is passed out on success and is never cleared.
			callback.onSuccess(products);
		}
	}
	
	private void quitOnError(GoogleIabError error) {
    	GoogleIabLogger.e("GetIabProductsHelper quitOnError() called in thread "+Thread.currentThread().getId());
		doDispose();
		if(callback != null) {
			callback.onError(error);
		}
	}
	
}
