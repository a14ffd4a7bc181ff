/*
 * Measures the device to choose a performance level and fills shared static settings. getPrefLevel
 * blends a CPU score, built from the core count and per-core maximum frequencies, with a GPU score
 * looked up by GL renderer name. getCpuScore also writes the highest frequency into
 * ConstUtil.MAX_CPU_FREQ, which getCpuFrequency returns. getGpuScore records the renderer string
 * that getGpuTypeName returns. checkSystemParam stores a device id, the Android id, a default icon
 * name and the WLAN MAC in static fields, and the other helpers report a GL ES level and a
 * preferred ABI.
 */
package com.tencent.tmgp.cosmobile;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.ConfigurationInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.tencent.tmgp.cosmobile.tools.ConstUtil;
import com.tencent.tmgp.cosmobile.tools.PreferenceUtil;
import com.tencent.tmgp.cosmobile.tools.Utils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.regex.Pattern;

public class MachineTester {
	private static final String TAG = "tq";

	public MachineTester() {
	}

	public static int getCpuCoreNum() {
		return getNumCores();
	}

	public static int getCpuFrequency() {
		// Holds a measured value only after getCpuScore has run, because that method resets this
		// field and then refills it.
		return ConstUtil.MAX_CPU_FREQ;
	}

	/**
	 * Stays empty until getGpuScore stores the GL renderer string.
	 */
	private static String gpuTypeName = "";

	public static String getGpuTypeName() {
		return gpuTypeName;
	}

	private static int getNumCores() {
			int cores = 0;
	        try {

	          File dir = new File("/sys/devices/system/cpu/");
	          File[] files = dir.listFiles();
	          for (int i = 0; i < files.length; i++) {
	            String path = files[i].getName();
	            // Pattern.matches needs the whole name to match, so cpufreq or cpuidle are skipped
	            // and only cpu0 to cpu9 count; a device with cpu0 to cpu11 reports 10.
	            if (path.startsWith("cpu") && Pattern.matches("cpu[0-9]", path)) {
	              cores++;
	            }
	          }
	          return cores;
	        } catch (Exception e) {
	          Log.d(TAG, "CPU Count: Failed.");
	          e.printStackTrace();
	          return 1;

	        }
	  }
	
	//获取最大的CPU频率    
	    public static int getMaxCpuFreq(int core)  
	    {  
	        String result = "";  
	        int maxFreq = 0;  
	        InputStream is = null;  
	        try  
	        {  
	            // Reads the core's cpuinfo_max_freq through a cat process. The method returns 0
	            // when the process fails, prints nothing, or prints something that is not a
	            // number.
	            ProcessBuilder cmd = new ProcessBuilder(new String[]  
	                { "/system/bin/cat", "/sys/devices/system/cpu/cpu" + core +"/cpufreq/cpuinfo_max_freq" });  
	            Process process = cmd.start();  
	            is = process.getInputStream();  
	            byte[] re = new byte[24];  
	            while (is.read(re) != -1)  
	            {  
	                result = result + new String(re);  
	            }  
	            is.close();                  
	        }  
	        catch (IOException ex)  
	        {  
	            ex.printStackTrace();  
	            return 0;  
	        }  
	        result = result.trim();  
	        if (result.length() == 0)  
	        {  
	            return 0;  
	        }  
	        try  
	        {  
	            maxFreq = Integer.parseInt(result);  
	        }  
	        catch (NumberFormatException e)  
	        {  
	            e.printStackTrace();  
	        }  
	        return maxFreq;  
	    }  

	    
	    
