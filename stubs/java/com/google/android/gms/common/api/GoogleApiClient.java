// Stand-in for Play services' com.google.android.gms.common.api.GoogleApiClient (AAR, not on Maven Central).
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A client of the stand-in Play services. connect() answers on the main thread: the first
 * connect of a not signed-in app fails with SIGN_IN_REQUIRED, whose resolution is the account
 * chooser; a connect after that resolution signs in (the caller only reconnects when the chooser
 * answered OK). Sign-in lasts for the process until Games.signOut. A client without the Games
 * api (e.g. only Auth's sign-in api) connects without it.
 */
public class GoogleApiClient {

    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    private static boolean signedIn;
    private static boolean resolutionStarted;

    private final Context context;
    private final List<Api> apis;
    private final Map<Api, Object> apiOptions;
    private final List<ConnectionCallbacks> callbacks;
    private final List<OnConnectionFailedListener> failedListeners;
    private boolean connected;
    private boolean connecting;

    private GoogleApiClient(Builder builder) {
        context = builder.context;
        apis = builder.apis;
        apiOptions = builder.apiOptions;
        callbacks = builder.callbacks;
        failedListeners = builder.failedListeners;
    }

    public static synchronized void signOut() {
        signedIn = false;
    }

    public Context getContext() {
        return context;
    }

    /** The options the client was built with for that api (null when none). */
    public Object getApiOptions(Api api) {
        return apiOptions.get(api);
    }

    public void connect() {
        if (connected || connecting) {
            return;
        }
        connecting = true;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                connecting = false;
                synchronized (GoogleApiClient.class) {
                    if (resolutionStarted) {
                        resolutionStarted = false;
                        signedIn = true;
                    }
                }
                if (signedIn || !needsSignIn()) {
                    connected = true;
                    for (ConnectionCallbacks c : callbacks) {
                        c.onConnected(null);
                    }
                } else {
                    ConnectionResult result = new ConnectionResult(ConnectionResult.SIGN_IN_REQUIRED, new Runnable() {
                        @Override
                        public void run() {
                            synchronized (GoogleApiClient.class) {
                                resolutionStarted = true;
                            }
                        }
                    });
                    for (OnConnectionFailedListener l : failedListeners) {
                        l.onConnectionFailed(result);
                    }
                }
            }
        });
    }

    /** Only a client of a signed-in api (Games) needs the sign-in; a sign-in client itself connects at once. */
    private boolean needsSignIn() {
        for (Api api : apis) {
            if (api.getName().startsWith("Games")) {
                return true;
            }
        }
        return false;
    }

    public void disconnect() {
        connected = false;
    }

    public boolean isConnected() {
        return connected;
    }

    public boolean isConnecting() {
        return connecting;
    }

    public static final class Builder {
        private final Context context;
        private final List<Api> apis = new ArrayList<Api>();
        private final Map<Api, Object> apiOptions = new HashMap<Api, Object>();
        private final List<ConnectionCallbacks> callbacks = new ArrayList<ConnectionCallbacks>();
        private final List<OnConnectionFailedListener> failedListeners = new ArrayList<OnConnectionFailedListener>();

        public Builder(Context context) {
            this.context = context;
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks callback) {
            callbacks.add(callback);
            return this;
        }

        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            failedListeners.add(listener);
            return this;
        }

        public Builder addApi(Api api) {
            apis.add(api);
            return this;
        }

        public Builder addApi(Api api, Object options) {
            apis.add(api);
            apiOptions.put(api, options);
            return this;
        }

        /**
         * Drops the scope; the real builder requests it at sign-in.
         */
        public Builder addScope(Scope scope) {
            return this;
        }

        /**
         * Ignores the view; the real builder shows games pop-ups in it.
         */
        public Builder setViewForPopups(View view) {
            return this;
        }

        /**
         * Only adds the listener; the real enableAutoManage also connects the client when the
         * activity starts and disconnects it when it stops.
         */
        public Builder enableAutoManage(FragmentActivity activity, OnConnectionFailedListener listener) {
            failedListeners.add(listener);
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(this);
        }
    }
}
