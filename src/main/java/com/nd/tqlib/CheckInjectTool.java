/*
 * Scans the current process's memory map for libraries or jars of known hooking frameworks and
 * reports the first match in a JSON fragment. getInjectJson calls detectInjectTool and sets
 * Enabled to true whenever a name other than "UNKNOW" came back.
 */
package com.nd.tqlib;

import android.content.Context;

import java.io.BufferedReader;
import java.io.FileReader;

public class CheckInjectTool {
	public final String detectInjectTool(){
		try {
			// Each line of /proc/<pid>/maps describes one mapped region, and the mapped file path
			// is its last space-separated field.
			String procstat = "/proc/" + android.os.Process.myPid() + "/maps";
			BufferedReader br = new BufferedReader(new FileReader(procstat));
			String line = br.readLine();

			while(line != null){
				// Only lines ending in .so or .jar are checked, so anonymous regions are skipped;
				// a hit returns a fixed identifier for the tool, not the matched path.
				if (line.endsWith(".so") || line.endsWith(".jar")) {
					int n = line.lastIndexOf(" ");
		            String str = line.substring(n + 1);
		            if(str.contains("com.saurik.substrate")){
		                return "com.saurik.substrate";
		            }else if(str.contains("XposedBridge.jar")){
		                return "de.robv.android.xposed.installer";
		            }else if(str.contains("frida-agent-32")) {
		                return "frida-server";
		            }else if(str.contains("ZposedBridge.jar") || str.contains("libzposed_art.so")){
				    	return "zpp.wjy.zposed.installer";
		            }
				}
				line = br.readLine();
			}

		} catch (Exception e) {
		}
		// Also reached when opening or reading the maps file throws.
		return "UNKNOW";
	}

	public String getInjectJson(Context context) {
		String injectTool = detectInjectTool();
		// The Context argument is not used by this method.
		if (!injectTool.equals("UNKNOW"))
			return "\"name\":\"" + injectTool + "\"" +
					"," +
					"\"Enabled\":" + true;
    	else
    		return "\"name\":\"" + injectTool + "\"" +
					"," +
					"\"Enabled\":" + false;
	}
}
