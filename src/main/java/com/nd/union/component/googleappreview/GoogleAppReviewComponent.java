/*
 * Exposes the Play in-app review dialog as a component action. sendMessage routes the
 * "launchReview" key to launchReview, ignores every other key and always returns false.
 * launchReview first checks Google Play services, then asks a ReviewManager for a ReviewInfo, and
 * when that task succeeds it launches the review flow with it. Each path reports to the caller
 * once through the UnionCallback: 0 when the flow completes, or -2 on any failure, with a message
 * set just before the call.
 */
package com.nd.union.component.googleappreview;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.nd.union.UnionCallback;
import com.nd.union.component.IComponent;

/**
 * 描述：Google App Review SDK组件
 */
public class GoogleAppReviewComponent implements IComponent {
    public static final String TAG = "GoogleAppReviewComp";

    @Override
    public <T> boolean sendMessage(Context context, String key, Bundle subBundle, UnionCallback<T> callback) {
        switch (key){
            case "launchReview"://拉起原生应用评分弹框
                launchReview(context,subBundle,callback);
                break;
        }
        return false;
    }

    /**
     * 拉起应用评分
     */
    private <T> void launchReview(Context context, Bundle subBundle, UnionCallback<T> callback) {
        Log.d(TAG, "launchReview");

        // Any result other than ConnectionResult.SUCCESS stops here with -2 and the not-available
        // message, without calling the review API.
        if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) != ConnectionResult.SUCCESS) {
            Log.e(TAG, "launchReview->Google服务连接不上，请检查网络");
            callback.setMessage(context.getString(R.string.nduin_googleappreview_not_available));
            callback.callback(-2, null);
            return;
        }

        ReviewManager manager = ReviewManagerFactory.create(context);
        Task<ReviewInfo> request = manager.requestReviewFlow();

        request.addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                ReviewInfo reviewInfo = task.getResult();
                Log.d(TAG, "requestReviewFlow->success,reviewInfo=" + (reviewInfo != null ? reviewInfo.toString() : "null"));
                // The context is cast to Activity, so callers must pass an Activity; any other
                // Context type throws ClassCastException inside this listener.
                Task<Void> flow = manager.launchReviewFlow((Activity) context, reviewInfo);
                flow.addOnCompleteListener(task1 -> {
                    if (task1.isSuccessful()) {
                        Log.d(TAG, "launchReviewFlow->success");
                        // Success means only that the flow finished; the review API does not
                        // report whether a dialog was shown or a rating was given.
                        callback.callback(0, null);
                    } else {
                        Log.e(TAG, "launchReviewFlow->failed:" + task1.getException());
                        // setMessage is called before callback so the handler can read the
                        // message. When the task carries no exception, a fixed text is used
                        // instead.
                        callback.setMessage(task1.getException() != null ? task1.getException().getMessage() : "launchReviewFlow Failed");
                        callback.callback(-2, null);
                    }
                });
            } else {
                Log.e(TAG, "requestReviewFlow->failed:" + task.getException());
                // A failed request reuses the same not-available message as the Play services
                // check.
                callback.setMessage(context.getString(R.string.nduin_googleappreview_not_available));
                callback.callback(-2, null);
            }
        });
    }
}
