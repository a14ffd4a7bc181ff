/*
 * Classifies the device as an emulator or as real hardware and formats the result as a JSON
 * fragment. getSimulatorInfo drives the check: it treats the device as an emulator when an input
 * device named as a power or sleep button exists, or when nothing can handle a dial intent. In
 * that case it names the emulator from installed package prefixes (getEmulatorName), falling back
 * to known directories (getEmulatorNameByPath); otherwise it reports the device model. Each name
 * is suffixed with the OS release and whether ADB debugging is on. The path array is instance
 * state read only by getEmulatorNameByPath.
 */
package com.nd.tqlib;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.hardware.input.InputManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.InputDevice;

import java.io.File;
import java.util.List;

public class CheckSimulator {

    /**
     * Probed in this order by getEmulatorNameByPath, and the first path that exists decides the
     * label. java.io.File collapses the repeated separators, so the doubled slashes resolve like
     * single ones.
     */
    public String[] emulatorPaths = new String[]{
            "//storage//sdcard0//Android//data//com.bignox.app.store.hd",
            "//storage//emulated//0//Android//data//com.bignox.app.store.hd",
            "/storage/emulated/0/tencent/TMAssistantSDK",   //腾讯代理
            "//storage//emulated//0//Android//data//com.android.flysilkworm",
            "/data/misc/profiles/cur/0/com.bignox.app.store.hd"

    };

    /**
     * Returns Build.VERSION.RELEASE, or "UNKNOW" if reading it throws.
     */
    public final String getOsVersion() {
        try {
            String osVersion = Build.VERSION.RELEASE; //系统版本
            return osVersion;
        } catch (Exception e) {
            return "UNKNOW";
        }

    }

    /**
     * Runs two passes: launcher activities are checked for one prefix, then every installed
     * application is run through an ordered prefix chain. The first application that matches any
     * branch wins, so the result depends on enumeration order; "UNKNOW" means neither pass
     * matched.
     */
    public final String getEmulatorName(Context Ctx) {
        PackageManager packageManager = Ctx.getPackageManager();
        //先检查1：
        Intent intent = new Intent(Intent.ACTION_MAIN, null);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> infoList = packageManager.queryIntentActivities(intent, 0);
        for (ResolveInfo info : infoList) {
            String packageName = info.activityInfo.packageName;
            if (packageName.startsWith("com.bluestacks.")) {
                return "\"blustacks\"";
            }
        }
        //再检查2：
        List<ApplicationInfo> infoList2 = packageManager.getInstalledApplications(PackageManager.GET_META_DATA);
        for (ApplicationInfo info : infoList2) {
            String packageName = info.packageName;
            if (packageName.startsWith("com.nox.mopen.app")) {
                return "bignox";
            } else if (packageName.startsWith("me.haima.") || packageName.startsWith("com.haimawan.")) {
                return "haimawan";
            } else if (packageName.startsWith("com.bluestacks.")) {
                return "blustacks";
            } else if (packageName.startsWith("cn.itools.") &&
                    Build.PRODUCT.startsWith("iToolsAVM")) {//防误判
                // Reached only when both the package prefix and Build.PRODUCT match, so a real
                // device that merely has that app installed falls through.
                return "itools";
            } else if (packageName.startsWith("com.kop.")) {
                return "kop";
            } else if (packageName.startsWith("com.microvirt.")) {
                return "microvirt";
            } else if (packageName.startsWith("com.mumu.")) {
                return "mumu";
            } else if (packageName.startsWith("com.ami.")) {
                return "ami";
            } else if (packageName.startsWith("com.genymotion.")) {
                return "genymotion";
            } else if (packageName.startsWith("com.uc.")) {
                return "uc";
            } else if (packageName.startsWith("com.blue.")) {
                return "blue";
            } else if (packageName.startsWith("com.windroy.")) {
                return "windroy";
            } else if (packageName.startsWith("com.duoyi.")) {
                return "duoyi";
            } else if (packageName.startsWith("com.android.flysilkworm")) {
                return "flysilkworm";
            } else if (packageName.startsWith("com.ddmnq.")) {
                return "ddmnq";
                //VMOS
            } else if (packageName.startsWith("com.vmos.")) {
                return "vmos";
            } else if (packageName.equals("com.google.android.launcher.layouts.genymotion")) {
                return "google.genymotion";
            }
        }
        return "UNKNOW";
    }