	    static double getCpuScore(){
	    	int cpuCore = getNumCores();
	    	
			// 找到最大频率值
	    	
	    	ConstUtil.MAX_CPU_FREQ =0;
	    	int allFreqMax = 1;
			// allFreqMax drops to 0 only when a later core beats a maximum that is already
			// nonzero. Cores at 1800000 then 2200000 clear it, while equal frequencies or a
			// highest-first order leave it at 1.
			for (int i = 0; i < cpuCore; i++) {
				int tempFreq = getMaxCpuFreq(i);
				if (tempFreq > ConstUtil.MAX_CPU_FREQ) {
					if (ConstUtil.MAX_CPU_FREQ != 0)
						allFreqMax = 0;

					ConstUtil.MAX_CPU_FREQ = tempFreq;
				}
			}
	    	new StringBuilder().append("max cpu fq:")
					.append(ConstUtil.MAX_CPU_FREQ).append(", ");
	    	// With the flag cleared, the core count is halved before the size bonus, so 8 cores
	    	// become 4 and lose the 1.3 factor.
	    	if(0 == allFreqMax){
				cpuCore = cpuCore/2;
			}
		
			Log.i("S6", "MAX_CPU_FREQ: " +   ConstUtil.MAX_CPU_FREQ );
		    // Scaled against 1700000: 8 equal cores at 1700000 give 1.3, and 8 mixed cores peaking
		    // at 2200000 give 2200000/1700000 ≈ 1.29.
		    return ((double) ConstUtil.MAX_CPU_FREQ * (cpuCore > 4 ? 1.3 : 1) / 1700000);
	    }
	    
	    

	static double getGpuScore(javax.microedition.khronos.opengles.GL10 gl) {
		Hashtable<String, Double> gpuTable = new Hashtable<String, Double>();
		gpuTable.put("NVIDIA X1", 23461.0);
		gpuTable.put("NVIDIA K1", 15886.0);
		gpuTable.put("Adreno 430", 15017.0);
		gpuTable.put("Adreno 420", 13313.0);
		gpuTable.put("Adreno 330", 9234.0);
		gpuTable.put("NVIDIA T4", 9010.0);
		gpuTable.put("Mali-T628", 8511.0);
		gpuTable.put("Mali-T760", 8201.0);
		gpuTable.put("Adreno 320", 6331.0);
		gpuTable.put("Mali-T624", 6082.0);
		// One renderer name is put twice, and the Hashtable keeps the later value.
		gpuTable.put("Mali-T760", 5681.0);
		gpuTable.put("Adreno 405", 4135.0);
		gpuTable.put("Adreno 306", 3589.0);
		gpuTable.put("Adreno 305", 3192.0);
		gpuTable.put("Adreno 450", 2719.0);
		gpuTable.put("Adreno 400", 1808.0);

		String renderStr = gl.glGetString(javax.microedition.khronos.opengles.GL10.GL_RENDERER);
		gpuTypeName = renderStr;
		Log.d(TAG, "GPU render : " + renderStr);
		double gb = 6000;
		// The renderer string must match a key exactly, case included. Anything else, such as a
		// name with an extra suffix, uses the default 6000, which scores 0.75.
		if (gpuTable.containsKey(renderStr)) {
			gb=gpuTable.get(renderStr);
		}

		return gb / 8000;
	}

	public static int getPrefLevel(javax.microedition.khronos.opengles.GL10 gl) {
		double cpu = getCpuScore();
		double gpu = getGpuScore(gl);
		double c = cpu * 0.4 + gpu * 0.6 ;
		// Weighted 40/60 with cut-offs at 0.9 and 1.2. CPU 1.29 with a GPU scored 9234 (≈1.15)
		// gives about 1.21, so level 2. CPU 1.0 with an unlisted GPU gives 0.85, so level 0.
		return (c < 0.9) ? 0 : ((c > 1.2) ? 2 : 1);
	}

	public static String getMachineName() {
		Log.d(TAG, "Get Machine Info : ");
		Log.d(TAG, "Model : " + android.os.Build.MODEL);
		Log.d(TAG, "Board : " + android.os.Build.BOARD);
		Log.d(TAG, "BRAND : " + android.os.Build.BRAND);

		return android.os.Build.MODEL;
	}
	
	
	


