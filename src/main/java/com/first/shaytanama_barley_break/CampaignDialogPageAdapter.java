package com.first.shaytanama_barley_break;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

class CampaignDialogPageAdapter extends FragmentPagerAdapter {

    public CampaignDialogPageAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    @Override
    public int getCount() {
        return DialogFragmentCampaign.B_CAMPAIGN_COUNT_PAGE;
    }

    // Возвращает фрагмент, соответствующий
    // каждой из этих страниц
    @Override
    public Fragment getItem(int position) {

        // Both pages use the same fragment type. The number passed is one-based, so position 0
        // becomes page 1.
        switch (position) {
            case 0:
                return PageFragment_campaign_b_1.newInstance(position + 1);
            case 1:
                return PageFragment_campaign_b_1.newInstance(position + 1);
            default:
                return PageFragment_campaign_b_1.newInstance(position + 1);
        }
    }
}
