/*
 * Plays short click, win and kick sounds through a SoundPool. Whether sound is on is read once
 * from the "sound" preference when the object is built. When it is off, no pool is created and
 * every play method does nothing. Each activity builds its own instance in onCreate, so a changed
 * preference takes effect on the next new instance.
 */
package com.first.shaytanama_barley_break;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.SoundPool;

import java.io.IOException;

public class Sound implements SoundPool.OnLoadCompleteListener {
    private final int MAX_STREAMS = 3;
    private SoundPool sp;
    private Context context;
    private int soundIdClick, soundIdWin, soundIdKick;
    private boolean soundEnabled;

    public Sound(Context context) {
        this.context = context;
        prepareSound();
    }

    public void playSoundClick(){
        // The arguments are full volume on both channels, priority 1, no loop and normal rate.
        if(soundEnabled) sp.play(soundIdClick, 1, 1, 1, 0, 1);
    }

    public void playSoundWin(){
        if(soundEnabled) sp.play(soundIdWin, 1, 1, 1, 0, 1);
    }

    public void playSoundKick(){
        // The kick plays at 10% volume on each channel.
        if(soundEnabled) sp.play(soundIdKick, 0.10f, 0.10f, 1, 0, 1);
    }

    private void prepareSound() {
        SharedPreferences sPrefs=context.getSharedPreferences(context.getString(R.string.shared_pref_name), Context.MODE_PRIVATE);
        soundEnabled=sPrefs.getBoolean("sound",false);
        // When sound is off, sp stays null. Every play method checks soundEnabled first, so it
        // never touches the pool.
        if(!soundEnabled) return;

        sp = new SoundPool(MAX_STREAMS, AudioManager.STREAM_MUSIC, 0);

        sp.setOnLoadCompleteListener(this);
        try {
            soundIdClick = sp.load(context.getAssets()
                    .openFd("sound_click.mp3"), 1);
            soundIdWin = sp.load(context.getAssets()
                    .openFd("sound_win.mp3"), 1);
            // If any openFd throws, the remaining sound ids stay 0 and the error is only printed.
            soundIdKick = sp.load(context.getAssets()
                    .openFd("sound_kick.ogg"), 1);

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onLoadComplete(SoundPool soundPool, int soundId, int status) {

    }
}
