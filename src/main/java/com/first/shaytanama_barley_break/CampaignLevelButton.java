package com.first.shaytanama_barley_break;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

/**
 * One level button in a campaign dialog. It shows the stars and unlocked state stored for that
 * level, and starts the game when tapped.
 */
public class CampaignLevelButton extends Fragment implements View.OnClickListener {

    private int level;
    private String levelChar;
    private ImageButton btnLevel;
    private CloseDialogListener closeDialogListener;
    private Sound sound;

   @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
       // The context the fragment is attached to; the system rebuilds the fragment, as after a
       // turned screen, with the implicit empty constructor.
       sound=new Sound(getContext());
   }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = null;
        ImageView stars;
        TextView number;
        SQLiteDatabase db;
        DBHelper dbHelper;
        // Needs "level" and "char" arguments. Only "b", "c" and "f" are handled; any other char
        // makes this return a null view.
        level = getArguments().getInt("level");
        levelChar = getArguments().getString("char");
        // Every case starts with the button disabled and the number hidden. Both change only if
        // the level's row is marked unlocked.
        switch (levelChar) {

            case "b":
            view = inflater.inflate(R.layout.fragment_campaign_level_button, container, false);
            // Its scope covers the whole switch, so the later cases assign it rather than declare it
            // again.
            Context context = view.getContext();
            MainActivity.setImageButtonEnabled(context, false, view.findViewById(R.id.levelBtn), R.drawable.campaign_btn_for_dialog);
            number = view.findViewById(R.id.numberLvl);
            number.setVisibility(View.GONE);
            stars = view.findViewById(R.id.stars);
            //db dbHelper
            dbHelper = new DBHelper(context);
            db = dbHelper.getWritableDatabase();
            Cursor cursorB = db.query("levelsB", null, null, null, null, null, null);
            int recordsCount = cursorB.getCount();
            cursorB.moveToFirst();
            for (int i = 0; i < recordsCount; i++) {

                // Rows are matched by column 1 against the char and level joined, for example
                // "b7".
                if (cursorB.getString(1).equals(levelChar + level)) {

                    int proceedLevels = cursorB.getInt(2);
                    // Column 2 holds the star count, 0 to 3. Any other value leaves the layout's
                    // default star image.
                    switch (proceedLevels) {

                        case 1:
                            stars.setImageResource(R.drawable.ic_star_1);
                            break;

                        case 2:
                            stars.setImageResource(R.drawable.ic_star_2);
                            break;

                        case 3:
                            stars.setImageResource(R.drawable.ic_star_3);
                            break;

                        case 0:
                            stars.setImageResource(R.color.NoBgt);
                            break;

                    }
                    // Column 3 equal to 1 means unlocked. The break leaves the row loop at the
                    // first unlocked match, while a locked match keeps the scan going.
                    if (cursorB.getInt(3) == 1) {

                        MainActivity.setImageButtonEnabled(context, true, view.findViewById(R.id.levelBtn), R.drawable.campaign_btn_for_dialog);
                        number = view.findViewById(R.id.numberLvl);
                        number.setVisibility(View.VISIBLE);
                        break;

                    }
                } cursorB.moveToNext();
            } cursorB.close();
            db.close();
            number = view.findViewById(R.id.numberLvl);
            number.setText(String.valueOf(level));
            btnLevel = view.findViewById(R.id.levelBtn);
            btnLevel.setOnClickListener(this);
            break;

            case "c":
            view = inflater.inflate(R.layout.fragment_campaign_level_button, container, false);
            context = view.getContext();
            MainActivity.setImageButtonEnabled(context, false, view.findViewById(R.id.levelBtn), R.drawable.puzzle_btn_for_dialog);
            number = view.findViewById(R.id.numberLvl);
            number.setVisibility(View.GONE);
            stars = view.findViewById(R.id.stars);
            //db dbHelper
            dbHelper = new DBHelper(context);
            db = dbHelper.getWritableDatabase();
            Cursor cursorC = db.query(DBHelper.LEVELS_C, null, null, null, null, null, null);
            int recordsCountC = cursorC.getCount();
            cursorC.moveToFirst();
            for (int i = 0; i < recordsCountC; i++) {

                if (cursorC.getString(1).equals(levelChar+level)) {

                    int proceedLevels = cursorC.getInt(2);
                    switch (proceedLevels) {

                        case 1:
                            stars.setImageResource(R.drawable.ic_star_1);
                            break;

                        case 2:
                            stars.setImageResource(R.drawable.ic_star_2);
                            break;

                        case 3:
                            stars.setImageResource(R.drawable.ic_star_3);
                            break;

                        case 0:
                            stars.setImageResource(R.color.NoBgt);
                            break;

                    }
                    if (cursorC.getInt(3) == 1) {

                        MainActivity.setImageButtonEnabled(context, true, view.findViewById(R.id.levelBtn), R.drawable.puzzle_btn_for_dialog);
                        number = view.findViewById(R.id.numberLvl);
                        number.setVisibility(View.VISIBLE);
                        break;

                    }
                } cursorC.moveToNext();
            } cursorC.close();
            db.close();
            number = view.findViewById(R.id.numberLvl);
            number.setText(String.valueOf(level));
            btnLevel = view.findViewById(R.id.levelBtn);
            btnLevel.setOnClickListener(this);
            break;

            case "f":
            view = inflater.inflate(R.layout.fragment_campaign_level_button, container, false);
            context = view.getContext();
            MainActivity.setImageButtonEnabled(context, false, view.findViewById(R.id.levelBtn), R.drawable.fantasy_btn_for_dialog);
            number = view.findViewById(R.id.numberLvl);
            number.setVisibility(View.GONE);
            stars = view.findViewById(R.id.stars);
            //db dbHelper
            dbHelper = new DBHelper(context);
            db = dbHelper.getWritableDatabase();
            Cursor cursorF = db.query(DBHelper.LEVELS_F, null, null, null, null, null, null);
            int recordsCountF = cursorF.getCount();
            cursorF.moveToFirst();
            for (int i = 0; i < recordsCountF; i++) {

                if (cursorF.getString(1).equals(levelChar+level)) {

                    int proceedLevels = cursorF.getInt(2);
                    switch (proceedLevels) {

                        case 1:
                            stars.setImageResource(R.drawable.ic_star_1);
                            break;

                        case 2:
                            stars.setImageResource(R.drawable.ic_star_2);
                            break;

                        case 3:
                            stars.setImageResource(R.drawable.ic_star_3);
                            break;

                        case 0:
                            stars.setImageResource(R.color.NoBgt);
                            break;

                    }
                    if (cursorF.getInt(3) == 1) {

                        MainActivity.setImageButtonEnabled(context, true, view.findViewById(R.id.levelBtn), R.drawable.fantasy_btn_for_dialog);
                        number = view.findViewById(R.id.numberLvl);
                        number.setVisibility(View.VISIBLE);
                        break;

                    }
                } cursorF.moveToNext();
            } cursorF.close();
            db.close();
            number = view.findViewById(R.id.numberLvl);
            // Only fantasy buttons get the accent colour and shadow on the number.
            number.setTextColor(getResources().getColor(R.color.colorAccent));
            number.setShadowLayer(40f, 1f, 1f, Color.BLACK);
            number.setText(String.valueOf(level));

            btnLevel = view.findViewById(R.id.levelBtn);
            btnLevel.setOnClickListener(this);
            break;

        } return view;
    }

    @Override
    public void onClick(View v) {
        sound.playSoundClick();
        if (levelChar.equals("b")) {

            Boolean cropValue = false;
            // Scans the fixed 18 rows of the level table. A later match overrides an earlier one,
            // and no match leaves crop false.
            for (int i = 0; i < MainActivity.B_LEVEL_COUNT; i++) {

                if (MainActivity.bArray[i][0].equals("b" + level)) {
                    // Boolean.valueOf gives true only for the text "true", ignoring case. Any
                    // other text means false.
                    cropValue = Boolean.valueOf(MainActivity.bArray[i][1]);
                }
            }
            setLevelToIntent("b" + level, cropValue, "campaign");
        }
        if (levelChar.equals("f")) {

            Boolean cropValue = false;
            for (int i = 0; i < MainActivity.F_LEVEL_COUNT; i++) {

                if (MainActivity.fArray[i][0].equals("f" + level)) {
                    cropValue = Boolean.valueOf(MainActivity.fArray[i][1]);
                }
            }
            setLevelToIntent("f" + level, cropValue, "campaign");
        }
        if (levelChar.equals("c")) {

            Boolean cropValue = false;
            for (int i = 0; i < MainActivity.C_LEVEL_COUNT; i++) {

                if (MainActivity.cArray[i][0].equals("c" + level)) {
                    cropValue = Boolean.valueOf(MainActivity.cArray[i][1]);
                }
            }
            // Puzzle levels start in "puzzle" mode, while "b" and "f" levels start in "campaign"
            // mode.
            setLevelToIntent("c" + level, cropValue, "puzzle");
        }
        // The host is told to close the dialog only after the game activity has been started.
        closeDialogListener.ClosedDialog(levelChar);
    }

    /**
     * Launched through an implicit action, so the receiving activity must read the "level", "crop"
     * and "playMode" extras under these keys.
     */
    private void setLevelToIntent(String level, Boolean cropValue, String mode) {
        Intent intent = new Intent("android.intent.action.PLAY_DEFAULT");
        intent.putExtra("level", level);
        intent.putExtra("crop", cropValue);
        intent.putExtra("playMode", mode);
        startActivity(intent);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The host activity must implement CloseDialogListener. Otherwise attaching fails with
            // a ClassCastException.
            closeDialogListener = (CloseDialogListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement CloseDialogListener");
        }
    }

    public interface CloseDialogListener {

        void ClosedDialog(String makerChar);
    }
}
