/*
 * Splits a binary reply into a 32-byte header and a body, reads the transform type, command code,
 * result code and hash offset from the header, and checks a four-character body hash. The body is
 * decoded only when a getter asks. getString, getInt and getJSONArray parse the JSON on first use
 * and keep the object in json. Decoding undoes gzip and/or DES with the key from
 * CryptoUtil.loadStoredKey.
 */
package com.nd.overseas.request.http;

import android.content.Context;

import com.nd.overseas.request.util.CryptoUtil;
import com.nd.overseas.util.serect.ByteConverter;
import com.nd.overseas.util.serect.DesCipher;
import com.nd.overseas.util.serect.DigestUtil;
import com.nd.overseas.util.serect.HexUtil;

import java.io.UnsupportedEncodingException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpResponse {
	
	private byte[] header;
	private byte encryptionType;
	private byte[] body;
	private boolean valid;
	private Context context;
	private int resultCode;
	private short commandCode;
	private byte hashOffset;
	private JSONObject json;

	public HttpResponse(Context context, byte[] binData) {
		header = new byte[32];
		body = null;
		json = null;
		this.context = context;
		parseHeader(binData);
	}

	// 0: plain, 1: gzip, 2: DES, 3: DES then gzip
	private byte[] decryptBody(Context context) {
		// With no body or no context, nothing is decoded. An unknown type or a thrown exception
		// also returns the body undecoded, so a caller may get still-encrypted bytes instead of an
		// error.
		if (body == null || body.length == 0 || context == null) {
			return body;
		}
		if (encryptionType == 0) {
			return body;
		}
		try {
			if (encryptionType == 1) {
				return CryptoUtil.gzipDecompress(body);
			} else if (encryptionType == 2) {
				return new DesCipher(CryptoUtil.loadStoredKey(context)).decrypt(body);
			} else if (encryptionType == 3) {
				return CryptoUtil.gzipDecompress(new DesCipher(CryptoUtil.loadStoredKey(context)).decrypt(body));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return body;
	}

	private void parseHeader(byte[] packet) {
		// A missing or short packet sets result code -3 and leaves body null and valid false.
		if(packet==null||packet.length<32){
			resultCode = -3;
			return;
		}
		body = new byte[packet.length - 32];
		System.arraycopy(packet, 0, header, 0, 32);
		System.arraycopy(packet, 32, body, 0, body.length);
		
		// Header layout: byte 0 is the type, bytes 1-2 the command code, bytes 3-6 the result
		// code, byte 7 the hash offset, and bytes 8-11 the four expected hash characters.
		readEncryptionType();
		readCommandCode();
		readResultCode();
		readHashOffset();
		verifyHeader();
	}
	
	private void readEncryptionType() {
		encryptionType = header[0];
	}
	
	private void readHashOffset() {
		hashOffset = header[7];
	}
	
	private void readResultCode() {
		byte[] codeBytes = new byte[4];
		System.arraycopy(header, 3, codeBytes, 0, 4);
		resultCode = ByteConverter.bytesToInt(codeBytes);
	}
	
	private void readCommandCode(){
		byte[] codeBytes = new byte[2];
		System.arraycopy(header, 1, codeBytes, 0, 2);
		commandCode = ByteConverter.bytesToShort(codeBytes);
	}
	
	private void verifyHeader() {
		if (body == null || body.length == 0) {
			valid = true;
		}
		// The header's four characters must equal four hex characters of the body's digest,
		// starting at hashOffset and ignoring case. For example, offset 5 compares hex positions 5
		// to 8.
		String expected = computeExpectedHash();
		byte[] hashBytes = new byte[4];
		hashBytes[0] = header[8];
		hashBytes[1] = header[9];
		hashBytes[2] = header[10];
		hashBytes[3] = header[11];
		String actual = new String(hashBytes);
		if (actual.equalsIgnoreCase(expected)) {
			valid = true;
		}
	}

	private String computeExpectedHash() {
		try {
			String hex = HexUtil.bytesToHex(DigestUtil.digest(body));
			// hashOffset is a signed byte, so a stored value above 127 reads as negative. A
			// negative or too-large offset makes substring throw, which gives null and never
			// matches.
			return hex.substring(hashOffset, hashOffset + 4);
		} catch (Exception e) {
		}
		return null;
	}

	public JSONObject parseJson(Context context) {
		String resultStr = decodeBodyString(context);
		if (resultStr == null) {
			return null;
		}
		// On bad JSON, json keeps its old value (null on first use), so each later getter call
		// tries to parse again.
		try {
			json = new JSONObject(resultStr);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	/**
	 * Decodes the body again on every call, unlike the JSON getters, and gives null for an empty
	 * body.
	 */
	public String getBodyText(Context context) {
		String bodyText = decodeBodyString(context);
		if (bodyText == null) {
			return null;
		}
		return bodyText;
	}

	private String decodeBodyString(Context context) {
		try {
			byte[] bodyBytes = decryptBody(context);
			if (bodyBytes == null || bodyBytes.length == 0) {
				return null;
			}
			return new String(bodyBytes, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return null;
	}

	public String getString(String key){
		try {
			if (json == null) {
				parseJson(context);
			}
			if (json != null && !json.isNull(key)) {
				return json.getString(key);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	public int getInt(String key,int defalult){
		try {
			if (json == null) {
				parseJson(context);
			}
			// A missing key, a JSON null, an unparsable body or a value that is not a number all
			// return the given default.
			if (json != null && !json.isNull(key)) {
				return json.getInt(key);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return defalult;
	}
	
	public JSONArray getJSONArray(String key){
		try {
			if (json == null) {
				parseJson(context);
			}
			if (json != null && !json.isNull(key)) {
				return json.getJSONArray(key);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	public int getResultCode() {
		return resultCode;
	}

	public boolean isValid() {
		return valid;
	}


}
