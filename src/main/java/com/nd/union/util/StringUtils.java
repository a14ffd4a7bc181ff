/*
 * Holds small string helpers used across the SDK: UTF-8 Base64 round trips, widening bytes to
 * chars one to one, random alphanumeric ids, building sign strings from sorted parameter maps,
 * printing an int as an IPv4 address, and pulling a word value out of "key=value" text.
 */
package com.nd.union.util;

import android.text.TextUtils;
import android.util.Base64;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtils {

	/**
	 * Null or empty input returns "" without decoding.
	 */
	public static String Base64Decode(String str) {
		String result = "";
		if (!TextUtils.isEmpty(str)) {
			byte[] decode = Base64.decode(str, Base64.DEFAULT);
			result = new String(decode, Charset.forName("UTF-8"));
		}
		return result;
	}

	/**
	 * Base64.DEFAULT wraps long output and ends it with a newline, so callers that compare or
	 * concatenate the result may need to trim it.
	 */
	public static String Base64Encode(String str) {
		String result = "";
		if (!TextUtils.isEmpty(str)) {
			byte[] bytes = str.getBytes(Charset.forName("UTF-8"));
			result = Base64.encodeToString(bytes, Base64.DEFAULT);
		}
		return result;
	}

	/**
	 * 每8个bit，转换称一个char(保留字节里的原始二进制信息)
	 */
	public static char[] asCharArray(byte[] bytes) {
		char[] chars = new char[bytes.length];
		for (int i = 0; i != chars.length; i++) {
			chars[i] = (char) (bytes[i] & 0xff);
		}
		return chars;
	}

	public static boolean equalsIgnoreCase(String str1, String str2) {
		// Two nulls count as equal; null against a non-null value is unequal.
		if (str1 == null) return str2 == null;
		return str1.equalsIgnoreCase(str2);
	}

	/**
	 * 每8个bit，转换称一个char(保留字节里的原始二进制信息)
	 */
	public static String fromByteArray(byte[] rng) {
		return new String(asCharArray(rng));
	}

	/**
	 * 生成uuid
	 *
	 * @param length 长度
	 * @return uuid
	 */
	public static String generateUUID(int length) {
		char[] ret = new char[length];
		for (int i = 0; i < length; i++) {
			// Each position first picks digit, lowercase or uppercase with equal chance, then a
			// character within that class. Digits therefore fill about a third of the output
			// although they are only 10 of 62 symbols. A negative length throws when the array is
			// created.
			int s = (int) (Math.random() * 3);
			if (s == 0) {
				ret[i] = (char) ('0' + (int) (Math.random() * 10));
			} else {
				if (s == 1) {
					ret[i] = (char) ('a' + (int) (Math.random() * 26));
				} else {
					ret[i] = (char) ('A' + (int) (Math.random() * 26));
				}
			}
		}
		return new String(ret);
	}

	public static String getSignParam(Map<String, String> map, boolean complete) {
		return getSignParam(map, complete, "sign");
	}

	/**
	 * Keys are sorted in natural String order, so uppercase sorts before lowercase. Filter keys
	 * match ignoring case, and null values are skipped. Example: {b=2, a=1, sign=x} with complete
	 * gives "a=1&b=2", and without complete gives "12".
	 */
	public static String getSignParam(Map<String, String> map, boolean complete, String... filterKeys) {
		StringBuilder sb = new StringBuilder();
		if (map != null && !map.isEmpty()) {
			List<String> keyList = new ArrayList<String>(map.keySet());
			Collections.sort(keyList);
			for (int i = 0; i < keyList.size(); i++) {
				String key = keyList.get(i);

				// A null varargs array means no key is filtered.
				if (filterKeys == null) {
					filterKeys = new String[]{};
				}

				boolean isNeedContinue = false;
				for (String filterKey : filterKeys) {
					if (StringUtils.equalsIgnoreCase(filterKey, key)) {
						isNeedContinue = true;
						break;
					}
				}
				if (isNeedContinue) {
					continue;
				}

				Object value = map.get(key);
				if (value != null) {

					if (complete) {

						// separator depends on what was already appended
						if (sb.length() != 0) {
							sb.append("&");
						}

						sb.append(key);
						sb.append("=");
						sb.append(value);
					} else {
						sb.append(value);
					}
				}
			}
		}
		return sb.toString();
	}

	public static String intToIp(int i) {

		return (i & 0xFF) + "." +
				((i >> 8) & 0xFF) + "." +
				((i >> 16) & 0xFF) + "." +
				(i >> 24 & 0xFF);
	}

	/**
	 * tagName goes into the pattern unescaped and with no word boundary, and only the first match
	 * is used. \w+ stops at the first non-word character, e.g. match("a=1&token=ab_9-x", "token")
	 * gives "ab_9". With no match the result is "".
	 */
	public static String match(String content, String tagName){
		String regex = tagName + "=(\\w+)";
		Pattern p = Pattern.compile(regex);
		Matcher m = p.matcher(content);
		while (m.find()) {
			String result = m.group();
			result = result.replace(tagName + "=", "");
			return result;
		}
		return "";
	}
}
