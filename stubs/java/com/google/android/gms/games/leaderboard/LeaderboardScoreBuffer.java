// Stand-in for com.google.android.gms.games.leaderboard.LeaderboardScoreBuffer (play-services-games,
// not served here): the loaded entries; close() releases them, after which it is empty.
package com.google.android.gms.games.leaderboard;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class LeaderboardScoreBuffer implements Iterable<LeaderboardScore> {
    private List<LeaderboardScore> entries;

    public LeaderboardScoreBuffer(List<LeaderboardScore> entries) {
        this.entries = new ArrayList<>(entries);
    }

    public int getCount() {
        return entries.size();
    }

    @Override
    public Iterator<LeaderboardScore> iterator() {
        return new ArrayList<>(entries).iterator();
    }

    public void close() {
        entries = new ArrayList<>();
    }
}
