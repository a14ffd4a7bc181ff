/*
 * Routes downloads started in the dialog's web views. Data URLs holding a base64 image go to a
 * SaveQrImageTask posted to the UI thread, which saves the image through the owning WebDialog. Any
 * other URL is opened with an ACTION_VIEW intent from the dialog's context.
 */
package com.nd.paysdk.webpay.mvp.view;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.DownloadListener;

import com.nd.paysdk.utils.ThreadUtils;

class DownloadHandler implements DownloadListener {

    final WebDialog webDialog;

    DownloadHandler(WebDialog webDialog) {
        this.webDialog = webDialog;
    }

    @Override
    public void onDownloadStart(final String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        try {
            Log.d("payWebDialog", "onDownloadStart->mimetype=" + mimetype + ",url=" + url);
            // The word base64 may appear anywhere after index 0. Failures such as no activity
            // handling the URL are caught and only printed.
            if (!TextUtils.isEmpty(url) && url.startsWith("data:image/")
                    && url.indexOf("base64") > 0) {
                ThreadUtils.runOnUiThread(new SaveQrImageTask(this, url));
            } else {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                webDialog.getContext().startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
