/*
 * Tests the three level sets opened from the menu's play dialog: the picture campaign (levelsB),
 * fantasy, and the puzzle set (levelsC). The database is changed through DBHelper before a menu is
 * built, and stored results are read back after a win. The tests cover how each set dialog shows
 * its levels, what a level click starts, what a win stores and shows, and how the time and move
 * scores become stars. Wins come from GameTestBase's win and arrange, or from winAfter, which sets
 * the move counter and the clock first.
 */
package com.first.shaytanama_barley_break;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;

public class LevelSetsTest extends GameTestBase {
    /**
     * These are the frames of the nine levels on a page. Levels are counted from 1, so level n is
     * frames[n - 1].
     */
    private final int[] frames = {R.id.lvlFrame1, R.id.lvlFrame2, R.id.lvlFrame3, R.id.lvlFrame4, R.id.lvlFrame5,
            R.id.lvlFrame6, R.id.lvlFrame7, R.id.lvlFrame8, R.id.lvlFrame9};

    private void sql(String update) {
        // Each call opens its own connection and closes it afterwards, so the game's own helpers
        // read the change from the database file.
        SQLiteDatabase db = new DBHelper(app).getWritableDatabase();
        db.execSQL(update);
        db.close();
    }

    private int[] row(String table, String level) {
        SQLiteDatabase db = new DBHelper(app).getReadableDatabase();
        Cursor row = db.rawQuery("select result, opened from " + table + " where lvlName = ?", new String[]{level});
        // The level row must exist. If the cursor is empty, getInt throws and the test fails.
        row.moveToFirst();
        // The values come back as {result, opened}.
        int[] values = {row.getInt(0), row.getInt(1)};
        row.close();
        db.close();
        return values;
    }

    /**
     * Opens a level set's dialog from the menu; checks its pages and dots.
     */
    private DialogFragment openSet(MainActivity menu, int setButton, int pager, int dots, int pages) {
        menu.findViewById(R.id.menuPlayBtn).performClick();
        ShadowDialog.getLatestDialog().findViewById(setButton).performClick();
        idle();
        // The set is shown as a DialogFragment under the tag "tag". After a recreate, the same tag
        // finds the restored one.
        DialogFragment set = (DialogFragment) menu.getSupportFragmentManager().findFragmentByTag("tag");
        assertTrue(set.getDialog().isShowing());
        // The pager's page count and the number of indicator dots must both equal pages.
        assertEquals(pages, ((ViewPager) set.getView().findViewById(pager)).getAdapter().getCount());
        assertEquals(pages, ((LinearLayout) set.getView().findViewById(dots)).getChildCount());
        return set;
    }

    /**
     * The frame of a level on the set's first page.
     */
    private View level(DialogFragment set, int number) {
        // The first child fragment is the first page, so this helper reaches only levels 1 to 9.
        Fragment firstPage = set.getChildFragmentManager().getFragments().get(0);
        return firstPage.getView().findViewById(frames[number - 1]);
    }

    @Test
    public void thePictureCampaignShowsEachLevelsNumberStarsAndLock() throws Exception {
        // The row is changed before the menu is built, so b2 shows as open with a result of 2.
        sql("update levelsB set opened = 1, result = 2 where lvlName = 'b2'");
        ActivityController<MainActivity> built = Robolectric.buildActivity(MainActivity.class).setup();
        openSet(built.get(), R.id.dialog_images_btn, R.id.dialogCampaignPager,
                R.id.PageIndicatorDialogCampaignB, 2);
        // a turned screen rebuilds the menu, and the dialog with its level buttons
        built.recreate();
        idle();
        MainActivity menu = built.get();
        DialogFragment set = (DialogFragment) menu.getSupportFragmentManager().findFragmentByTag("tag");
        assertTrue(set.getDialog().isShowing());

        View b2 = level(set, 2);
        assertTrue(b2.findViewById(R.id.levelBtn).isEnabled());
        assertEquals("2", ((TextView) b2.findViewById(R.id.numberLvl)).getText().toString());
        assertEquals(View.VISIBLE, b2.findViewById(R.id.numberLvl).getVisibility());
        // A stored result of 2 is shown with the ic_star_2 drawable.
        assertEquals(R.drawable.ic_star_2, shadowOf(((ImageView) b2.findViewById(R.id.stars)).getDrawable()).getCreatedFromResId());
        View b3 = level(set, 3);
        assertFalse(b3.findViewById(R.id.levelBtn).isEnabled());
        // A closed level's button is disabled and its number hidden.
        assertEquals(View.GONE, b3.findViewById(R.id.numberLvl).getVisibility());

        b2.findViewById(R.id.levelBtn).performClick();
        idle();
        // Clicking a level removes the set's DialogFragment before the round starts.
        assertFalse(set.isAdded());
        PlayActivity play = follow(menu);
        assertEquals("b2", play.getIntent().getStringExtra("level"));
        assertTrue(play.getIntent().getBooleanExtra("crop", false));
        assertEquals(MainActivity.PLAY_MODE_CAMPAIGN, play.getIntent().getStringExtra("playMode"));
    }

