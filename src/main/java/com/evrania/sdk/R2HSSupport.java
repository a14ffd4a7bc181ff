/*
 * Builds a custom contact-us menu for the support library's FAQ screen from a JSON asset named
 * r2_hs, then shows that screen. showFAQs reads the asset, takes its "contactus" object, turns
 * each key into a flow through getConversationFlow, adds a fixed "My Issues" conversation at the
 * end, and passes the list to Support.showFAQs inside an ApiConfig. A nested object without a
 * "type" becomes a form flow whose children are built recursively. The caller's userData is
 * attached as metadata to each conversation that has a tag.
 */
package com.evrania.sdk;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.helpshift.support.ApiConfig;
import com.helpshift.support.Metadata;
import com.helpshift.support.Support;
import com.helpshift.support.flows.ConversationFlow;
import com.helpshift.support.flows.DynamicFormFlow;
import com.helpshift.support.flows.Flow;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class R2HSSupport {
	
	public static void showFAQs(Activity act, HashMap<String, Object> userData) {
		Context context = act.getApplicationContext();
		JSONObject HSConfigContentJSON = R2HSSupport.getHSConfigContent(context);
		
		JSONObject coutactUsJSON = HSConfigContentJSON.optJSONObject("contactus");
		List<Flow> flows = R2HSSupport.getConversationFlows(context, coutactUsJSON, userData);
		ApiConfig config = R2HSSupport.getCustomContactUsConfig(flows);
		Support.showFAQs(act, config);
	}
	
	private static ApiConfig getCustomContactUsConfig(List<Flow> customContactUsFlows){
		ApiConfig apiConfig = new ApiConfig.Builder()
	   									   .setShowSearchOnNewConversation(true)
	   									   .setCustomContactUsFlows(customContactUsFlows)
	   									   .build();
		
		return apiConfig;
	}
	
	private static List<Flow> getConversationFlows(Context context,JSONObject contactUsJSON,HashMap<String, Object> userData) {
		List<Flow> conversationFlows = new ArrayList<Flow>();
		// contact us
		Iterator<String> it = contactUsJSON.keys();
		// Each key of "contactus" gives one flow, and the "My Issues" entry is always added after
		// all of them.
		while(it.hasNext()) {
			String flag = it.next();
			Flow flow = R2HSSupport.getConversationFlow(context, contactUsJSON, flag, userData);
			conversationFlows.add(flow);
		}
		// my issues
		Flow conversationFlow = new ConversationFlow("My Issues");
		conversationFlows.add(conversationFlow);
		
		return conversationFlows;
	}
	
	private static Flow getConversationFlow(Context context,JSONObject wrapperJSON,String flag,HashMap<String, Object> userData) {
		Flow conversationFlow = null;
		
		try {
			JSONObject flagJSON = wrapperJSON.getJSONObject(flag);
			// Example: {"pay":{"type":"conversation","tag":"iap"}} gives a ConversationFlow
			// labelled by the string R2HSpay, with metadata tagged iap. {"help":{"pay":{...}}}
			// gives a DynamicFormFlow labelled R2HShelp that holds that conversation. A "type"
			// other than "conversation" leaves the result null.
			if (flagJSON.has("type")) {
				String type = flagJSON.optString("type");
				if ("conversation".equals(type)) {
					String tag = flagJSON.optString("tag");
					ApiConfig tagConfig = R2HSSupport.getTagConfig(tag, userData);
					if (tagConfig == null) {
						conversationFlow = new ConversationFlow(R2HSSupport.getResId(context, flag));
					} else {
						conversationFlow = new ConversationFlow(R2HSSupport.getResId(context, flag),tagConfig);
					}
				}
			} else {
				List<Flow> flows = new ArrayList<Flow>();
				Iterator<String> it = flagJSON.keys();
				while(it.hasNext()) {
					Flow flow = R2HSSupport.getConversationFlow(context, flagJSON, it.next(), userData);
					flows.add(flow);
				}
				conversationFlow = new DynamicFormFlow(R2HSSupport.getResId(context, flag), flows);
			}
		} catch (JSONException e) {
			// If the value for a key is not an object, getJSONObject throws; the exception is
			// printed and null is returned for that key.
			e.printStackTrace();
		}
		
		return conversationFlow;
	}
	
	private static ApiConfig getTagConfig(String tag,HashMap<String, Object> userData) {
		
		// An empty or missing tag gives no config, so that conversation carries no metadata.
		if (!TextUtils.isEmpty(tag)) {
			return new ApiConfig
			   .Builder()
			   .setCustomMetadata(new Metadata(userData, new String[]{tag}))
			   .setShowSearchOnNewConversation(true)
			   .build();
		}
			
		return null;
	}
	
	private static int getResId(Context context,String resName) {
		// Labels are string resources named "R2HS" followed by the JSON key; getIdentifier returns
		// 0 when no such resource exists.
		return context.getResources().getIdentifier("R2HS" + resName, "string", context.getPackageName());
	}
	
	private static JSONObject getHSConfigContent(Context aContext) {
		try {
			InputStream inStream = aContext.getAssets().open("r2_hs");
			// read returns -1 at the end of the stream; any other count, including 0, is copied
			// into the output.
			byte [] buffer = new byte[512];
			int leng = 0;
			ByteArrayOutputStream outStream = new ByteArrayOutputStream();
			while((leng = inStream.read(buffer)) > -1) {
				outStream.write(buffer, 0, leng);
			}
			// decode once so multi-byte characters split across reads stay intact
			return new JSONObject(new String(outStream.toByteArray(), "utf-8"));
		} catch (Exception e) {
			// Any failure to open, read or parse the asset is printed and turns into a null
			// result.
			e.printStackTrace();
		}
		return null;
	}
}
