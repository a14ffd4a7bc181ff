// Stand-in for Google Play services tasks (an AAR): a Task holding a result or an exception, listeners run on the main thread.
package com.google.android.gms.tasks;

public interface OnCompleteListener<T> {
    void onComplete(Task<T> task);
}