    @Test
    public void aFantasyWinShowsTheFinishedPictureBeforeTheWinDialog() throws Exception {
        MainActivity menu = openMenu();
        DialogFragment set = openSet(menu, R.id.dialog_fantasy_btn, R.id.dialogFantasyPager,
                R.id.PageIndicatorDialogCampaignF, 3);
        // the accent number reads on its button: a contrast ratio of at least 3
        int number = ((TextView) level(set, 1).findViewById(R.id.numberLvl)).getCurrentTextColor();
        ImageButton button = level(set, 1).findViewById(R.id.levelBtn);
        Bitmap art = ((BitmapDrawable) button.getDrawable()).getBitmap();
        int under = art.getPixel(art.getWidth() / 2, art.getHeight() / 2);
        // This is the WCAG-style ratio with the number as the lighter colour. For example, a white
        // number with luminance 1 needs art luminance of at most 0.3, since 1.05 / 0.35 = 3.
        assertTrue((Color.luminance(number) + 0.05) / (Color.luminance(under) + 0.05) >= 3);
        level(set, 1).findViewById(R.id.levelBtn).performClick();
        idle();
        PlayActivity play = follow(menu);
        assertEquals("f1", play.getIntent().getStringExtra("level"));
        assertTrue(play.getIntent().getBooleanExtra("crop", false));
        // a cropped level's tiles are cut from the centred 92 % square of its 400 px picture
        ImageView tile = play.findViewById(1);
        // 400 × 0.92 is 368 px, and 368 / 4 gives tiles 92 px wide.
        assertEquals(92, ((BitmapDrawable) tile.getDrawable()).getBitmap().getWidth());

        win(play);
        // After the win, the first dialog shows the finished picture. The win dialog is shown only
        // once that dialog is dismissed.
        Dialog picture = ShadowDialog.getLatestDialog();
        assertTrue(picture.findViewById(R.id.resultPicture).isShown());
        picture.dismiss();
        idle();
        Dialog won = ShadowDialog.getLatestDialog();
        assertTrue(won.isShowing());
        assertTrue(won.findViewById(R.id.nextBtnDlgWin).isShown());
    }

