/*
 * Static helpers that read the device's network: getNetworkInfo scans every interface for a
 * non-loopback IPv4 address, and getNetType classifies the active connection through
 * ConnectivityManager.
 */
package com.nd.overseas.request.sdk;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * The device's network as act 1 reports it: its IPv4 address ("Ip") and the type of the active
 * connection (0 none, 1 Wi-Fi, 2 mobile, 3 other).
 */
public class NetworkInfo2 {

	public static Map<String, Object> getNetworkInfo(Context context) {
		Map<String, Object> info = new HashMap<>();
		String ip = "";
		try {
			// Every interface and address is visited, so when several qualify the last one found
			// wins. Any failure leaves ip as the empty string, which is still stored under "Ip".
			for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
					if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
						ip = address.getHostAddress();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		info.put("Ip", ip);
		return info;
	}

	public static int getNetType(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing service and no active network both count as not connected and give 0; an
		// Ethernet link, for example, returns 3.
		NetworkInfo active = manager == null ? null : manager.getActiveNetworkInfo();
		if (active == null || !active.isConnected()) {
			return 0;
		}
		if (active.getType() == ConnectivityManager.TYPE_WIFI) {
			return 1;
		}
		if (active.getType() == ConnectivityManager.TYPE_MOBILE) {
			return 2;
		}
		return 3;
	}
}
