/*
 * Shows the player's total score, buttons that open the Google Play Games leaderboard and
 * achievements screens, and a two-page pager of local score tables, one ranked by time and one by
 * moves. When started with the SCORES_WIN action, it takes the winner's name, time and move count
 * from the intent and inserts them into the SQLite tables if they make the ten best, recording in
 * addedTime and addedMove whether they did. It then queries both tables in ascending order and
 * hands each cursor and its flag to the matching page fragment. The database and both cursors stay
 * open until onDestroy closes them.
 */
package com.first.shaytanama_barley_break;

import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.games.AchievementsClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.LeaderboardsClient;
import com.google.android.gms.tasks.OnSuccessListener;

public class LeaderboardsActivity extends FragmentActivity
{
    private ViewPager pager;
    private PagerAdapter pagerAdapter;

    private Achievements achievements;
    private Sound sound;
    /**
     * Whether this start inserted a new time row or a new move row. The flags are passed to the
     * page fragments and saved across recreation.
     */
    private Boolean addedTime = false;
    private Boolean addedMove = false;
    private int timeFromIntent;
    private int moveFromIntent;
    private String nameFromIntent;
    private SQLiteDatabase db;
    /**
     * Number of leaderboard pages; sizes both the adapter and the indicator.
     */
    public static final int LEADERBOARD_COUNT_PAGE = 2;

    private static final int RC_LEADERBOARD_UI = 9004;
    private static final int RC_ACHIEVEMENT_UI = 9003;

