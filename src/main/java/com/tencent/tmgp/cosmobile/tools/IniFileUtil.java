/*
 * Parses an ini file in one pass into a map of sections, each a map from key to value. getIniFile
 * builds an instance, and get looks values up by section and key.
 */
package com.tencent.tmgp.cosmobile.tools;

import android.content.Context;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;

/**
 * Reads an .ini file: [section] headers and key=value lines; ';' and '#' start comment lines.
 */
public class IniFileUtil {
    /**
     * Maps each section name to its key/value map; repeated headers of the same name add to one
     * map.
     */
    private HashMap<String, HashMap<String, String>> mSections = new HashMap<String, HashMap<String, String>>();

    // 读取失败返回 null
    public static IniFileUtil getIniFile(Context context, String filePath) {
        IniFileUtil iniFile = new IniFileUtil();
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(new FileInputStream(filePath), "UTF-8"));
            HashMap<String, String> section = null;
            String line;
            while ((line = reader.readLine()) != null) {
                line = line.trim();
                // Lines are trimmed first, so indented comments and blank lines are skipped too.
                if (line.equals("") || line.startsWith(";") || line.startsWith("#")) {
                    continue;
                }
                if (line.startsWith("[") && line.endsWith("]")) {
                    String name = line.substring(1, line.length() - 1).trim();
                    section = iniFile.mSections.get(name);
                    if (section == null) {
                        section = new HashMap<String, String>();
                        iniFile.mSections.put(name, section);
                    }
                    continue;
                }
                int index = line.indexOf('=');
                // Keys before the first header, lines with no '=' and lines starting with '=' are
                // dropped. A repeated key keeps its last value.
                if (section != null && index > 0) {
                    // Only the key is trimmed, so 'name = cos' stores key 'name' with value '
                    // cos'.
                    section.put(line.substring(0, index).trim(), line.substring(index + 1));
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            // A missing or unreadable file also lands here, since FileNotFoundException is an
            // IOException.
            return null;
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return iniFile;
    }

    // 返回 String，没有该键时返回 null
    public Object get(String section, String key) {
        HashMap<String, String> values = mSections.get(section);
        if (values == null) {
            return null;
        }
        return values.get(key);
    }
}
