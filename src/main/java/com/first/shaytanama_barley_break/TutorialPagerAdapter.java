package com.first.shaytanama_barley_break;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

/*
Это адаптер который принимает страницы (фрагменты) для просмотра в классе TutorialActivity
с реализацией обучения
*/

class TutorialPagerAdapter extends FragmentPagerAdapter {

    public TutorialPagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    @Override
    public int getCount() {
        // The tutorial has seven pages, and the page fragment and indicator depend on this count.
        return TutorialActivity.TUTORIAL_COUNT_PAGE;
    }

    @Override
    public Fragment getItem(int pageNumber) {
        // The position is passed unchanged, so tutorial pages are 0-based, unlike campaign pages.
        return PageFragment_tutorial.newInstance(pageNumber);
    }
}
