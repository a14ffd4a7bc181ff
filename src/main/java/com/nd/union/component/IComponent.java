package com.nd.union.component;

import android.content.Context;
import android.os.Bundle;

import com.nd.union.UnionCallback;

/**
 * A union component: handles the messages it knows; the result, if any, comes through the
 * callback.
 */
public interface IComponent {
    <T> boolean sendMessage(Context context, String action, Bundle data, UnionCallback<T> callback);
}
