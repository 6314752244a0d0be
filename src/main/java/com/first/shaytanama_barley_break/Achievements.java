package com.first.shaytanama_barley_break;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.ImageButton;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.games.AchievementsClient;

/**
 * Mirrors achievement progress kept in shared preferences to Play Games. Each ACH_* constant is a
 * preference key, not an achievement id. The ids come from string resources.
 */
public class Achievements {
    public final String ACH_1_2_3 = "achievement_1_2_3";
    public final String ACH_4 = "achievement_4";
    public final String ACH_5 = "achievement_5";
    public final String ACH_6 = "achievement_6";
    public final String ACH_7 = "achievement_7";
    public final String ACH_8 = "achievement_8";
    public final String ACH_9 = "achievement_9";
    public final String ACH_10 = "achievement_10";
    public final String ACH_11 = "achievement_11";
    public final String ACH_12 = "achievement_12";
    public final String ACH_13 = "achievement_13";
    public final String ACH_14 = "achievement_14";
    public final String ACH_15 = "achievement_15";
    public final String ACH_16 = "achievement_16";
    public final String ACH_17 = "achievement_17";
    public final String ACH_18 = "achievement_18";
    public final String ACH_19_20_21 = "achievement_19_20_21";
    public final String ACH_22 = "achievement_22";
    public final String ACH_23 = "achievement_23";
    private SharedPreferences sPrefs;
    private GoogleSignInAccount googleSignInAccount ;

    Achievements() {
        super();
    }

    /**
     * Acts as a toggle. If an account is already signed in, it signs out, shows the offline icon
     * and returns null. Otherwise it returns a sign-in intent for the caller to launch, so callers
     * must handle a null result.
     */
    public Intent startConnectPlayServices(ImageButton btnConnect, Context context) {
        googleSignInAccount = GoogleSignIn.getLastSignedInAccount(context);
        if (googleSignInAccount != null) {
            GoogleSignInClient signInClient = GoogleSignIn.getClient(context,
                    GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN);
            signInClient.signOut();
            btnConnect.setImageResource(R.drawable.ic_offline);

            return null;
        } else {
            GoogleSignInClient signInClient = GoogleSignIn.getClient(context,
                    GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN);
            return signInClient.getSignInIntent();
        }
    }

    /**
     * Nothing is sent unless a signed-in account exists, so progress earned while offline is only
     * stored locally until a later call.
     */
    public void checkWinAchievements(Context context, AchievementsClient mAchievementsClient) {
        googleSignInAccount = GoogleSignIn.getLastSignedInAccount(context);
        if (googleSignInAccount != null) {
            sendAchievementsToServer(context, mAchievementsClient);
        }
    }

