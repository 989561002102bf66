// Stand-in for com.google.android.gms.games.GamesStatusCodes (play-services-games, not served
// here): the status code the in-process game services stand-in reports.
package com.google.android.gms.games;

public final class GamesStatusCodes {
    public static final int STATUS_OK = 0;

    private GamesStatusCodes() {
    }
}
