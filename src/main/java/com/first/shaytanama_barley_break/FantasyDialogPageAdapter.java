/*
 * Supplies the pages of the fantasy dialog's pager. The page count is
 * DialogFragmentFantasy.F_CAMPAIGN_COUNT_PAGE, and every index i, including any index outside the
 * switch cases, yields PageFragment_campaign_f_1.newInstance(i + 1), so index 0 becomes page
 * number 1.
 */
package com.first.shaytanama_barley_break;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

class FantasyDialogPageAdapter extends FragmentPagerAdapter
{
    public FantasyDialogPageAdapter(FragmentManager fm)
    {
        super(fm);
    }

    @Override
    public Fragment getItem(int i)
    {
        Fragment fragment = null;
        switch (i)
        {
            case 0:
                fragment = PageFragment_campaign_f_1.newInstance((i+1));
                break;
            case 1:
                fragment = PageFragment_campaign_f_1.newInstance((i+1));
                break;
            case 2:
                fragment = PageFragment_campaign_f_1.newInstance((i+1));
                break;
            default:
                fragment = PageFragment_campaign_f_1.newInstance((i+1));
                break;
        }
        return fragment;
    }

    @Override
    public int getCount()
    {
        // Reads the dialog's constant, so the pager and its indicator circles always agree on the
        // page count.
        return DialogFragmentFantasy.F_CAMPAIGN_COUNT_PAGE;
    }
}
