/*
 * Scans the device's network interfaces in the order the system lists them and returns the first
 * MAC or IPv4 address found as text; any exception during the scan is printed and both methods
 * then fall back to an empty string.
 */
package com.nd.analytics.common.utils.device;

import android.content.Context;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * 本机网络地址
 */
public class NetworkAddressUtils {

    /**
     * 第一个有硬件地址的网卡的 MAC，格式 aa:bb:cc:dd:ee:ff；没有时返回空字符串
     */
    public static String getMacAddress(Context context) {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                byte[] mac = ni.getHardwareAddress();
                if (mac == null || mac.length == 0 || ni.isLoopback()) {
                    continue;
                }
                StringBuilder builder = new StringBuilder();
                for (byte b : mac) {
                    if (builder.length() > 0) {
                        builder.append(":");
                    }
                    // The formatter treats a negative byte as unsigned, so -1 prints as ff and 10
                    // as 0a, giving two hex digits per byte.
                    builder.append(String.format("%02x", b));
                }
                return builder.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 第一个非回环 IPv4 地址；没有时返回空字符串
     */
    public static String getIpAddress(Context context) {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    // A 4-byte raw address means IPv4; IPv6 addresses have 16 bytes and are passed
                    // over.
                    if (!address.isLoopbackAddress() && address.getAddress().length == 4) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
