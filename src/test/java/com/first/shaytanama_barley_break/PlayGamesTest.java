/*
 * Tests signing in to Google Play Games from the menu and what the leaderboard screen sends
 * afterwards. connect presses the menu's connect button, takes the sign-in activity the menu
 * started for a result, and returns the given intent as RESULT_OK. An intent with an "account"
 * extra signs in, and a null one fails. GoogleSignIn's last account, the button's icon and the
 * intents LeaderboardsActivity starts for its two buttons then show the state. The stored
 * preferences supply the score and achievement values those intents carry.
 */
package com.first.shaytanama_barley_break;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.android.gms.auth.api.signin.GoogleSignIn;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class PlayGamesTest extends GameTestBase {

    /**
     * Resource id the connect button's current drawable was created from. Tests compare it with
     * R.drawable.ic_online and ic_offline to tell whether the player is signed in.
     */
    private static int icon(MainActivity menu) {
        return shadowOf(((ImageButton) menu.findViewById(R.id.connectBtn)).getDrawable()).getCreatedFromResId();
    }

    /**
     * Presses connect and answers the sign-in screen with the given data.
     */
    private static void connect(MainActivity menu, Intent answer) {
        menu.findViewById(R.id.connectBtn).performClick();
        // Throws a NullPointerException if the press started no activity for a result, so a test
        // breaks here when the button no longer opens sign-in.
        ShadowActivity.IntentForResult signIn = shadowOf(menu).getNextStartedActivityForResult();
        shadowOf(menu).receiveResult(signIn.intent, Activity.RESULT_OK, answer);
        // Drains the main looper so anything the result handling posted has run before the caller
        // asserts.
        idle();
    }

    @Test
    public void signedInTheGameSubmitsTheScoreAndShowsLeaderboardAndAchievements() throws Exception {
        // Kept as a controller so the menu can be paused and resumed after the preferences below
        // are written.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity menu = controller.get();
        connect(menu, new Intent().putExtra("account", "player@example.com"));
        assertNotNull(GoogleSignIn.getLastSignedInAccount(app));
        assertEquals(R.drawable.ic_online, icon(menu));

        // A single counter, "achievement_1_2_3" at 2, comes back below as two values:
        // achievement_1 unlocked and achievement_2 at 2 steps. "achievement_23" at 1 unlocks
        // achievement_23, and the total of 1234 becomes the leaderboard score.
        prefs().edit().putInt(MainActivity.ALL_SCORE, 1234).putInt("achievement_1_2_3", 2)
                .putInt("achievement_23", 1).commit();
        // The pause and resume come after the commit, so whatever the menu does on resume reads
        // the new values.
        controller.pause().resume();
        menu.findViewById(R.id.menuLeaderboardsBtn).performClick();
        LeaderboardsActivity scores = follow(menu);

        scores.findViewById(R.id.showLbBtn).performClick();
        // The score submission and the board's launch are complete only after the looper is
        // drained.
        idle();
        Intent board = shadowOf(scores).getNextStartedActivityForResult().intent;
        // The score arrives as a long extra, though it was stored as an int.
        assertEquals(1234, board.getLongExtra("score", 0));
        assertEquals(app.getString(R.string.leaderboard_id), board.getStringExtra("leaderboardId"));

        scores.findViewById(R.id.showAchBtn).performClick();
        idle();
        Intent achievements = shadowOf(scores).getNextStartedActivityForResult().intent;
        assertTrue(achievements.getBooleanExtra(app.getString(R.string.achievement_1) + ".unlocked", false));
        assertEquals(2, achievements.getIntExtra(app.getString(R.string.achievement_2) + ".steps", 0));
        // achievement_19 reaches 123 steps although no key of that name was written; the only
        // other value written is the total of 1234.
        assertEquals(123, achievements.getIntExtra(app.getString(R.string.achievement_19) + ".steps", 0));
        assertTrue(achievements.getBooleanExtra(app.getString(R.string.achievement_23) + ".unlocked", false));

        // a second press signs out
        menu.findViewById(R.id.connectBtn).performClick();
        assertNull(GoogleSignIn.getLastSignedInAccount(app));
        assertEquals(R.drawable.ic_offline, icon(menu));
        // Taken before the offline presses, so the final check shows that neither press started a
        // new activity.
        ShadowActivity.IntentForResult before = shadowOf(scores).peekNextStartedActivityForResult();
        scores.findViewById(R.id.showLbBtn).performClick();
        // The leaderboard's offline toast appears at once, while the achievements button needs the
        // looper drained first.
        assertEquals(app.getString(R.string.mess_offline), ShadowToast.getTextOfLatestToast());
        scores.findViewById(R.id.showAchBtn).performClick();
        idle();
        assertEquals(app.getString(R.string.mess_offline), ShadowToast.getTextOfLatestToast());
        assertEquals(before, shadowOf(scores).peekNextStartedActivityForResult());
    }

    @Test
    public void aFailedSignInShowsTheFallbackMessage() {
        MainActivity menu = openMenu();
        // A null answer is a failed sign-in: no account is stored and the icon stays offline.
        connect(menu, null);
        assertNull(GoogleSignIn.getLastSignedInAccount(app));
        assertEquals(R.drawable.ic_offline, icon(menu));
        // The failure dialog reuses the billing_errors text as its message.
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals(app.getString(R.string.billing_errors), message.getText().toString());
    }

    @Test
    public void aWinSyncsTheAchievementsWhenSignedIn() throws Exception {
        MainActivity menu = openMenu();
        connect(menu, new Intent().putExtra("account", "player@example.com"));
        // Built directly from a puzzle level's intent while the menu stays signed in, so the win
        // happens online.
        PlayActivity play = Robolectric.buildActivity(PlayActivity.class,
                level("c1", false, MainActivity.PLAY_MODE_PUZZLE)).setup().get();
        win(play);
        menu.findViewById(R.id.menuLeaderboardsBtn).performClick();
        LeaderboardsActivity scores = follow(menu);
        // what the button syncs now is nothing: the achievements shown were sent by the win
        prefs().edit().clear().commit();
        scores.findViewById(R.id.showAchBtn).performClick();
        idle();
        Intent achievements = shadowOf(scores).getNextStartedActivityForResult().intent;
        assertTrue(achievements.getBooleanExtra(app.getString(R.string.achievement_22) + ".unlocked", false));
        assertTrue(achievements.getBooleanExtra(app.getString(R.string.achievement_8) + ".unlocked", false));
    }
}
