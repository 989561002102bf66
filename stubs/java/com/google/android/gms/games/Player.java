// Stand-in for com.google.android.gms.games.Player (play-services-games, not served here): the
// local player signed in by the GoogleApiClient stand-in.
package com.google.android.gms.games;

public final class Player {
    private final String displayName;

    public Player(String displayName) {
        this.displayName = displayName;
    }

    public String getDisplayName() {
        return displayName;
    }
}
