/*
 * Callbacks for showing and closing a loading dialog and signalling completion.
 */
package com.tencent.tmgp.cosmobile;

public interface IDownloadHelperComplete {
    void onShowLoadingDialog();
    void onCloseLoadingDialog();
    void onComplete();
}
