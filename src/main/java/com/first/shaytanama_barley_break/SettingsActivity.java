/*
 * Lets the player toggle the "AutoMove" preference with a checkbox. The value is read from the
 * shared preferences file when the screen opens and written back on every change. The back button
 * plays a click sound.
 */
package com.first.shaytanama_barley_break;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import androidx.appcompat.app.AppCompatActivity;

public class SettingsActivity extends AppCompatActivity {
    private SharedPreferences sPrefs;
    private SharedPreferences.Editor sPrefEditor;
    private Sound sound;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        sound = new Sound(this);

        // The file is named by the string resource's value. Every reader of these preferences uses
        // the same expression, so they all share one file.
        sPrefs=this.getSharedPreferences(getString(R.string.shared_pref_name), Context.MODE_PRIVATE);
        CheckBox chBAutoMove=findViewById(R.id.prefAutoMove);
        // A missing key reads as false, so the box starts unchecked until the player first turns
        // it on.
        chBAutoMove.setChecked(sPrefs.getBoolean("AutoMove",false));
        chBAutoMove.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener(){
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                sPrefEditor=sPrefs.edit();
                if(isChecked) sPrefEditor.putBoolean("AutoMove",true);
                else sPrefEditor.putBoolean("AutoMove",false);
                // apply() writes in the background. A reader of the same preferences gets the new
                // value from memory straight away.
                sPrefEditor.apply();
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The click plays only if the "sound" preference was true when this activity's Sound was
        // built.
        sound.playSoundClick();
    }

}
