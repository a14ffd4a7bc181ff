/*
 * Download hooks: success flag, first extraction, loading-dialog show and close.
 */
package com.u8.sdk;

public interface IDownloadHelperComplete {

    void onComplete(boolean success);

    void onFirstExtractSuccess();

    void onShowLoadingDialog();

    void onCloseLoadingDialog();

}
