/*
 * Reports whether the device looks like a cloud or emulated phone by probing a fixed list of file
 * system paths, and wraps the result in a JSON fragment whose name field is the placeholder
 * "UNKNOW" in both branches while Enabled carries the outcome.
 */
package com.nd.tqlib;

import java.io.File;

public class CheckCloudMobile {
    public String[] emulatorPaths = {
            "/cpu/power",
            "/power_supply/battery",
            "/proc/1/map_files/",
            "/dev/mqueue",
            "/dev/shm",
            "/sys_devices_system_cpu/power",
            "/var/lib",
            "/dev/dri",
    };

    public boolean hasEmulatorPath() {
        try {
            boolean res = false;
            // The loop stops at the first path that exists; any exception thrown while probing is
            // swallowed and yields false.
            for (int i = 0; i < this.emulatorPaths.length && !res; i++) {
                String s = this.emulatorPaths[i];
                if (new File(s).exists())
                    res = true;
            }
            return res;
        } catch (Exception e) {
        }

        return false;
    }

    public String getStatusJson() {
        // The result is a fragment without enclosing braces, e.g. "name":"UNKNOW","Enabled":true,
        // so callers must wrap it to get a JSON object.
        if (hasEmulatorPath())
            return "\"name\":\"" + "UNKNOW" + "\"" +
                    "," +
                    "\"Enabled\":" + true;
        else
            return "\"name\":\"" + "UNKNOW" + "\"" +
                    "," +
                    "\"Enabled\":" + false;
    }
}
