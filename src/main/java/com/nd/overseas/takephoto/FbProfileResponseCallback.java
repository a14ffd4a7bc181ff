/*
 * Receives the parsed-object callback for the Facebook picture request. When the reply belongs to
 * the current pending request, it passes the shared ByteData, the handler and the listener to
 * ProfilePhotoManager.handleFbProfileResponse, then hides the loading dialog that
 * FbProfileClickListener showed.
 */
package com.nd.overseas.takephoto;

import com.nd.overseas.mvp.manager.DialogManager;
import com.nd.overseas.request.sdk.ByteData;
import com.nd.overseas.request.sdk.ResponseHandler;

class FbProfileResponseCallback implements ResponseHandler.ObjectCallback {
    final ByteData byteData;
    final ResponseHandler responseHandler;
    final FbProfileClickListener clickListener;

    FbProfileResponseCallback(FbProfileClickListener clickListener, ByteData byteData, ResponseHandler responseHandler) {
        this.clickListener = clickListener;
        this.byteData = byteData;
        this.responseHandler = responseHandler;
    }

    @Override
    public void onObject(int requestId, int statusCode, Object object) {
        // Replies to any other request id are dropped without touching the loading dialog.
        if (requestId == ProfilePhotoManager.pendingRequestId) {
            ProfilePhotoManager.handleFbProfileResponse(clickListener.activity, byteData, requestId, responseHandler, clickListener.listener);
            DialogManager.hideLoadingDialog();
        }
    }
}