    /**
     * Only this request code is acted on in onActivityResult; results for the leaderboard and
     * achievement codes are passed only to super.
     */
    private final int RC_SIGN_IN = 1;
    private Cursor cursorTime;
    private Cursor cursorMove;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leaderboards);
        sound = new Sound(this);
        achievements = new Achievements();


        final TextView allScore = findViewById(R.id.allScore);
        SharedPreferences sharedPreferences = this.
                getSharedPreferences(getString(R.string.shared_pref_name), MODE_PRIVATE);
        // The total comes from the AllScore preference and shows 0 when it was never stored.
        allScore.setText(getString(R.string.lb_all_score) + sharedPreferences.getInt("AllScore", 0));

        ImageButton showLbBtn = findViewById(R.id.showLbBtn);
        showLbBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                //звук клика
                sound.playSoundClick();

                // The Play Games client needs an account that is already signed in; with none, the
                // button only shows the offline message.
                GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(LeaderboardsActivity.this);
                if (account != null)
                {
                    LeaderboardsClient mLeaderboardsClient = Games.getLeaderboardsClient(LeaderboardsActivity.this, account);
                    // The leaderboard ID comes from a string resource, and the leaderboard screen
                    // opens only from the success callback.
                    mLeaderboardsClient.getLeaderboardIntent(getString(R.string.leaderboard_id)).addOnSuccessListener(new OnSuccessListener<Intent>()
                    {
                        @Override
                        public void onSuccess(Intent i)
                        {
                            startActivityForResult(i, RC_LEADERBOARD_UI);
                        }
                    });
                }
                else
                {
                    Toast.makeText(LeaderboardsActivity.this, getString(R.string.mess_offline), Toast.LENGTH_LONG).show();
                }
            }
        });
        ImageButton showAchBtn = findViewById(R.id.showAchBtn);
        showAchBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                //звук клика
                sound.playSoundClick();
                Toast.makeText(LeaderboardsActivity.this,
                        getString(R.string.ach_warring), Toast.LENGTH_LONG).show();

                GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(getApplicationContext());
                if (account != null)
                {
                    AchievementsClient mAchievementsClient = Games.getAchievementsClient(LeaderboardsActivity.this, account);
                    // The achievement check runs with the same client before the achievements
                    // screen is requested.
                    achievements.checkWinAchievements(getApplicationContext(), mAchievementsClient);
                    mAchievementsClient.getAchievementsIntent().addOnSuccessListener(new OnSuccessListener<Intent>()
                    {
                        @Override
                        public void onSuccess(Intent i)
                        {
                            startActivityForResult(i, RC_ACHIEVEMENT_UI);
                        }
                    });
                }
                else
                {
                    Toast.makeText(LeaderboardsActivity.this, getString(R.string.mess_offline), Toast.LENGTH_LONG).show();
                }
            }
        });

        pager = findViewById(R.id.pager);
        pagerAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager());
        pager.setAdapter(pagerAdapter);
        PageIndicator pIndicator = new PageIndicator();
        //Начинаем с первой страницы
        int fromPage = 1;
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {
            @Override
            public void onPageSelected(int position)
            {
                // Converts the pager's 0-based position to the indicator's 1-based page: position
                // 1 marks page 2 of 2.
                pIndicator.changeCurrentPage(LEADERBOARD_COUNT_PAGE, position + 1);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
            {
            }

            @Override
            public void onPageScrollStateChanged(int state)
            {
            }
        });

        //Работа с кругами внизу:
        LinearLayout linearLayout = findViewById(R.id.pageIndicatorLB);
        pIndicator.createCircles(linearLayout, LEADERBOARD_COUNT_PAGE, fromPage);

        //Подключаем базу данных
        DBHelper dbHelper = new DBHelper(this);
        // The database stays open for the activity's life because the cursors built below read
        // from it; onDestroy closes it.
        db = dbHelper.getWritableDatabase();

        //если при запуске в активити передали параметры о победе
        // A rebuilt screen keeps the marks of the rows its first start added, and adds none.
        if (savedInstanceState != null)
        {
            addedTime = savedInstanceState.getBoolean("addedTime");
            addedMove = savedInstanceState.getBoolean("addedMove");
        }
        else if (getIntent() != null && "android.intent.action.SCORES_WIN".equals(getIntent().getAction()))
        {
            // Scores are written only on a fresh start whose intent carries the SCORES_WIN action;
            // other starts just show the tables.
            Intent intent = getIntent();
            nameFromIntent = intent.getStringExtra("name");
            // Time arrives as a string extra and is parsed, so a missing or non-numeric value
            // throws. Moves arrive as an int extra and read as 0 when absent.
            timeFromIntent = Integer.valueOf(intent.getStringExtra("time"));
            Bundle arguments = getIntent().getExtras();
            moveFromIntent = arguments.getInt("move");
            //Записываем данные в базу
            updateScoresTime();
            // Both tables are updated before the cursors below are queried, so new rows appear in
            // this start's pages.
            updateScoresMove();
        }

        // Sorted ascending, so the best time comes first; the cursor goes to PageFragment_time
        // together with the addedTime flag.
        cursorTime = db.query("resultsTime", null, null, null, null, null, "time");
        PageFragment_time.setParamsTime(cursorTime, addedTime);

        cursorMove = db.query("resultsMove", null, null, null, null, null, "move");
        // Same ordering for moves, handed to PageFragment_move with the addedMove flag.
        PageFragment_move.setParamsMove(cursorMove, addedMove);

    }

    //Проверка рейтинга
    private void updateScoresTime()
    {
        // Keeps at most ten rows, where a lower time is better. With the cursor sorted ascending,
        // the last row is the worst, and columns 0 and 1 are read as its id and time.
        int id = 0, time = 0, count;
        Cursor cursor = db.query("resultsTime", null, null, null, null, null, "time");
        count = cursor.getCount();
        //пустая таблица не имеет последней строки
        if (cursor.moveToLast())
        {
            id = cursor.getInt(0);
            time = cursor.getInt(1);
        }

        // A full table takes the new time only if it beats the worst: with ten rows and a worst of
        // 120, a time of 95 replaces that row, while 120 or more is dropped. A table with fewer
        // than ten rows always takes the new entry.
        if (count >= 10)
        {
            if (time > timeFromIntent)
            {
                deleteLastElementTime(id);
                addNewElementTime(timeFromIntent, nameFromIntent);
                addedTime = true;
            }
        }
        else
        {
            addNewElementTime(timeFromIntent, nameFromIntent);
            addedTime = true;
        }
        cursor.close();
    }

    private void addNewElementTime(int time, String name)
    {
        ContentValues cv = new ContentValues();
        cv.put("name", name);
        cv.put("time", time);
        db.insert("resultsTime", null, cv);
    }

    private void deleteLastElementTime(int id)
    {
        // Deletes by the row id read in updateScoresTime, which removes exactly the worst row.
        db.delete("resultsTime", "_id = " + id, null);
    }

    private void updateScoresMove()
    {
        // Follows the same ten-row rule as updateScoresTime, ranked by move count.
        int id = 0, move = 0, count;
        Cursor cursor = db.query("resultsMove", null, null, null, null, null, "move");
        count = cursor.getCount();
        //пустая таблица не имеет последней строки
        if (cursor.moveToLast())
        {
            id = cursor.getInt(0);
            move = cursor.getInt(1);
        }

        if (count >= 10)
        {
            // For a full table whose worst entry is 40 moves, a 35-move win replaces that row and
            // a 40-move win does not.
            if (move > moveFromIntent)
            {
                deleteLastElementMove(id);
                addNewElementMove(moveFromIntent, nameFromIntent);
                addedMove = true;
            }
        }
        else
        {
            addNewElementMove(moveFromIntent, nameFromIntent);
            addedMove = true;
        }
        cursor.close();
    }

    private void addNewElementMove(int move, String name)
    {
        ContentValues cv = new ContentValues();
        cv.put("name", name);
        cv.put("move", move);
        db.insert("resultsMove", null, cv);
    }

    private void deleteLastElementMove(int id)
    {
        db.delete("resultsMove", "_id = " + id, null);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // These keys are the ones onCreate reads back when savedInstanceState is present.
        outState.putBoolean("addedTime", addedTime);
        outState.putBoolean("addedMove", addedMove);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // The cursors were given to the page fragments, so they are closed only here, followed by
        // the database.
        cursorTime.close();
        cursorMove.close();
        db.close();
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        //звук клика
        sound.playSoundClick();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RC_SIGN_IN)
        {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);

            // A failed sign-in shows its status message in a dialog, or the generic error string
            // when that message is null or empty.
            if (!result.isSuccess())
            {
                String message = result.getStatus().getStatusMessage();
                if (message == null || message.isEmpty())
                {
                    message = getString(R.string.billing_errors);
                }
                new AlertDialog.Builder(LeaderboardsActivity.this).setMessage(message)
                        .setNeutralButton(android.R.string.ok, null).show();
            }
        }
    }

    private class MyFragmentPagerAdapter extends FragmentPagerAdapter
    {
        MyFragmentPagerAdapter(FragmentManager fm)
        {
            super(fm);
        }

        @Override
        public Fragment getItem(int i)
        {
            // Index 0 is the time table and 1 the moves table; any other index also gives the time
            // table.
            switch (i)
            {
                case 0:
                    return new PageFragment_time();
                case 1:
                    return new PageFragment_move();
                default:
                    return new PageFragment_time();
            }
        }

        @Override
        public int getCount()
        {
            return LEADERBOARD_COUNT_PAGE;
        }
    }
}
