/*
 * Runs one round of a 4x4 sliding-tile puzzle: a picture is cut into fifteen tiles, and the player
 * drags them along the row or column of the empty cell while digit images show a timer and a move
 * counter. Tile identity lives in coord, a grid of ids plus fixed cell pixel positions, and each
 * tile's on-screen position lives in the margins of its layParamBut entry. A touch snapshots the
 * ids, records slide ranges for the touched line in tempMoveArr and drags tiles within them; on
 * release, coord is rebuilt from view positions once every tile sits on a cell. A changed id grid
 * counts as a move, and checkWin then decides the round, by tile order or, for level c9, by equal
 * row and column sums. A win scores the round, stores progress and achievement flags in SQLite
 * tables and shared preferences, shows managed dialogs and reshuffles the board for the next
 * round.
 */
package com.first.shaytanama_barley_break;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Chronometer;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.games.AchievementsClient;
import com.google.android.gms.games.Games;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.Random;
import java.util.concurrent.TimeUnit;

/**
 * Acts as its own touch, click, dialog-show, rewarded-ad and sound-load listener, so one instance
 * receives every callback and they all share the fields below. Tile views are found by view id,
 * which equals the tile number 1..15 stored in coord.
 */
public class PlayActivity extends AppCompatActivity implements View.OnTouchListener,
        View.OnClickListener, DialogInterface.OnShowListener, RewardedVideoAdListener, SoundPool.OnLoadCompleteListener {
    /**
     * Created only without general_payment; its own close callback requests the next ad.
     */
    private InterstitialAd mAd;
    private RewardedVideoAd mRewardedVideoAd;
    /**
     * Read once in onCreate from general_payment. When true, no ad objects are created, useHint
     * does not spend stored hints and onRewarded grants a fixed 300 points.
     */
    private boolean generalPayment;

    /**
     * Fraction of the screen width used as the margin on each side of the field; two margins of
     * 0.04 leave 0.92 of the width, exactly four tiles of widthImgButtonPercent.
     */
    private final double marginPlayFieldPercent = 0.04;
    /**
     * Tile edge as a fraction of the screen width: 4 × 0.23 = 0.92, the width that remains for the
     * field between its two margins.
     */
    public static final double widthImgButtonPercent = 0.23;
    /**
     * Gap between neighbouring tiles as a fraction of the width. At 0.0 the cells touch, and one
     * step between cells equals imgSizeXY + margNextBut.
     */
    private final double marginNextButtonPercent = 0.0;
    private RelativeLayout playField;
    private ImageButton mixBtn;
    private ImageView backgroundMixbtn;
    private Chronometer timer;
    private ImageView playFieldBackground;
    private ImageView backgroundMain;
    private LinearLayout linLayTimerImg;
    /**
     * iVm1 and iVm2 show the minute digits and iVs1 and iVs2 the second digits, all redrawn by
     * tickImageTimer.
     */
    private ImageView iVm1;
    private ImageView iVm2;
    private ImageView iVs1;
    private ImageView iVs2;
    private LinearLayout linLayMoveImg;
    /**
     * Hundreds, tens and units digit images of the move counter, drawn by setImageToMoves.
     */
    private ImageView iVmv1;
    private ImageView iVmv2;
    private ImageView iVmv3;
    private ImageButton nextLevelBtn;
    private ImageButton hintBtn;
    /**
     * Label with the stored hint count, hidden when general_payment is set.
     */
    private TextView hintsTextView;

    /**
     * Row and column of the touched tile, filled by searchZeroAndCurrentNumber. The start value 5
     * lies outside the 0..3 grid until the first search.
     */
    private int massX = 5;
    private int massY = 5;
    /**
     * Row and column of the empty cell, set by mixButtons and by searchZeroAndCurrentNumber.
     */
    private int massZeroX = 5;
    private int massZeroY = 5;
    /**
     * coord[row][col][0] is the tile id in that cell (0 for the empty cell), [1] the cell's left
     * margin and [2] its top margin in pixels inside playField. Ids change when tiles settle; the
     * two margins are fixed once in preStart_v2.
     */
    private int[][][] coord = new int[4][4][3];
    /**
     * Tile ids as they stood at ACTION_DOWN. keepMove compares them with coord at ACTION_UP to
     * decide whether the release completed a move.
     */
    private int[][] historyArray = new int[4][4];

    /**
     * Ids of the managed dialogs built in onCreateDialog and refreshed in onPrepareDialog.
     */
    private final int DIALOG = 1;
    private final int DIALOG_LOSE = 2;
    private final int DIALOG_WIN_CAMPAIGN = 3;
    private final int DIALOG_HINTS = 4;
    private final int DIALOG_SHOW_PICTURE = 5;
    private final int DIALOG_BUY_HINTS = 6;
    /**
     * Move count frozen at the win by choseWinDialog, because mixButtons resets moves right after
     * the dialogs are shown.
     */
    private int movesToResult;

    /**
     * Layout params per tile at index id − 1. Each is the params object its view was added with,
     * so tiles are moved by editing these margins and requesting layout.
     */
    private RelativeLayout.LayoutParams[] layParamBut = new RelativeLayout.LayoutParams[15];
    private ImageButton nextLevelBtnInDialog;
    /**
     * Direction allowed for the current drag (right, left, up or down), or none when the touched
     * tile does not share a row or column with the empty cell.
     */
    private String vectorMove = "none";
    /**
     * Whether every tile sat on a cell at ACTION_DOWN. Together with allSideUp it tells ACTION_UP
     * that a slide began settled but was left half done.
     */
    private Boolean down;
    private Boolean allSideUp;
    /**
     * Result of checkWin for the last release. mixButtons clears it, and stopTimer reads it to
     * keep the final time on screen.
     */
    private boolean winGame;

    /**
     * From the AutoMove preference. When true, releasing a drag snaps the dragged line to the
     * nearer end of each tile's range.
     */
    private Boolean autoMove;
    private int allScore;

    /**
     * True from the first touch of a round until stopTimer runs; an ACTION_DOWN while it is false
     * starts the clock from that moment.
     */
    private boolean timerOn = false;
    /**
     * Seconds for the finished round. choseWinDialog sets it, and the dialogs, checkInScore and
     * updateAchievementLocal read it.
     */
    private int time = 0;
    private int moves = 0;

    /**
     * Size of tempMoveArr's first dimension, one more than a row, so recordBorderMovement can read
     * index i + 1 while it shifts ids.
     */
    private final byte GAME_SIZE_MAX = 5;
    /**
     * The board is 4 × 4. setArrEnd, the push limits in moveNext and the line loops in
     * recordBorderMovement read these sizes.
     */
    private byte GAME_SIZE_X = 4;
    private byte GAME_SIZE_Y = 4;
    /**
     * Number of tiles: 4 × 4 − 1 = 15.
     */
    private byte GAME_SIZE_LINEAR = (byte)(GAME_SIZE_X*GAME_SIZE_Y - 1);
    /**
     * Slide ranges for the touched row or column. [i][0] is the lower margin, [i][1] the upper
     * margin (lower + one step) and [i][2] a tile id, with the empty cell squeezed out. Index 4 is
     * never written, so it stays 0.
     */
    private int[][] tempMoveArr = new int[GAME_SIZE_MAX][3];
    /**
     * Axis lock: hor or vert after a release that left tiles between cells, so the next drag can
     * only continue on that axis. It returns to none at the next touch on a settled board.
     */
    private String globalVector = "none";
    /**
     * Finger position on screen at ACTION_DOWN. moveNext compares the current finger position with
     * it to decide which neighbour is being pushed.
     */
    private int xStart;
    private int yStart;
    /**
     * Side margin of the field in pixels, subtracted from raw touch x to get a left margin inside
     * playField.
     */
    private double margAllSide;
    private double margNextBut;
    /**
     * Tile edge in pixels: screen width × 0.23, e.g. 248.4 for a 1080-pixel width, truncated to
     * 248 for the views.
     */
    private double imgSizeXY;
    /**
     * Top margin that centres a width-sized square vertically: (height − width) / 2, e.g. (1920 −
     * 1080) / 2 = 420.
     */
    private int margTop;
    /**
     * Touch point inside the tile at ACTION_DOWN. It is subtracted while dragging so the same
     * point of the tile stays under the finger.
     */
    private int xOffset = 0;
    private int yOffset = 0;
    /**
     * Level key from the intent: a group letter followed by a number, such as b5. The letter
     * selects the level list and table; the number is parsed with Integer.decode.
     */
    private String level;
    /**
     * From the crop extra. When set, a centred square is cut from the level picture and each
     * default tile is masked.
     */
    private Boolean crop = false;
    /**
     * Rows of the current level group, shared with MainActivity's array. Column 0 holds a level
     * key and column 1 its crop flag as text. It stays null for custom pictures.
     */
    private String[][] tempLevelArr = null;
    private Dialog dialog;
    private SharedPreferences sPrefs;
    /**
     * Picture that is cut into tiles: decoded from the ImageName file for custom play, or produced
     * by getImagesForLevel for default play.
     */
    private Bitmap customImg;
    /**
     * Value currently drawn in the win dialog while ScoreTask counts up to final_score.
     */
    private int score = 0;
    /**
     * Score of the finished round from setFinalScore. It feeds AllScore, the star rating and the
     * dialogs.
     */
    private int final_score = 0;
    private Boolean custom = false;
    private ImageView hintIV;
    private Sound sound;
    /**
     * Created only when soundEnabled is true. onDestroy and ACTION_UP check the same flag before
     * touching it.
     */
    private SoundPool soundPool;
    private boolean soundEnabled;
    /**
     * Stream of the looping move sound started by prepareSoundMoving; ACTION_UP pauses it.
     */
    private int streamIDMoving;
    private int soundIdMoving;

    /**
     * True while the dragged tile rests at an end of its range. The kick sound plays only on the
     * change from free to blocked, not on every move event at the border. It starts true, so
     * grabbing a tile at rest is silent.
     */
    private boolean onBorderForSoundFlag = true;

    private Achievements achievements = new Achievements();
    /**
     * Set when a hint is opened this round. mixButtons clears it, and it decides achievement_22.
     */
    private boolean useHints = false;
    /**
     * Set on every moveNext call. mixButtons clears it, and it decides achievement_16.
     */
    private boolean moveGroup = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play);

        playField = findViewById(R.id.playField);
        mixBtn = findViewById(R.id.mixBtn);
        backgroundMixbtn = findViewById(R.id.backgroundMixbtn);
        timer = findViewById(R.id.timer);
        playFieldBackground = findViewById(R.id.playFieldBackground);
        backgroundMain = findViewById(R.id.backgroundMain);

        linLayTimerImg = findViewById(R.id.linLayTimerImg);
        iVm1 = findViewById(R.id.m1);
        iVm2 = findViewById(R.id.m2);
        iVs1 = findViewById(R.id.s1);
        iVs2 = findViewById(R.id.s2);
        linLayMoveImg = findViewById(R.id.linLayMoveImg);
        iVmv1 = findViewById(R.id.mv1);
        iVmv2 = findViewById(R.id.mv2);
        iVmv3 = findViewById(R.id.mv3);

        nextLevelBtn = findViewById(R.id.nextLevelBtn);
        hintBtn = findViewById(R.id.hintBtn);
        hintsTextView = findViewById(R.id.hints);

        // The file is named by the string resource's value. Every lookup in this class uses the
        // same expression, so they all open one file.
        sPrefs = getSharedPreferences(getString(R.string.shared_pref_name), MODE_PRIVATE);

        // updateAllScore rereads AllScore from preferences before each write, so this field is not
        // the running total.
        autoMove = sPrefs.getBoolean("AutoMove",false);
        allScore = sPrefs.getInt("AllScore",0);

        // useHint and addHint rewrite this label after each change to the count.
        hintsTextView.setText(String.format("%d", sPrefs.getInt("hints", 0)));
        generalPayment = sPrefs.getBoolean("general_payment", false);

        // soundEnabled is fixed for the life of this screen, so the SoundPool either exists for
        // the whole time or not at all.
        soundEnabled = sPrefs.getBoolean("sound", false);

        // Volume keys then adjust the music stream, the stream the SoundPool below plays on.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        sound = new Sound(this);

        if (soundEnabled) {
            // At most five sounds play at once, all on the music stream.
            soundPool = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
            soundPool.setOnLoadCompleteListener(this);
        }

        // Ads are set up only without general_payment. Otherwise mAd and mRewardedVideoAd stay
        // null, and each ad call checks generalPayment first.
        if (!generalPayment) {
            // The initialization result is ignored; the ad requests below are made without waiting
            // for it.
            MobileAds.initialize(this, new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus initializationStatus) {
                }
            });
            mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
            mRewardedVideoAd.setRewardedVideoAdListener(this);
            // Loads the first rewarded video now; onRewardedVideoAdClosed loads each following
            // one.
            loadRewardedVideoAd();

            mAd = new InterstitialAd(this);

            mAd.setAdUnitId(getString(R.string.full_screen_ad));
            mAd.setAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(int i) {
                    super.onAdFailedToLoad(i);
                    System.err.println("Ad failed: " + i);
                }

                @Override
                public void onAdLeftApplication() {
                    super.onAdLeftApplication();
                    // Leaving the app through the ad sets achievement_18, the same flag that
                    // onRewardedVideoAdLeftApplication sets.
                    sPrefs = getSharedPreferences(getString(R.string.shared_pref_name), MODE_PRIVATE);
                    SharedPreferences.Editor editor = sPrefs.edit();
                    editor.putInt("achievement_18", 1);
                    editor.apply();
                }

                @Override
                public void onAdClosed() {
                    // Requests the next interstitial as soon as one closes.
                    loadAd();
                }
            });
        }
        // The count is hidden because with general_payment useHint never spends stored hints.
        if (generalPayment) {
            hintsTextView.setVisibility(View.INVISIBLE);
        }

        if (getIntent() != null) {
            // A custom round takes its picture from the app-private file ImageName. If opening
            // fails, the error is only logged and customImg keeps its value.
            if (getIntent().getAction().equals("android.intent.action.PLAY_CUSTOM")) {
                custom = true;
                try {
                    FileInputStream imageFile = this.openFileInput("ImageName");
                    customImg = BitmapFactory.decodeStream(imageFile);
                    imageFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        nextLevelBtn.setOnClickListener(this);
        // Stays hidden until a win on a level that has a following level.
        nextLevelBtn.setVisibility(View.GONE);

        mixBtn.setOnClickListener(this);

        hintBtn.setOnClickListener(this);

        // The layout below is computed from MainActivity.mysizeX, used as the width, and mysizeY,
        // used as the height.
        imgSizeXY = MainActivity.mysizeX*widthImgButtonPercent;
        margTop = (MainActivity.mysizeY-MainActivity.mysizeX) / 2;

        // The field is square, the width minus both margins: 1080 − 2 × 43.2 = 993.6, so 993
        // pixels, which four 248-pixel tiles nearly fill.
        RelativeLayout.LayoutParams lParams = new RelativeLayout.LayoutParams(
                (int) (MainActivity.mysizeX - MainActivity.mysizeX*marginPlayFieldPercent*2),
                (int) (MainActivity.mysizeX - MainActivity.mysizeX*marginPlayFieldPercent*2));
        // The field's origin is (margAllSide, margTop). moveBtn_v2 subtracts these same values
        // from raw touch coordinates to turn them into margins.
        lParams.setMargins((int) (MainActivity.mysizeX*marginPlayFieldPercent), margTop, (int) (MainActivity.mysizeX*marginPlayFieldPercent), (int) (MainActivity.mysizeX*marginPlayFieldPercent));
        playField.setLayoutParams(lParams);
        margAllSide = MainActivity.mysizeX*marginPlayFieldPercent;
        margNextBut = MainActivity.mysizeX*marginNextButtonPercent;

        // A full-width square behind the field, shifted up by the side margin so it frames the
        // field by margAllSide on every side: 420 − 43.2 gives a top of 376.
        RelativeLayout.LayoutParams lParamsBackground = new RelativeLayout.LayoutParams(MainActivity.mysizeX, MainActivity.mysizeX);
        lParamsBackground.setMargins(0, (int) (margTop-margAllSide), 0, 0);
        playFieldBackground.setLayoutParams(lParamsBackground);


        // The timer and move rows share the band above the field, a third of margTop each, e.g.
        // 140 for a margTop of 420.
        int timerHeight  = margTop/3;
        double xMargin = 0;


        RelativeLayout.LayoutParams lParamsTimerImg = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, timerHeight);
        // The timer row starts at timerHeight / 2.3, about 60 for 140. The move row below starts
        // one row height lower, at about 200.
        lParamsTimerImg.setMargins((int) (MainActivity.mysizeX*xMargin), (int) (timerHeight/2.3), 0, 0);
        linLayTimerImg.setLayoutParams(lParamsTimerImg);

        RelativeLayout.LayoutParams lParamsMoveImg = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, timerHeight);
        lParamsMoveImg.setMargins((int) (MainActivity.mysizeX*xMargin), (int) (timerHeight/2.3+timerHeight), 0, 0);
        linLayMoveImg.setLayoutParams(lParamsMoveImg);


        RelativeLayout.LayoutParams lParamsMixBtn = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, timerHeight);
        // The mix button sits below the field at width + 1.1 × margTop (1080 + 462 = 1542). It is
        // horizontally centred when its drawn width is 1.23 × timerHeight.
        lParamsMixBtn.setMargins(
                (int) (MainActivity.mysizeX / 2 - 1.23 * timerHeight / 2.0),
                (int) (MainActivity.mysizeX + margTop *1.1),
                0, 0);
        mixBtn.setLayoutParams(lParamsMixBtn);
        mixBtn.requestLayout();

        RelativeLayout.LayoutParams lParamsHintBtn = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, (int) (timerHeight*1.2));
        // The hint button's left edge lies 0.87 × timerHeight + 20 pixels from the right edge. It
        // is 1.2 × timerHeight tall and starts 0.2 × timerHeight above the mix button.
        lParamsHintBtn.setMargins(
                (int) (MainActivity.mysizeX - timerHeight * 0.87 - 20),
                (int) (MainActivity.mysizeX + margTop *1.1 - timerHeight * 0.2),
                0, 0);
        hintBtn.setLayoutParams(lParamsHintBtn);
        hintBtn.requestLayout();

        RelativeLayout.LayoutParams lParamsHintsText = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, timerHeight);
        // The hint count sits at 0.8 of the width, on the mix button's row.
        lParamsHintsText.setMargins(
                (int) (MainActivity.mysizeX *0.8),
                (int) (MainActivity.mysizeX + margTop *1.1),
                0, 0);
        hintsTextView.setLayoutParams(lParamsHintsText);
        hintsTextView.requestLayout();

        // The strip is 1.4 × timerHeight tall and starts 0.2 × timerHeight above the mix button,
        // so it spans both the mix button and the taller hint button.
        RelativeLayout.LayoutParams lParamsBackgroundMixBtn = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int) (timerHeight*1.4));
        lParamsBackgroundMixBtn.setMargins(
                0,
                (int) (MainActivity.mysizeX + margTop *1.1 - timerHeight * 0.2),
                0, 0);
        backgroundMixbtn.setLayoutParams(lParamsBackgroundMixBtn);
        backgroundMixbtn.requestLayout();

        timerHandler = new Handler();
        // Redraws the digit images every 10 ms while the clock runs. At 3600 s it stops reposting
        // and draws once more, which leaves 60:00 on screen.
        timerRunnable = new Runnable() {
            @Override
            public void run() {
                tickImageTimer();
                long currentElapsedTime = (SystemClock.elapsedRealtime() - timer.getBase()) / 1000;
                if (currentElapsedTime < 3600 )
                    timerHandler.postDelayed(timerRunnable, 10);
                else {
                    timer.stop();
                    tickImageTimer();
                    timerHandler.removeCallbacks(timerRunnable);
                }
            }
        };

        // The order matters: preStart_v2 builds the tiles, fixes coord's cell positions and sets
        // level, and mixButtons then shuffles ids and moves the existing params.
        // copyTempLevelArray reads level.
        preStart_v2();
        mixButtons();
        resetMoves();
        // Custom pictures belong to no level list, so tempLevelArr stays null for them.
        if (!custom) {
            copyTempLevelArray();
        }
    }

    @Override
    protected void onResume() {
        // Passes the lifecycle on to the rewarded video, which exists only without
        // general_payment. A NullPointerException is only logged.
        if (!generalPayment) {
            try {
                mRewardedVideoAd.resume(this);
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        if (!generalPayment) {
            try {
                mRewardedVideoAd.pause(this);
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Stops the redraw loop so no runnable is posted to a destroyed screen.
        stopTimer();
        timer.stop();
        timerHandler.removeCallbacks(timerRunnable);

        // A rewarded video that has finished loading is shown as this screen closes.
        showMyAds();
        if (soundEnabled) {
            // Same condition that created the pool in onCreate.
            soundPool.release();
        }

        System.gc();
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {

        // Raw coordinates are screen-based and drive the drag. getX and getY are relative to the
        // touched tile and become the grab offset.
        int rawX = (int) event.getRawX();
        int rawY = (int) event.getRawY();
        int x = (int) event.getX();
        int y = (int) event.getY();
        int eventaction = event.getAction();

        int curX;
        int curY;

        switch (eventaction) {

            case MotionEvent.ACTION_DOWN:
                // Snapshot for keepMove, taken before anything moves.
                copyToHistoryArray();
                xStart = rawX;
                yStart = rawY;
                xOffset = x;
                yOffset = y;
                // down records whether this touch starts from a settled board. A settled board
                // also clears the axis lock.
                down = checkAllSideMove();
                if (checkAllSideMove()) {
                    globalVector = "none";
                }
                // The direction is derived from coord, which changes only when the board settles,
                // so resuming a half-done slide yields the same direction as before.
                vectorMove = checkOfOpportunity_v2(view);
                // Ranges are recorded only from a settled board. In the middle of a slide the
                // previous ranges stay in force.
                recordBorderMovement(vectorMove);

                // The first touch after a shuffle or a stop starts the clock from now.
                if (!timerOn) {
                    timerOn = true;
                    timer.setBase(SystemClock.elapsedRealtime());
                    timerHandler.post(timerRunnable);
                }

                break;

            case MotionEvent.ACTION_MOVE:
                curX = rawX;
                curY = rawY;
                // xStart and yStart pass through as the reference point that moveNext uses for the
                // push direction.
                moveBtn_v2(curX, curY, xStart, yStart, view, vectorMove, xOffset, yOffset);
                break;

            case MotionEvent.ACTION_UP:
                // Snapping comes first, so the settled check below sees the final positions.
                if (autoMove) {
                    endAnimationMove_v2();
                }
                if (soundEnabled) {
                    soundPool.pause(streamIDMoving);
                }
                // A slide that began settled but ended between cells locks the axis, so the next
                // drag can only finish or undo it along the same line.
                allSideUp = checkAllSideMove();
                if (!allSideUp & down) {
                    globalVector = setGlobalVector(vectorMove);
                }
                // Ids are rebuilt and ranges cleared only when every tile sits on a cell.
                // Otherwise coord keeps the old ids and keepMove sees no change.
                if (checkAllSideMove()) {
                    endMassMove_v2();
                    clearBorderMovement();
                }
                // A changed id grid counts as exactly one move, however many tiles slid together.
                if (keepMove()) {
                    updateMoves();
                }

                winGame = checkWin();

                if (winGame) {
                    sound.playSoundWin();
                    String playMode = getIntent().getStringExtra("playMode");
                    // Scored while the clock still runs, from its elapsed seconds and the current
                    // move count.
                    final_score = setFinalScore();
                    updateAllScore(final_score);

                    // Levels of group f first show the full picture. Its dismiss listener then
                    // calls choseWinDialog.
                    if ((level.substring(0, 1).charAt(0) + "").equals("f")){
                        showDialog(DIALOG_SHOW_PICTURE);
                    }
                    else {
                        choseWinDialog(playMode);
                    }

                    // The button appears when the level number is below the group's row count. In
                    // a group of 8 rows, a7 shows it and a8 does not.
                    if (!custom) {
                        if (Integer.decode(level.substring(1)) < tempLevelArr.length) {
                            nextLevelBtn.setVisibility(View.VISIBLE);
                        }
                    }
                }
                break;
        }
        // Returning true consumes every event, so the move and up events of the gesture keep
        // reaching this tile.
        return true;
    }

    @Override
    public void onClick(View v) {
        // Every click plays the click sound first, whichever view was clicked.
        sound.playSoundClick();

        switch (v.getId()) {
            case R.id.nextLevelBtn:
                startNextLevel();
                break;
            case R.id.mixBtn:
                // Shuffling first clears winGame, so stopTimer then resets the digits to 00:00;
                // the clock starts again at the next touch.
                mixButtons();
                stopTimer();
                break;
            case R.id.hintBtn:

                useHint();
                break;
            // The next button inside the campaign win dialog, registered on this listener in
            // onCreateDialog.
            case R.id.nextBtnDlgWin:
                startNextLevel();
                break;
        }
    }

    /**
     * Halts the clock and its redraw loop and rewinds the base to now. After a win the digits keep
     * the final time because tickImageTimer is skipped; otherwise they return to 00:00, since
     * timerOn is already false.
     */
    private void stopTimer() {
        timerOn = false;
        timer.stop();
        timer.setBase(SystemClock.elapsedRealtime());
        timerHandler.removeCallbacks(timerRunnable);
        if (!winGame) {
            tickImageTimer();
        }
    }

    /**
     * Managed dialogs: this runs once per id, and later showDialog calls reuse the cached dialog
     * and only rerun onPrepareDialog. The field dialog holds whichever dialog was built most
     * recently, or the win dialog onShow was called for. tickScoreInDialog and
     * setDynamicStarOnDialog look up their views in it.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            // Win dialog with name entry, used in default mode when checkInScore accepts the
            // round.
            case DIALOG:
                AlertDialog.Builder builderDialogSimpleWin = new AlertDialog.Builder(this);
                final View view = getLayoutInflater().inflate(R.layout.dialog_simple_win, null);
                builderDialogSimpleWin.setView(view);
                dialog = builderDialogSimpleWin.create();
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                ImageButton acceptBtn = view.findViewById(R.id.accBtnDialogSimpleWin);
                acceptBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismissDialog(DIALOG);
                    }
                });
                // Runs on every dismissal, not only on the button. It opens the scores screen with
                // the entered name (Player when blank), the time as text and movesToResult under
                // move.
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        Intent intent = new Intent("android.intent.action.SCORES_WIN");
                        String time1 = time + "";
                        String name = ((EditText) view.findViewById(R.id.enterNameEditTextDialogSimpleWin)).getText().toString();
                        if (name.equals("")) {name = "Player";}
                        intent.putExtra("name", name);
                        intent.putExtra("time", time1);
                        Bundle bundle = new Bundle();
                        bundle.putInt("move", movesToResult);
                        intent.putExtras(bundle);
                        PlayActivity.this.startActivity(intent);
                    }
                });
                break;

            // Same layout as DIALOG with the name entry hidden. It has no dismiss listener, so
            // closing it leads nowhere else.
            case DIALOG_LOSE:
                AlertDialog.Builder builderDialogSimpleLose = new AlertDialog.Builder(this);
                final View viewLose = getLayoutInflater().inflate(R.layout.dialog_simple_win, null);
                builderDialogSimpleLose.setView(viewLose);
                dialog = builderDialogSimpleLose.create();
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                viewLose.findViewById(R.id.enterNameEditTextDialogSimpleWin).setVisibility(View.GONE);
                viewLose.findViewById(R.id.enterNameDialogSimpleWin).setVisibility(View.GONE);
                ImageButton acceptBtn2 = viewLose.findViewById(R.id.accBtnDialogSimpleWin);
                acceptBtn2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismissDialog(DIALOG_LOSE);
                    }
                });
                break;

            // Campaign win dialog. Its next button reaches onClick as nextBtnDlgWin, and onShow
            // starts ScoreTask to count the score and stars up.
            case DIALOG_WIN_CAMPAIGN:
                AlertDialog.Builder builderDialogWinCampaign = new AlertDialog.Builder(this);
                View viewWinCampaign = getLayoutInflater().inflate(R.layout.dialog_campaign_win, null);
                nextLevelBtnInDialog = viewWinCampaign.findViewById(R.id.nextBtnDlgWin);
                nextLevelBtnInDialog.setOnClickListener(this);
                builderDialogWinCampaign.setView(viewWinCampaign);
                dialog = builderDialogWinCampaign.create();
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                // Only this dialog has the activity as show listener, so ScoreTask runs for it
                // alone.
                dialog.setOnShowListener(this);
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                    }
                });
                break;
            // Shows customImg, the picture the tiles were cut from, as the hint. The image is set
            // once, when the dialog is first created.
            case DIALOG_HINTS:
                AlertDialog.Builder builderHints = new AlertDialog.Builder(this);
                View viewHints = getLayoutInflater().inflate(R.layout.dialog_hint, null);
                builderHints.setView(viewHints);
                hintIV = viewHints.findViewById(R.id.hintIV);
                hintIV.setImageBitmap(customImg);
                dialog = builderHints.create();
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                break;
            // Shows the bitmap currently in backgroundMain. For f levels getImagesForLevel put the
            // uncropped picture there.
            case DIALOG_SHOW_PICTURE:
                AlertDialog.Builder builderShowPicture = new AlertDialog.Builder(this);
                View viewShowPicture = getLayoutInflater().inflate(R.layout.dialog_show_picture, null);
                builderShowPicture.setView(viewShowPicture);
                ImageView resultPictureIV = viewShowPicture.findViewById(R.id.resultPicture);
                dialog = builderShowPicture.create();
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                // The cast holds because backgroundMain was filled with setImageBitmap, which
                // wraps the bitmap in a BitmapDrawable.
                resultPictureIV.setImageBitmap(((BitmapDrawable) backgroundMain.getDrawable()).getBitmap());

                // Dismissing the picture continues to the regular win dialog for the play mode, so
                // the result dialogs follow it.
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        String playMode = getIntent().getStringExtra("playMode");
                        choseWinDialog(playMode);
                    }
                });

                break;

            case DIALOG_BUY_HINTS:
                AlertDialog.Builder adb = new AlertDialog.Builder(this);

                // заголовок
                adb.setTitle(R.string.buy_hints_title);

                // сообщение
                adb.setMessage(R.string.buy_hints_message);

                // кнопка положительного ответа
                adb.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Yes opens the shop screen; like any AlertDialog button, it also closes
                        // the dialog.
                        Intent shopIntent = new Intent("android.intent.action.SHOP");
                        startActivity(shopIntent);
                    }
                });

                // кнопка негативного ответа
                adb.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {dismissDialog(DIALOG_BUY_HINTS);}
                });

                // создаем диалог
                dialog = adb.create();
                break;

            default:
                break;
        }
        return dialog;
    }

    /**
     * Refreshes cached dialogs on every showDialog call: the figures for the two simple dialogs,
     * the box image for the campaign dialog and the text hint for c9.
     */
    @Override
    protected void onPrepareDialog(int id, Dialog dialog, Bundle bundle) {
        super.onPrepareDialog(id, dialog);

        if (id == DIALOG || id == DIALOG_LOSE) {

            // This runs inside showDialog before choseWinDialog calls stopTimer, so the base is
            // still the round start. A round of an hour or more hides the time line.
            if ((SystemClock.elapsedRealtime() - timer.getBase()) / 1000 < 3600) {
                TextView timeView = dialog.findViewById(R.id.timeDialogSimpleWin);
                TextView moveView = dialog.findViewById(R.id.movesDialogSimpleWin);
                TextView scoreView = dialog.findViewById(R.id.scoreDialogSimpleWin);
                moveView.setText(getString(R.string.win_your_moves) + movesToResult);
                scoreView.setText(getString(R.string.win_score) + final_score);
                // Seconds are zero-padded: 65 s shows 1:05 and 600 s shows 10:00.
                if ((time % 60) < 10) {
                    timeView.setText(getString(R.string.win_your_time) + time / 60 + ":0" + time % 60);
                } else {
                    timeView.setText(getString(R.string.win_your_time) + time / 60 + ":" + time % 60);
                }

            } else {
                TextView moveView = dialog.findViewById(R.id.movesDialogSimpleWin);
                TextView scoreView = dialog.findViewById(R.id.scoreDialogSimpleWin);
                moveView.setText(getString(R.string.win_your_moves) + movesToResult);
                scoreView.setText(getString(R.string.win_score) + final_score);
                TextView timeView = dialog.findViewById(R.id.timeDialogSimpleWin);
                timeView.setVisibility(View.GONE);
            }
        }

        if (id == DIALOG_WIN_CAMPAIGN) {
            // A missing key reads as false, as in custom rounds, where choseWinDialog does not add
            // it.
            boolean lastLevel = bundle.getBoolean("lastLevel");
            ImageButton nextLevelBtnInDlg = dialog.findViewById(R.id.nextBtnDlgWin);
            if (lastLevel) {
                nextLevelBtnInDlg.setImageResource(R.drawable.box_closed_win_dialog);
            } else {
                nextLevelBtnInDlg.setImageResource(R.drawable.box_opened_dialog_win);
            }
        }

        if (id == DIALOG_HINTS) {
            // c9 swaps the picture hint for a text hint, since checkWin judges c9 by line sums
            // rather than tile order.
            switch (level) {
                case "c9":
                    TextView helpText = dialog.findViewById(R.id.hintText);
                    ImageView hintIV = dialog.findViewById(R.id.hintIV);
                    hintIV.setVisibility(View.GONE);
                    helpText.setText(getString(R.string.hint_c9_full));
                    break;
            }
        }
    }


    /**
     * Decides whether the round enters the score tables. Both tables are read in ascending order,
     * so the last row is the worst stored time or move count, read from column 1. Below 20 rows in
     * total any result qualifies; from then on the round must strictly beat the worst entry of
     * either table. For example, a worst stored time of 120 and a time of 100 qualify even with
     * worse moves. It reads time and movesToResult, which choseWinDialog sets first.
     */
    private boolean checkInScore() {
        DBHelper dbHelper = new DBHelper(PlayActivity.this);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        Cursor timeCursor = db.query("resultsTime", null, null, null, null, null, "time");
        Cursor moveCursor = db.query("resultsMove", null, null, null, null, null, "move");
        int timeCursorCount = timeCursor.getCount();
        int moveCursorCount = moveCursor.getCount();
        timeCursor.moveToLast();
        moveCursor.moveToLast();

        boolean timeFlag = false;
        boolean moveFlag = false;

        if ((timeCursorCount + moveCursorCount) >= 20) {
            timeFlag = timeCursor.getInt(1) > time;
            moveFlag = moveCursor.getInt(1) > movesToResult;
        } else {
            timeFlag = true;
            moveFlag = true;
        }

        boolean flag = timeFlag | moveFlag;

        db.close();
        timeCursor.close();
        moveCursor.close();

        return flag;
    }

    /**
     * Picks three bitmaps by level key: the full-screen background, the frame behind the field and
     * the picture that becomes the tiles. Keys that use the picture as their background pass the
     * same bitmap twice. The picture may be cropped to a centred square and is resized when its
     * height does not divide by 4, then stored in customImg for preStart_v2 to slice.
     */
    private void getImagesForLevel(String level) {
        Bitmap imgForPlayField = null;
        Bitmap backgroundBitmap = null;
        Bitmap backgroundProgressAndMoveTableAndMixBtn = null;

        switch (level) {
            case "a1":
                backgroundBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.lvl_a_1_bg);
                backgroundProgressAndMoveTableAndMixBtn = BitmapFactory.decodeResource(this.getResources(), R.drawable.lvl_a_1_field);
                imgForPlayField = BitmapFactory.decodeResource(this.getResources(), R.drawable.lvl_a_1);
                break;
            case "a2":
                backgroundBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.lvl_a_2_bg);
                backgroundProgressAndMoveTableAndMixBtn = BitmapFactory.decodeResource(this.getResources(), R.drawable.lvl_a_2_field);
                imgForPlayField = BitmapFactory.decodeResource(this.getResources(), R.drawable.lvl_a_2);
                break;
            case "a3":
                backgroundBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.lvl_a_3_bg);
                backgroundProgressAndMoveTableAndMixBtn = BitmapFactory.decodeResource(this.getResources(), R.drawable.lvl_a_3_field);
                imgForPlayField = BitmapFactory.decodeResource(this.getResources(), R.drawable.lvl_a_3);
                break;
            case "a4":
                backgroundBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.lvl_a_4_bg);
                backgroundProgressAndMoveTableAndMixBtn = BitmapFactory.decodeResource(this.getResources(), R.drawable.lvl_a_4_field);
                imgForPlayField = BitmapFactory.decodeResource(this.getResources(), R.drawable.lvl_a_4);
                break;
            case "a5":
                backgroundBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.lvl_a_5_bg);
                backgroundProgressAndMoveTableAndMixBtn = BitmapFactory.decodeResource(this.getResources(), R.drawable.lvl_a_5_field);
                imgForPlayField = BitmapFactory.decodeResource(this.getResources(), R.drawable.lvl_a_5);
                break;
            case "a6":
                backgroundBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.lvl_a_6_bg);
                backgroundProgressAndMoveTableAndMixBtn = BitmapFactory.decodeResource(this.getResources(), R.drawable.lvl_a_6_field);
                imgForPlayField = BitmapFactory.decodeResource(this.getResources(), R.drawable.lvl_a_6);
                break;
            case "a7":
                backgroundBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.lvl_a_7_bg);
                backgroundProgressAndMoveTableAndMixBtn = BitmapFactory.decodeResource(this.getResources(), R.drawable.lvl_a_7_field);
                imgForPlayField = BitmapFactory.decodeResource(this.getResources(), R.drawable.lvl_a_7);
                break;
            case "a8":
                backgroundBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.lvl_a_8_bg);
                backgroundProgressAndMoveTableAndMixBtn = BitmapFactory.decodeResource(this.getResources(), R.drawable.lvl_a_8_field);
                imgForPlayField = BitmapFactory.decodeResource(this.getResources(), R.drawable.lvl_a_8);
                break;

            // From here most keys use lvl_clear as the frame. Keys that also call
            // setLightBgToTimerAndMoveAndMixbtn get a translucent backing behind the counters.
            case "b1":
                backgroundBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.lvl_b_1_bg);
                backgroundProgressAndMoveTableAndMixBtn = BitmapFactory.decodeResource(this.getResources(), R.drawable.lvl_clear);
                imgForPlayField = BitmapFactory.decodeResource(this.getResources(), R.drawable.lvl_b_1);
                break;
            case "b2":
                backgroundBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.lvl_b_2_bg);
                backgroundProgressAndMoveTableAndMixBtn = BitmapFactory.decodeResource(this.getResources(), R.drawable.lvl_clear);
                imgForPlayField = BitmapFactory.decodeResource(this.getResources(), R.drawable.lvl_b_2_bg);
                setLightBgToTimerAndMoveAndMixbtn();
                break;
            case "b3":
                backgroundBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.lvl_b_3_bg);
                backgroundProgressAndMoveTableAndMixBtn = BitmapFactory.decodeResource(this.getResources(), R.drawable.lvl_clear);
                imgForPlayField = BitmapFactory.decodeResource(this.getResources(), R.drawable.lvl_b_3);
                break;
            case "b4":
                backgroundBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.lvl_b_4_bg);
                backgroundProgressAndMoveTableAndMixBtn = BitmapFactory.decodeResource(this.getResources(), R.drawable.lvl_clear);
                imgForPlayField = BitmapFactory.decodeResource(this.getResources(), R.drawable.lvl_b_4_bg);
                setLightBgToTimerAndMoveAndMixbtn();
                break;
            case "b5":
                backgroundBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.lvl_b_5_bg);
                backgroundProgressAndMoveTableAndMixBtn = BitmapFactory.decodeResource(this.getResources(), R.drawable.lvl_clear);
                imgForPlayField = BitmapFactory.decodeResource(this.getResources(), R.drawable.lvl_b_5);
                break;
            case "b6":
                backgroundBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.lvl_b_6_bg);
                backgroundProgressAndMoveTableAndMixBtn = BitmapFactory.decodeResource(this.getResources(), R.drawable.lvl_clear);
                imgForPlayField = BitmapFactory.decodeResource(this.getResources(), R.drawable.lvl_b_6_bg);
                break;
            case "b7":
                backgroundBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.lvl_b_7_bg);
                backgroundProgressAndMoveTableAndMixBtn = BitmapFactory.decodeResource(this.getResources(), R.drawable.lvl_clear);
                imgForPlayField = BitmapFactory.decodeResource(this.getResources(), R.drawable.lvl_b_7);
                break;
            case "b8":
                backgroundBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.lvl_b_8_bg);
                backgroundProgressAndMoveTableAndMixBtn = BitmapFactory.decodeResource(this.getResources(), R.drawable.lvl_clear);
                imgForPlayField = BitmapFactory.decodeResource(this.getResources(), R.drawable.lvl_b_8);
                setLightBgToTimerAndMoveAndMixbtn();
                break;
            case "b9":
                imgForPlayField = BitmapFactory.decodeResource(this.getResources(), R.drawable.lvl_b_9_bg);
                backgroundProgressAndMoveTableAndMixBtn = BitmapFactory.decodeResource(this.getResources(), R.drawable.lvl_clear);
                setLightBgToTimerAndMoveAndMixbtn();
                backgroundBitmap = imgForPlayField;
                break;
            case "b10":
                imgForPlayField = BitmapFactory.decodeResource(this.getResources(), R.drawable.lvl_b_10_bg);
                backgroundProgressAndMoveTableAndMixBtn = BitmapFactory.decodeResource(this.getResources(), R.drawable.lvl_clear);
                setLightBgToTimerAndMoveAndMixbtn();
                backgroundBitmap = imgForPlayField;
                break;
            case "b11":
                backgroundBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.lvl_b_11_bg);
                backgroundProgressAndMoveTableAndMixBtn = BitmapFactory.decodeResource(this.getResources(), R.drawable.lvl_clear);
                imgForPlayField = BitmapFactory.decodeResource(this.getResources(), R.drawable.lvl_b_11);
                setLightBgToTimerAndMoveAndMixbtn();
                break;
            case "b12":
                backgroundBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.lvl_b_12_bg);
                backgroundProgressAndMoveTableAndMixBtn = BitmapFactory.decodeResource(this.getResources(), R.drawable.lvl_b_12_field);
                imgForPlayField = BitmapFactory.decodeResource(this.getResources(), R.drawable.lvl_b_12);
                setLightBgToTimerAndMoveAndMixbtn();
                break;
            case "b13":
                backgroundBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.lvl_b_13_bg);
                backgroundProgressAndMoveTableAndMixBtn = BitmapFactory.decodeResource(this.getResources(), R.drawable.lvl_clear);
                imgForPlayField = BitmapFactory.decodeResource(this.getResources(), R.drawable.lvl_b_13);
                break;
            case "b14":
                backgroundBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.lvl_b_14_bg);
                backgroundProgressAndMoveTableAndMixBtn = BitmapFactory.decodeResource(this.getResources(), R.drawable.lvl_b_14_field);
                imgForPlayField = BitmapFactory.decodeResource(this.getResources(), R.drawable.lvl_b_14);
                setLightBgToTimerAndMoveAndMixbtn();
                break;
            case "b15":
                imgForPlayField = BitmapFactory.decodeResource(this.getResources(), R.drawable.lvl_b_15_bg);
                backgroundProgressAndMoveTableAndMixBtn = BitmapFactory.decodeResource(this.getResources(), R.drawable.lvl_clear);
                setLightBgToTimerAndMoveAndMixbtn();
                backgroundBitmap = imgForPlayField;
                break;
            case "b16":
                imgForPlayField = BitmapFactory.decodeResource(this.getResources(), R.drawable.lvl_b_16_bg);
                backgroundProgressAndMoveTableAndMixBtn = BitmapFactory.decodeResource(this.getResources(), R.drawable.lvl_clear);
                setLightBgToTimerAndMoveAndMixbtn();
                backgroundBitmap = imgForPlayField;
                break;
            case "b17":
                imgForPlayField = BitmapFactory.decodeResource(this.getResources(), R.drawable.lvl_b_17_bg);
                backgroundProgressAndMoveTableAndMixBtn = BitmapFactory.decodeResource(this.getResources(), R.drawable.lvl_clear);
                setLightBgToTimerAndMoveAndMixbtn();
                backgroundBitmap = imgForPlayField;
                break;
            case "b18":
                imgForPlayField = BitmapFactory.decodeResource(this.getResources(), R.drawable.lvl_b_18_bg);
                backgroundProgressAndMoveTableAndMixBtn = BitmapFactory.decodeResource(this.getResources(), R.drawable.lvl_clear);
                backgroundBitmap = imgForPlayField;
                break;
            case "c1":
                imgForPlayField = BitmapFactory.decodeResource(this.getResources(), R.drawable.lvl_c_1);
                backgroundBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.lvl_c_1_bg);
                backgroundProgressAndMoveTableAndMixBtn = BitmapFactory.decodeResource(this.getResources(), R.drawable.lvl_c_1_field);
                break;
            case "c2":
                imgForPlayField = BitmapFactory.decodeResource(this.getResources(), R.drawable.lvl_c_2);
                backgroundBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.lvl_c_2_bg);
                backgroundProgressAndMoveTableAndMixBtn = BitmapFactory.decodeResource(this.getResources(), R.drawable.lvl_clear);
                setLightBgToTimerAndMoveAndMixbtn();
                break;
            case "c3":
                imgForPlayField = BitmapFactory.decodeResource(this.getResources(), R.drawable.lvl_c_3);
                backgroundBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.lvl_c_3_bg);
                backgroundProgressAndMoveTableAndMixBtn = BitmapFactory.decodeResource(this.getResources(), R.drawable.lvl_clear);
                break;
            case "c4":
                imgForPlayField = BitmapFactory.decodeResource(this.getResources(), R.drawable.lvl_c_4);
                backgroundBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.lvl_c_4_bg);
                backgroundProgressAndMoveTableAndMixBtn = BitmapFactory.decodeResource(this.getResources(), R.drawable.lvl_c_4_field);
                break;
            case "c5":
                imgForPlayField = BitmapFactory.decodeResource(this.getResources(), R.drawable.lvl_c_5);
                backgroundBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.lvl_c_5_bg);
                backgroundProgressAndMoveTableAndMixBtn = BitmapFactory.decodeResource(this.getResources(), R.drawable.lvl_c_5_field);
                break;
            case "c6":
                imgForPlayField = BitmapFactory.decodeResource(this.getResources(), R.drawable.lvl_c_6);
                backgroundBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.lvl_c_6_bg);
                backgroundProgressAndMoveTableAndMixBtn = BitmapFactory.decodeResource(this.getResources(), R.drawable.lvl_clear);
                break;
            case "c7":
                imgForPlayField = BitmapFactory.decodeResource(this.getResources(), R.drawable.lvl_c_7);
                backgroundBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.lvl_c_7_bg);
                backgroundProgressAndMoveTableAndMixBtn = BitmapFactory.decodeResource(this.getResources(), R.drawable.lvl_c_7_field);
                break;
            case "c8":
                imgForPlayField = BitmapFactory.decodeResource(this.getResources(), R.drawable.lvl_c_8);
                backgroundBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.lvl_c_8_bg);
                backgroundProgressAndMoveTableAndMixBtn = BitmapFactory.decodeResource(this.getResources(), R.drawable.lvl_clear);
                setLightBgToTimerAndMoveAndMixbtn();
                break;
            case "c9":
                // c9 reuses the a1 picture and background with its own frame.
                imgForPlayField = BitmapFactory.decodeResource(this.getResources(), R.drawable.lvl_a_1);
                backgroundBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.lvl_a_1_bg);
                backgroundProgressAndMoveTableAndMixBtn = BitmapFactory.decodeResource(this.getResources(), R.drawable.lvl_c_9_field);
                // c9 shows its short hint as a toast while it loads; the full text is in
                // DIALOG_HINTS.
                Toast.makeText(this, getString(R.string.hint_c9_short), Toast.LENGTH_LONG).show();
                break;
            // Every f key also uses the picture as its background, and DIALOG_SHOW_PICTURE later
            // shows that background after the win.
            case "f1":
                imgForPlayField = BitmapFactory.decodeResource(this.getResources(), R.drawable.lvl_f_1);
                backgroundProgressAndMoveTableAndMixBtn = BitmapFactory.decodeResource(this.getResources(), R.drawable.lvl_clear);
                setLightBgToTimerAndMoveAndMixbtn();
                backgroundBitmap = imgForPlayField;
                break;
            case "f2":
                imgForPlayField = BitmapFactory.decodeResource(this.getResources(), R.drawable.lvl_f_2);
                backgroundProgressAndMoveTableAndMixBtn = BitmapFactory.decodeResource(this.getResources(), R.drawable.lvl_clear);
                setLightBgToTimerAndMoveAndMixbtn();
                backgroundBitmap = imgForPlayField;
                break;
            case "f3":
                imgForPlayField = BitmapFactory.decodeResource(this.getResources(), R.drawable.lvl_f_3);
                backgroundProgressAndMoveTableAndMixBtn = BitmapFactory.decodeResource(this.getResources(), R.drawable.lvl_clear);
                setLightBgToTimerAndMoveAndMixbtn();
                backgroundBitmap = imgForPlayField;
                break;
            case "f4":
                imgForPlayField = BitmapFactory.decodeResource(this.getResources(), R.drawable.lvl_f_4);
                backgroundProgressAndMoveTableAndMixBtn = BitmapFactory.decodeResource(this.getResources(), R.drawable.lvl_clear);
                setLightBgToTimerAndMoveAndMixbtn();
                backgroundBitmap = imgForPlayField;
                break;
            case "f5":
                imgForPlayField = BitmapFactory.decodeResource(this.getResources(), R.drawable.lvl_f_5);
                backgroundProgressAndMoveTableAndMixBtn = BitmapFactory.decodeResource(this.getResources(), R.drawable.lvl_clear);
                setLightBgToTimerAndMoveAndMixbtn();
                backgroundBitmap = imgForPlayField;
                break;
            case "f6":
                imgForPlayField = BitmapFactory.decodeResource(this.getResources(), R.drawable.lvl_f_6);
                backgroundProgressAndMoveTableAndMixBtn = BitmapFactory.decodeResource(this.getResources(), R.drawable.lvl_clear);
                setLightBgToTimerAndMoveAndMixbtn();
                backgroundBitmap = imgForPlayField;
                break;
            case "f7":
                imgForPlayField = BitmapFactory.decodeResource(this.getResources(), R.drawable.lvl_f_7);
                backgroundProgressAndMoveTableAndMixBtn = BitmapFactory.decodeResource(this.getResources(), R.drawable.lvl_clear);
                setLightBgToTimerAndMoveAndMixbtn();
                backgroundBitmap = imgForPlayField;
                break;
            case "f8":
                imgForPlayField = BitmapFactory.decodeResource(this.getResources(), R.drawable.lvl_f_8);
                backgroundProgressAndMoveTableAndMixBtn = BitmapFactory.decodeResource(this.getResources(), R.drawable.lvl_clear);
                setLightBgToTimerAndMoveAndMixbtn();
                backgroundBitmap = imgForPlayField;
                break;
            case "f9":
                imgForPlayField = BitmapFactory.decodeResource(this.getResources(), R.drawable.lvl_f_9);
                backgroundProgressAndMoveTableAndMixBtn = BitmapFactory.decodeResource(this.getResources(), R.drawable.lvl_clear);
                setLightBgToTimerAndMoveAndMixbtn();
                backgroundBitmap = imgForPlayField;
                break;
            case "f10":
                imgForPlayField = BitmapFactory.decodeResource(this.getResources(), R.drawable.lvl_f_10);
                backgroundProgressAndMoveTableAndMixBtn = BitmapFactory.decodeResource(this.getResources(), R.drawable.lvl_clear);
                setLightBgToTimerAndMoveAndMixbtn();
                backgroundBitmap = imgForPlayField;
                break;
            case "f11":
                imgForPlayField = BitmapFactory.decodeResource(this.getResources(), R.drawable.lvl_f_11);
                backgroundProgressAndMoveTableAndMixBtn = BitmapFactory.decodeResource(this.getResources(), R.drawable.lvl_clear);
                setLightBgToTimerAndMoveAndMixbtn();
                backgroundBitmap = imgForPlayField;
                break;
            case "f12":
                imgForPlayField = BitmapFactory.decodeResource(this.getResources(), R.drawable.lvl_f_12);
                backgroundProgressAndMoveTableAndMixBtn = BitmapFactory.decodeResource(this.getResources(), R.drawable.lvl_clear);
                setLightBgToTimerAndMoveAndMixbtn();
                backgroundBitmap = imgForPlayField;
                break;
            case "f13":
                imgForPlayField = BitmapFactory.decodeResource(this.getResources(), R.drawable.lvl_f_13);
                backgroundProgressAndMoveTableAndMixBtn = BitmapFactory.decodeResource(this.getResources(), R.drawable.lvl_clear);
                setLightBgToTimerAndMoveAndMixbtn();
                backgroundBitmap = imgForPlayField;
                break;
            case "f14":
                imgForPlayField = BitmapFactory.decodeResource(this.getResources(), R.drawable.lvl_f_14);
                backgroundProgressAndMoveTableAndMixBtn = BitmapFactory.decodeResource(this.getResources(), R.drawable.lvl_clear);
                setLightBgToTimerAndMoveAndMixbtn();
                backgroundBitmap = imgForPlayField;
                break;
            case "f15":
                imgForPlayField = BitmapFactory.decodeResource(this.getResources(), R.drawable.lvl_f_15);
                backgroundProgressAndMoveTableAndMixBtn = BitmapFactory.decodeResource(this.getResources(), R.drawable.lvl_clear);
                setLightBgToTimerAndMoveAndMixbtn();
                backgroundBitmap = imgForPlayField;
                break;
            case "f16":
                imgForPlayField = BitmapFactory.decodeResource(this.getResources(), R.drawable.lvl_f_16);
                backgroundProgressAndMoveTableAndMixBtn = BitmapFactory.decodeResource(this.getResources(), R.drawable.lvl_clear);
                setLightBgToTimerAndMoveAndMixbtn();
                backgroundBitmap = imgForPlayField;
                break;
            case "f17":
                imgForPlayField = BitmapFactory.decodeResource(this.getResources(), R.drawable.lvl_f_17);
                backgroundProgressAndMoveTableAndMixBtn = BitmapFactory.decodeResource(this.getResources(), R.drawable.lvl_clear);
                setLightBgToTimerAndMoveAndMixbtn();
                backgroundBitmap = imgForPlayField;
                break;
            case "f18":
                imgForPlayField = BitmapFactory.decodeResource(this.getResources(), R.drawable.lvl_f_18);
                backgroundProgressAndMoveTableAndMixBtn = BitmapFactory.decodeResource(this.getResources(), R.drawable.lvl_clear);
                setLightBgToTimerAndMoveAndMixbtn();
                backgroundBitmap = imgForPlayField;
                break;
            case "f19":
                imgForPlayField = BitmapFactory.decodeResource(this.getResources(), R.drawable.lvl_f_19);
                backgroundProgressAndMoveTableAndMixBtn = BitmapFactory.decodeResource(this.getResources(), R.drawable.lvl_clear);
                setLightBgToTimerAndMoveAndMixbtn();
                backgroundBitmap = imgForPlayField;
                break;
            case "f20":
                imgForPlayField = BitmapFactory.decodeResource(this.getResources(), R.drawable.lvl_f_20);
                backgroundProgressAndMoveTableAndMixBtn = BitmapFactory.decodeResource(this.getResources(), R.drawable.lvl_clear);
                setLightBgToTimerAndMoveAndMixbtn();
                backgroundBitmap = imgForPlayField;
                break;
            case "f21":
                imgForPlayField = BitmapFactory.decodeResource(this.getResources(), R.drawable.lvl_f_21);
                backgroundProgressAndMoveTableAndMixBtn = BitmapFactory.decodeResource(this.getResources(), R.drawable.lvl_clear);
                setLightBgToTimerAndMoveAndMixbtn();
                backgroundBitmap = imgForPlayField;
                break;
            case "f22":
                imgForPlayField = BitmapFactory.decodeResource(this.getResources(), R.drawable.lvl_f_22);
                backgroundProgressAndMoveTableAndMixBtn = BitmapFactory.decodeResource(this.getResources(), R.drawable.lvl_clear);
                setLightBgToTimerAndMoveAndMixbtn();
                backgroundBitmap = imgForPlayField;
                break;
            case "f23":
                imgForPlayField = BitmapFactory.decodeResource(this.getResources(), R.drawable.lvl_f_23);
                backgroundProgressAndMoveTableAndMixBtn = BitmapFactory.decodeResource(this.getResources(), R.drawable.lvl_clear);
                setLightBgToTimerAndMoveAndMixbtn();
                backgroundBitmap = imgForPlayField;
                break;
            case "f24":
                imgForPlayField = BitmapFactory.decodeResource(this.getResources(), R.drawable.lvl_f_24);
                backgroundProgressAndMoveTableAndMixBtn = BitmapFactory.decodeResource(this.getResources(), R.drawable.lvl_clear);
                setLightBgToTimerAndMoveAndMixbtn();
                backgroundBitmap = imgForPlayField;
                break;
            case "f25":
                imgForPlayField = BitmapFactory.decodeResource(this.getResources(), R.drawable.lvl_f_25);
                backgroundProgressAndMoveTableAndMixBtn = BitmapFactory.decodeResource(this.getResources(), R.drawable.lvl_clear);
                setLightBgToTimerAndMoveAndMixbtn();
                backgroundBitmap = imgForPlayField;
                break;
            case "f26":
                imgForPlayField = BitmapFactory.decodeResource(this.getResources(), R.drawable.lvl_f_26);
                backgroundProgressAndMoveTableAndMixBtn = BitmapFactory.decodeResource(this.getResources(), R.drawable.lvl_clear);
                setLightBgToTimerAndMoveAndMixbtn();
                backgroundBitmap = imgForPlayField;
                break;
            case "f27":
                imgForPlayField = BitmapFactory.decodeResource(this.getResources(), R.drawable.lvl_f_27);
                backgroundProgressAndMoveTableAndMixBtn = BitmapFactory.decodeResource(this.getResources(), R.drawable.lvl_clear);
                setLightBgToTimerAndMoveAndMixbtn();
                backgroundBitmap = imgForPlayField;
                break;

            // Any key not listed gets the a1 set.
            default:
                backgroundBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.lvl_a_1_bg);
                backgroundProgressAndMoveTableAndMixBtn = BitmapFactory.decodeResource(this.getResources(), R.drawable.lvl_a_1_field);
                imgForPlayField = BitmapFactory.decodeResource(this.getResources(), R.drawable.lvl_a_1);
                break;
        }

        Bitmap square;
        // The crop keeps 92% of the width, centred both ways. For a 1000 × 1600 picture it starts
        // at x 40 and y 800 − 460 = 340, and is 920 pixels square.
        if (!crop) {
            square = imgForPlayField;
        } else {
            square = Bitmap.createBitmap(imgForPlayField,
                    (int) (imgForPlayField.getWidth() * 0.04),
                    (int) (imgForPlayField.getHeight()/2 - imgForPlayField.getWidth()*0.46),
                    (int) (imgForPlayField.getWidth() - imgForPlayField.getWidth()*0.08),
                    (int) (imgForPlayField.getWidth() - imgForPlayField.getWidth()*0.08)
            );

            // With a crop the frame view gets a gray background resource and centre-crop scaling;
            // the frame bitmap is still drawn over it below.
            playFieldBackground.setScaleType(ImageView.ScaleType.CENTER_CROP);
            playFieldBackground.setBackgroundResource(R.drawable.lvl_field_gray);
        }

        // the image is split into 4x4 tiles, so its size is brought to a multiple of 4
        if (square.getHeight() % 4 == 0) {
            customImg = square;
        } else {
            // Both sides get the same value, so the result is square: a 1001 × 1001 picture
            // becomes 1004 × 1004.
            customImg = Bitmap.createScaledBitmap(square,
                    (imgForPlayField.getWidth() + (4 - imgForPlayField.getHeight() % 4)),
                    (imgForPlayField.getWidth() + (4 - imgForPlayField.getHeight() % 4)),
                    false
            );
        }
        backgroundMain.setImageBitmap(backgroundBitmap);
        playFieldBackground.setImageBitmap(backgroundProgressAndMoveTableAndMixBtn);
    }

    /**
     * Gives the timer row, the move row and the mix strip a translucent white backing, alpha 100
     * of 255.
     */
    private void setLightBgToTimerAndMoveAndMixbtn() {
        linLayMoveImg.setBackgroundColor(Color.argb(100, 255, 255, 255));
        linLayTimerImg.setBackgroundColor(Color.argb(100, 255, 255, 255));
        backgroundMixbtn.setBackgroundColor(Color.argb(100, 255, 255, 255));
    }

    /**
     * Creates the fifteen tile views and the fixed cell grid. Tile j gets the slice at row (j − 1)
     * / 4 and column (j − 1) % 4 of customImg, view id j and params layParamBut[j − 1], and starts
     * in its home cell, with the last cell empty. It must run before mixButtons, which only
     * permutes coord's ids and edits existing params.
     */
    private void preStart_v2() {
        int xSrc = 0;
        int ySrc = 0;
        int imgLength = 0;

        MyGameButton btn[] = new MyGameButton[15];
        // Default rounds load the level picture here; custom rounds already decoded customImg in
        // onCreate.
        if (getIntent().getAction().equals("android.intent.action.PLAY_DEFAULT")) {
            crop = getIntent().getBooleanExtra("crop", false);
            this.level = getIntent().getStringExtra("level");

            getImagesForLevel(level);
            imgLength = customImg.getWidth();
            // The slice edge uses integer division, so a width not divisible by 4 leaves its last
            // pixels unused.
            imgLength = imgLength/4;


        } else if (getIntent().getAction().equals("android.intent.action.PLAY_CUSTOM")) {
            imgLength = customImg.getWidth();
            imgLength = imgLength/4;
            crop = getIntent().getBooleanExtra("crop", false);
            this.level = getIntent().getStringExtra("level");
        }

        int imgSizeInts = (int) imgSizeXY;
        for (int i = 0; i < 15; i++) {
            layParamBut[i] = new RelativeLayout.LayoutParams(imgSizeInts, imgSizeInts);
        }

        // j walks the cells row by row from 1 to 16. Cell 16 (row 3, column 3) is the empty one.
        int j = 1;
        for (int x = 0; x < 4; x++) {
            for (int y = 0; y < 4; y++) {
                if (j < 16) {
                    coord[x][y][0] = j;
                } else {
                    coord[x][y][0] = 0;
                }

                // The column gives the left margin and the row the top margin, in steps of
                // imgSizeXY + margNextBut. With 248.4, row 2, column 1 sits at left 248 and top
                // 496.
                coord[x][y][1] = (int) (y * (margNextBut + imgSizeXY));
                coord[x][y][2] = (int) (x * (margNextBut + imgSizeXY));

                if (j < 16) {
                    layParamBut[j - 1].setMargins(coord[x][y][1], coord[x][y][2], 0, 0);
                    btn[j - 1] = new MyGameButton(this, null);
                    playField.addView(btn[j - 1], layParamBut[j - 1]);
                    if (getIntent().getAction().equals("android.intent.action.PLAY_DEFAULT")) {
                        xSrc = y * imgLength;
                        ySrc = x * imgLength;
                        int height = imgLength;
                        int width = height;
                        Bitmap btnBM = Bitmap.createBitmap(customImg, xSrc, ySrc, width, height);
                        // Default pictures are masked only when cropped; custom pictures are
                        // always masked.
                        if (!crop) {
                            btn[j - 1].setImageBitmap(btnBM);
                        } else {
                            btn[j - 1].setImageBitmap(maskBitmap(btnBM));
                        }
                    } else if (getIntent().getAction().equals("android.intent.action.PLAY_CUSTOM")) {
                        btn[j - 1].setImageBitmap(maskBitmap(Bitmap.createBitmap(customImg, y * imgLength, x * imgLength, imgLength, imgLength)));
                    }
                    btn[j - 1].setOnTouchListener(this);
                    // The view id equals the tile number stored in coord, so findViewById(id) and
                    // layParamBut[id − 1] reach the same tile.
                    btn[j - 1].setId(j);
                    btn[j - 1].setSoundEffectsEnabled(false);
                }
                j++;
            }
        }
    }


    /**
     * Starts a new round: clears the round flags, shuffles the ids in coord, forces the empty cell
     * to the bottom right, fixes the parity so the layout is solvable, moves every tile view to
     * its new cell and zeroes the move count. Cell margins in coord are not touched.
     */
    private void mixButtons() {
        winGame = false;
        useHints = false;
        moveGroup = false;
        int[][] massMix = new int[4][4];
        Random mixRandom = new Random();

        for (int s = 0; s < 4; s++) {
            for (int q = 0; q < 4; q++) {
                // Random keys from 0 to 999, one per cell; the ids are reordered by swapping them
                // along with these keys.
                massMix[s][q] = mixRandom.nextInt(1000);
            }
        }
        for (int s = 0; s < 4; s++) {
            for (int q = 0; q < 4; q++) {
                for (int i = 0; i < 4; i++) {
                    for (int l = 0; l < 4; l++) {
                        // Keys and ids are always exchanged in pairs, so coord keeps each id 1..15
                        // and a single 0 exactly once. Equal keys are never swapped.
                        if (massMix[s][q] > massMix[i][l]) {
                            int tempMassMix = massMix[s][q];
                            massMix[s][q] = massMix[i][l];
                            massMix[i][l] = tempMassMix;

                            int tempCoord = coord[s][q][0];
                            coord[s][q][0] = coord[i][l][0];
                            coord[i][l][0] = tempCoord;
                        }

                    }
                }
            }
        }

        for (int v = 0; v < 4; v++) {
            for (int w = 0; w < 4; w++) {
                if (coord[v][w][0] == 0) {
                    massZeroX = v;
                    massZeroY = w;
                }
            }
        }

        // Exchanging the empty cell with the tile at [3][3] moves the gap to the bottom right,
        // where the parity check below applies.
        int tempCoord = coord[3][3][0];
        coord[massZeroX][massZeroY][0] = tempCoord;
        coord[3][3][0] = 0;

        // Starts at 4, but only the parity is read, and 4 is even, so the start value does not
        // change the outcome.
        int inversionCounter = 4;

        // Counts inversions in row-major order: for each cell, the later nonzero ids that are
        // smaller than its own. The empty cell holds 0, is never greater and adds nothing.
        for (int i = 0; i < 4; i++) {
            for (int ii = 0; ii < 4; ii++) {
                int counter = 0;
                for (int s = i; s < 4; s++) {
                    if (s == i) {
                        for (int q = ii; q < 4; q++) {
                            if (((coord[s][q][0] > 0) & (coord[i][ii][0] > coord[s][q][0]))) {
                                counter++;
                            }
                        }
                    } else {
                        for (int q = 0; q < 4; q++) {
                            if (((coord[s][q][0] > 0) & (coord[i][ii][0] > coord[s][q][0]))) {
                                counter++;
                            }
                        }
                    }
                }
                inversionCounter += counter;
            }
        }

        // an odd inversion count means an unsolvable layout, swapping two tiles fixes it
        if (inversionCounter % 2 != 0) {
            // Cells [3][1] and [3][2] always hold tiles, because the only 0 is now at [3][3].
            int temp31 = coord[3][1][0];
            coord[3][1][0] = coord[3][2][0];
            coord[3][2][0] = temp31;
        }



        // Puts each tile at its cell. [3][3] is skipped because it is empty, and coord[i][ii][0] −
        // 1 is that tile's params index.
        for (int i = 0; i < 4; i++) {
            for (int ii = 0; ii < 4; ii++) {
                if ((i!=3) | (ii!=3)) {
                    layParamBut[coord[i][ii][0] - 1].setMargins(coord[i][ii][1], coord[i][ii][2], 0, 0);
                }
            }
        }
        resetMoves();
    }


    /**
     * Scans coord for the touched tile's cell, by view id, and for the empty cell, writing them to
     * massX/massY and massZeroX/massZeroY.
     */
    private void searchZeroAndCurrentNumber(View v) {
        for (int i = 0; i < 4; i++) {
            for (int l = 0; l < 4; l++) {
                if (v.getId() == coord[i][l][0]) {
                    massX = i;
                    massY = l;
                }
                if (coord[i][l][0] == 0) {
                    massZeroX = i;
                    massZeroY = l;
                }
            }
        }
    }


    /**
     * Drags one tile after the finger along the allowed axis, clamped to its range from
     * tempMoveArr, then lets moveNext push the neighbours it overlaps. rawX and rawY are the
     * finger position, shifted by whole steps for pushed tiles; xCurrent and yCurrent are the
     * ACTION_DOWN position.
     */
    private void moveBtn_v2(int rawX, int rawY, int xCurrent, int yCurrent, View view, String vectorMove, int xOffsetCurrent, int yOffsetCurrent) {
        int id = view.getId();
        int rangeFrom = 0;
        int rangeTo = 0;
        int index = 0;
        // Finds the tile's entry in tempMoveArr. A tile not listed there gets the range 0..0 and
        // index 0.
        for (int i = 0; i < GAME_SIZE_MAX; i++) {
            if (id == tempMoveArr[i][2]) {
                rangeFrom = tempMoveArr[i][0];
                rangeTo = tempMoveArr[i][1];
                index = i;
            }
        }

        // New left margin: finger x minus the grab offset and the field margin. With rawX 500, an
        // offset of 100 and a margin of 43.2, that is 356.8, cast to 356.
        double x = (rawX - (xOffsetCurrent + margNextBut + margAllSide));
        // For the vertical case the offset and margins are summed here and subtracted together
        // with margTop below.
        double y = (yOffsetCurrent + margNextBut + margAllSide);

        // One cell in pixels; moveNext shifts the finger position by this amount for each
        // neighbour it pushes.
        int step = (int) (imgSizeXY + margNextBut);

        // A horizontal drag applies only when no vertical slide is locked and the tile moves along
        // its row.
        if ((globalVector.equals("hor") | globalVector.equals("none"))
                && (vectorMove.equals("right") | vectorMove.equals("left"))) {
            // The margin stays between the two ends of the range: the tile's own cell and the
            // neighbouring cell on the gap side.
            if ((x < rangeFrom)) {
                layParamBut[id - 1].setMargins(rangeFrom, layParamBut[id - 1].topMargin, 0, 0);
                if (!onBorderForSoundFlag) {
                    sound.playSoundKick();
                }
                onBorderForSoundFlag = true;
            } else if ((x > rangeTo)) {
                layParamBut[id - 1].setMargins(rangeTo, layParamBut[id - 1].topMargin, 0, 0);
                if (!onBorderForSoundFlag) {
                    sound.playSoundKick();
                }
                onBorderForSoundFlag = true;
            } else {
                layParamBut[id - 1].setMargins(((int) x),
                        layParamBut[id - 1].topMargin, 0, 0);
                onBorderForSoundFlag = false;
            }

            moveNext(vectorMove, step, index, rawX, rawY, xCurrent, yCurrent, xOffsetCurrent, yOffsetCurrent);
        }

        if ((globalVector.equals("vert") | globalVector.equals("none"))
                && (vectorMove.equals("up") | vectorMove.equals("down"))) {
            // The top margin is rawY − margTop − grab offset − margins, clamped the same way as
            // the horizontal case.
            if (((rawY - margTop) - y) < rangeFrom) {
                layParamBut[id - 1].setMargins(layParamBut[id - 1].leftMargin, rangeFrom, 0, 0);
                if (!onBorderForSoundFlag) {
                    sound.playSoundKick();
                }
                onBorderForSoundFlag = true;
            } else if (((rawY - margTop) - y) > rangeTo) {
                layParamBut[id - 1].setMargins(layParamBut[id - 1].leftMargin, rangeTo, 0, 0);
                if (!onBorderForSoundFlag) {
                    sound.playSoundKick();
                }
                onBorderForSoundFlag = true;
            } else {
                layParamBut[id - 1].setMargins(layParamBut[id - 1].leftMargin,
                        ((int) ((rawY - margTop) - y)), 0, 0);
                onBorderForSoundFlag = false;
            }
            moveNext(vectorMove, step, index, rawX, rawY, xCurrent, yCurrent, xOffsetCurrent, yOffsetCurrent);
        }
        view.requestLayout();
    }

    /**
     * Pushes neighbours along the line. If the finger is past its start toward higher indices and
     * this tile now overlaps the next one, the next tile is dragged as if the finger were one step
     * further; the other direction pulls the previous tile one step back. Through moveBtn_v2 this
     * recurses, so one drag can shift all three tiles of a line. Here level is the tempMoveArr
     * index, not the level field.
     */
    private void moveNext(String vectorMove, int step, int level, int rawX, int rawY, int xCurrent, int yCurrent, int xOffsetCurrent, int yOffsetCurrent) {
        moveGroup = true;

        if (vectorMove.equals("right") | vectorMove.equals("left")) {
            moveGroup = true;
            // Only indices 0 and 1 push forward, because a line holds three tiles at indices 0..2
            // once the gap is squeezed out. With a step of 248, tile 0 at 200 and tile 1 at 248:
            // 200 + 248 > 248, so tile 1 is pushed.
            if ((rawX > xCurrent) & (level < GAME_SIZE_X-2)) {
                if ((layParamBut[tempMoveArr[level][2]-1].leftMargin + step) >
                        layParamBut[tempMoveArr[level + 1][2]-1].leftMargin) {
                    int id = tempMoveArr[level + 1][2];
                    moveBtn_v2(rawX + step, rawY, xCurrent, yCurrent, findViewById(id),
                            vectorMove, xOffsetCurrent, yOffsetCurrent);
                }
            }

            // Pulling back works the same way: when this tile's margin falls below the previous
            // tile's margin plus a step, the previous tile follows one step behind the finger.
            if ((rawX < xCurrent) & (level > 0)) {
                if (layParamBut[tempMoveArr[level][2] - 1].leftMargin < (layParamBut[tempMoveArr[level - 1][2] - 1].leftMargin + step)) {
                    int id = tempMoveArr[level - 1][2];
                    moveBtn_v2(rawX - step, rawY, xCurrent, yCurrent, findViewById(id),
                            vectorMove, xOffsetCurrent, yOffsetCurrent);
                }
            }
        }


        if (vectorMove.equals("up") | vectorMove.equals("down")) {
            moveGroup = true;
            // Same rule for a column, using top margins and the finger's y.
            if ((rawY > yCurrent) & (level < GAME_SIZE_Y-2)) {
                if ((layParamBut[tempMoveArr[level][2]-1].topMargin + step) >
                        layParamBut[tempMoveArr[level + 1][2]-1].topMargin) {
                    int id = tempMoveArr[level + 1][2];
                    moveBtn_v2(rawX, rawY + step, xCurrent, yCurrent, findViewById(id),
                            vectorMove, xOffsetCurrent, yOffsetCurrent);
                }
            }

            if ((rawY < yCurrent) & (level > 0)) {
                if (layParamBut[tempMoveArr[level][2] - 1].topMargin < (layParamBut[tempMoveArr[level - 1][2] - 1].topMargin + step)) {
                    int id = tempMoveArr[level - 1][2];
                    moveBtn_v2(rawX, rawY - step, xCurrent, yCurrent, findViewById(id),
                            vectorMove, xOffsetCurrent, yOffsetCurrent);
                }
            }
        }
    }

    /**
     * Maps a direction to its axis: right or left gives hor, up or down gives vert, anything else
     * gives none.
     */
    private String setGlobalVector(String vectorMove) {
        String temp = "none";
        if (vectorMove.equals("right") | vectorMove.equals("left")) {
            temp = "hor";
        }
        if (vectorMove.equals("up") | vectorMove.equals("down")) {
            temp = "vert";
        }
        return temp;
    }

    /**
     * True when each of the 15 tiles lies within 2 pixels of some cell position on both axes. A
     * tile can match at most one cell, since cells are a full step apart, so a count of 15 means
     * every tile is settled. The 2-pixel slack absorbs the int truncation of drag margins.
     */
    private Boolean checkAllSideMove() {
        Boolean flag = false;
        int count = 0;

        for (int i = 0; i < GAME_SIZE_LINEAR; i++) {
            for (int s = 0; s < GAME_SIZE_X; s++) {
                for (int l = 0; l < GAME_SIZE_Y; l++) {
                    if ((Math.abs(layParamBut[i].topMargin - coord[s][l][2]) < 2) &
                            (Math.abs(layParamBut[i].leftMargin - coord[s][l][1]) < 2)) {
                        count++;
                    }
                }
            }
        }

        if (count == GAME_SIZE_LINEAR) {
            flag = true;
        }
        return flag;
    }

    /**
     * Finds the direction the touched tile may slide: toward the empty cell when they share a row
     * or column, otherwise move_none. These string resources are compared elsewhere with the
     * literals right, left, up, down and none, so their values must equal those literals.
     */
    private String checkOfOpportunity_v2(View v) {
        String vector = getResources().getString(R.string.move_none);
        searchZeroAndCurrentNumber(v);
        if (massX == massZeroX) {
            // Same row: a tile left of the gap slides right, a tile right of it slides left.
            if (massY < massZeroY) {
                vector = getResources().getString(R.string.move_right);
            } else if (massY > massZeroY) {
                vector = getResources().getString(R.string.move_left);
            }
        } else if (massY == massZeroY) {
            // Same column, and the rows differ because the tile is not the gap: a tile above
            // slides down, otherwise up.
            if (massX < massZeroX) {
                vector = getResources().getString(R.string.move_down);
            } else {
                vector = getResources().getString(R.string.move_up);
            }
        }
        return vector;
    }

    /**
     * Zeroes every range and id once the board has settled, so the next recordBorderMovement
     * starts from an empty table.
     */
    private void clearBorderMovement() {
        for (int i = 0; i < GAME_SIZE_MAX; i++) {
            for (int j = 0; j <= 2; j++) {
                tempMoveArr[i][j] = 0;
            }
        }
    }

    /**
     * On a settled board, copies the touched tile's row (horizontal) or column (vertical) into
     * tempMoveArr: each cell's margin as the lower bound, one step more as the upper bound, and
     * its id. Only the ids are then shifted to close the gap, so a tile after the gap takes the
     * bounds of the cell before it. Row ids 7, 2, 0, 9 become 7, 2, 9, 0, and tile 9, sitting at
     * the upper bound of index 2, may slide left into cell 2.
     */
    private void recordBorderMovement(String vectorMove) {
        if (checkAllSideMove() == true) {
            if (vectorMove.equals("right") | vectorMove.equals("left")) {
                for (int i = 0; i < GAME_SIZE_Y; i++) {
                    tempMoveArr[i][0] = coord[massX][i][1];
                    tempMoveArr[i][1] = (int) (tempMoveArr[i][0] + imgSizeXY + margNextBut);
                    tempMoveArr[i][2] = (coord[massX][i][0]);
                }
            }

            if (vectorMove.equals("up") | vectorMove.equals("down")) {
                for (int i = 0; i < GAME_SIZE_X; i++) {
                    tempMoveArr[i][0] = coord[i][massY][2];
                    tempMoveArr[i][1] = (int) (tempMoveArr[i][0] + imgSizeXY + margNextBut);
                    tempMoveArr[i][2] = (coord[i][massY][0]);
                }
            }

            // Index i + 1 reaches 4, the spare slot that is never written and therefore reads 0.
            for (int i = 0; i < GAME_SIZE_MAX - 1; i++) {
                if ((tempMoveArr[i][2] == 0) & (tempMoveArr[i + 1][2] != 0)) {
                    for (int j = i; j <= GAME_SIZE_MAX - 2; j++) {
                        tempMoveArr[j][2] = tempMoveArr[j + 1][2];
                    }
                }
            }
        }
    }


    /**
     * With AutoMove, snaps each of the line's three tiles to one end of its range. For right and
     * down, a tile that moved more than a third of a step past its lower end goes to the upper
     * end. For left and up, a tile must drop more than a third of a step below the upper end to go
     * to the lower end. With a step of 248, right snaps forward above 82 and left snaps back at
     * 166 or less.
     */
    private void endAnimationMove_v2() {
        int arrEnd = setArrEnd();
        if (arrEnd != 0) {
            // arrEnd − 1 = 3 entries, the tiles left in the line once the gap was squeezed out.
            for (int i = 0; i < arrEnd - 1; i++) {
                int id = tempMoveArr[i][2];
                int leftMargin = tempMoveArr[i][0];
                int rightMargin = tempMoveArr[i][1];
                if (vectorMove.equals("right")) {
                    if (layParamBut[id - 1].leftMargin > (leftMargin + Math.abs(leftMargin - rightMargin) / 3)) {
                        layParamBut[id - 1].leftMargin = rightMargin;
                    } else {
                        layParamBut[id - 1].leftMargin = leftMargin;
                    }
                }
                if (vectorMove.equals("left")) {
                    if (layParamBut[id - 1].leftMargin > (rightMargin - Math.abs(leftMargin - rightMargin) / 3)) {
                        layParamBut[id - 1].leftMargin = rightMargin;
                    } else {
                        layParamBut[id - 1].leftMargin = leftMargin;
                    }
                }
                if (vectorMove.equals("down")) {
                    if (layParamBut[id - 1].topMargin > (leftMargin + Math.abs(leftMargin - rightMargin) / 3)) {
                        layParamBut[id - 1].topMargin = rightMargin;
                    } else {
                        layParamBut[id - 1].topMargin = leftMargin;
                    }
                }
                if (vectorMove.equals("up")) {
                    if (layParamBut[id - 1].topMargin > (rightMargin - Math.abs(leftMargin - rightMargin) / 3)) {
                        layParamBut[id - 1].topMargin = rightMargin;
                    } else {
                        layParamBut[id - 1].topMargin = leftMargin;
                    }
                }
                findViewById(id).requestLayout();
            }
        }
    }

    /**
     * Line length for the current direction, 4 on either axis here. It is 0 when there is no
     * direction, which makes endAnimationMove_v2 do nothing.
     */
    private int setArrEnd() {
        int data = 0;
        if (vectorMove.equals("right") | vectorMove.equals("left")) {
            data = GAME_SIZE_X;
        }
        if (vectorMove.equals("up") | vectorMove.equals("down")) {
            data = GAME_SIZE_Y;
        }
        return data;
    }

    /**
     * Rebuilds the id grid from view positions: each cell takes the first tile within 2 pixels of
     * it, or 0 when none is. It is called only after checkAllSideMove has confirmed that every
     * tile sits on a cell.
     */
    private void endMassMove_v2() {
        for (int i = 0; i < GAME_SIZE_X; i++) {
            for (int l = 0; l < GAME_SIZE_Y; l++) {
                for (int id = 1; id <= GAME_SIZE_LINEAR; id++) {
                    if ((Math.abs(layParamBut[id - 1].topMargin - coord[i][l][2]) < 2) &
                            (Math.abs(layParamBut[id - 1].leftMargin - coord[i][l][1]) < 2)) {
                        coord[i][l][0] = id;
                        break;
                    } else {
                        coord[i][l][0] = 0;
                    }
                }
            }
        }
    }

    /**
     * For most levels every nonzero cell k in row-major order must hold tile k. Since 15 tiles
     * fill 15 of 16 cells and there is no tile 16, this passes only with tiles 1..15 in order and
     * the empty cell last.
     */
    private boolean checkWin() {
        boolean flag = false;

        // c9 wins instead when every row and column has the same sum, counting the empty cell as
        // 16. All ids plus 16 total 136, so each line must add up to 34; the second row supplies
        // the target.
        if (level.equals("c9")) {
            int sum = 0;
            for (int i = 0; i < 4; i++) {
                if (coord[1][i][0] != 0) {
                    sum = sum + coord[1][i][0];
                } else {
                    sum = sum + 16;
                }
            }

            // Rows are checked first, then columns, and the first mismatch returns false.
            for (int i = 0; i < 4; i++) {
                int sumV = 0;
                for (int i2 = 0; i2 < 4; i2++) {
                    if (coord[i][i2][0] != 0) {
                        sumV = sumV + coord[i][i2][0];
                    } else {
                        sumV = sumV + 16;
                    }
                }
                if (sumV != sum) {
                    return false;
                }
            }
            for (int i3 = 0; i3 < 4; i3++) {
                int sumH = 0;
                for (int i4 = 0; i4 < 4; i4++) {
                    if (coord[i4][i3][0] != 0) {
                        sumH = sumH + coord[i4][i3][0];
                    } else {
                        sumH = sumH + 16;
                    }
                }
                if (sumH != sum) {
                    return false;
                }
            }
            flag = true;
        } else {
            flag = true;
            int j = 1;
            for (int v = 0; v < 4; v++) {
                for (int s = 0; s < 4; s++) {
                    if ((coord[v][s][0] != j) & (coord[v][s][0] != 0)) {
                        flag = false;
                    }
                    j++;
                }
            }
        }
        return flag;
    }

    /**
     * Stores progress in the group's table, named levels plus the upper-case group letter (b5
     * gives levelsB). On this level's row it raises the stars in column 2 when setStarToTable
     * gives more. Unless column 4 of that row is 1, it marks the next row opened and returns
     * false.
     */
    private Boolean openNextLevel() {
        // stays true unless a following level gets opened
        Boolean lastLevel = true;
        DBHelper dbHelper = new DBHelper(PlayActivity.this);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        String dbName = "levels" + Character.toUpperCase(level.substring(0, 1).charAt(0));
        Cursor cursor = db.query(dbName, null, null, null, null, null, null);

        // Rows are read in table order, so the row after this level's row is the one that gets
        // opened.
        cursor.moveToFirst();
        for (int counter = 0; counter < cursor.getCount(); counter++) {
            if (cursor.getString(1).equals(level)) {
                int ratingStar = setStarToTable(final_score);
                if (cursor.getInt(2) < ratingStar) {
                    ContentValues contentValues = new ContentValues();
                    contentValues.put("result", ratingStar);
                    db.update(dbName, contentValues, "lvlName = ?", new String[]{level});
                }
                if (cursor.getInt(4) != 1) {
                    cursor.moveToNext();
                    String nextLevel = cursor.getString(1);
                    ContentValues contentValues = new ContentValues();
                    contentValues.put("opened", 1);
                    db.update(dbName, contentValues, "lvlName = ?", new String[]{nextLevel});
                    lastLevel = false;
                    break;
                }
            }
            cursor.moveToNext();
        }
        db.close();
        cursor.close();
        return lastLevel;
    }

    /**
     * Stars from the score: 1 below 100, 2 from 100 and 3 from 300, so 250 gives 2. Reaching 3
     * also sets achievement_8. setDynamicStarOnDialog colours the stars at the same thresholds.
     */
    private int setStarToTable(int final_score) {
        int starCount = 1;

        if (final_score >= 100) {
            starCount = 2;
        }
        if (final_score >= 300) {
            starCount = 3;
            SharedPreferences.Editor editor = sPrefs.edit();
            editor.putInt("achievement_8", 1);
            editor.apply();
        }

        return starCount;
    }

    /**
     * Loads the level list for the group letter. System.arraycopy copies row references, so the
     * rows are shared with MainActivity's arrays and the freshly allocated rows are replaced.
     * MainActivity's array must hold at least the count constant of rows.
     */
    private void copyTempLevelArray() {
        switch (level.substring(0, 1)) {
            case "a":
                tempLevelArr = new String[MainActivity.A_LEVEL_COUNT][3];
                System.arraycopy(MainActivity.aArray, 0, tempLevelArr, 0, MainActivity.A_LEVEL_COUNT);
                break;
            case "b":
                tempLevelArr = new String[MainActivity.B_LEVEL_COUNT][3];
                System.arraycopy(MainActivity.bArray, 0, tempLevelArr, 0, MainActivity.B_LEVEL_COUNT);
                break;
            case "c":
                tempLevelArr = new String[MainActivity.C_LEVEL_COUNT][3];
                System.arraycopy(MainActivity.cArray, 0, tempLevelArr, 0, MainActivity.C_LEVEL_COUNT);
                break;
            case "f":
                tempLevelArr = new String[MainActivity.F_LEVEL_COUNT][3];
                System.arraycopy(MainActivity.fArray, 0, tempLevelArr, 0, MainActivity.F_LEVEL_COUNT);
                break;
        }
    }

    /**
     * Starts the next level of the group with the same action and play mode, and finishes this
     * screen. The guard compares the number after the letter with the group size: in a group of 8
     * rows, a7 continues to a8 and a8 does nothing. The next row's crop flag is text parsed with
     * Boolean.valueOf, so only true, in any case, enables cropping.
     */
    private void startNextLevel() {
        String nextLevel = "";
        String playMode = getIntent().getStringExtra("playMode");
        String action = getIntent().getAction();
        Boolean crop = false;
        if (Integer.decode(level.substring(1)) < tempLevelArr.length) {
            for (int i = 0; i < tempLevelArr.length; i++) {
                // Column 0 of each row holds a level key; the row after the match supplies the
                // next key.
                if (tempLevelArr[i][0].equals(level)) {
                    nextLevel = tempLevelArr[i + 1][0];
                    crop = Boolean.valueOf(tempLevelArr[i + 1][1]);
                    break;
                }
            }
            Intent intent = new Intent(action);
            intent.putExtra("level", nextLevel);
            intent.putExtra("crop", crop);
            intent.putExtra("playMode", playMode);
            finish();
            startActivity(intent);
        }
    }

    /**
     * Shows the win dialog for the play mode: default gives DIALOG when checkInScore accepts the
     * round and DIALOG_LOSE otherwise, puzzle and campaign give DIALOG_WIN_CAMPAIGN, and custom
     * gives DIALOG_LOSE. Progress is saved first so the bundle can carry lastLevel.
     */
    private void choseWinDialog(String playMode) {
        Bundle bundle = new Bundle();
        if (!custom) {
            bundle.putBoolean("lastLevel", openNextLevel());
        }

        // time and movesToResult are set before any dialog, because checkInScore and
        // onPrepareDialog read them.
        time = (int) ((SystemClock.elapsedRealtime() - timer.getBase()) / 1000);
        movesToResult = moves;
        switch (playMode) {
            case "default":
                if (checkInScore()) {
                    showDialog(DIALOG, bundle);
                } else {
                    showDialog(DIALOG_LOSE, bundle);
                }
                break;
            case "puzzle":
                showDialog(DIALOG_WIN_CAMPAIGN, bundle);
                break;
            case "campaign":
                showDialog(DIALOG_WIN_CAMPAIGN, bundle);
                break;
            case "custom":
                showDialog(DIALOG_LOSE, bundle);
                break;
        }

        // Reads the round's moves, hints and drags, which mixButtons clears.
        updateAchievementLocal();
        // stopTimer runs while winGame is still true, so the digits keep the final time;
        // mixButtons then clears winGame for the next round.
        stopTimer();
        mixButtons();
    }

    /**
     * Loop that redraws the timer digits. It is created in onCreate and removed by stopTimer and
     * onDestroy.
     */
    private Handler timerHandler;
    private Runnable timerRunnable;

    /**
     * Sets the digit image for 0..9; any other value leaves the image as it was.
     */
    private void setFigureToImageAllCounters(int figure, ImageView imageView) {
        switch (figure) {
            case 0:
                imageView.setImageResource(R.drawable.textzero);
                break;
            case 1:
                imageView.setImageResource(R.drawable.textone);
                break;
            case 2:
                imageView.setImageResource(R.drawable.texttwo);
                break;
            case 3:
                imageView.setImageResource(R.drawable.textthree);
                break;
            case 4:
                imageView.setImageResource(R.drawable.textfour);
                break;
            case 5:
                imageView.setImageResource(R.drawable.textfive);
                break;
            case 6:
                imageView.setImageResource(R.drawable.textsix);
                break;
            case 7:
                imageView.setImageResource(R.drawable.textseven);
                break;
            case 8:
                imageView.setImageResource(R.drawable.texteight);
                break;
            case 9:
                imageView.setImageResource(R.drawable.textnine);
                break;
        }
        imageView.requestLayout();
    }

    /**
     * Same mapping, using the win dialog's digit images.
     */
    private void setFigureToWinDialog(int figure, ImageView imageView) {
        switch (figure) {
            case 0:
                imageView.setImageResource(R.drawable.win_dialog_num_0);
                break;
            case 1:
                imageView.setImageResource(R.drawable.win_dialog_num_1);
                break;
            case 2:
                imageView.setImageResource(R.drawable.win_dialog_num_2);
                break;
            case 3:
                imageView.setImageResource(R.drawable.win_dialog_num_3);
                break;
            case 4:
                imageView.setImageResource(R.drawable.win_dialog_num_4);
                break;
            case 5:
                imageView.setImageResource(R.drawable.win_dialog_num_5);
                break;
            case 6:
                imageView.setImageResource(R.drawable.win_dialog_num_6);
                break;
            case 7:
                imageView.setImageResource(R.drawable.win_dialog_num_7);
                break;
            case 8:
                imageView.setImageResource(R.drawable.win_dialog_num_8);
                break;
            case 9:
                imageView.setImageResource(R.drawable.win_dialog_num_9);
                break;
        }
        imageView.requestLayout();
    }

    /**
     * Counts the win dialog's score up to final_score: 0 at once, then, after a 500 ms pause, ten
     * steps 50 ms apart, then the exact value. The steps use integer division, so 257 shows 25, 50
     * … 250 and finally 257. Progress and result callbacks run on the main thread and draw into
     * the dialog field.
     */
    class ScoreTask extends AsyncTask<Integer, Integer, Integer> {
        @Override
        protected void onPreExecute() {
            // Starts from 0, which turns all three stars red before the count begins.
            score = 0;
            tickScoreInDialog();
            setDynamicStarOnDialog(score);
            super.onPreExecute();
        }

        @Override
        protected Integer doInBackground(Integer... v) {
            Integer tempScore = 0;
            // Uses the last argument; onShow passes exactly one.
            for (int temp : v) tempScore = temp;
            try {
                TimeUnit.MILLISECONDS.sleep(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            for (int tick = 1; tick <= 10; tick++) {
                try {
                    TimeUnit.MILLISECONDS.sleep(50);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // Divides before multiplying, so for 257 the tenth step is 250; onPostExecute then
                // sets the exact value.
                publishProgress(tempScore / 10 * tick);
            }
            return tempScore;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            for (int tempScore : values) score = tempScore;
            tickScoreInDialog();
            setDynamicStarOnDialog(score);
        }

        @Override
        protected void onPostExecute(Integer tempScore) {
            score = tempScore;
            tickScoreInDialog();
            setDynamicStarOnDialog(score);
        }
    }

    /**
     * Splits score into hundreds, tens and units digit images, e.g. 257 gives 2, 5 and 7. From
     * 1000 on, the hundreds value exceeds 9 and that image stays unchanged.
     */
    private void tickScoreInDialog() {
        ImageView score1 = dialog.findViewById(R.id.fig1);
        ImageView score2 = dialog.findViewById(R.id.fig2);
        ImageView score3 = dialog.findViewById(R.id.fig3);

        int figure1 = score / 100;
        setFigureToWinDialog(figure1, score1);
        int figure2 = (score % 100) / 10;
        setFigureToWinDialog(figure2, score2);
        int figure3 = score % 10;
        setFigureToWinDialog(figure3, score3);

        score1.requestLayout();
        score2.requestLayout();
        score3.requestLayout();
    }

    /**
     * Draws elapsed time as mm:ss digit images, or 00:00 when the clock is off. 125 s gives
     * minutes 02 and seconds 05.
     */
    private void tickImageTimer() {
        int timeS = 0;
        int timeM = 0;
        if (timerOn) {
            timeS = (int) ((SystemClock.elapsedRealtime() - timer.getBase()) / 1000);
            timeM = timeS / 60;
            timeS = timeS % 60;
        }
        int firstFigure = timeS / 10;
        int secondFigure = timeS % 10;
        setFigureToImageAllCounters(firstFigure, iVs1);
        setFigureToImageAllCounters(secondFigure, iVs2);
        int firstFigureM = timeM / 10;
        int secondFigureM = timeM % 10;
        setFigureToImageAllCounters(firstFigureM, iVm1);
        setFigureToImageAllCounters(secondFigureM, iVm2);
    }

    /**
     * Cuts a tile to the mask's shape. The mask image is scaled to a square of the tile width and
     * drawn onto a new transparent ARGB bitmap, then the tile is drawn with SRC_IN, which keeps
     * tile pixels only where the mask is opaque, with the mask's alpha.
     */
    private Bitmap maskBitmap(Bitmap tempBm) {

        Paint maskPaint = new Paint();
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

        Bitmap maskSource = BitmapFactory.decodeResource(getResources(), R.mipmap.btn1n_foreground);
        Bitmap maskBM = Bitmap.createScaledBitmap(maskSource, tempBm.getWidth(), tempBm.getWidth(), false);
        maskSource.recycle();

        Bitmap bm = Bitmap.createBitmap(tempBm.getWidth(), tempBm.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas cMask = new Canvas(bm);

        cMask.drawBitmap(maskBM, 0, 0,null);

        cMask.drawBitmap(tempBm, 0, 0, maskPaint);

        return bm;
    }

    /**
     * Counts one move and redraws the counter. achievement_15 is set when the count reaches
     * exactly 200, which happens at most once per round since the count only grows by one.
     */
    private void updateMoves() {
        moves++;
        setImageToMoves();
        if (moves == 200) {
            sPrefs = getSharedPreferences(getString(R.string.shared_pref_name), MODE_PRIVATE);
            SharedPreferences.Editor editor = sPrefs.edit();
            editor.putInt("achievement_15", 1);
            editor.apply();
        }
    }

    /**
     * Draws moves as up to three digit images, showing the tens and hundreds digits only once
     * needed: 57 shows 5 and 7 with the hundreds hidden. From 1000 on nothing is redrawn, so the
     * display keeps 999.
     */
    private void setImageToMoves() {
        if (moves < 1000) {
            if (moves >= 10) {
                iVmv2.setVisibility(View.VISIBLE);
            }
            if (moves >= 100) {
                iVmv1.setVisibility(View.VISIBLE);
            }

            int figure1 = moves / 100;
            setFigureToImageAllCounters(figure1, iVmv1);
            int figure2 = (moves % 100) / 10;
            setFigureToImageAllCounters(figure2, iVmv2);
            int figure3 = (moves % 100) % 10;
            setFigureToImageAllCounters(figure3, iVmv3);
        }
    }

    /**
     * Hides the leading digits before redrawing, since setImageToMoves only ever makes them
     * visible.
     */
    private void resetMoves() {
        moves = 0;
        iVmv2.setVisibility(View.GONE);
        iVmv1.setVisibility(View.GONE);
        setImageToMoves();
    }

    private void copyToHistoryArray() {
        for (int i = 0; i < 4; i++) {
            for (int ii = 0; ii < 4; ii++) {
                historyArray[i][ii] = coord[i][ii][0];
            }
        }
    }

    /**
     * True when any cell's id differs from the ACTION_DOWN snapshot.
     */
    private Boolean keepMove() {
        Boolean flag = false;
        for (int i = 0; i < 4; i++) {
            for (int ii = 0; ii < 4; ii++) {
                if (historyArray[i][ii] != coord[i][ii][0]) {
                    flag = true;
                    break;
                }
            }
        }
        return flag;
    }

    private void loadAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        mAd.loadAd(adRequest);
    }

    private void loadRewardedVideoAd() {
        mRewardedVideoAd.loadAd(getString(R.string.rewarded_ad),
                new AdRequest.Builder().build());
    }

    /**
     * Shows the rewarded video if one has finished loading; onDestroy calls this.
     */
    private void showMyAds() {
        if (!generalPayment) {
            if (mRewardedVideoAd.isLoaded()) {
                mRewardedVideoAd.show();
            }
        }
    }

    @Override
    public void onShow(DialogInterface dialog) {
        // The score is counted up in the dialog that shows, whichever dialog was built last.
        this.dialog = (Dialog) dialog;
        ScoreTask scoreTask = new ScoreTask();
        scoreTask.execute(final_score);
    }

    /**
     * Colours the stars for a score: the first is green above 0, the second from 100 and the third
     * from 300, and all three turn red at 0. Stars not reached keep their current image, so
     * ScoreTask's first call at 0 makes all red and later calls turn them green one by one.
     */
    private void setDynamicStarOnDialog(int score) {
        ImageView star1 = dialog.findViewById(R.id.dlgWinStar1);
        ImageView star2 = dialog.findViewById(R.id.dlgWinStar2);
        ImageView star3 = dialog.findViewById(R.id.dlgWinStar3);
        star1.setImageResource(R.drawable.dialog_win_star_indicator_green);
        if (score >= 100) {
            star2.setImageResource(R.drawable.dialog_win_star_indicator_green);
        }
        if (score >= 300) {
            star3.setImageResource(R.drawable.dialog_win_star_indicator_green);
        }
        if (score == 0) {
            star1.setImageResource(R.drawable.dialog_win_star_indicator_red);
            star2.setImageResource(R.drawable.dialog_win_star_indicator_red);
            star3.setImageResource(R.drawable.dialog_win_star_indicator_red);
        }
    }

    /**
     * Sums CalculateScore's time part and move part from the clock's elapsed seconds and the
     * current move count. It runs before stopTimer, while the base is still the round start.
     */
    private int setFinalScore() {
        int finalScore = 0;
        int sec = (int) ((SystemClock.elapsedRealtime() - timer.getBase()) / 1000);
        finalScore = (int) (CalculateScore.calcScoreTime(sec) + CalculateScore.calcScoreMove(moves));
        return finalScore;
    }

    /**
     * Rereads AllScore before adding, so wins and ad rewards add to the stored total rather than
     * to this screen's copy.
     */
    private void updateAllScore(int finalScore) {
        allScore = sPrefs.getInt("AllScore", 0);
        SharedPreferences.Editor editor = sPrefs.edit();
        editor.putInt("AllScore", (allScore + finalScore));
        editor.apply();
    }

    /**
     * Without general_payment, a hint costs one from the stored count, and with none left the buy
     * dialog opens instead; with general_payment hints are free. Either way achievement_14 counts
     * uses up to 11, and useHints marks the round.
     */
    private void useHint() {
        if (!generalPayment) {
            if (sPrefs.getInt("hints", 0) > 0) {
                SharedPreferences.Editor editor = sPrefs.edit();
                editor.putInt("hints", sPrefs.getInt("hints", 0) - 1);
                if (sPrefs.getInt("achievement_14", 0) < 11) {
                    editor.putInt("achievement_14", (sPrefs.getInt("achievement_14", 0) + 1));
                }
                editor.apply();
                // apply updates the in-memory preferences at once, so this read already sees the
                // decrement.
                hintsTextView.setText(String.format("%d", sPrefs.getInt("hints", 0)));
                useHints = true;
                showDialog(DIALOG_HINTS);
            } else {
                showDialog(DIALOG_BUY_HINTS);
            }
        } else {
            useHints = true;
            if (sPrefs.getInt("achievement_14", 0) < 11) {
                SharedPreferences.Editor editor = sPrefs.edit();
                editor.putInt("achievement_14", (sPrefs.getInt("achievement_14", 0) + 1));
                editor.apply();
            }
            showDialog(DIALOG_HINTS);
        }
    }

    /**
     * Adds hints to the stored count and refreshes the label in the same way as useHint.
     */
    private void addHint(int addHints) {
        SharedPreferences.Editor editor = sPrefs.edit();
        editor.putInt("hints", sPrefs.getInt("hints", 0) + addHints);
        editor.apply();
        hintsTextView.setText(String.format("%d", sPrefs.getInt("hints", 0)));
    }

    /**
     * Leaving the app through the rewarded video sets achievement_18, like the interstitial's
     * listener.
     */
    @Override
    public void onRewardedVideoAdLeftApplication() {
        sPrefs = getSharedPreferences(getString(R.string.shared_pref_name), MODE_PRIVATE);
        SharedPreferences.Editor editor = sPrefs.edit();
        editor.putInt("achievement_18", 1);
        editor.apply();
    }

    @Override
    public void onRewardedVideoAdLoaded() {

    }

    /**
     * Loads the next rewarded video so one can be ready for the next showMyAds.
     */
    @Override
    public void onRewardedVideoAdClosed() {
        loadRewardedVideoAd();
    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int i) {

    }

    @Override
    public void onRewardedVideoAdOpened() {
    }

    @Override
    public void onRewardedVideoStarted() {
    }

    @Override
    public void onRewardedVideoCompleted() {

    }

    /**
     * Grants one of three rewards with equal chance: 2 hints, 150 points, or 100 points plus 1
     * hint. With general_payment it grants 300 points instead.
     */
    @Override
    public void onRewarded(RewardItem rewardItem) {
        if (!generalPayment) {
            switch (new Random().nextInt(3)) {
                case 0:
                    addHint(2);
                    Toast.makeText(this, getString(R.string.reward_1), Toast.LENGTH_LONG).show();
                    break;
                case 1:
                    updateAllScore(150);
                    Toast.makeText(this, getString(R.string.reward_2), Toast.LENGTH_LONG).show();
                    break;
                case 2:
                    updateAllScore(100);
                    addHint(1);
                    Toast.makeText(this, getString(R.string.reward_3), Toast.LENGTH_LONG).show();
                    break;
            }
        } else {
            updateAllScore(300);
            Toast.makeText(this, getString(R.string.reward_4), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onLoadComplete(SoundPool soundPool, int i, int i1) {

    }

    /**
     * Starts the move sound looping (loop −1) and pauses it at once, keeping its stream id so
     * resumeSoundMoving can unpause it. Nothing happens without a direction or with sound off.
     */
    private void prepareSoundMoving() {
        if (!vectorMove.equals("none")) {
            if (soundEnabled) {
                streamIDMoving = soundPool.play(soundIdMoving, 1, 1, 0, -1, 1);
                soundPool.pause(streamIDMoving);
            }
        }
    }

    /**
     * Plays the paused move sound for 150 ms, then pauses it again. soundPool exists only when
     * soundEnabled is true.
     */
    private void resumeSoundMoving() {
        soundPool.resume(streamIDMoving);
        CountDownTimer sliding = new CountDownTimer(150, 1) {
            @Override
            public void onTick(long l) {

            }
            @Override
            public void onFinish() {
                soundPool.pause(streamIDMoving);
            }
        };
        sliding.start();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        sound.playSoundClick();
    }

    /**
     * After a win, writes local achievement flags from the round's time, moves, drags and hint
     * use, and from the star results across the four level tables. It then lets Achievements check
     * them with the games client of a signed-in account. Nothing written through editor reaches
     * preferences until apply, after the table scan.
     */
    private void updateAchievementLocal() {
        SharedPreferences.Editor editor = sPrefs.edit();
        editor.putInt("achievement_1_2_3", (sPrefs.getInt("achievement_1_2_3", 0) + 1));
        // A round of 60 s or less sets achievement_11, 80 moves or fewer sets achievement_12, and
        // exactly 77 s with 77 moves sets achievement_13.
        if (time <= 60) {
            editor.putInt("achievement_11", 1);
        }
        if (moves <= 80) {editor.putInt("achievement_12", 1);}
        if (time == 77 & moves == 77) {editor.putInt("achievement_13", 1);}
        if (!moveGroup) {editor.putInt("achievement_16", 1);}
        if (getIntent().getAction() != null & getIntent().getAction().equals("android.intent.action.PLAY_CUSTOM")) {
            editor.putInt("achievement_17", 1);
        }
        // A c-group level solved without opening a hint sets achievement_22.
        if (!useHints & level.substring(0,1).equals("c")) editor.putInt("achievement_22", 1);

        DBHelper dbHelper = new DBHelper(PlayActivity.this);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // These names are compared with the literals levelsA to levelsF below, so the DBHelper
        // constants must hold those names for the per-group flags to be set.
        String[] dbName = new String[4];
        dbName[0] = DBHelper.LEVELS_A;
        dbName[1] = DBHelper.LEVELS_B;
        dbName[2] = DBHelper.LEVELS_C;
        dbName[3] = DBHelper.LEVELS_F;
        boolean achievementAnotherFlag = true;
        for (int j = 0; j < dbName.length; j++) {
            Cursor cursor = db.query(dbName[j], null, null, null, null, null, null);
            int rows = cursor.getCount();
            cursor.moveToFirst();

            achievementAnotherFlag = true;
            boolean achievementPainterFlag = true;

            // Column 2 holds each level's stars. Any 0 in a group clears achievementPainterFlag,
            // and outside group A any value other than 3 clears achievementAnotherFlag.
            for (int k = 0; k < rows; k++) {
                if (cursor.getInt(2) == 0) {
                    achievementPainterFlag = false;
                }
                if (!dbName[j].equals("levelsA") & cursor.getInt(2) != 3) {
                    achievementAnotherFlag = false;
                }
                cursor.moveToNext();
            }
            // Any group other than A with 3 stars on every row sets achievement_9.
            if (!dbName[j].equals("levelsA") & achievementAnotherFlag) {
                editor.putInt("achievement_9", 1);
            }

            // A group with no row at 0 stars sets achievement 4, 5, 7 or 6 for group A, B, C or F.
            if (achievementPainterFlag) {
                switch (dbName[j]) {
                    case "levelsA":
                        editor.putInt("achievement_4", 1);
                        break;
                    case "levelsB":
                        editor.putInt("achievement_5", 1);
                        break;
                    case "levelsC":
                        editor.putInt("achievement_7", 1);
                        break;
                    case "levelsF":
                        editor.putInt("achievement_6", 1);
                        break;
                }
            }
            cursor.close();
        }

        // checks the flag of the last table only
        if (achievementAnotherFlag) {editor.putInt("achievement_10", 1);}

        db.close();
        editor.apply();
        // The games achievements are checked only when GoogleSignIn already has a signed-in
        // account; otherwise only the local flags are saved.
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(getApplicationContext());
        if (account != null) {
            AchievementsClient achievementsClient = Games.getAchievementsClient(this, account);
            achievements.checkWinAchievements(this, achievementsClient);
        }
    }
}
