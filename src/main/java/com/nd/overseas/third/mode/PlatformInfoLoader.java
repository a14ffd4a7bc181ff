/*
 * Reads a raw resource as text and parses it with Gson into a PlatformInfo. readRawResource
 * supplies the string. loadPlatformInfo returns null when that text is null or empty, or when
 * parsing throws, so callers must null-check the result.
 */
package com.nd.overseas.third.mode;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nd.overseas.r.Res;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;

public class PlatformInfoLoader {

    public static PlatformInfo loadPlatformInfo(Context context) {
        String content = readRawResource(context);
        // Both a failed read (null) and an empty resource end here.
        if (TextUtils.isEmpty(content)) {
            return null;
        }

        PlatformInfo platformInfo = null;
        Gson gson = new Gson();
        Type listType = new TypeToken<PlatformInfo>() {
        }.getType();

        try {
            platformInfo = gson.fromJson(content, listType);
        } catch (Exception e) {
            // Any parse exception, such as malformed JSON, is reported as a null result rather
            // than thrown.
            platformInfo = null;
        }

        return platformInfo;
    }


    /**
     * Appends '\n' after every line, so a non-empty resource always ends in a newline. Any
     * exception while opening or reading is printed, and null is returned.
     */
    private static String readRawResource(Context context) {
        try {
            InputStream is = context.getResources().openRawResource(Res.raw.third_platform_info);
            BufferedReader reader = new BufferedReader(new InputStreamReader(is));
            StringBuilder sb = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                sb.append(line).append('\n');
            }
            reader.close();
            is.close();
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

}