    public final String getDeviceModel() {
        try {
            return Build.MODEL;
        } catch (Exception e) {
            return "UNKNOW";
        }
    }

    //检查电源键设备
    public final boolean hasPowerButtonDevice(Context Ctx) {
        //列出所有输入设备
        InputManager inputManager = (InputManager) Ctx.getSystemService(Context.INPUT_SERVICE);
        // Walks every input device ID and returns true at the first device whose name exactly
        // matches one of three strings; matching is case-sensitive. getInputDevice can return null
        // for an ID, hence the check.
        int[] idsid = inputManager.getInputDeviceIds();
        for (int id : idsid) {
            InputDevice inputDevice = inputManager.getInputDevice(id);
            if (inputDevice != null) {
                String name = inputDevice.getName();
                if ("Sleep Button".equals(name) || "Power Button".equals(name) || "Android Power Button".equals(name)) {
                    return true;
                }
            }
        }
        return false;
    }

    //检查拨号能力：无法处理拨号时返回 true
    public final boolean canDial(Context Ctx) {
        // Only resolution is tested, so the dialed number is arbitrary. An exception yields false,
        // which getSimulatorInfo treats the same as a device that can dial.
        try {
            Intent intent = new Intent();
            intent.setData(Uri.parse("tel:" + "12345678910"));
            intent.setAction(Intent.ACTION_DIAL);
            boolean canCall = (intent.resolveActivity(Ctx.getPackageManager()) != null);
            return !canCall;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Returns members without braces for the caller to wrap. For example, an emulator named by
     * path on Android 11 with ADB on gives "name":"<label>-11-true","Enabled":true.
     */
    public String getSimulatorInfo(Context Ctx) {
        String retData;
        String osVer = getOsVersion();
        boolean enabled = isAdbEnabled(Ctx);
        if (hasPowerButtonDevice(Ctx) || canDial(Ctx)) {
            String emulatorName = getEmulatorName(Ctx);
            // When the package scan finds nothing, the directory probe supplies the name, and that
            // name can itself be "UNKNOW".
            if (emulatorName == "UNKNOW") {
                retData = "\"name\":\"" + getEmulatorNameByPath() + "-" + osVer + "-" + enabled + "\",\"Enabled\":true";
            } else {
                retData = "\"name\":\"" + emulatorName + "-" + osVer + "-" + enabled + "\",\"Enabled\":true";
            }
        } else {
            retData = "\"name\":\"" + getDeviceModel() + "-" + osVer + "-" + enabled + "\",\"Enabled\":false";
        }
        return retData;
    }

    public final boolean isAdbEnabled(Context Ctx) {
        // Defaults to 0, so a missing setting reads as ADB disabled.
        int marker = Settings.Secure.getInt(Ctx.getContentResolver(), Settings.Secure.ADB_ENABLED, 0);
        return (marker > 0);
    }

    public final String getEmulatorNameByPath() {
        try {
            for (String path : emulatorPaths) {
                File file = new File(path);
                boolean exist = file.exists();
                boolean isDir = file.isDirectory();
                // The label is picked by substring of the matched path, so all three paths
                // containing the same package map to one label. Exceptions from the file checks
                // are swallowed and give "UNKNOW".
                if (exist || isDir) {
                    if (path.contains("com.bignox.app.store.hd")) {
                        return "bignox";
                    } else if (path.contains("tencent/TMAssistantSDK")) {
                        return "TxGameAssistant";
                    } else if (path.contains("com.android.flysilkworm")) {
                        return "flysikworm";
                    }
                }
            }
        } catch (Exception e) {
        }
        return "UNKNOW";
    }

}
