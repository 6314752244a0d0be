/*
 * Supplies the pages of the "c" campaign level picker. Every position maps to a
 * PageFragment_campaign_c_1. The page count comes from DialogFragmentPuzzle.C_CAMPAIGN_COUNT_PAGE.
 */
package com.first.shaytanama_barley_break;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

class PuzzleDialogPageAdapter extends FragmentPagerAdapter {

    public PuzzleDialogPageAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    @Override
    public Fragment getItem(int pageNumber) {
        Fragment fragment;

        switch (pageNumber){
            default:
                // Positions start at 0 but campaign pages start at 1, so position 0 becomes page 1
                // with levels 1 to 9.
                fragment=PageFragment_campaign_c_1.newInstance(pageNumber+1);
                break;
        }
        return fragment;
    }

    @Override
    public int getCount() {
        return DialogFragmentPuzzle.C_CAMPAIGN_COUNT_PAGE;
    }
}
