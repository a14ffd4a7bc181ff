/*
 * Sends HTTP POST requests and keeps a local queue of event reports. httpPost sends a form-encoded
 * body, such as one built by urlParamsFormat, and returns the response text, or null on any
 * failure. postSDData signs a request header from ConstUtil's event keys and the current time, and
 * sends the event JSON AES-encrypted as hex. putSynPreference appends events to a JSON array
 * stored in preferences under SD_ERROR_DATA, capped at 50. postExceptionSDData later resends each
 * stored event and removes those whose reply carries Code 1.
 */
package com.tencent.tmgp.cosmobile.tools;

import android.content.Context;

import com.u8.sdk.U8SDK;
import com.u8.sdk.verify.AES;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Date;
import java.util.Map;

import org.bouncycastle.util.encoders.Hex;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpUtils {
    private static final String PARAMETER_SEPARATOR = "&";
    private static final String NAME_VALUE_SEPARATOR = "=";

    public HttpUtils() {
    }

    /**
     * Line breaks in the reply are dropped, because readLine strips them and lines are appended
     * back to back; if any step throws, the result is null, since result is set only after the
     * whole body is read.
     */
    public static String httpPost(String fullUrl,String params) {
        HttpURLConnection urlConnection = null;
        InputStreamReader in = null;
        String result = null;
        try {
            if(params==null) {
                params = "";
            }
            System.out.println("fullUrl="+params);
            URL url = new URL(fullUrl);
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setDoInput(true);
            urlConnection.setDoOutput(true);
            urlConnection.setRequestMethod("POST");
            urlConnection.setRequestProperty("Content-Type","application/x-www-form-urlencoded");
            urlConnection.setRequestProperty("Charset","utf-8");
            DataOutputStream dos = new DataOutputStream(urlConnection.getOutputStream());
            // writeBytes keeps only the low byte of each char, so params must already be ASCII,
            // for example percent-encoded by urlParamsFormat.
            dos.writeBytes(params);
            dos.flush();
            dos.close();

            // 获取服务器响应流
            in = new InputStreamReader(urlConnection.getInputStream());
            BufferedReader buffer = new BufferedReader(in);
            String inputLine ;
            StringBuffer stringBuffer = new StringBuffer();
            while ((inputLine = buffer.readLine()) != null) {
                stringBuffer.append(inputLine);
            }
            result = stringBuffer.toString();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }
    // SD 数据中心上报，成功返回 true
    public static boolean postSDData(JSONObject sdData) {
        try {
            postSDData(U8SDK.getInstance().getContext(), sdData);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
//    postSDData 发送请求
    public static String postSDData(Context context,JSONObject sdData) throws Exception{
        HttpURLConnection urlConnection = null;
        InputStreamReader in = null;
        try {
            JSONObject _SD_TOKEN_ = new JSONObject();
            _SD_TOKEN_.put("AppKey",ConstUtil.EventAppKey);
            long nowTime = new Date().getTime();
            _SD_TOKEN_.put("TimeStamp",nowTime);
            // The signature is the MD5 of app key, millisecond timestamp and secret key joined
            // together, and only characters 7 to 12 of the digest are sent, six in all, so the
            // digest string must be at least 13 characters long.
            String md5_sign = ConstUtil.EventAppKey+nowTime+ConstUtil.EventSecretKey;
            final  String resultMD5 = Utils.getMD5(md5_sign);
            md5_sign = resultMD5.substring(7,13);
            _SD_TOKEN_.put("Sign",md5_sign);
            URL url = new URL(ConstUtil.EVENT_URL);
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setDoInput(true);
            urlConnection.setDoOutput(true);
            urlConnection.setRequestMethod("POST");
            urlConnection.setRequestProperty("Content-Type","application/json");
            urlConnection.setRequestProperty("Charset","utf-8");
            // The whole token JSON is sent as the value of the _SD_TOKEN_ header rather than in
            // the body.
            urlConnection.setRequestProperty("_SD_TOKEN_",_SD_TOKEN_.toString());
            //设置超时
            urlConnection.setConnectTimeout(5000);
            // Both limits are 5 seconds, so a stalled server surfaces as an exception instead of
            // blocking the caller.
            urlConnection.setReadTimeout(5000);
            // 发送请求信息
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("ET","1");
            // Hex encoding turns the encrypted bytes into plain ASCII, so the writeBytes call
            // below does not truncate any characters.
            jsonObject.put("SData",new String(Hex.encode(AES.encrypt(sdData.toString()))));
//            写出数据
            DataOutputStream dos = new DataOutputStream(urlConnection.getOutputStream());
            dos.writeBytes(jsonObject.toString());
            dos.flush();
            dos.close();
//            获取服务器响应流
            in = new InputStreamReader(urlConnection.getInputStream());
            BufferedReader buffer = new BufferedReader(in);
            String inputLine ;
            StringBuffer stringBuffer = new StringBuffer();
            while ((inputLine = buffer.readLine()) != null) {
                stringBuffer.append(inputLine);
            }
            return stringBuffer.toString();
        } finally {

            if (urlConnection != null) {
                urlConnection.disconnect();
            }
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
    //  缓存异常数据（最多50条）
    public static  synchronized void putSynPreference(JSONObject sdData) {
        // Synchronized on the class, so two callers cannot read the same stored array and
        // overwrite each other's appended event.
        String postEvent_str = PreferenceUtil.getString(U8SDK.getInstance().getContext(), "SD_ERROR_DATA");
        if (postEvent_str.equals("")) {
            JSONArray jsonArray = new JSONArray();
            jsonArray.put(sdData);
            PreferenceUtil.putString(U8SDK.getInstance().getContext(), "SD_ERROR_DATA", jsonArray.toString());
        } else {
            try {  
                JSONArray jsonArray = new JSONArray(postEvent_str);
                 // With 50 events already stored, a new event is dropped, and no older one is
                 // replaced.
                 if(jsonArray.length()<50){
                    jsonArray.put(sdData);
                    PreferenceUtil.putString(U8SDK.getInstance().getContext(), "SD_ERROR_DATA", jsonArray.toString());
                 }
            } catch (JSONException e) {
                // If the stored text is not valid JSON, the new event is not saved and the stored
                // text stays as it was.
                e.printStackTrace();
            }
        }
    }
//    分多次推送异常数据到SD数据中心
    public static void postExceptionSDData(Context context) {
        // The loop walks a snapshot of the stored array, but before each removal it re-reads
        // preferences, so the stored list shrinks as events are accepted while the index still
        // follows the snapshot.
        String postEvent_str = PreferenceUtil.getString(context, "SD_ERROR_DATA");
        if (!postEvent_str.equals("")) {
            try {
                JSONArray jsonArray = new JSONArray(postEvent_str);
                int len = jsonArray.length();
                for(int i=0;i<len;i++){
                	JSONObject eachEventData = jsonArray.getJSONObject(i);
                	String code = postSDData(context, eachEventData);
                	// The reply must be a JSON object; a non-JSON reply, a network error, or an
                	// entry missing EventID or CreateTime throws and ends the whole loop, and the
                	// remaining entries stay stored for a later call.
                	JSONObject mObj = new JSONObject(code);
                	int mState = mObj.optInt("Code", 0);
                	// Code 1 marks the event as accepted; any other or missing code leaves it
                	// stored.
                	if(mState==1){
                        Loggers.writeLog("HttpPostData postExceptionSDData result=="+code+" postevent="+eachEventData.toString());
                        String other_postEvenID = eachEventData.getString("EventID");
                        long other_postCreateTime = eachEventData.getLong("CreateTime");
                        String eachEvent_str = PreferenceUtil.getString(context, "SD_ERROR_DATA");
                        if (!eachEvent_str.equals("")) {
                        	JSONArray other_eachEventDatas = new JSONArray(eachEvent_str);
                        	int other_len = other_eachEventDatas.length();
                        	int self_remove = 0;
                        	for(int j=0;j<other_len;j++){
                        		String self_remove_postEvenID = other_eachEventDatas.getJSONObject(j).getString("EventID");
                        		long self_remove_postCreateTime = other_eachEventDatas.getJSONObject(j).getLong("CreateTime");
                        		// An entry matches only on both EventID and CreateTime, so two
                        		// events with the same ID but different times are kept apart.
                        		if(self_remove_postEvenID.equals(other_postEvenID)&&self_remove_postCreateTime==other_postCreateTime){
                        			self_remove = j;
                        			break;
                        		}
                        	}
                        	if(self_remove==0){
                        		PreferenceUtil.putString(context, "SD_ERROR_DATA", "");
                        	}
                        	 PreferenceUtil.putString(context, "SD_ERROR_DATA", remove(other_eachEventDatas, self_remove).toString());
                        }
                	}
                }
            } catch (Exception e) {
                Loggers.writeLog("postEvent=postException=postEvent="+e.getMessage());
                e.printStackTrace();
            }
        }
    }
//    获取异常数据删除之后的数据集合
    public static JSONArray remove(JSONArray array, int pos) {  
        // Builds a new array without the element at pos, e.g. [a,b,c] with pos 1 gives [a,c]; pos
        // equal to the length copies every element, and a negative pos or one past the length
        // yields an empty array.
        JSONArray mArray= new JSONArray();  
        if(pos < 0){  
            return mArray;  
        }  
        if(pos > array.length()){  
            return mArray;  
        }  
        for(int i=0;i<pos;i++){  
            try {
				mArray.put(array.getJSONObject(i));
			} catch (JSONException e) {
				e.printStackTrace();
			}  
        }  
        for(int j=pos+1;j<array.length();j++){
			try {
				mArray.put(array.getJSONObject(j));
			} catch (JSONException e) {
				e.printStackTrace();
			}  
        }  
        return mArray;  
    }  
    /**
     * Joins URL-encoded pairs as key=value with & between them, in the map's key iteration order;
     * e.g. {a: "1 2", b: "x"} with UTF-8 can give a=1+2&b=x. An unknown charset name throws
     * UnsupportedEncodingException.
     */
    public static String urlParamsFormat(Map<String, String> httpParams, String charset) throws UnsupportedEncodingException {
        StringBuilder formatParams = new StringBuilder();
        for (String key : httpParams.keySet()) {
            String value = httpParams.get(key);
            key = URLEncoder.encode(key, charset);
            value = URLEncoder.encode(value, charset);
            if (formatParams.length() > 0) {
                formatParams.append(PARAMETER_SEPARATOR);
            }
            formatParams.append(key).append(NAME_VALUE_SEPARATOR).append(value);
        }
        return formatParams.toString();
    }
}
