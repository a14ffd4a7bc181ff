// Stand-in for the Play In-App Review library (an AAR): the review flow is requested and completes without a visible sheet.
package com.google.android.play.core.review;

import android.app.Activity;

import com.google.android.gms.tasks.Task;

public class ReviewManager {
    private final String packageName;

    ReviewManager(String packageName) {
        this.packageName = packageName;
    }

    public Task<ReviewInfo> requestReviewFlow() {
        return Task.forResult(new ReviewInfo(packageName));
    }

    /**
     * This stub never shows a review sheet, whereas Play's review flow may show one before it
     * completes.
     */
    public Task<Void> launchReviewFlow(Activity activity, ReviewInfo reviewInfo) {
        if (reviewInfo == null) {
            return Task.forException(new IllegalArgumentException("no review info"));
        }
        return Task.forResult(null);
    }
}