    @Test
    public void thePuzzleSetEndsWithAMagicSquare() throws Exception {
        // The last puzzle level, c9, is opened directly so it can be clicked.
        sql("update levelsC set opened = 1 where lvlName = 'c9'");
        MainActivity menu = openMenu();
        DialogFragment set = openSet(menu, R.id.dialog_puzzle_btn, R.id.dialogPuzzlePager,
                R.id.PageIndicatorDialogCampaignC, 1);
        level(set, 9).findViewById(R.id.levelBtn).performClick();
        idle();
        PlayActivity play = follow(menu);
        assertEquals(MainActivity.PLAY_MODE_PUZZLE, play.getIntent().getStringExtra("playMode"));
        assertEquals(app.getString(R.string.hint_c9_short), ShadowToast.getTextOfLatestToast());

        // in order is no win here; a magic square is, the empty cell counting 16
        win(play);
        // The latest dialog may be null here, so the check passes whether no dialog exists or one
        // exists but is not showing.
        assertFalse(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        arrange(play, new int[][]{{3, 0, 2, 13}, {5, 10, 11, 8}, {9, 6, 7, 12}, {4, 15, 14, 1}});
        // Tile 3 slides right into the empty cell, giving the rows 16+3+2+13, 5+10+11+8, 9+6+7+12
        // and 4+15+14+1. Every row, column and diagonal then sums to 34.
        drag(play, play.findViewById(3), 1000, 0);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The magic-square win is stored as 3 stars for c9.
        assertEquals(3, row(DBHelper.LEVELS_C, "c9")[0]);
    }

    @Test
    public void aCampaignWinStoresStarsOpensTheNextLevelAndCountsTheScoreUp() throws Exception {
        // AsyncTask work runs at once on the calling thread, so the win's database writes have
        // happened before the next checks.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        PlayActivity play = play("b1", false, MainActivity.PLAY_MODE_CAMPAIGN);
        win(play);
        assertEquals(3, row(DBHelper.LEVELS_B, "b1")[0]);
        // Winning b1 stores 3 stars and opens b2, while b3 stays closed.
        assertEquals(1, row(DBHelper.LEVELS_B, "b2")[1]);
        assertEquals(0, row(DBHelper.LEVELS_B, "b3")[1]);

        Dialog won = ShadowDialog.getLatestDialog();
        // Idling lets the win dialog's posted count-up reach the final score.
        idle();
        // The round takes 0 s and 1 move, which scores 359. fig1 must then show digit 3 and fig3
        // digit 9, while the middle digit is not checked.
        int score = (int) (CalculateScore.calcScoreTime(0) + CalculateScore.calcScoreMove(1));
        int[] digits = {R.drawable.win_dialog_num_0, R.drawable.win_dialog_num_1, R.drawable.win_dialog_num_2,
                R.drawable.win_dialog_num_3, R.drawable.win_dialog_num_4, R.drawable.win_dialog_num_5,
                R.drawable.win_dialog_num_6, R.drawable.win_dialog_num_7, R.drawable.win_dialog_num_8,
                R.drawable.win_dialog_num_9};
        assertEquals(digits[score / 100], shadowOf(((ImageView) won.findViewById(R.id.fig1)).getDrawable()).getCreatedFromResId());
        assertEquals(digits[score % 10], shadowOf(((ImageView) won.findViewById(R.id.fig3)).getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.dialog_win_star_indicator_green,
                shadowOf(((ImageView) won.findViewById(R.id.dlgWinStar3)).getDrawable()).getCreatedFromResId());
        ImageButton box = won.findViewById(R.id.nextBtnDlgWin);
        // The opened box shows that there is a next level, and the round's own next-level button
        // is visible.
        assertEquals(R.drawable.box_opened_dialog_win, shadowOf(box.getDrawable()).getCreatedFromResId());
        assertEquals(View.VISIBLE, play.findViewById(R.id.nextLevelBtn).getVisibility());

        // a hint's dialog built between two wins: the second win still counts up in its dialog
        won.dismiss();
        play.findViewById(R.id.hintBtn).performClick();
        ShadowDialog.getLatestDialog().dismiss();
        win(play);
        idle();
        // The second win reuses the first win dialog instance and shows it again, counted up to
        // the same final digit.
        assertTrue(won.isShowing());
        assertEquals(digits[score % 10], shadowOf(((ImageView) won.findViewById(R.id.fig3)).getDrawable()).getCreatedFromResId());

        box.performClick();
        // The box finishes this round and starts the next level, b2, in the same mode.
        assertTrue(play.isFinishing());
        PlayActivity next = follow(play);
        assertEquals("b2", next.getIntent().getStringExtra("level"));
        assertEquals(MainActivity.PLAY_MODE_CAMPAIGN, next.getIntent().getStringExtra("playMode"));
    }

    @Test
    public void theLastLevelOpensNothingAndClosesTheBox() throws Exception {
        // b18 is opened directly so its round can start. A win there shows a closed box, hides the
        // next-level button, and the box click does not finish the round.
        sql("update levelsB set opened = 1 where lvlName = 'b18'");
        PlayActivity play = play("b18", true, MainActivity.PLAY_MODE_CAMPAIGN);
        win(play);
        ImageButton box = ShadowDialog.getLatestDialog().findViewById(R.id.nextBtnDlgWin);
        assertEquals(R.drawable.box_closed_win_dialog, shadowOf(box.getDrawable()).getCreatedFromResId());
        assertEquals(View.GONE, play.findViewById(R.id.nextLevelBtn).getVisibility());
        box.performClick();
        assertFalse(play.isFinishing());
    }

    /**
     * Wins a puzzle level whose round has taken the given moves and seconds before the last move.
     */
    private void winAfter(String level, int moves, long seconds) throws Exception {
        PlayActivity play = play(level, false, MainActivity.PLAY_MODE_PUZZLE);
        arrange(play, ONE_MOVE_TO_WIN);
        // The tap comes first. After it, the private moves field is overwritten and the system
        // clock is advanced, so the winning drag sees the given moves and seconds.
        drag(play, play.findViewById(15), 0, 0);
        Field counter = PlayActivity.class.getDeclaredField("moves");
        counter.setAccessible(true);
        counter.setInt(play, moves);
        // ShadowSystemClock moves the emulated clock forward, so the round's elapsed time grows
        // without real waiting.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(seconds));
        drag(play, play.findViewById(15), -1000, 0);
    }

    @Test
    public void starsFollowTheScoreAndAreNeverLowered() throws Exception {
        // 0 s and 1 move score 359: three stars
        winAfter("c1", 0, 0);
        assertEquals(3, row(DBHelper.LEVELS_C, "c1")[0]);
        assertEquals(1, prefs().getInt("achievement_8", 0));
        // 400 moves score 0, so 0 s scores 180: two stars; 1000 s scores 23: one star
        winAfter("c2", 399, 0);
        assertEquals(2, row(DBHelper.LEVELS_C, "c2")[0]);
        winAfter("c3", 399, 1000);
        assertEquals(1, row(DBHelper.LEVELS_C, "c3")[0]);
        // Winning c1 again with the one-star score of 23 leaves its stored 3 stars as they were.
        winAfter("c1", 399, 1000);
        assertEquals(3, row(DBHelper.LEVELS_C, "c1")[0]);
    }
}
