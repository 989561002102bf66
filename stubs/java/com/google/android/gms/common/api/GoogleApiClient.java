// Stand-in for com.google.android.gms.common.api.GoogleApiClient (play-services-base, not served
// here): signs in one local player in this process. The player's display name is the system
// property games.player.name (default "Local Player"). Callbacks come on the main thread.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.List;

public class GoogleApiClient {
    public static final String PLAYER_NAME_PROPERTY = "games.player.name";
    public static final String DEFAULT_PLAYER_NAME = "Local Player";

    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    public static final class Builder {
        private final List<ConnectionCallbacks> callbacks = new ArrayList<>();
        private final List<Api> apis = new ArrayList<>();

        public Builder(Context context) {
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks c) { callbacks.add(c); return this; }

        /** Sign-in here never fails, so the listener is never called. */
        public Builder addOnConnectionFailedListener(OnConnectionFailedListener l) { return this; }

        public Builder addApi(Api api) { apis.add(api); return this; }

        public Builder addScope(Scope scope) { return this; }

        public GoogleApiClient build() {
            return new GoogleApiClient(this);
        }
    }

    private enum State { DISCONNECTED, CONNECTING, CONNECTED }

    private final Builder config;
    private State state = State.DISCONNECTED;
    private int attempt;
    private String playerName;

    private GoogleApiClient(Builder builder) {
        this.config = builder;
    }

    public void connect() {
        if (state != State.DISCONNECTED) return;
        state = State.CONNECTING;
        final int thisAttempt = ++attempt;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (state != State.CONNECTING || attempt != thisAttempt) return; // disconnected meanwhile
            playerName = System.getProperty(PLAYER_NAME_PROPERTY, DEFAULT_PLAYER_NAME);
            state = State.CONNECTED;
            Log.i("GoogleApiClient", "signed in as " + playerName);
            for (ConnectionCallbacks c : new ArrayList<>(config.callbacks)) c.onConnected(null);
        });
    }

    public void disconnect() {
        state = State.DISCONNECTED;
        playerName = null;
    }

    public boolean isConnected() {
        return state == State.CONNECTED;
    }

    public boolean isConnecting() {
        return state == State.CONNECTING;
    }

    public boolean hasConnectedApi(Api api) {
        return isConnected() && config.apis.contains(api);
    }

    /** Stand-in only: the display name of the signed-in local player, or null when not connected. */
    public String getSignedInPlayerName() {
        return playerName;
    }
}
