/*
 * Opens the game through its launcher intent, lets two seconds of main-looper time pass so the
 * splash goes away, then draws the menu's whole window into a bitmap and writes it as a PNG under
 * target/. It uses native graphics mode so the drawing holds real pixels.
 */
package com.first.shaytanama_barley_break;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start: opens the game from the launcher, lets the splash end and writes a picture of the
 * menu under target/. Run it with: mvn -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    @Test
    public void start() throws Exception {
        // The intent is the one the package manager gives for the launcher, so MainActivity starts
        // with the same intent a home screen would send.
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        MainActivity menu = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
        // Two seconds is the splash time that MenuTest also waits before it finds the splash gone.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        View screen = menu.getWindow().getDecorView();
        // The bitmap takes the decor view's size, which setup() has already laid out, so both
        // sides are above zero.
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        File file = new File("target/start.png").getAbsoluteFile();
        try (FileOutputStream png = new FileOutputStream(file)) {
            // PNG is lossless, so the quality of 100 has no effect on the output.
            picture.compress(Bitmap.CompressFormat.PNG, 100, png);
        }
        System.out.println("The menu's picture: " + file);
    }
}
