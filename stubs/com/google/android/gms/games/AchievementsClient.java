// Stand-in for Play Games (play-services-games), whose server can't be had here: only what this game calls.
package com.google.android.gms.games;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Map;

/**
 * Each achievement id has the keys id + ".unlocked", id + ".revealed" and id + ".steps".
 */
public class AchievementsClient {
    private final SharedPreferences states;

    AchievementsClient(Context context) {
        states = context.getSharedPreferences("games_achievements", Context.MODE_PRIVATE);
    }

    public void unlock(String id) {
        states.edit().putBoolean(id + ".unlocked", true).putBoolean(id + ".revealed", true).apply();
    }

    public void reveal(String id) {
        states.edit().putBoolean(id + ".revealed", true).apply();
    }

    /**
     * Steps only ever rise: a lower count leaves the stored one.
     */
    public void setSteps(String id, int steps) {
        if (states.getInt(id + ".steps", 0) < steps) {
            states.edit().putInt(id + ".steps", steps).putBoolean(id + ".revealed", true).apply();
        }
    }

    /**
     * The achievements screen's intent, carrying every stored state as an extra.
     */
    public Task<Intent> getAchievementsIntent() {
        Intent intent = new Intent("com.google.android.gms.games.VIEW_ACHIEVEMENTS");
        for (Map.Entry<String, ?> state : states.getAll().entrySet()) {
            if (state.getValue() instanceof Boolean) {
                intent.putExtra(state.getKey(), (Boolean) state.getValue());
            } else {
                intent.putExtra(state.getKey(), (Integer) state.getValue());
            }
        }
        return Tasks.forResult(intent);
    }
}
