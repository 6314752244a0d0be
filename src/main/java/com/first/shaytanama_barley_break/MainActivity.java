/*
 * Runs the main menu: at creation it schedules a wake-up alarm for the notification receiver,
 * writes default preferences on first run, stores screen size and density in static fields for
 * other screens, and fills the static level tables. Taps go through onClick, which opens old-style
 * managed dialogs for game choice and classic levels, or one of three dialog fragments that share
 * the tag "tag", and starts other screens by intent action. The classic level dialog greys out
 * every button when it is built and re-enables those that levelsA marks available each time it is
 * shown. On each resume it starts billing, builds the click sound, shows the sign-in state and
 * submits the stored total score.
 */
package com.first.shaytanama_barley_break;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.LeaderboardsClient;

import java.util.Calendar;

/**
 * Also implements CampaignLevelButton.CloseDialogListener, so level buttons inside the fragment
 * dialogs can ask this activity to close the dialog for their letter.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener, CampaignLevelButton.CloseDialogListener{
    /**
     * Holds whichever dialog onCreateDialog built last; setLevelToIntent dismisses it before
     * starting a level.
     */
    private Dialog dialog;
    /**
     * Exists only between onResume and onPause, because onPause sets it to null.
     */
    private Sound sound;
    /**
     * Screen density from onCreate, in pixels per dp unit; 2.0 means 1 dp is 2 px.
     */
    public static float dp;

    //google achievement
    private Achievements achievements;
    /**
     * Request code for the sign-in intent; onActivityResult acts only on results that carry it.
     */
    private static final int RC_SIGN_IN = 1;

    private ImageButton connectBtn;

    //for Options
    public static final String SOUND = "sound";
    public static final String PLAY_MODE_DEFAULT = "default";
    public static final String PLAY_MODE_CAMPAIGN = "campaign";
    public static final String PLAY_MODE_PUZZLE = "puzzle";

    //shared prefs
    SharedPreferences sPrefs = null;
    public static final String AUTO_MOVE = "AutoMove";
    public static final String HINTS = "hints";
    public static final String ALL_SCORE = "AllScore";
    public static final String GENERAL_PAYMENT = "general_payment";
    private DialogFragment campaignDialog;
    private DialogFragment fantasyDialog;
    private DialogFragment puzzleDialog;

    private final int DIALOG_STYLES = 1;
    private final int DIALOG_SELECT_GAME = 2;

    /**
     * Static, so it outlives one instance: onCreate sets it, onDestroy clears it, and an onCreate
     * that finds it already set calls finish().
     */
    public static boolean onRunning = false;

    //size display n mysize
    public int screenWidthOnStart;
    public int screenHeightOnStart;
    /**
     * Static copies of the start-up screen size in pixels; MyGameButton reads mysizeX when it is
     * sized, so onCreate must have filled them first.
     */
    public static int mysizeX;
    public static int mysizeY;

    //id arrays for A levels
    private ImageButton[] arrALevelBtn = new ImageButton[A_LEVEL_COUNT];
    public static final int A_LEVEL_COUNT = 8;
    public static final int F_LEVEL_COUNT = 27;
    public static final int C_LEVEL_COUNT = 9;
    public static final int B_LEVEL_COUNT = 18;
    private int[] arrIdALevel = {R.id.lvlBtnA1,R.id.lvlBtnA2,R.id.lvlBtnA3,R.id.lvlBtnA4,R.id.lvlBtnA5,R.id.lvlBtnA6,R.id.lvlBtnA7,R.id.lvlBtnA8};
    private int[] arrIdALevelIcons = {R.drawable.lvl_a_1_icon,R.drawable.lvl_a_2_icon,R.drawable.lvl_a_3_icon,R.drawable.lvl_a_4_icon,R.drawable.lvl_a_5_icon,R.drawable.lvl_a_6_icon,R.drawable.lvl_a_7_icon,R.drawable.lvl_a_8_icon};

    /**
     * Each row holds the level name, the crop flag as the text "true" or "false", and the play
     * mode; fillLevelsArrays fills them.
     */
    public static String[][] aArray = new String[A_LEVEL_COUNT][3];
    public static String[][] bArray = new String[B_LEVEL_COUNT][3];
    public static String[][] cArray = new String[C_LEVEL_COUNT][3];
    public static String[][] fArray = new String[F_LEVEL_COUNT][3];

    //time of the daily notification
    Calendar dateNow = Calendar.getInstance();
    /**
     * Cancels any alarm for the same broadcast and then sets one RTC_WAKEUP alarm at dateNow, so
     * each launch replaces the earlier alarm rather than adding another.
     */
    private void restartNotify(){
        // launch broadcast on time
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        Intent intentN = new Intent(this, TimeNotification.class);
        PendingIntent pendingIntentN = PendingIntent.getBroadcast(this, 0, intentN,PendingIntent.FLAG_CANCEL_CURRENT); //replaces the previous one

        //restart every time
        alarmManager.cancel(pendingIntentN);
        alarmManager.set(AlarmManager.RTC_WAKEUP, dateNow.getTimeInMillis(), pendingIntentN);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A second instance created while the flag is still set calls finish(), and the flag is
        // cleared so a later onCreate runs normally.
        if(onRunning){
            onRunning = false;
            finish();
        }
        onRunning = true;
        setContentView(R.layout.activity_main);

        //hide splash
        final ImageView splash = findViewById(R.id.splash);
        splash.setVisibility(View.VISIBLE);
        // Runs 2000 ms with 1000 ms ticks; the ticks do nothing, and only onFinish hides the
        // splash.
        CountDownTimer timer = new CountDownTimer(2000,1000){
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                splash.setVisibility(View.GONE);
            }
        };
        timer.start();

        //set volume buttons
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        //set notification calendar for restart notifications
        dateNow.set(Calendar.AM_PM, Calendar.AM);
        dateNow.set(Calendar.HOUR, 14);
        dateNow.set(Calendar.MINUTE, 0);
        dateNow.set(Calendar.SECOND, 0);
        dateNow.add(Calendar.DATE, 1); //because the current timeStamp will happen every day
        restartNotify();

        //google achievement
        achievements = new Achievements();

        // The file is named by the string resource's value. Every access in this class builds the
        // same name, so they all share one file.
        sPrefs = getSharedPreferences(getString(R.string.shared_pref_name), Context.MODE_PRIVATE);
        // The "firstrun" key is missing only before the first launch, so these defaults are
        // written once: auto move off, score 0, 5 hints, payment off, sound off, plus the
        // achievement fields.
        if(sPrefs.getBoolean("firstrun", true))
        {
        	SharedPreferences.Editor edit = sPrefs.edit();
            edit.putBoolean("firstrun", false);
            edit.putBoolean(AUTO_MOVE,false);
            edit.putInt(ALL_SCORE,0);
            edit.putInt(HINTS,5);
            edit.putBoolean(GENERAL_PAYMENT,false);
            edit.putBoolean(SOUND,false);
            edit.apply();

            //fill achievements sp for first run
            achievements.createPrefFields(this.getApplicationContext());
        }
        // Runs on every launch after the first-run block and sets GENERAL_PAYMENT back to false.
        enableAds();

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        //to set dpi
        screenWidthOnStart = metrics.widthPixels;
        screenHeightOnStart = metrics.heightPixels;
        Resources resources = this.getResources();
        dp = resources.getDisplayMetrics().density;

        mysizeX = screenWidthOnStart;
        mysizeY = screenHeightOnStart;

        this.findViewById(R.id.menuPlayBtn).setOnClickListener(this);
        this.findViewById(R.id.menuCustomImgBtn).setOnClickListener(this);
        this.findViewById(R.id.menuLeaderboardsBtn).setOnClickListener(this);
        this.findViewById(R.id.menuSettingsBtn).setOnClickListener(this);
        this.findViewById(R.id.menuTutorialBtn).setOnClickListener(this);
        this.findViewById(R.id.menuShopBtn).setOnClickListener(this);
        connectBtn = this.findViewById(R.id.connectBtn);
        connectBtn.setOnClickListener(this);

        //dialogs; on a rebuilt screen the one showing is the one the fragment manager restored
        DialogFragment shown = (DialogFragment) getSupportFragmentManager().findFragmentByTag("tag");
        // A type that does not match the restored fragment gets a fresh instance, so all three
        // fields are non-null after this step.
        campaignDialog = shown instanceof DialogFragmentCampaign ? shown : new DialogFragmentCampaign();
        fantasyDialog = shown instanceof DialogFragmentFantasy ? shown : new DialogFragmentFantasy();
        puzzleDialog = shown instanceof DialogFragmentPuzzle ? shown : new DialogFragmentPuzzle();

        //General filling levels
        fillLevelsArrays();
    }

    @Override
    public void onClick(View v) {
        // Plays the click before dispatch, so every tap routed here makes the sound; this relies
        // on sound having been built in onResume.
        sound.playSoundClick();
        switch (v.getId()){

            //choose game dialogs
            case R.id.menuPlayBtn:
                // showDialog calls onCreateDialog only the first time for an id, and calls
                // onPrepareDialog on every show.
                showDialog(DIALOG_SELECT_GAME);
                break;
            // Classic leads to the level grid; the other three replace the select dialog with a
            // fragment dialog under the shared tag "tag", which onCreate looks up after
            // recreation.
            case R.id.dialog_classic_btn:
                dismissDialog(DIALOG_SELECT_GAME);
                showDialog(DIALOG_STYLES);
                break;
            case R.id.dialog_images_btn:
                dismissDialog(DIALOG_SELECT_GAME);
                campaignDialog.show(getSupportFragmentManager(),"tag");
                break;
            case R.id.dialog_fantasy_btn:
                dismissDialog(DIALOG_SELECT_GAME);
                fantasyDialog.show(getSupportFragmentManager(),"tag");
                break;
            case R.id.dialog_puzzle_btn:
                dismissDialog(DIALOG_SELECT_GAME);
                puzzleDialog.show(getSupportFragmentManager(),"tag");
                break;


            //a levels
            case R.id.lvlBtnA1: setLevelToIntent("a1",false,PLAY_MODE_DEFAULT); break;
            case R.id.lvlBtnA2: setLevelToIntent("a2",false,PLAY_MODE_DEFAULT); break;
            case R.id.lvlBtnA3: setLevelToIntent("a3",false,PLAY_MODE_DEFAULT); break;
            case R.id.lvlBtnA4: setLevelToIntent("a4",false,PLAY_MODE_DEFAULT); break;
            case R.id.lvlBtnA5: setLevelToIntent("a5",false,PLAY_MODE_DEFAULT); break;
            case R.id.lvlBtnA6: setLevelToIntent("a6",false,PLAY_MODE_DEFAULT); break;
            case R.id.lvlBtnA7: setLevelToIntent("a7",false,PLAY_MODE_DEFAULT); break;
            case R.id.lvlBtnA8: setLevelToIntent("a8",false,PLAY_MODE_DEFAULT); break;

            case R.id.menuTutorialBtn:
                // These actions are custom strings resolved through intent filters; only the
                // custom image screen is addressed by class.
                startActivity(new Intent("android.intent.action.TUTORIAL"));
                break;
            case R.id.menuCustomImgBtn:
                startActivity(new Intent(this, Custom_image.class));
                break;
            case R.id.menuSettingsBtn:
                startActivity(new Intent("android.intent.action.SETTINGS"));
                break;
            case R.id.menuLeaderboardsBtn:
                startActivity(new Intent("android.intent.action.SCORES_DEFAULT"));
                break;
            case R.id.menuShopBtn:
                startActivity(new Intent("android.intent.action.SHOP"));
                break;
            case R.id.connectBtn:
                // start the asynchronous sign in flow
                Intent signInIntent = achievements.startConnectPlayServices(connectBtn,this.getApplicationContext());
                if (signInIntent != null){
                    startActivityForResult(signInIntent, RC_SIGN_IN);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Walks the levelsA rows in query order and enables button i when column 3 of row i holds 1;
     * it never disables, since onCreateDialog already did. The table must not have more rows than
     * A_LEVEL_COUNT, because row i uses button i.
     */
    public void checkAvailableLevels(){
        int i;
        SQLiteDatabase db;
        Cursor c;
        DBHelper dbHelper = new DBHelper(this);
        db = dbHelper.getWritableDatabase();


        //check all A levels (available or not)
        c = db.query("levelsA", null, null, null, null, null, null);
        int aRows = c.getCount();
        // moveToFirst positions the cursor before getInt; on an empty table aRows is 0 and the
        // loop does not run.
        c.moveToFirst();
        for (i = 0; i < aRows; i++){
            if (c.getInt(3) == 1){//available
                setImageButtonEnabled(MainActivity.this, true, arrALevelBtn[i], arrIdALevelIcons[i]);
                arrALevelBtn[i].setEnabled(true);
            }
            c.moveToNext();
        }
        c.close();
        db.close();
    }

    /**
     *
     * @param context - context of the caller activity
     * @param enabled - enabled = true to set enabled button and does not changing image
     *                - enabled = false to set disable
     * @param imageButton  - button to changes
     * @param imageUnenabled - the resource of imageDrawable
     */
    public static void setImageButtonEnabled(Context context, boolean enabled, ImageButton imageButton, int imageUnenabled) {

        imageButton.setEnabled(enabled);
        // The icon is loaded in both cases; enabled shows it as it is, disabled passes it through
        // convertDrawableToGrayScale.
        Drawable originalDrawable =  context.getResources().getDrawable(imageUnenabled);
        if (enabled)
            imageButton.setImageDrawable(originalDrawable);
        else
            imageButton.setImageDrawable(convertDrawableToGrayScale(originalDrawable));
    }

    /**
     * Returns null for null input. mutate gives the drawable its own state, so the tint does not
     * reach other drawables loaded from the same resource; SRC_IN keeps only the icon's alpha
     * shape and fills it with gray.
     */
    public static Drawable convertDrawableToGrayScale(Drawable drawable)
    {
        if(drawable == null)
            return null;
        Drawable res = drawable.mutate();
        res.setColorFilter(Color.GRAY, PorterDuff.Mode.SRC_IN);
        return res;
    }

    /**
     * Called once per id by showDialog; the built dialog is cached and reused, so the buttons
     * found here keep their state across shows.
     */
    protected Dialog onCreateDialog(int id) {
        AlertDialog.Builder builder;
        View layout;
        switch (id){
            case DIALOG_STYLES:
                // get dialog_styles.xml view
                builder = new AlertDialog.Builder(this);
                layout = getLayoutInflater().inflate(R.layout.dialog_styles, null);
                builder.setView(layout);
                // create alert dialog
                dialog = builder.create();
                // A transparent window background leaves only the inflated layout visible.
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                //all A levels start disabled until checked
                for(int i = 0; i < A_LEVEL_COUNT;i++){
                    arrALevelBtn[i] = layout.findViewById(arrIdALevel[i]);
                    arrALevelBtn[i].setOnClickListener(this);
                    arrALevelBtn[i].setEnabled(false);
                    setImageButtonEnabled(MainActivity.this, false, arrALevelBtn[i], arrIdALevelIcons[i]);
                }

                break;
            case DIALOG_SELECT_GAME:
                // get dialog_select_game.xml view
                builder = new AlertDialog.Builder(this);
                layout = getLayoutInflater().inflate(R.layout.dialog_select_game, null);
                builder.setView(layout);
                // create alert dialog
                dialog = builder.create();
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                //buttons
                layout.findViewById(R.id.dialog_classic_btn).setOnClickListener(this);
                layout.findViewById(R.id.dialog_images_btn).setOnClickListener(this);
                layout.findViewById(R.id.dialog_fantasy_btn).setOnClickListener(this);
                layout.findViewById(R.id.dialog_puzzle_btn).setOnClickListener(this);
        }
        return dialog;
    }

    /**
     * Runs before every show of a managed dialog, so the A level states are read again from the
     * database each time the classic grid opens.
     */
    protected void onPrepareDialog(int id, Dialog dialog) {
        super.onPrepareDialog(id, dialog);
        switch (id){
            case DIALOG_STYLES:
                checkAvailableLevels();
                break;
        }
    }

    /**
     * Sends the level name, such as "a3", with the crop flag and play mode as extras; the dialog
     * is dismissed before the play screen starts.
     */
    private void setLevelToIntent(String level,Boolean crop,String playMode){
        Intent intent = new Intent("android.intent.action.PLAY_DEFAULT");//Set an intent and set an extra
        intent.putExtra("level", level);
        intent.putExtra("crop", crop);
        intent.putExtra("playMode", playMode);
        dialog.dismiss();
        startActivity(intent);
    }

    /**
     * For example cArray[0] becomes "c1", "false", puzzle, and fArray[26] becomes "f27", "true",
     * campaign. B crop flags are set one by one, so b2 is cropped and b1 is not.
     */
    private void fillLevelsArrays(){
        //arrA
        for(int i = 0; i < A_LEVEL_COUNT; i++){
            aArray[i][2] = PLAY_MODE_DEFAULT;
        }
        aArray[0][0] = "a1"; aArray[0][1] = "false";
        aArray[1][0] = "a2"; aArray[1][1] = "false";
        aArray[2][0] = "a3"; aArray[2][1] = "false";
        aArray[3][0] = "a4"; aArray[3][1] = "false";
        aArray[4][0] = "a5"; aArray[4][1] = "false";
        aArray[5][0] = "a6"; aArray[5][1] = "false";
        aArray[6][0] = "a7"; aArray[6][1] = "false";
        aArray[7][0] = "a8"; aArray[7][1] = "false";

        //arrB
        bArray[0][0]  = "b1";  bArray[0][1]  = "false";
        bArray[1][0]  = "b2";  bArray[1][1]  = "true";
        bArray[2][0]  = "b3";  bArray[2][1]  = "false";
        bArray[3][0]  = "b4";  bArray[3][1]  = "true";
        bArray[4][0]  = "b5";  bArray[4][1]  = "false";
        bArray[5][0]  = "b6";  bArray[5][1]  = "true";
        bArray[6][0]  = "b7";  bArray[6][1]  = "false";
        bArray[7][0]  = "b8";  bArray[7][1]  = "false";
        bArray[8][0] = "b9";   bArray[8][1]  = "true";
        bArray[9][0] = "b10";  bArray[9][1]  = "true";
        bArray[10][0] = "b11"; bArray[10][1]  = "false";
        bArray[11][0] = "b12"; bArray[11][1]  = "false";
        bArray[12][0] = "b13"; bArray[12][1]  = "false";
        bArray[13][0] = "b14"; bArray[13][1]  = "false";
        bArray[14][0] = "b15"; bArray[14][1]  = "true";
        bArray[15][0] = "b16"; bArray[15][1]  = "true";
        bArray[16][0] = "b17"; bArray[16][1]  = "true";
        bArray[17][0] = "b18"; bArray[17][1]  = "true";

        for(int i = 0; i < B_LEVEL_COUNT; i++){
            bArray[i][2] = PLAY_MODE_CAMPAIGN;
        }

        //cArray
        for(int i = 0; i < C_LEVEL_COUNT; i++){
            cArray[i][0] = "c" + (i+1);
            cArray[i][1] = "false";
            cArray[i][2] = PLAY_MODE_PUZZLE;
        }

        //fArray
        for(int i = 0; i < F_LEVEL_COUNT; i++){
            fArray[i][0] = "f" + (i+1);
            fArray[i][1] = "true";//every campaign fragment level is crop
            fArray[i][2] = PLAY_MODE_CAMPAIGN;
        }
    }

    //Dialog close listener
    @Override
    public void ClosedDialog(String level) {
        switch(level){
            case "b":
                campaignDialog.dismiss();
                break;
            case "c":
                puzzleDialog.dismiss();
                break;
            case "f":
                fantasyDialog.dismiss();
                break;
        }
    }

    @Override
    protected void onPause() { super.onPause();
        // Dropping sound here pairs with the new Sound that onResume builds.
        sound = null;
        System.gc(); //Calls the garbage collector. The virtual machine has made its best effort to recycle all discarded objects.
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new billing object starts its connection on every resume.
        GameBilling gameBilling = new GameBilling(this.getApplicationContext());
        gameBilling.billingStartConnection();

        //sound
        sound = new Sound(this);

        //check Connect
        if (GoogleSignIn.getLastSignedInAccount(MainActivity.this) != null) {
            connectBtn.setImageResource(R.drawable.ic_online);
        }
        else {
            connectBtn.setImageResource(R.drawable.ic_offline);
        }
        submit();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the flag lets the next launch run onCreate without finishing.
        onRunning = false;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Plays after super.onBackPressed, which may already be closing the activity.
        sound.playSoundClick();
    }

    /**
     * Opens the same preferences file as onCreate and stores GENERAL_PAYMENT as false; apply
     * writes in the background.
     */
    private void enableAds() {
        SharedPreferences sharedPreferences = getSharedPreferences(getString(R.string.shared_pref_name), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(GENERAL_PAYMENT, false);
        editor.apply();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        if (requestCode == RC_SIGN_IN) {
            // Reads the outcome from the returned intent; success switches the icon to online.
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(intent);

            if (result.isSuccess()) {
                connectBtn.setImageResource(R.drawable.ic_online);

            } else {
                String message = result.getStatus().getStatusMessage();
                // A null or empty status message falls back to the billing_errors string, so the
                // alert always has text.
                if (message == null || message.isEmpty()) {
                    message = getString(R.string.billing_errors);
                }
                new AlertDialog.Builder(MainActivity.this).setMessage(message)
                        .setNeutralButton(android.R.string.ok, null).show();
            }
        }
    }

    /**
     * Does nothing when no account is signed in; otherwise it reads ALL_SCORE, 0 if unset, and
     * sends it to the leaderboard named by the leaderboard_id string.
     */
    private void submit() {
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(this);
        if (account != null) {
            SharedPreferences sPrefs = getSharedPreferences(getString(R.string.shared_pref_name), Context.MODE_PRIVATE);
            int allscore = sPrefs.getInt(ALL_SCORE, 0);
            LeaderboardsClient leaderboardsClient = Games.getLeaderboardsClient(this,account);
            leaderboardsClient.submitScore(getString(R.string.leaderboard_id),allscore);
        }
    }
}
