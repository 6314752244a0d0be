/*
 * Shows the puzzle dialog, a single-page ViewPager fed by PuzzleDialogPageAdapter inside an
 * untitled, transparent, square window. onCreateDialog keeps the window in the dialog field so
 * that onResume can resize it. onCreateView builds the pager and draws one indicator circle,
 * marking page 1 as current. The same page-change wiring as the other dialogs is kept, even though
 * only one page exists.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.viewpager.widget.ViewPager;

public class DialogFragmentPuzzle extends DialogFragment
{
    /**
     * Page count for this dialog; it sizes the indicator and is passed on page changes.
     */
    public static final int C_CAMPAIGN_COUNT_PAGE = 1;
    private Dialog dialog;

    public DialogFragmentPuzzle() {

    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        dialog = super.onCreateDialog(savedInstanceState);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Must come before the fragment's view is placed in the dialog, because window features
        // cannot be requested once content is set.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public void onResume() {
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        // Width and height both use MainActivity.mysizeX, so the dialog is square at 95% of that
        // value; 1000 gives 950 by 950.
        params.width = (int)((MainActivity.mysizeX)*0.95);
        params.height = (int)((MainActivity.mysizeX)*0.95);
        dialog.getWindow().setAttributes(params);
        super.onResume();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.dialog_puzzle, container, true);
        ViewPager pager = view.findViewById(R.id.dialogPuzzlePager);
        pager.setAdapter(new PuzzleDialogPageAdapter(getChildFragmentManager()));
        PageIndicator pIndicator = new PageIndicator();
        int fromPage = 1;
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {
            @Override
            public void onPageSelected(int position)
            {
                // With a single page the only position is 0, which maps to page 1 of 1.
                pIndicator.changeCurrentPage(C_CAMPAIGN_COUNT_PAGE, position + 1);

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

            @Override
            public void onPageScrollStateChanged(int state) {}
        });

        LinearLayout linearLayout = view.findViewById(R.id.PageIndicatorDialogCampaignC);
        pIndicator.createCircles(linearLayout, C_CAMPAIGN_COUNT_PAGE, fromPage);

        return view;
    }
}
