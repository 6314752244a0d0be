/*
 * Shows a square, untitled dialog with a transparent background that holds a two-page ViewPager
 * and a row of PageIndicator circles. onCreateDialog builds the window and keeps it in the dialog
 * field, and onResume, which runs later, resizes that stored window. onCreateView fills the pager
 * and draws the circles starting at page 1. After that, each page change goes from the pager
 * listener to the indicator as a page count and a 1-based page.
 */
package com.first.shaytanama_barley_break;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.viewpager.widget.ViewPager;

public class DialogFragmentCampaign extends DialogFragment
{
    /**
     * Number of pages in this dialog; the same value sizes the indicator circles and is passed on
     * every page change.
     */
    public static final int B_CAMPAIGN_COUNT_PAGE = 2;
    private Dialog dialog;

    public DialogFragmentCampaign()
    {

    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        dialog = super.onCreateDialog(savedInstanceState);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The no-title feature is requested here, before the fragment's view is added to the
        // dialog, because a window feature can only be requested before content is set.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        // Width and height both come from MainActivity.mysizeX, so the dialog is square; a value
        // of 1000 gives 950 by 950.
        params.width = (int)((MainActivity.mysizeX)*0.95);
        params.height = (int)((MainActivity.mysizeX)*0.95);
        dialog.getWindow().setAttributes(params);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.dialog_campaign, container, true);
        ViewPager pager = view.findViewById(R.id.dialogCampaignPager);
        pager.setAdapter(new CampaignDialogPageAdapter(getChildFragmentManager()));

        PageIndicator pIndicator = new PageIndicator();
        int fromPage =1;
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {
            @Override
            public void onPageSelected(int position)
            {
                // The pager reports 0-based positions and the indicator takes 1-based pages, so
                // position 1 marks page 2 of 2.
                pIndicator.changeCurrentPage(B_CAMPAIGN_COUNT_PAGE, position + 1);

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

            @Override
            public void onPageScrollStateChanged(int state) {}
        });

        LinearLayout linearLayout = view.findViewById(R.id.PageIndicatorDialogCampaignB);
        pIndicator.createCircles(linearLayout, B_CAMPAIGN_COUNT_PAGE , fromPage);
        return view;
    }

    @Override
    public void onDetach()
    {
        super.onDetach();
    }
}
