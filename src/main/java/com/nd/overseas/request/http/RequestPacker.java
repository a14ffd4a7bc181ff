/*
 * Serializes request parameters to a UTF-8 JSON object, applies the transform chosen by
 * messageType, and prepends a 64-byte header. The header holds the session id, version 1, the
 * message type, the act code, a random offset, four characters of the body's hex digest, the app
 * id and the language. The header is a single array owned by the packer and rewritten on every
 * build. Without parameters, or when the transform fails, only the header is returned.
 */
package com.nd.overseas.request.http;

import android.content.Context;

import com.nd.overseas.internal.NdSdkCore;
import com.nd.overseas.request.util.CryptoUtil;
import com.nd.overseas.sdk.NdLanguageManager;
import com.nd.overseas.util.serect.ByteConverter;
import com.nd.overseas.util.serect.DesCipher;
import com.nd.overseas.util.serect.DigestUtil;

import java.util.HashMap;

import org.json.JSONObject;

public class RequestPacker {
	private byte[] packet = new byte[64];
	private Context context;
	private byte messageType = 0;
	private short requestCode;

	public RequestPacker(byte messageType, short requestCode, Context context) {
		this.messageType = messageType;
		this.requestCode = requestCode;
		this.context = context;
	}

	/**
	 * The hash covers the transformed bytes that are actually sent, not the plain JSON.
	 */
	public byte[] buildPacket(HashMap<String, String> params){
		byte[] buffer = null;
		buffer = serializeParams(params);
		byte[] textRet=null;
		if (buffer != null) {
			textRet=applyEncryption(buffer);
		}
		byte[] header = null;
		if (textRet != null && textRet.length > 0) {
			String dataSign = DigestUtil.digestHex(textRet);
			header = assemblePacket(dataSign);
		} else {
			header = buildPacketWithoutBody();
		}
		// For example, a 120-byte transformed body gives a 184-byte packet: the header at 0-63 and
		// the body from 64.
		if (textRet == null) {
			return header;
		}
		byte[] commandBytes = new byte[header.length + textRet.length];
		System.arraycopy(header, 0, commandBytes, 0, header.length);
		System.arraycopy(textRet, 0, commandBytes, header.length, textRet.length);
		return commandBytes;
	}

	private byte[] buildPacketWithoutBody() {
		return assemblePacket((String) null);
	}

	private byte[] serializeParams(HashMap<String, String> params) {
		if (params == null || params.isEmpty()) {
			return null;
		}
		try {
			JSONObject jsonObject = new JSONObject(params);
			String paramsJsonStr = jsonObject.toString();
			if (paramsJsonStr.length() > 0) {
				return paramsJsonStr.getBytes("utf-8");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	// 0: plain, 1: gzip, 2: DES, 3: gzip then DES, 4: RSA
	private byte[] applyEncryption(byte[] params) {
		// Any messageType outside 0-4 falls through and sends the JSON bytes unchanged. A thrown
		// exception yields null, so buildPacket then sends the header alone.
		if(messageType==0)
			return params;
		try{
			if(messageType==1)
				return CryptoUtil.gzipCompress(params);
			else if(messageType==2)
				return new DesCipher(CryptoUtil.loadStoredKey(context)).encrypt(params);
			else if(messageType==3)
				return new DesCipher(CryptoUtil.loadStoredKey(context)).encrypt(CryptoUtil.gzipCompress(params));
			else if(messageType==4)
				return CryptoUtil.rsaEncrypt(params, context);
		}catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return params;
	}
	
	private void writeSessionKey(String sessionKey) {
		// Session Key
		if (sessionKey != null) {
			byte[] bs = sessionKey.getBytes();
			System.arraycopy(bs, 0, packet, 0, bs.length);
		}
	}

	private void writeVersion(short version) {
		byte[] versionBytes = ByteConverter.shortToBytes(version);
		packet[32] = versionBytes[0];
		packet[33] = versionBytes[1];
	}
	
	
	private int generateRandomIndex() {
		// Math.random() is below 1, so the index runs from 0 to 28 and index+4 never goes past 32.
		int random = (int) (Math.random() * 29.0);
		packet[37] = (byte) random;
		return random;
	}

	private void fillAppId() {
		// Only the first four bytes returned by ByteConverter.emptyBytes are copied, into offsets
		// 42-45.
		byte[] appIdBytes = ByteConverter.emptyBytes(NdSdkCore.getInstance().getAppInfo().getAppId());
		packet[42] = appIdBytes[0];
		packet[43] = appIdBytes[1];
		packet[44] = appIdBytes[2];
		packet[45] = appIdBytes[3];
	}

	private void fillLanguage() {
		packet[46] = NdLanguageManager.getLanguage(context);
	}

	private byte[] assemblePacket(String bodyHash) {
		writeSessionKey(NdSdkCore.getInstance().getSessionId());
		writeVersion((short) 1);
		writeMessageType(messageType);
		writeRequestCode(requestCode);
		int random = generateRandomIndex();
		writeBodyPrefix(bodyHash, random);
		fillAppId();
		fillLanguage();
		// Offsets 47-63 are never written and keep their initial zero.
		return packet;
	}

	private void writeMessageType(byte messageType) {
		// A value of -1 leaves byte 34 as it was.
		if (messageType != -1) {
			packet[34] = messageType;
		}
	}

	private void writeRequestCode(short requestCode) {
		byte[] codeBytes = ByteConverter.shortToBytes(requestCode);
		packet[35] = codeBytes[0];
		packet[36] = codeBytes[1];
	}

	// Copies four characters of the body hash, starting at the random offset, into the header
	private void writeBodyPrefix(String bodyHash, int random) {
		// Skipped when there is no hash or it is too short, leaving bytes 38-41 unwritten. For
		// example, random 10 copies hash characters 10 to 13. Replies carry the same
		// offset-and-four-characters scheme, which HttpResponse.verifyHeader checks.
		if (bodyHash == null || bodyHash.length() < random + 4) {
			return;
		}
		byte[] subBytes = bodyHash.substring(random, random + 4).getBytes();
		System.arraycopy(subBytes, 0, packet, 38, 4);
	}

}
