/*
 * Queries which payment channels are offered for one product in one currency. The product,
 * currency and multi-product flag are fixed in the constructor. buildParams adds the user's
 * language from UserPrefs. parseResponse turns the reply's enable status, page type and JSON
 * channel list into a PaymentChannelInfo, which is always reported with code 0.
 */
package com.nd.overseas.request.act;

import android.content.Context;
import android.text.TextUtils;

import com.nd.overseas.internal.NdSdkCore;
import com.nd.overseas.request.entity.PaymentChannel;
import com.nd.overseas.request.entity.PaymentChannelInfo;
import com.nd.overseas.request.http.HttpResponse;
import com.nd.overseas.sdk.NdCallbackListener;
import com.nd.overseas.util.UserPrefs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProductPayChannelRequest extends BaseRequest<PaymentChannelInfo> {

	private String productId;
	private String currency;
	private int multiProductStatus;
	
	public ProductPayChannelRequest(Context context, String productId, String currency, int multiProductStatus, NdCallbackListener<PaymentChannelInfo> callback) {
		super(context, callback);
		this.productId = productId;
		this.currency = currency;
		this.multiProductStatus = multiProductStatus;
	}

	@Override
	protected boolean parseResponse(HttpResponse response) {
		PaymentChannelInfo payInfo = new PaymentChannelInfo();
		payInfo.setEnableStatus(response.getInt("EnableStatus", 0));
		payInfo.setPageType(response.getInt("PageType", 0));
		String payChannelList = response.getString("PaymentChannelList");
		// The channel list arrives as a JSON string. When it is null or empty, or holds an empty
		// array, setChannelList is never called.
		if (!TextUtils.isEmpty(payChannelList)) {
			try {
	            JSONArray jsonArray = new JSONArray(payChannelList);
	            if (jsonArray.length() > 0) {
	            	// The list is set only after the loop completes. An exception on any element,
	            	// such as one that is not a JSON object, drops the whole list, while enable
	            	// status and page type are still reported.
	            	List<PaymentChannel> channel = new ArrayList<PaymentChannel>();
	                for (int i = 0; i < jsonArray.length(); i++) {
		            	JSONObject object = jsonArray.getJSONObject(i);
		            	if (object != null) {
		            		PaymentChannel paymentChannel = new PaymentChannel();
		            		// Missing keys become empty strings rather than null.
		            		paymentChannel.setPayChannelName(object.optString("PayChannelName", ""));
		            		paymentChannel.setPayChannelCode(object.optString("PayChannelCode", ""));
		            		paymentChannel.setPayChannelIcon(object.optString("PayChannelIcon", ""));
		            		paymentChannel.setExtraData(object.optString("ExtraData", ""));
		            		channel.add(paymentChannel);
		            	}
	                }
	            	payInfo.setChannelList(channel);
	            }

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		callbackError(response, 0, payInfo);
		return true;
	}

	@Override
	protected HashMap<String, String> buildParams() {
		HashMap<String, String> data = new HashMap<String, String>();
		data.put("ProductId", productId);
		data.put("MultiProductStatus", String.valueOf(multiProductStatus));
		String lang = UserPrefs.getLanguage(context);
        // The stored language is passed through NdSdkCore.parseLocale, and only getLanguage() of
        // that result is sent as Language.
        lang = NdSdkCore.getInstance().parseLocale(lang, true).getLanguage();
		data.put("Language", lang);
		data.put("Currency", currency);
		return data;
	}
	
	public int send () {
		return super.send();
	}

	@Override
	protected short getActCode() {
		return 10007;
	}

	@Override
	protected int getProtocolVersion() {
		return 2;
	}

}
