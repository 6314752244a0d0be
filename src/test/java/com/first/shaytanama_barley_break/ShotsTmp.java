package com.first.shaytanama_barley_break;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import java.io.FileOutputStream;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShotsTmp extends GameTestBase {
    static void shot(View v, String name) throws Exception {
        Bitmap b = Bitmap.createBitmap(Math.max(1, v.getWidth()), Math.max(1, v.getHeight()), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        try (FileOutputStream o = new FileOutputStream("/tmp/gen/" + name + ".png")) { b.compress(Bitmap.CompressFormat.PNG, 100, o); }
    }
    @Test public void shots() throws Exception {
        PlayActivity play = play("b2", true, "campaign");
        shot(play.getWindow().getDecorView(), "play");
        android.widget.ImageButton m = play.findViewById(R.id.mixBtn);
        System.out.println("MIX " + m.getWidth() + "x" + m.getHeight() + " " + m.getScaleType() + " " + m.getDrawable().getIntrinsicWidth() + "x" + m.getDrawable().getIntrinsicHeight() + " pad " + m.getPaddingLeft() + " " + m.getPaddingTop() + " adj " + m.getAdjustViewBounds() + " dens " + play.getResources().getDisplayMetrics().density + " sizeY " + MainActivity.mysizeY);
        play.findViewById(R.id.hintBtn).performClick(); idle();
        shot(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "hint");
        ShadowDialog.getLatestDialog().dismiss();
        win(play); idle(); Thread.sleep(1500); idle();
        shot(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "win");
        MainActivity menu = openMenu();
        menu.findViewById(R.id.menuPlayBtn).performClick(); idle();
        shot(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "select");
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_images_btn).performClick(); idle();
        shot(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "campaign");
        menu.findViewById(R.id.menuLeaderboardsBtn).performClick();
        Activity s = follow(menu); shot(s.getWindow().getDecorView(), "scores");
        menu.findViewById(R.id.menuCustomImgBtn).performClick();
        s = follow(menu); shot(s.getWindow().getDecorView(), "custom");
        menu.findViewById(R.id.menuTutorialBtn).performClick();
        s = follow(menu); shot(s.getWindow().getDecorView(), "tutorial");
    }
}
