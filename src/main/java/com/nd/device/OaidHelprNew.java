/*
 * Loads the OAID certificate text from the asset named by the meta-data key
 * OAID_CERT_FILE_META_KEY, for the certificate path's InitCert call.
 */
package com.nd.device;

import android.content.Context;
import android.util.Log;

import com.nd.analytics.common.utils.device.MetaDataUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class OaidHelprNew {
    private static final String TAG = "OaidHelprNew";

    public static final String OAID_CERT_FILE_META_KEY="assets_oaid_cert_file";

    /**
     * Every line read gets a trailing '\n', so a two-line file "a", "b" gives "a\nb\n". An
     * IOException while opening or reading yields "".
     */
    public static String loadPemFromAssetFile(Context context) {
        try {
            InputStream is = context.getAssets().open(MetaDataUtils.getMetaData(context,OAID_CERT_FILE_META_KEY));
            BufferedReader br = new BufferedReader(new InputStreamReader(is));
            String line;
            StringBuilder res = new StringBuilder();
            while ((line = br.readLine()) != null) {
                res.append(line);
                res.append('\n');
            }

            return res.toString();
        } catch (IOException e) {
            Log.e(TAG, "loadPemFromAssetFile failed");
            return "";
        }
    }
}
