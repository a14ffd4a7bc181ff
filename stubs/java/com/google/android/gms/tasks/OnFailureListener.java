// Stand-in for Google Play services tasks (an AAR): a Task holding a result or an exception, listeners run on the main thread.
package com.google.android.gms.tasks;

public interface OnFailureListener {
    void onFailure(Exception e);
}
