// Stand-in for com.google.android.gms.games.Games (play-services-games, not served here): the game
// services kept in this process for the one local player of the GoogleApiClient stand-in.
// Leaderboards keep each player's latest submitted score per leaderboard id, achievements keep the
// unlocked ids; both live as long as the Application (a new Application starts empty). Results
// arrive through PendingResult on the main thread with STATUS_OK. Only all-time public scores are
// kept, so the span and collection arguments select nothing else.
package com.google.android.gms.games;

import android.app.ActivityThread;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.games.leaderboard.LeaderboardScoreBuffer;
import com.google.android.gms.games.leaderboard.Leaderboards.LoadPlayerScoreResult;
import com.google.android.gms.games.leaderboard.Leaderboards.LoadScoresResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class Games {
    public static final Api API = new Api("Games.API");
    public static final Scope SCOPE_GAMES = new Scope("https://www.googleapis.com/auth/games");
    private static final String TAG = "Games";

    private static Object owner;
    private static Map<String, Map<String, Long>> scores; // leaderboard id -> player name -> score
    private static Set<String> unlocked;

    private Games() {
    }

    /** State is per Application, so each new application process (or Robolectric test) starts empty. */
    private static synchronized void ensureState() {
        Object app = ActivityThread.currentApplication();
        if (scores == null || owner != app) {
            owner = app;
            scores = new HashMap<>();
            unlocked = new LinkedHashSet<>();
        }
    }

    private static String requireConnected(GoogleApiClient client) {
        if (!client.isConnected()) throw new IllegalStateException("GoogleApiClient is not connected yet.");
        if (!client.hasConnectedApi(API)) throw new IllegalStateException("GoogleApiClient was not built with Games.API");
        ensureState();
        return client.getSignedInPlayerName();
    }

    public static void signOut(GoogleApiClient client) {
        Log.i(TAG, "signOut " + requireConnected(client));
        client.disconnect();
    }

    public static final class Players {
        private Players() {
        }

        public static Player getCurrentPlayer(GoogleApiClient client) {
            return client.isConnected() ? new Player(client.getSignedInPlayerName()) : null;
        }
    }

    public static final class Achievements {
        private Achievements() {
        }

        public static void unlock(GoogleApiClient client, String id) {
            requireConnected(client);
            synchronized (Games.class) {
                if (unlocked.add(id)) Log.i(TAG, "achievement unlocked: " + id);
            }
        }

        public static Intent getAchievementsIntent(GoogleApiClient client) {
            requireConnected(client);
            return new Intent("com.google.android.gms.games.SHOW_ACHIEVEMENTS");
        }

        /** Stand-in only: the achievement ids unlocked in this application, in unlock order. */
        public static Set<String> getUnlocked() {
            synchronized (Games.class) {
                ensureState();
                return Collections.unmodifiableSet(new LinkedHashSet<>(unlocked));
            }
        }
    }

    public static final class Leaderboards {
        private Leaderboards() {
        }

        public static void submitScoreImmediate(GoogleApiClient client, String leaderboardId, long score) {
            String player = requireConnected(client);
            synchronized (Games.class) {
                scores.computeIfAbsent(leaderboardId, k -> new LinkedHashMap<>()).put(player, score);
            }
            Log.i(TAG, "score " + score + " of " + player + " submitted to " + leaderboardId);
        }

        public static PendingResult<LoadPlayerScoreResult> loadCurrentPlayerLeaderboardScore(
                GoogleApiClient client, String leaderboardId, int span, int collection) {
            String player = requireConnected(client);
            LeaderboardScore mine = null;
            for (LeaderboardScore s : ranked(leaderboardId)) {
                if (s.getScoreHolderDisplayName().equals(player)) mine = s;
            }
            final LeaderboardScore score = mine;
            return new PendingResult<>(new LoadPlayerScoreResult() {
                public Status getStatus() { return new Status(GamesStatusCodes.STATUS_OK); }
                public LeaderboardScore getScore() { return score; }
            });
        }

        public static PendingResult<LoadScoresResult> loadTopScores(
                GoogleApiClient client, String leaderboardId, int span, int collection, int maxResults) {
            requireConnected(client);
            List<LeaderboardScore> all = ranked(leaderboardId);
            return scoresResult(all.subList(0, Math.min(maxResults, all.size())));
        }

        /** The window of maxResults entries around the player (the top entries if the player has none). */
        public static PendingResult<LoadScoresResult> loadPlayerCenteredScores(GoogleApiClient client,
                String leaderboardId, int span, int collection, int maxResults, boolean forceReload) {
            String player = requireConnected(client);
            List<LeaderboardScore> all = ranked(leaderboardId);
            int at = 0;
            for (int i = 0; i < all.size(); i++) {
                if (all.get(i).getScoreHolderDisplayName().equals(player)) at = i;
            }
            int from = Math.max(0, Math.min(at - maxResults / 2, all.size() - maxResults));
            return scoresResult(all.subList(from, Math.min(all.size(), from + maxResults)));
        }

        public static Intent getAllLeaderboardsIntent(GoogleApiClient client) {
            requireConnected(client);
            return new Intent("com.google.android.gms.games.SHOW_LEADERBOARDS");
        }

        /** Stand-in only: player name to stored score for one leaderboard id (empty when none). */
        public static Map<String, Long> getStoredScores(String leaderboardId) {
            synchronized (Games.class) {
                ensureState();
                return Collections.unmodifiableMap(new LinkedHashMap<>(scores.getOrDefault(leaderboardId, Map.of())));
            }
        }

        /** Entries by descending score; equal scores share a rank (1 + number of higher scores). */
        private static List<LeaderboardScore> ranked(String leaderboardId) {
            List<Map.Entry<String, Long>> entries = new ArrayList<>(getStoredScores(leaderboardId).entrySet());
            entries.sort((a, b) -> Long.compare(b.getValue(), a.getValue()));
            List<LeaderboardScore> out = new ArrayList<>();
            for (int i = 0; i < entries.size(); i++) {
                long value = entries.get(i).getValue();
                int higher = i;
                while (higher > 0 && entries.get(higher - 1).getValue() == value) higher--;
                out.add(new LeaderboardScore(higher + 1, value, entries.get(i).getKey()));
            }
            return out;
        }

        private static PendingResult<LoadScoresResult> scoresResult(List<LeaderboardScore> list) {
            final LeaderboardScoreBuffer buffer = new LeaderboardScoreBuffer(list);
            return new PendingResult<>(new LoadScoresResult() {
                public Status getStatus() { return new Status(GamesStatusCodes.STATUS_OK); }
                public LeaderboardScoreBuffer getScores() { return buffer; }
            });
        }
    }
}
