/*
 * Detects whether the app runs inside an app cloner or a secondary user space and reports it in a
 * JSON fragment. getMultiAppJson takes Enabled from isNonDefaultUser, falling back to
 * hasMultiAppProcess; both run shell commands through execShell and parse ps output. The name
 * field is the first listed cloner package found in /proc/self/maps, else in the files directory
 * path, else "UNKNOW".
 */
package com.nd.tqlib;

import android.content.Context;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.Locale;

public class CheckMultiApk {
	/**
	 * Package names matched as plain substrings against maps lines and against the files directory
	 * path.
	 */
	public String[] multiAppPackages = new String[] {
			"com.bly.dkplat",
			"com.by.chaos",
			"com.lbe.parallel",
			"com.excelliance.dualaid",
			"com.lody.virtual",
			"com.qihoo.magic",
			"com.dual.dualgenius",
			"com.jiubang.commerce.gomultiple",
			"com.svm.proteinbox",
			"com.bfire.da.nui",
			"com.droi.adocker.pro",
			"com.x8zs.sandbox",
			"com.vmos.pro",
			"com.tencent.gamestick",
			"com.polestar.super.clone",
			"com.tencent.mobileqqsa",
			"com.boost.durable.carnation",
	};

	public final String findMultiAppInMaps() {

		try {
			BufferedReader br = new BufferedReader(new FileReader("/proc/self/maps"));
			String line = br.readLine();

			// Every package is tested against each maps line, so the first line that holds any
			// listed name decides the result.
			while (line != null) {
				for (String multiApp : multiAppPackages) {
					if (line.contains(multiApp)) {
						return multiApp;
					}
				}

				line = br.readLine();
			}

		} catch (Exception e) {
		}

		return "UNKNOW";
	}


	/**
	 * Returns true only for a non-empty string made up entirely of digit characters.
	 */
	public final boolean isDigits(String str) {
		if (str == null || str.length() == 0)
			return false;

		for (int i = 0; i < str.length(); i++) {
			if(!Character.isDigit(str.charAt(i)))
				return false;
		}
		return true;
	}




	/**
	 * Tests whether the files directory path contains a listed package name; a null context throws
	 * inside the try and yields "UNKNOW".
	 */
	public final String findMultiAppInPath(Context context) {
		try {
			String str = context.getFilesDir().getPath();
			for (String multiApp : multiAppPackages) {
				if (str.contains(multiApp)) {
					return multiApp;
				}
			}
		} catch (Exception e) {
		}

		return "UNKNOW";
	}

	/**
	 * Finds the ps row whose second column equals this pid and returns true when the part of the
	 * first column before "_" is not "u0": "u10_a123 4567 ..." gives true, "u0_a123 4567 ..."
	 * gives false.
	 */
	public final boolean isNonDefaultUser() {
		int pid = android.os.Process.myPid();
		if (pid <= 0)
			return false;
		// grep can also match rows that merely contain these digits elsewhere, hence the exact
		// column check below.
		String str = execShell(String.format("ps |grep %d", pid));
		if (str == null || str.length() == 0 || str.equals("UNKNOW"))
			return false;
		for (String line : str.split("\n")) {
			String[] strings = line.trim().split("\\s+");
			if (strings.length > 1 && strings[1].equals(String.valueOf(pid)))
				return !strings[0].split("_")[0].equals("u0");
		}
		return false;
	}

	/**
	 * Builds a user-0 style name from the uid in /proc/self/cgroup: text such as
	 * "uid_10123/pid_4567" yields the substring "10123" and the name "u0_a123".
	 */
	public final String getProcessUserName() {
		String str = execShell("cat /proc/self/cgroup");
		if (str == null || str.length() == 0)
			return null;

		int uidIndex = str.lastIndexOf("uid");
		if (uidIndex < 0)
			return null;

		int pidIndex = str.lastIndexOf("/pid");
		// Without a "/pid" part the rest of the text is taken, and the newline removal below lets
		// a trailing line break still parse as digits.
		if (pidIndex <= 0)
			pidIndex = str.length();

		String tmp = str.substring(uidIndex + 4, pidIndex);

        try {
			tmp = tmp.replaceAll("\n", "");
			if (isDigits(tmp)) {
				int uid = Integer.valueOf(tmp);
				return String.format("u0_a%d", uid - 10000);
			}
		} catch (Exception e) {
        }

		return null;
	}

