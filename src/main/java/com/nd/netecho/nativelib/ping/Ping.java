/*
 * Runs the device's ping command and appends its output to a caller-supplied StringBuilder,
 * returning the process exit status. NetEcho calls it from a queued task with a count of 10 and
 * treats status 0 as success.
 */
package com.nd.netecho.nativelib.ping;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public class Ping {
    public static int launchPing(String host, int count, StringBuilder info) {
        Runtime runtime = null;
        Process process = null;
        BufferedReader reader = null;
        InputStreamReader in = null;
        try {
            final String cmd = String.format("ping -c %d %s", count, host);
            runtime = Runtime.getRuntime();
            process = runtime.exec(cmd);

            // waitFor blocks until ping exits, about count seconds or more. Output is read only
            // afterwards and only on status 0, so a failing run reports just its status.
            int status = process.waitFor();
            if (status == 0) {
                in = new InputStreamReader(process.getInputStream());
                reader = new BufferedReader(in);
                String tmp;
                while ((tmp = reader.readLine()) != null) {
                    info.append(tmp).append("\n");
                }
            } else {
                info.append("ping error, exec status: ")
                        .append(status)
                        .append("\n");
            }
            return status;
        } catch (Exception e) {
            e.printStackTrace();
            info.append(e.getLocalizedMessage()).append("\n");
            // -1 marks an exception before or during the run; its message is appended to info.
            return -1;
        } finally {
            // Cleanup errors are swallowed so they cannot replace the status already being
            // returned.
            try {
                if (reader != null) {
                    reader.close();
                }
                if (in != null) {
                    in.close();
                }
                if (process != null) {
                    process.destroy();
                }
            } catch (Exception e) {
            }
        }
    }
}
