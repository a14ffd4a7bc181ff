/*
 * Opens a URL in whatever app handles ACTION_VIEW and logs the request. Failures are reported to
 * the user as a short toast instead of being thrown.
 */
package com.nd.union.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

public class WebUtils {
	public static void openBrowser(Context context, String pageUrl){
        try {
            Log.d("hwsdk", "openBrowser->pageUrl="+pageUrl);

            // Returning here keeps the catch blocks from building a toast with a null context.
            if(context == null){
                Log.e("HW_NdSDK", "openBrowser->context is null");
                return;
            }
            Intent intent = new  Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(pageUrl)) ;
            context.startActivity(intent);
        }catch (ActivityNotFoundException e){
            // No installed app can handle the URI's scheme.
            Toast.makeText(context, "browser is not found", Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            // Catches other errors, such as Uri.parse throwing for a null pageUrl.
            Toast.makeText(context, "uri parse failed", Toast.LENGTH_SHORT).show();
        }
	}
}
