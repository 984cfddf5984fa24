// Stand-in for Play services' Wearable API and a paired watch (README).
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class GoogleApiClient {
    private static final CopyOnWriteArrayList<GoogleApiClient> CONNECTED = new CopyOnWriteArrayList<>();
    private final List<ConnectionCallbacks> callbacks;

    public interface ConnectionCallbacks {
        int CAUSE_SERVICE_DISCONNECTED = 1;

        void onConnected(Bundle bundle);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    public static class Builder {
        private final List<ConnectionCallbacks> callbacks = new ArrayList<>();

        public Builder(Context context) {
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks listener) {
            callbacks.add(listener);
            return this;
        }

        /**
         * The listener is dropped, so no failure is ever reported; the real client calls
         * onConnectionFailed when connecting fails.
         */
        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            return this;
        }

        public Builder addApi(Object api) {
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(callbacks);
        }
    }

    GoogleApiClient(List<ConnectionCallbacks> callbacks) {
        this.callbacks = callbacks;
    }

    /** Returns at once; the callbacks hear onConnected later, on the main thread. */
    public void connect() {
        if (CONNECTED.addIfAbsent(this)) {
            new Handler(Looper.getMainLooper()).post(() -> {
                for (ConnectionCallbacks c : callbacks) {
                    c.onConnected(null);
                }
            });
        }
    }

    public boolean isConnected() {
        return CONNECTED.contains(this);
    }

    public void disconnect() {
        CONNECTED.remove(this);
    }

    /** The watch's side: Play services loses its connection, and every connected client is suspended. */
    public static void dropConnections() {
        for (GoogleApiClient client : CONNECTED) {
            client.disconnect();
            for (ConnectionCallbacks c : client.callbacks) {
                c.onConnectionSuspended(ConnectionCallbacks.CAUSE_SERVICE_DISCONNECTED);
            }
        }
    }
}
