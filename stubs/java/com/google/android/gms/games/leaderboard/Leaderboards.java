// Stand-in for com.google.android.gms.games.leaderboard.Leaderboards (play-services-games, not
// served here): the two load results of the in-process leaderboard stand-in (Games.Leaderboards).
package com.google.android.gms.games.leaderboard;

import com.google.android.gms.common.api.Result;

public interface Leaderboards {
    interface LoadPlayerScoreResult extends Result {
        /** Null when the player has no score on the leaderboard. */
        LeaderboardScore getScore();
    }

    interface LoadScoresResult extends Result {
        LeaderboardScoreBuffer getScores();
    }
}
