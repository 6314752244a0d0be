/*
 * Gives each game image button a square size, the start-up screen width times
 * PlayActivity.widthImgButtonPercent, cropped to fill.
 */
package com.first.shaytanama_barley_break;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class MyGameButton extends ImageButton {

    double size;

    public MyGameButton(Context context, AttributeSet attrs) {

        super(context, attrs);
        setScaleType(ImageView.ScaleType.CENTER_CROP);
        size = MainActivity.mysizeX*PlayActivity.widthImgButtonPercent;
        // The cast truncates, so 1080 px times 0.2 gives a 216 px side.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int)size,(int)size);
        setLayoutParams(params);
        setBackgroundResource(R.color.NoBgt);
    }
}
