/*
 * Tests the leaderboard screen and its two result tables. A win's intent adds a row to both the
 * time table and the move table. Each table is kept sorted, numbered from 1 and capped at ten
 * rows. The screen shows the tables on two ViewPager pages and marks the new row in
 * holo_orange_dark. The tables start with five time rows and two move rows, and the screen can
 * also be built straight from a SCORES_WIN intent.
 */
package com.first.shaytanama_barley_break;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class ScoresTest extends GameTestBase {

    /**
     * Text of one TextView in a laid-out list row, where row is the index of the visible child.
     */
    private static String cell(ListView list, int row, int id) {
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    @Test
    public void aClassicWinEntersTheSortedNumberedTables() throws Exception {
        PlayActivity play = play("a1", false, MainActivity.PLAY_MODE_DEFAULT);
        win(play);
        Dialog named = ShadowDialog.getLatestDialog();
        ((EditText) named.findViewById(R.id.enterNameEditTextDialogSimpleWin)).setText("Ann");
        named.findViewById(R.id.accBtnDialogSimpleWin).performClick();
        idle();
        // Built from the same intent the accepted dialog started.
        ActivityController<LeaderboardsActivity> shown = Robolectric.buildActivity(LeaderboardsActivity.class,
                shadowOf(play).getNextStartedActivity()).setup();
        // a turned screen shows the same tables, the new row still marked
        shown.recreate();
        idle();
        LeaderboardsActivity scores = shown.get();

        // The total score label joins lb_all_score with the stored ALL_SCORE.
        assertEquals(app.getString(R.string.lb_all_score) + prefs().getInt(MainActivity.ALL_SCORE, 0),
                ((TextView) scores.findViewById(R.id.allScore)).getText().toString());
        // Two pages, times and moves, with one indicator per page.
        assertEquals(2, ((ViewPager) scores.findViewById(R.id.pager)).getAdapter().getCount());
        assertEquals(2, ((LinearLayout) scores.findViewById(R.id.pageIndicatorLB)).getChildCount());

        ListView times = scores.findViewById(R.id.scoresListView);
        // Ann's 0:00 goes first and pushes the five starting rows down one place each.
        String[][] expected = {{"1", "Ann", "0:00"}, {"2", "Иосиф", "1:00"}, {"3", "Карл", "2:00"},
                {"4", "Lil", "3:22"}, {"5", "Владимир", "5:00"}, {"6", "Лаврентий", "10:00"}};
        assertEquals(6, times.getCount());
        for (int row = 0; row < expected.length; row++) {
            assertEquals(expected[row][0], cell(times, row, R.id.indexTV));
            assertEquals(expected[row][1], cell(times, row, R.id.nameTV));
            assertEquals(expected[row][2], cell(times, row, R.id.timeTV));
        }
        // the new row is the one marked
        assertEquals(app.getColor(android.R.color.holo_orange_dark),
                ((ColorDrawable) times.getChildAt(0).getBackground()).getColor());
        // Rows other than the new one have no background.
        assertNull(times.getChildAt(1).getBackground());
        // a row bound again, in the marked row's view, keeps its number and loses the mark
        View again = times.getAdapter().getView(1, times.getChildAt(0), times);
        // Row 1 is bound into row 0's recycled view. The adapter must set the number and clear the
        // mark on every bind, or the recycled view would keep both.
        assertEquals("2", ((TextView) again.findViewById(R.id.indexTV)).getText().toString());
        assertNull(again.getBackground());
        ListView moves = scores.findViewById(R.id.moveListView);
        // The two starting move rows plus Ann's one move, which sorts first; 150 is the largest.
        assertEquals(3, moves.getCount());
        assertEquals("Ann", cell(moves, 0, R.id.nameMoveTV));
        assertEquals("1", cell(moves, 0, R.id.moveTV));
        assertEquals("150", cell(moves, 2, R.id.moveTV));
    }

    @Test
    public void aFullTableKeepsTheBestTen() {
        SQLiteDatabase db = new DBHelper(app).getWritableDatabase();
        ContentValues row = new ContentValues();
        // Five rows of 30 to 34 seconds join the five starting rows, filling the table to ten.
        for (int i = 0; i < 5; i++) {
            row.put("name", "T" + i);
            row.put("time", 30 + i);
            db.insert(DBHelper.RESULTS_TIME, null, row);
        }
        db.close();
        // time is passed as a String and move as an int.
        Intent won = new Intent("android.intent.action.SCORES_WIN")
                .putExtra("name", "New").putExtra("time", "500").putExtra("move", 400);
        // 500 seconds beats the slowest starting row, 600 seconds, which is dropped.
        Robolectric.buildActivity(LeaderboardsActivity.class, won).setup();
        // 700 seconds is worse than all ten rows, so this run adds no time row.
        won.putExtra("time", "700");
        Robolectric.buildActivity(LeaderboardsActivity.class, won).setup();

        db = new DBHelper(app).getReadableDatabase();
        Cursor times = db.query(DBHelper.RESULTS_TIME, new String[]{"time"}, null, null, null, null, "time");
        // Still ten rows, and the last sorted time is the 500 that entered.
        assertEquals(10, times.getCount());
        times.moveToLast();
        assertEquals(500, times.getInt(0));
        times.close();
        Cursor moves = db.query(DBHelper.RESULTS_MOVE, null, null, null, null, null, null);
        // The move table isn't full, so its two starting rows and both 400-move results make four.
        assertEquals(4, moves.getCount());
        moves.close();
        db.close();
    }
}
