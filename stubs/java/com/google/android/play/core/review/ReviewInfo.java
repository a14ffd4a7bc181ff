// Stand-in for the Play In-App Review library (an AAR): the review flow is requested and completes without a visible sheet.
package com.google.android.play.core.review;

public class ReviewInfo {
    private final String packageName;

    ReviewInfo(String packageName) {
        this.packageName = packageName;
    }

    public String getPackageName() {
        return packageName;
    }
}
