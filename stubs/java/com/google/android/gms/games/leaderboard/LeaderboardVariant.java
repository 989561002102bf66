// Stand-in for com.google.android.gms.games.leaderboard.LeaderboardVariant (play-services-games,
// not served here): the time span and collection numbers the app passes.
package com.google.android.gms.games.leaderboard;

public interface LeaderboardVariant {
    int TIME_SPAN_ALL_TIME = 2;
    int COLLECTION_PUBLIC = 0;
}
