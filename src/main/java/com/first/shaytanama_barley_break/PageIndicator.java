/*
 * Draws a row of page dots, one per page. It highlights the current page and repaints the
 * highlight when the page changes. The current page is counted from 1. createCircles must be
 * called once before changeCurrentPage, because the array entries are created there.
 */
package com.first.shaytanama_barley_break;

import android.widget.ImageView;
import android.widget.LinearLayout;

public class PageIndicator {
    /**
     * Fixed at 10 entries, so countPage must not exceed 10.
     */
    private ImageView[] arrCircles=new ImageView[10];

    public void createCircles(LinearLayout indicator, int countPage, int currentPage){
        for(int i=0;i<countPage;i++){
            arrCircles[i]=new ImageView(indicator.getContext(), null);
            // For currentPage 3, the dot at index 2 gets the active drawable and all the others
            // get the passive one.
            if(i==currentPage-1) arrCircles[i].setImageResource(R.drawable.page_indicator_activ);
            else arrCircles[i].setImageResource(R.drawable.page_indicator_passiv);
            // Each call adds new views, so calling this twice shows a second row of dots.
            indicator.addView(arrCircles[i]);
        }
    }

    public void changeCurrentPage(int countPage, int currentPage){
        for(int i=0;i<countPage;i++){
            if(i==currentPage-1) arrCircles[i].setImageResource(R.drawable.page_indicator_activ);
            else arrCircles[i].setImageResource(R.drawable.page_indicator_passiv);
        }
    }
}
