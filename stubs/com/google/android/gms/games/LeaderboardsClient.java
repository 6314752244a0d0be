// Stand-in for Play Games (play-services-games), whose server can't be had here: only what this game calls.
package com.google.android.gms.games;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class LeaderboardsClient {
    private final SharedPreferences best;

    LeaderboardsClient(Context context) {
        best = context.getSharedPreferences("games_leaderboards", Context.MODE_PRIVATE);
    }

    /**
     * Keeps the best score submitted to each leaderboard.
     */
    public void submitScore(String leaderboardId, long score) {
        if (!best.contains(leaderboardId) || best.getLong(leaderboardId, 0) < score) {
            best.edit().putLong(leaderboardId, score).apply();
        }
    }

    /**
     * The leaderboard screen's intent, carrying the best score it would show.
     */
    public Task<Intent> getLeaderboardIntent(String leaderboardId) {
        Intent intent = new Intent("com.google.android.gms.games.VIEW_LEADERBOARD");
        intent.putExtra("leaderboardId", leaderboardId);
        if (best.contains(leaderboardId)) {
            intent.putExtra("score", best.getLong(leaderboardId, 0));
        }
        return Tasks.forResult(intent);
    }
}
