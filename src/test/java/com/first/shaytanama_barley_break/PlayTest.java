/*
 * Drives the puzzle screen under Robolectric, using GameTestBase helpers to drag, shuffle and win.
 * Each test then checks the activity's coord grid, the digit images of the move counter and clock,
 * the preferences and the dialogs. coord[r][c][0] holds the view id of the tile at row r, column c
 * (1 to 15), and 0 marks the empty cell. State reaches the activity through the preferences and
 * the DBHelper tables, so a test writes the flag or rows it needs before the activity is built.
 */
package com.first.shaytanama_barley_break;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class PlayTest extends GameTestBase {

    /**
     * Resource id of the digit drawable a counter image shows, compared with R.drawable.textzero,
     * textone and textfive.
     */
    private static int shown(View digit) {
        return shadowOf(((ImageView) digit).getDrawable()).getCreatedFromResId();
    }

    private static int[][][] coord(PlayActivity play) throws Exception {
        return get(play, "coord");
    }

    @Test
    public void aRoundSlidesTilesCountsMovesAndRunsTheClock() throws Exception {
        PlayActivity play = play("a1", false, MainActivity.PLAY_MODE_DEFAULT);
        RelativeLayout field = play.findViewById(R.id.playField);
        // Fifteen tile views, because the empty cell has none.
        assertEquals(15, field.getChildCount());
        BitmapDrawable tile = (BitmapDrawable) ((ImageView) field.getChildAt(0)).getDrawable();
        assertEquals(100, tile.getBitmap().getWidth());

        // Read once and checked again after the drag. This works only while the activity moves
        // tiles within this same array rather than replacing it.
        int[][][] coord = coord(play);
        int row = 0, col = 0;
        // Finds the empty cell, the one whose id is 0.
        for (int r = 0; r < 4; r++) {
            for (int c = 0; c < 4; c++) {
                if (coord[r][c][0] == 0) {
                    row = r;
                    col = c;
                }
            }
        }
        // Picks a horizontal neighbour of the empty cell: the one on its left, or the one on its
        // right when the empty cell is in column 0. For example, an empty cell at column 0 gives
        // from = 1 and a drag of -1000 toward it.
        int from = col > 0 ? col - 1 : col + 1;
        int id = coord[row][from][0];
        // 1000 pixels is far more than one cell, yet the tile moves only into the adjacent empty
        // cell.
        drag(play, play.findViewById(id), from < col ? 1000 : -1000, 0);
        assertEquals(id, coord[row][col][0]);
        assertEquals(0, coord[row][from][0]);
        // mv3 goes from zero to one after the single move.
        assertEquals(R.drawable.textone, shown(play.findViewById(R.id.mv3)));

        // 65.5 seconds on the main looper read as 1:05: m2 shows the minute 1, s2 shows the 5 of
        // the seconds, and the half second is not counted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(65500));
        assertEquals(R.drawable.textone, shown(play.findViewById(R.id.m2)));
        assertEquals(R.drawable.textfive, shown(play.findViewById(R.id.s2)));

        // A shuffle resets both the move counter and the clock to zero.
        play.findViewById(R.id.mixBtn).performClick();
        idle();
        assertEquals(R.drawable.textzero, shown(play.findViewById(R.id.mv3)));
        assertEquals(R.drawable.textzero, shown(play.findViewById(R.id.m2)));
        assertEquals(R.drawable.textzero, shown(play.findViewById(R.id.s2)));
    }

    @Test
    public void everyShuffleCanBeSolved() throws Exception {
        PlayActivity play = play("a2", false, MainActivity.PLAY_MODE_DEFAULT);
        // Two hundred shuffles make it unlikely that a shuffle producing the wrong parity slips
        // through.
        for (int round = 0; round < 200; round++) {
            play.findViewById(R.id.mixBtn).performClick();
            int[][][] coord = coord(play);
            // Every shuffle leaves the empty cell in the bottom-right corner.
            assertEquals(0, coord[3][3][0]);
            int inversions = 0;
            // Counts inversions over the 15 tiles in reading order, with cell i at row i / 4 and
            // column i % 4. With the empty cell fixed at the bottom right, a board can be solved
            // exactly when this count is even. For example, swapping only tiles 14 and 15 gives
            // one inversion and an unsolvable board.
            for (int i = 0; i < 15; i++) {
                for (int j = i + 1; j < 15; j++) {
                    if (coord[i / 4][i % 4][0] > coord[j / 4][j % 4][0]) {
                        inversions++;
                    }
                }
            }
            assertEquals(0, inversions % 2);
        }
    }

    @Test
    public void onlyATileInLineWithTheEmptyCellMovesAndOnlyAChangeCounts() throws Exception {
        PlayActivity play = play("a1", false, MainActivity.PLAY_MODE_DEFAULT);
        // ONE_MOVE_TO_WIN leaves tile 1 at the top left and the last row as 13, 14, empty, 15, as
        // the checks below show.
        arrange(play, ONE_MOVE_TO_WIN);
        // tile 1 is neither in the empty cell's row nor in its column
        drag(play, play.findViewById(1), 1000, 0);
        // Tile 1 stays where it was.
        assertEquals(1, coord(play)[0][0][0]);
        // tile 14 goes only a third of the way: without auto-move it stays between the cells
        int step = play.findViewById(14).getWidth();
        drag(play, play.findViewById(14), step / 3, 0);
        assertEquals(14, coord(play)[3][1][0]);
        assertEquals(R.drawable.textzero, shown(play.findViewById(R.id.mv3)));
        // A full drag moves 14 into [3][2], and the move counter shows one.
        drag(play, play.findViewById(14), 1000, 0);
        assertEquals(14, coord(play)[3][2][0]);
        assertEquals(R.drawable.textone, shown(play.findViewById(R.id.mv3)));
        // 13, empty, 14, 15 in the last row is no win
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void autoMoveSnapsAPartDraggedTileToTheNearerCell() throws Exception {
        // The menu is opened before the flag is written, in the same order hintsAreFreeOncePaid
        // uses for GENERAL_PAYMENT, a flag the menu clears when it starts.
        openMenu();
        prefs().edit().putBoolean(MainActivity.AUTO_MOVE, true).commit();
        PlayActivity play = play("a1", false, MainActivity.PLAY_MODE_DEFAULT);
        arrange(play, ONE_MOVE_TO_WIN);
        int step = play.findViewById(14).getWidth();
        // A fifth of a cell is nearer the tile's own cell, so the tile snaps back and no move
        // counts.
        drag(play, play.findViewById(14), step / 5, 0);
        assertEquals(14, coord(play)[3][1][0]);
        assertEquals(R.drawable.textzero, shown(play.findViewById(R.id.mv3)));
        // Half a cell is enough: the tile snaps into the empty cell and the move counts.
        drag(play, play.findViewById(14), step / 2, 0);
        assertEquals(14, coord(play)[3][2][0]);
        assertEquals(0, coord(play)[3][1][0]);
        assertEquals(R.drawable.textone, shown(play.findViewById(R.id.mv3)));
    }

    @Test
    public void aClassicWinAddsTheScoreAndAsksTheNameForTheTables() throws Exception {
        PlayActivity play = play("a1", false, MainActivity.PLAY_MODE_DEFAULT);
        win(play);
        int score = prefs().getInt(MainActivity.ALL_SCORE, 0);
        // A win in one move at zero seconds scores calcScoreTime(0) + calcScoreMove(1), truncated
        // to int only after the two are added.
        assertEquals((int) (CalculateScore.calcScoreTime(0) + CalculateScore.calcScoreMove(1)), score);
        Dialog named = ShadowDialog.getLatestDialog();
        assertTrue(named.isShowing());
        // The name field is shown because the result earns a place in the tables.
        assertEquals(View.VISIBLE, named.findViewById(R.id.enterNameEditTextDialogSimpleWin).getVisibility());
        assertEquals(app.getString(R.string.win_your_time) + "0:00",
                ((TextView) named.findViewById(R.id.timeDialogSimpleWin)).getText().toString());
        named.findViewById(R.id.accBtnDialogSimpleWin).performClick();
        idle();
        LeaderboardsActivity scores = follow(play);
        // The name field was left untouched and arrives as "Player".
        assertEquals("Player", scores.getIntent().getStringExtra("name"));
        assertEquals(1, scores.getIntent().getIntExtra("move", 0));

        // a second win, with the hint's dialog built in between: accept still closes the win dialog
        play.findViewById(R.id.hintBtn).performClick();
        ShadowDialog.getLatestDialog().dismiss();
        win(play);
        // The second win shows the same Dialog object again, so the reference taken after the
        // first win serves for both checks.
        assertTrue(named.isShowing());
        named.findViewById(R.id.accBtnDialogSimpleWin).performClick();
        assertFalse(named.isShowing());
    }

    @Test
    public void aResultBeyondFullTablesGetsTheResultsDialogWithoutAName() throws Exception {
        // Eight extra rows per table, each exactly as good as the win this test makes: time 0 and
        // one move.
        SQLiteDatabase db = new DBHelper(app).getWritableDatabase();
        ContentValues best = new ContentValues();
        best.put("name", "Best");
        for (int i = 0; i < 8; i++) {
            best.put("time", 0);
            db.insert(DBHelper.RESULTS_TIME, null, best);
            // Removing time before adding move keeps the move row free of a time value, and the
            // loop adds time back for the next time row.
            best.remove("time");
            best.put("move", 1);
            db.insert(DBHelper.RESULTS_MOVE, null, best);
            best.remove("move");
        }
        db.close();
        // 5 + 8 times and 2 + 8 moves: 23 rows, and the slowest time (600 s) is still beaten
        PlayActivity play = play("a1", false, MainActivity.PLAY_MODE_DEFAULT);
        win(play);
        // Rows that only tie the win don't keep it out while a worse row remains in the table.
        assertEquals(View.VISIBLE, ShadowDialog.getLatestDialog().findViewById(R.id.enterNameEditTextDialogSimpleWin).getVisibility());

        db = new DBHelper(app).getWritableDatabase();
        // Now every row equals the win's 0 seconds and one move. A tie is not enough to enter, so
        // the dialog hides the name field.
        db.execSQL("update resultsTime set time = 0");
        db.execSQL("update resultsMove set move = 1");
        db.close();
        play = play("a1", false, MainActivity.PLAY_MODE_DEFAULT);
        win(play);
        Dialog results = ShadowDialog.getLatestDialog();
        assertTrue(results.isShowing());
        assertEquals(View.GONE, results.findViewById(R.id.enterNameEditTextDialogSimpleWin).getVisibility());
        results.findViewById(R.id.accBtnDialogSimpleWin).performClick();
        assertFalse(results.isShowing());
    }

    @Test
    public void aHintSpendsOneAndShowsThePictureAndNoneLeftOffersTheShop() throws Exception {
        PlayActivity play = play("a1", false, MainActivity.PLAY_MODE_DEFAULT);
        play.findViewById(R.id.hintBtn).performClick();
        // One of the five starting hints is spent, both in the preferences and on the label.
        assertEquals(4, prefs().getInt(MainActivity.HINTS, 0));
        assertEquals("4", ((TextView) play.findViewById(R.id.hints)).getText().toString());
        // Using a hint also counts toward achievement_14.
        assertEquals(1, prefs().getInt("achievement_14", 0));
        Dialog hint = ShadowDialog.getLatestDialog();
        ImageView picture = hint.findViewById(R.id.hintIV);
        assertTrue(picture.isShown());
        // The hint shows the level's picture, 400 pixels wide here.
        assertEquals(400, ((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth());
        hint.dismiss();

        prefs().edit().putInt(MainActivity.HINTS, 0).commit();
        play.findViewById(R.id.hintBtn).performClick();
        // Read with a default of -1, so the check proves the count is stored as 0 rather than
        // removed.
        assertEquals(0, prefs().getInt(MainActivity.HINTS, -1));
        // The offer is an androidx AlertDialog, and its positive button leads to the shop.
        Dialog offer = ShadowDialog.getLatestDialog();
        ((androidx.appcompat.app.AlertDialog) offer).getButton(Dialog.BUTTON_POSITIVE).performClick();
        ShopActivity shop = follow(play);
        assertTrue(shop.findViewById(R.id.buyHintsBtn).isShown());
    }

    @Test
    public void theMagicSquaresHintIsText() throws Exception {
        PlayActivity play = play("c9", false, MainActivity.PLAY_MODE_PUZZLE);
        play.findViewById(R.id.hintBtn).performClick();
        Dialog hint = ShadowDialog.getLatestDialog();
        // For c9 the image is hidden and the dialog shows the hint_c9_full text instead.
        assertEquals(View.GONE, hint.findViewById(R.id.hintIV).getVisibility());
        assertEquals(app.getString(R.string.hint_c9_full), ((TextView) hint.findViewById(R.id.hintText)).getText().toString());
    }

    @Test
    public void hintsAreFreeOncePaid() throws Exception {
        // Opened first because the menu clears GENERAL_PAYMENT when it starts, so the flag must be
        // written afterwards.
        openMenu();
        prefs().edit().putBoolean(MainActivity.GENERAL_PAYMENT, true).commit();
        PlayActivity play = Robolectric.buildActivity(PlayActivity.class,
                level("a1", false, MainActivity.PLAY_MODE_DEFAULT)).setup().get();
        // Once paid, the hint count is hidden and stays at five after a hint is used.
        assertEquals(View.INVISIBLE, play.findViewById(R.id.hints).getVisibility());
        play.findViewById(R.id.hintBtn).performClick();
        assertEquals(5, prefs().getInt(MainActivity.HINTS, 0));
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.hintIV).isShown());
    }

    @Test
    public void winsRecordTheLocalAchievementProgress() throws Exception {
        win(play("c1", false, MainActivity.PLAY_MODE_PUZZLE));
        assertEquals(1, prefs().getInt("achievement_1_2_3", 0));
        assertEquals(1, prefs().getInt("achievement_11", 0));
        assertEquals(1, prefs().getInt("achievement_12", 0));
        assertEquals(1, prefs().getInt("achievement_22", 0));
        assertEquals(0, prefs().getInt("achievement_16", 0));
        assertEquals(0, prefs().getInt("achievement_7", 0));
        // Reset so the next round's values show only what that round sets.
        prefs().edit().putInt("achievement_22", 0).putInt("achievement_11", 0).commit();

        // a hint, and a round of over a minute
        PlayActivity play = play("c2", false, MainActivity.PLAY_MODE_PUZZLE);
        play.findViewById(R.id.hintBtn).performClick();
        arrange(play, ONE_MOVE_TO_WIN);
        drag(play, play.findViewById(15), 0, 0);
        ShadowSystemClock.advanceBy(Duration.ofSeconds(61));
        win(play);
        // achievement_1_2_3 counts this win as well, hint or not, while the two reset counters
        // stay at 0.
        assertEquals(2, prefs().getInt("achievement_1_2_3", 0));
        assertEquals(0, prefs().getInt("achievement_22", 0));
        assertEquals(0, prefs().getInt("achievement_11", 0));

        SQLiteDatabase db = new DBHelper(app).getWritableDatabase();
        // Marks every row of levelsC as won before the c3 win, which then sets achievement_7 but
        // not achievement_4.
        db.execSQL("update levelsC set result = 1");
        db.close();
        win(play("c3", false, MainActivity.PLAY_MODE_PUZZLE));
        assertEquals(1, prefs().getInt("achievement_7", 0));
        assertEquals(0, prefs().getInt("achievement_4", 0));
    }

    @Test
    public void leavingAGameWithAdsOnShowsARewardedAd() throws Exception {
        PlayActivity play = play("a1", false, MainActivity.PLAY_MODE_DEFAULT);
        play.onBackPressed();
        // The ad's reward is read only after the activity has been stopped and destroyed.
        playing.pause().stop().destroy();
        int hints = prefs().getInt(MainActivity.HINTS, 0);
        int score = prefs().getInt(MainActivity.ALL_SCORE, 0);
        String toast = ShadowToast.getTextOfLatestToast();
        // The reward is one of three, so any one passes: reward_1 adds two hints to the five,
        // reward_2 adds 150 points, and reward_3 adds one hint and 100 points.
        assertTrue(toast, toast.equals(app.getString(R.string.reward_1)) && hints == 7 && score == 0
                || toast.equals(app.getString(R.string.reward_2)) && hints == 5 && score == 150
                || toast.equals(app.getString(R.string.reward_3)) && hints == 6 && score == 100);

        // Leaving the app from the ad counts toward achievement_18.
        play.onRewardedVideoAdLeftApplication();
        assertEquals(1, prefs().getInt("achievement_18", 0));
    }
}
