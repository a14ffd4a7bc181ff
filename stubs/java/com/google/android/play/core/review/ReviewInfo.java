// Stand-in for the Play In-App Review library (an AAR): the review flow is requested and completes without a visible sheet.
package com.google.android.play.core.review;

public class ReviewInfo {
    ReviewInfo(String packageName) {
    }
}
