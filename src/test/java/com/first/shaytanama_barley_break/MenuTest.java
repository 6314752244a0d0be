/*
 * Tests the menu and what it reaches, each starting from a fresh game: the splash and buttons, the
 * default preferences and the daily reminder alarm, the classic levels' styles dialog, settings,
 * the tutorial, and the reminder's notification. Classic levels are opened by writing levelsA
 * through DBHelper before the dialog reads it.
 */
package com.first.shaytanama_barley_break;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Calendar;

public class MenuTest extends GameTestBase {

    @Test
    public void openingTheGameShowsTheMenuStoresDefaultsAndSetsTheReminder() {
        MainActivity menu = openMenu();
        View splash = menu.findViewById(R.id.splash);
        // The splash covers the menu until two seconds of looper time have passed.
        assertEquals(View.VISIBLE, splash.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.GONE, splash.getVisibility());

        int[] buttons = {R.id.menuPlayBtn, R.id.menuCustomImgBtn, R.id.menuLeaderboardsBtn, R.id.menuSettingsBtn,
                R.id.menuTutorialBtn, R.id.menuShopBtn, R.id.connectBtn};
        for (int id : buttons) {
            assertTrue(menu.findViewById(id).isShown());
        }
        ImageButton connect = menu.findViewById(R.id.connectBtn);
        // Nobody is signed in after freshGame, so the connect button shows the offline icon.
        assertEquals(R.drawable.ic_offline, shadowOf(connect.getDrawable()).getCreatedFromResId());

        assertEquals(5, prefs().getInt(MainActivity.HINTS, 0));
        // The default passed here is true, so a false result shows that false was stored. Likewise
        // each achievement's default of -1 shows that a 0 was stored.
        assertFalse(prefs().getBoolean(MainActivity.AUTO_MOVE, true));
        for (String key : new String[]{"achievement_1_2_3", "achievement_4", "achievement_18", "achievement_23"}) {
            assertEquals(0, prefs().getInt(key, -1));
        }

        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarms.getNextScheduledAlarm().triggerAtTime);
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DATE, 1);
        // The first reminder is set for tomorrow at 14:00.
        assertEquals(tomorrow.get(Calendar.DAY_OF_YEAR), at.get(Calendar.DAY_OF_YEAR));
        assertEquals(14, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(0, at.get(Calendar.MINUTE));
    }

    @Test
    public void classicLevelsOpenAsTheirTableSays() throws Exception {
        MainActivity menu = openMenu();
        menu.findViewById(R.id.menuPlayBtn).performClick();
        Dialog select = ShadowDialog.getLatestDialog();
        select.findViewById(R.id.dialog_classic_btn).performClick();
        Dialog styles = ShadowDialog.getLatestDialog();
        assertTrue(styles.isShowing());
        // Opening the classic styles dialog closes the select dialog. Only a1 is open at first.
        assertFalse(select.isShowing());
        assertTrue(styles.findViewById(R.id.lvlBtnA1).isEnabled());
        assertFalse(styles.findViewById(R.id.lvlBtnA2).isEnabled());

        styles.findViewById(R.id.lvlBtnA1).performClick();
        assertFalse(styles.isShowing());
        PlayActivity play = follow(menu);
        assertEquals("a1", play.getIntent().getStringExtra("level"));
        assertEquals(MainActivity.PLAY_MODE_DEFAULT, play.getIntent().getStringExtra("playMode"));
        // The default of true makes this check fail unless crop was passed as false.
        assertFalse(play.getIntent().getBooleanExtra("crop", true));
    }

    @Test
    public void everyOpenClassicLevelShowsWholeInTheStylesDialogAndATapStartsIt() throws Exception {
        SQLiteDatabase db = new DBHelper(app).getWritableDatabase();
        // Every classic level is opened so all eight buttons are enabled.
        db.execSQL("update levelsA set opened = 1");
        db.close();
        MainActivity menu = openMenu();
        menu.findViewById(R.id.menuPlayBtn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_classic_btn).performClick();
        idle();
        Dialog styles = ShadowDialog.getLatestDialog();
        int[] levels = {R.id.lvlBtnA1, R.id.lvlBtnA2, R.id.lvlBtnA3, R.id.lvlBtnA4, R.id.lvlBtnA5, R.id.lvlBtnA6,
                R.id.lvlBtnA7, R.id.lvlBtnA8};
        View first = styles.findViewById(levels[0]);
        assertTrue(first.getWidth() > 0);
        assertEquals(first.getWidth(), first.getHeight());
        Rect visible = new Rect();
        for (int id : levels) {
            View level = styles.findViewById(id);
            assertTrue(level.getGlobalVisibleRect(visible));
            assertEquals(first.getWidth(), level.getWidth());
            // A visible rect equal to the view's size means the button is not cut off by the
            // dialog. Every button must also be square and as wide as the first.
            assertEquals(level.getWidth(), visible.width());
            assertEquals(level.getHeight(), visible.height());
        }

        // The tap is dispatched through the dialog's window, the way a finger would reach it.
        drag(styles, styles.findViewById(R.id.lvlBtnA4), 0, 0);
        assertEquals("a4", follow(menu).getIntent().getStringExtra("level"));
    }

    @Test
    public void theStylesDialogRereadsTheTableEachTimeItShows() {
        MainActivity menu = openMenu();
        menu.findViewById(R.id.menuPlayBtn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_classic_btn).performClick();
        Dialog styles = ShadowDialog.getLatestDialog();
        assertFalse(styles.findViewById(R.id.lvlBtnA3).isEnabled());
        styles.dismiss();

        SQLiteDatabase db = new DBHelper(app).getWritableDatabase();
        db.execSQL("update levelsA set opened = 1 where lvlName = 'a3'");
        db.close();
        menu.findViewById(R.id.menuPlayBtn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_classic_btn).performClick();
        // The second open shows the same dialog instance again, yet it now reads a3 as open and a2
        // as still closed.
        assertTrue(styles.isShowing());
        assertTrue(styles.findViewById(R.id.lvlBtnA3).isEnabled());
        assertFalse(styles.findViewById(R.id.lvlBtnA2).isEnabled());
    }

    @Test
    public void settingsStoreAutoMoveForTheNextGame() throws Exception {
        SettingsActivity settings = fromMenu(R.id.menuSettingsBtn);
        CheckBox autoMove = settings.findViewById(R.id.prefAutoMove);
        assertFalse(autoMove.isChecked());
        autoMove.performClick();
        // A click stores the setting at once, without any confirm step.
        assertTrue(prefs().getBoolean(MainActivity.AUTO_MOVE, false));

        // The round's private autoMove field is read after a fresh PlayActivity starts.
        Boolean autoMoveInGame = get(play("a1", false, MainActivity.PLAY_MODE_DEFAULT), "autoMove");
        assertTrue(autoMoveInGame);
    }

    @Test
    public void theTutorialHasSevenPagesAndItsLastRecordsAchievement23() throws Exception {
        TutorialActivity tutorial = fromMenu(R.id.menuTutorialBtn);
        ViewPager pager = tutorial.findViewById(R.id.tutorialPager);
        LinearLayout dots = tutorial.findViewById(R.id.tutorialPageIndicator);
        assertEquals(7, pager.getAdapter().getCount());
        assertEquals(7, dots.getChildCount());

        pager.setCurrentItem(5);
        idle();
        // Reaching page 6 of 7 does not set the achievement. Only the last page, index 6, sets it
        // to 1.
        assertEquals(0, prefs().getInt("achievement_23", 0));
        pager.setCurrentItem(6);
        idle();
        assertEquals(1, prefs().getInt("achievement_23", 0));
        // The last dot shows the active indicator drawable.
        assertEquals(R.drawable.page_indicator_activ,
                shadowOf(((ImageView) dots.getChildAt(6)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void theDailyReminderNotifiesAndSetsTheNextAlarmADayLater() throws Exception {
        openMenu();
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        long before = System.currentTimeMillis();
        // Sending the alarm's PendingIntent fires the reminder as the alarm would.
        shadowOf(alarms).getNextScheduledAlarm().operation.send();
        idle();

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification shown = shadowOf(manager).getAllNotifications().get(0);
        assertEquals(app.getString(R.string.notification_title), shadowOf(shown).getContentTitle());
        assertEquals(app.getString(R.string.notification_message), shadowOf(shown).getContentText());
        Intent opens = shadowOf(shown.contentIntent).getSavedIntent();
        // Tapping the notification opens MainActivity.
        assertEquals(MainActivity.class.getName(), opens.getComponent().getClassName());

        long next = shadowOf(alarms).getNextScheduledAlarm().triggerAtTime;
        assertTrue(next >= before + 24 * 60 * 60 * 1000L);
        // The next alarm falls between 24 hours after the firing started and 24 hours after the
        // checks ran.
        assertTrue(next <= System.currentTimeMillis() + 24 * 60 * 60 * 1000L);
    }
}