    public static void checkSystemParam(Activity activity) {
    	// The id is cached in preferences, so the telephony lookup and the UUID fallback run only
    	// while the stored value is empty; later calls reuse it.
    	String deviceImei = PreferenceUtil.getString(activity, "KEY_DEVICE_ID");
		if (deviceImei.equals("")) {
			try {
				TelephonyManager mTelephonyMgr = (TelephonyManager) activity
						.getSystemService(Context.TELEPHONY_SERVICE);
				deviceImei = mTelephonyMgr.getDeviceId();
			} catch (Exception e) {
			}
			// A failed or empty telephony lookup falls back to Utils.getUUID, and that value is
			// stored as well.
			if (deviceImei == null || deviceImei.equals("")) {
				deviceImei = Utils.getUUID();
			}
			PreferenceUtil.putString(activity, "KEY_DEVICE_ID",
					deviceImei);
		}
		
		ConstUtil.DEVICE_IMEI =deviceImei;
		Log.i("S6", "DEVICE_IMEI:" + ConstUtil.DEVICE_IMEI);
        
        ConstUtil.ANDROID_ID = android.provider.Settings.System.getString(activity.getContentResolver(),
        		android.provider.Settings.Secure.ANDROID_ID);
		try {
			ApplicationInfo appInfo = activity.getPackageManager().getApplicationInfo(
					activity.getPackageName(), PackageManager.GET_META_DATA);
			// Any exception here, such as absent meta-data, is swallowed and leaves
			// Utils.defaultIcon as it was.
			Utils.defaultIcon = appInfo.metaData.getString("cos.default.icon");
		} catch (Exception e) {	}
		//获取mac地址
		WifiManager wifi = (WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);   
		// Without a WifiManager or connection info, the MAC field is left untouched; a null MAC
		// becomes an empty string.
		if (wifi!=null && wifi.getConnectionInfo() != null) {
			Utils.mWLANMAC = wifi.getConnectionInfo().getMacAddress();
			if(Utils.mWLANMAC == null)Utils.mWLANMAC = "";
		}
		ConstUtil.mAllowMultiTouch = false;
        
    }
    
    public static int getOpenGLType(Context context) {
    	int type = 0; //1 - GL ES 3.0, 2 - GL ES 2.0, 0 - lower
		//检查版本支持
		final ActivityManager activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		final ConfigurationInfo configurationInfo = activityManager
				.getDeviceConfigurationInfo();
		int reqGlEsVersion = configurationInfo.reqGlEsVersion;
		Log.i("S6","getGlEsVersion: " + configurationInfo.getGlEsVersion());
		Log.i("S6","reqGlEsVersion: " + reqGlEsVersion);
		// reqGlEsVersion keeps the major version in its upper 16 bits, so 0x30002 (3.2) gives 1,
		// 0x20000 gives 2, and 0x10001 gives 0.
		if ( reqGlEsVersion >= 0x30000 ) {
			type = 1;
        } else if (reqGlEsVersion >= 0x20000 && reqGlEsVersion < 0x30000) {
        	type = 2;
        }
		return type;
    }
    
    public static String resetSupportAbis()
    {
    	String abi;
    	// Before API 21 the two legacy ABI fields are read; from API 21 SUPPORTED_ABIS is used.
    	// Both scan in order and stop at the first arm64-v8a or armeabi-v7a, defaulting to
    	// arm64-v8a: [armeabi-v7a, armeabi] gives armeabi-v7a, and [x86] gives arm64-v8a.
    	if (android.os.Build.VERSION.SDK_INT < 21)
		{
    		abi = "arm64-v8a";
    		try {
				String[] abiStrArray = new String[] {Build.CPU_ABI, Build.CPU_ABI2};
				for(String curStr : abiStrArray) {
					if (curStr.equalsIgnoreCase("arm64-v8a"))
					{
						break;
					}

					if (curStr.equalsIgnoreCase("armeabi-v7a"))
					{
						abi = "armeabi-v7a";
						break;
					}
				}
			} catch (Exception e) {
				// A null entry throws inside the loop, and this catch answers arm64-v8a.
				e.printStackTrace();
				return "arm64-v8a";
			}
			
		}else{
			final String[] baseAbi = Build.SUPPORTED_ABIS;

			abi = "arm64-v8a";

			if (baseAbi != null) {
				for (final String curAbi : baseAbi)
				{
					if (curAbi.equalsIgnoreCase("arm64-v8a"))
					{
						break;
					}

					if (curAbi.equalsIgnoreCase("armeabi-v7a"))
					{
						abi = "armeabi-v7a";
						break;
					}
				}
			}
		}
    	return abi;
    }
}
