/*
 * Shared setup for the game's Robolectric tests. Before each test it clears
 * MainActivity.onRunning, signs out of Google sign-in and sets the store not to pay. It then
 * offers ways to reach screens as a player would: open the menu, follow the activity a click
 * started, or start a level directly. It also fakes play: it reads private fields by name,
 * dispatches drags through a window, lays tiles out and makes a winning move. Most helpers end
 * with idle() so that posted main-looper work has run before the test asserts anything.
 */
package com.first.shaytanama_barley_break;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;

import com.android.billingclient.api.BillingClient;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;

/**
 * Starts the game the way a player does, with nobody signed in and an unpaid store.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTestBase {
    /**
     * The application of the Robolectric environment. Its preferences, database and cache are the
     * ones the game's code uses.
     */
    protected final Application app = RuntimeEnvironment.getApplication();

    /**
     * This runs before every test in every subclass, so each test starts signed out, with the
     * store unpaid and with onRunning false.
     */
    @Before
    public void freshGame() {
        MainActivity.onRunning = false;
        GoogleSignIn.getClient(app, GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN).signOut();
        BillingClient.setStorePays(false);
    }

    protected SharedPreferences prefs() {
        // This is the same preferences file that the game names through R.string.shared_pref_name.
        return app.getSharedPreferences(app.getString(R.string.shared_pref_name), Context.MODE_PRIVATE);
    }

    protected static void idle() {
        // Runs the main-looper tasks that are already due, without moving the clock forward.
        // Delayed work such as the splash needs idleFor instead.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected MainActivity openMenu() {
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // setup() takes the activity through create, start, resume and visible before idle() runs
        // its posted work.
        MainActivity menu = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
        idle();
        return menu;
    }

    /**
     * Starts the activity that the given one started last, found through the manifest.
     */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T follow(Activity from) throws Exception {
        // Idling first lets a start that was posted by a click reach the shadow before it is read.
        idle();
        // Reading the next started activity removes it from the shadow's queue, so each started
        // intent can be followed only once.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing was started", intent);
        // Implicit intents, such as the PLAY_DEFAULT action, are resolved to a class through the
        // manifest's filters.
        ResolveInfo target = app.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
        assertNotNull("no activity takes " + intent, target);
        // The cast is unchecked. If the caller's T is the wrong type, the failure shows up as
        // ClassCastException where the result is used.
        Class<T> type = (Class<T>) Class.forName(target.activityInfo.name);
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    /**
     * Opens the menu and the screen that one of its buttons starts.
     */
    protected <T extends Activity> T fromMenu(int button) throws Exception {
        MainActivity menu = openMenu();
        menu.findViewById(button).performClick();
        return follow(menu);
    }

    /**
     * A level as the level dialogs start it.
     */
    protected static Intent level(String level, boolean crop, String playMode) {
        // The extras are the level name, whether its picture is cropped, and the play mode.
        return new Intent("android.intent.action.PLAY_DEFAULT")
                .putExtra("level", level).putExtra("crop", crop).putExtra("playMode", playMode);
    }

    /**
     * The menu first, as it sets the screen size, then the level; playing holds the round's
     * controller.
     */
    protected PlayActivity play(String level, boolean crop, String playMode) {
        openMenu();
        // The controller is kept in playing so a test can take the round through more lifecycle
        // steps.
        playing = Robolectric.buildActivity(PlayActivity.class, level(level, crop, playMode)).setup();
        idle();
        return playing.get();
    }

    protected ActivityController<PlayActivity> playing;

    @SuppressWarnings("unchecked")
    protected static <T> T get(Object owner, String name) throws Exception {
        // getDeclaredField looks only at the object's own class, not its superclasses. A missing
        // name throws NoSuchFieldException.
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return (T) field.get(owner);
    }

    /**
     * Drags a view by (dx, dy) pixels with the finger, through the window of an activity or
     * dialog; a drag by (0, 0) is a tap.
     */
    protected static void drag(Window.Callback window, View view, int dx, int dy) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // The touch lands on the centre of the view, in window coordinates, because the window
        // dispatches events by those coordinates.
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        // All three events share the same down time. The move and the up follow 10 and 20 ms
        // later, and the finger lifts where the move ended.
        long down = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(down, down + 10, MotionEvent.ACTION_MOVE, x + dx, y + dy, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(down, down + 20, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
        idle();
    }

    /**
     * Every tile in place but the last one, which lies right of the empty cell.
     */
    protected static final int[][] ONE_MOVE_TO_WIN = {{1, 2, 3, 4}, {5, 6, 7, 8}, {9, 10, 11, 12}, {13, 14, 0, 15}};

    /**
     * Lays the tiles out as given (0 is the empty cell), as if the player had moved them there.
     */
    protected static void arrange(PlayActivity play, int[][] ids) throws Exception {
        // coord[row][col] holds the tile id at [0] and that cell's left and top pixel margins at
        // [1] and [2].
        int[][][] coord = get(play, "coord");
        RelativeLayout.LayoutParams[] tiles = get(play, "layParamBut");
        for (int row = 0; row < 4; row++) {
            for (int col = 0; col < 4; col++) {
                // The layout must be 4 by 4, with each of 0 to 15 appearing exactly once. Tile n's
                // layout params are at index n - 1, and the empty cell gets none.
                coord[row][col][0] = ids[row][col];
                if (ids[row][col] != 0) {
                    tiles[ids[row][col] - 1].setMargins(coord[row][col][1], coord[row][col][2], 0, 0);
                }
            }
        }
        // requestLayout makes the changed margins take effect, so the tiles are drawn and touched
        // at their new cells.
        play.findViewById(R.id.playField).requestLayout();
        idle();
    }

    /**
     * Wins the round with its last move: tile 15 slides left into the empty cell.
     */
    protected static void win(PlayActivity play) throws Exception {
        arrange(play, ONE_MOVE_TO_WIN);
        // Tile 15 sits at row 3, column 3. A drag of 1000 px to the left goes past the empty cell
        // at column 2, so the tile moves into it.
        drag(play, play.findViewById(15), -1000, 0);
    }
}