	/**
	 * Reads up to 512 bytes per call and stops after a short read, so one call may return only
	 * part of the stream; bytes are decoded with the platform default charset.
	 */
	public final String readStream(BufferedInputStream bis) {
		if (bis == null)
			return "";

		int count = 0;
		byte[] tmp = new byte[512];

		StringBuilder result = new StringBuilder();

		try {
			while ( (count = bis.read(tmp)) > 0) {
				String chunk = new String(tmp, 0, count);
				result.append(chunk);

				if (count < 512)
					break;
			}

		} catch (Exception e) {
			return "";
		}

		return result.toString();
	}

	/**
	 * The command is written to sh's stdin and the stream is closed so the shell exits. The result
	 * is read to end of stream before waitFor. On failure this returns "UNKNOW", not null or an empty string.
	 */
	public final String execShell(String cmd) {
		try {
			Process process = Runtime.getRuntime().exec("sh");
			BufferedOutputStream bos = new BufferedOutputStream(process.getOutputStream());
			BufferedInputStream bis = new BufferedInputStream(process.getInputStream());
			bos.write(cmd.getBytes());
			bos.write('\n');
			bos.flush();
			bos.close();

			// read from process
			StringBuilder sb = new StringBuilder();
			String chunk;
			// readStream is called repeatedly until it returns an empty string, which happens at
			// end of stream or on a read error.
			while ((chunk = readStream(bis)).length() > 0)
				sb.append(chunk);
			process.waitFor();
			String result = sb.toString();

			return result;
		} catch (Exception e) {
			return "UNKNOW";
		}
	}

	/**
	 * Counts ps rows containing this app's user name: a row adds to appCount when its last column
	 * names an existing /data/data directory, and to multiCount when that column lacks this
	 * package name. More than one such directory or more than two foreign rows counts as running
	 * alongside other apps.
	 */
	public final boolean hasMultiAppProcess(Context context) {
		String packageName = context.getPackageName();
		String appUser = getProcessUserName();
		if (appUser == null)
			return false;

		String str = execShell("ps");
		if (str == null || str.length() == 0)
			return false;

		String[] strings = str.split("\n");
		if (strings.length <= 0)
			return false;

		int appCount = 0;
		int multiCount = 0;

		for ( int i = 0; i < strings.length; i++) {
			if (strings[i].contains(appUser)) {
				String user = strings[i].substring(strings[i].lastIndexOf(" ") > 0 ? strings[i].lastIndexOf(" ") + 1 : 0, strings[i].length());

				File dataDir = new File(String.format("/data/data/%s", user, Locale.CHINA));
				if (dataDir.exists()) {
					appCount++;
				}

				if (!user.contains(packageName)) {
					multiCount++;
				}
			}
		}

		return appCount > 1 || multiCount > 2;
	}

	public String getMultiAppJson(Context context) {
		boolean hasProcess = false;

		// The ps-based scan below runs only when this user check did not already report a
		// non-default user.
		hasProcess = isNonDefaultUser();

		if (!hasProcess) {
			// 同一用户下是否运行着其他应用的进程
			hasProcess = hasMultiAppProcess(context);
		}

		String enabled = hasProcess ? "true" : "false";

		String name = findMultiAppInMaps();
		// The reference comparison works because both finders return the literal "UNKNOW"; the
		// three returns build the same fragment and differ only in which name was found.
		if (name != "UNKNOW")

			return "\"name\":\"" + name + "\"" +
					"," +
					"\"Enabled\":" + enabled;


		name = findMultiAppInPath(context);
		if (name != "UNKNOW") {
			return "\"name\":\"" + name + "\"" +
					"," +
					"\"Enabled\":" + enabled;
		}


		return "\"name\":\"" + name + "\"" +
				"," +
				"\"Enabled\":" + enabled;
	}


}