    /**
     * Reads the same preferences file as createPrefFields because both open it by the same name
     * expression. Keep the two in step.
     */
    public void sendAchievementsToServer(Context context, AchievementsClient mAchievementsClient) {
        sPrefs = context.getSharedPreferences(context.getString(R.string.shared_pref_name),
                Context.MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = sPrefs.edit();
        
        // One counter drives three achievements. Any positive value unlocks achievement 1 and sets
        // the same step count on 2 and 3.
        if (sPrefs.getInt(ACH_1_2_3, 0) > 0) {
            mAchievementsClient.unlock(context.getString(R.string.achievement_1));
            mAchievementsClient.setSteps(context.getString(R.string.achievement_2),
                    sPrefs.getInt(ACH_1_2_3, 0));
            mAchievementsClient.setSteps(context.getString(R.string.achievement_3),
                    sPrefs.getInt(ACH_1_2_3, 0));
        }

        // Flag keys unlock only when the value is exactly 1, so a stored 2 unlocks nothing. Keys
        // tested with "> 0" unlock on any positive value.
        if (sPrefs.getInt(ACH_4, 0) == 1) {
            mAchievementsClient.unlock(context.getString(R.string.achievement_4));
        }

        if (sPrefs.getInt(ACH_5, 0) > 0) {
            mAchievementsClient.unlock(context.getString(R.string.achievement_5));
        }

        if (sPrefs.getInt(ACH_6, 0) > 0) {
            mAchievementsClient.unlock(context.getString(R.string.achievement_6));
        }

        if (sPrefs.getInt(ACH_7, 0) > 0) {
            mAchievementsClient.unlock(context.getString(R.string.achievement_7));
        }

        if (sPrefs.getInt(ACH_8, 0) > 0) {
            mAchievementsClient.unlock(context.getString(R.string.achievement_8));
        }

        if (sPrefs.getInt(ACH_9, 0) == 1) {
            mAchievementsClient.unlock(context.getString(R.string.achievement_9));
        }

        if (sPrefs.getInt(ACH_10, 0) > 0) {
            mAchievementsClient.unlock(context.getString(R.string.achievement_10));
        }

        if (sPrefs.getInt(ACH_11, 0) == 1) {
            mAchievementsClient.unlock(context.getString(R.string.achievement_11));
        }

        if (sPrefs.getInt(ACH_12, 0) == 1) {
            mAchievementsClient.unlock(context.getString(R.string.achievement_12));
        }

        if (sPrefs.getInt(ACH_13, 0) == 1) {
            mAchievementsClient.unlock(context.getString(R.string.achievement_13));
        }

        if (sPrefs.getInt(ACH_14, 0) > 0) {
            mAchievementsClient.setSteps(context.getString(R.string.achievement_14),
                    sPrefs.getInt(ACH_14, 0));
        }

        if (sPrefs.getInt(ACH_15, 0) == 1) {
            mAchievementsClient.unlock(context.getString(R.string.achievement_15));
        }

        if (sPrefs.getInt(ACH_16, 0) == 1) {
            mAchievementsClient.unlock(context.getString(R.string.achievement_16));
        }

        if (sPrefs.getInt(ACH_17, 0) == 1) {
            mAchievementsClient.unlock(context.getString(R.string.achievement_17));
        }

        if (sPrefs.getInt(ACH_18, 0) == 1) {
            mAchievementsClient.unlock(context.getString(R.string.achievement_18));
        }

        // The total score gives one step per 10 points, truncated. For example, 1234 gives 123
        // steps on each of achievements 19, 20 and 21.
        if (sPrefs.getInt("AllScore", 0) > 0) {
            mAchievementsClient.setSteps(context.getString(R.string.achievement_19),
                    sPrefs.getInt("AllScore", 0) / 10);
        }

        if (sPrefs.getInt("AllScore", 0) > 0) {
            mAchievementsClient.setSteps(context.getString(R.string.achievement_20),
                    sPrefs.getInt("AllScore", 0) / 10);
        }

        if (sPrefs.getInt("AllScore", 0) > 0) {
            mAchievementsClient.setSteps(context.getString(R.string.achievement_21),
                    sPrefs.getInt("AllScore", 0) / 10);
        }

        if (sPrefs.getInt(ACH_22, 0) == 1) {
            mAchievementsClient.unlock(context.getString(R.string.achievement_22));
        }

        if (sPrefs.getInt(ACH_23, 0) == 1) {
            mAchievementsClient.unlock(context.getString(R.string.achievement_23));
        }

        // Achievement 15 is revealed only once the total score passes 100000. Its unlock above
        // still depends on its own flag.
        if (sPrefs.getInt("AllScore", 0) > 100000) {
            mAchievementsClient.reveal(context.getString(R.string.achievement_15));
        }

        prefsEditor.apply();
    }

    /**
     * Resets every per-achievement key to 0. "AllScore" is not touched, so the progress of
     * achievements 19–21 survives a reset.
     */
    public void createPrefFields(Context context) {
        sPrefs = context.getSharedPreferences(context.getString(R.string.shared_pref_name),
                Context.MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = sPrefs.edit();
        prefsEditor.putInt(ACH_1_2_3, 0);
        prefsEditor.putInt(ACH_4, 0);
        prefsEditor.putInt(ACH_5, 0);
        prefsEditor.putInt(ACH_6, 0);
        prefsEditor.putInt(ACH_7, 0);
        prefsEditor.putInt(ACH_8, 0);
        prefsEditor.putInt(ACH_9, 0);
        prefsEditor.putInt(ACH_10, 0);
        prefsEditor.putInt(ACH_11, 0);
        prefsEditor.putInt(ACH_12, 0);
        prefsEditor.putInt(ACH_13, 0);
        prefsEditor.putInt(ACH_14, 0);
        prefsEditor.putInt(ACH_15, 0);
        prefsEditor.putInt(ACH_16, 0);
        prefsEditor.putInt(ACH_17, 0);
        prefsEditor.putInt(ACH_18, 0);
        prefsEditor.putInt(ACH_22, 0);
        prefsEditor.putInt(ACH_23, 0);
        prefsEditor.apply();
    }
}
