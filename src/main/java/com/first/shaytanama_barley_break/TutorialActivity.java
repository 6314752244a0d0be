/*
 * Runs the tutorial. A ViewPager shows TUTORIAL_COUNT_PAGE pages, and a row of dots marks the
 * current page. Reaching the last page records achievement_23 in the shared preferences.
 */
package com.first.shaytanama_barley_break;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/*
Класс для реализации банера обучения, задействовано два класса адаптеров:
- с помощью TutorialPagerAdapter создаётся страница (фрагмент)
- с помощью PageFragment_tutorial заполняется содержимое области view со страницы
*/

public class TutorialActivity extends AppCompatActivity{
    private Sound sound;
    /**
     * Read by TutorialPagerAdapter for the page count. It must stay within the 10 dots
     * PageIndicator can hold and the page cases PageFragment_tutorial handles.
     */
    public static final int TUTORIAL_COUNT_PAGE=7;
    private ViewPager tutorialPager;
    private PagerAdapter tutorialPagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tutorial);
        sound = new Sound(this);
        tutorialPager=findViewById(R.id.tutorialPager);
        tutorialPagerAdapter=new TutorialPagerAdapter(getSupportFragmentManager());
        tutorialPager.setAdapter(tutorialPagerAdapter);
        // Declared final so the anonymous listener can capture it.
        final PageIndicator pageIndicator=new PageIndicator();

        tutorialPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int page) {
                // The pager page is 0-based, so the last of 7 pages is page 6. The flag is set on
                // every visit to that page, and each write stores the same value.
                if(page==TUTORIAL_COUNT_PAGE-1){
                    SharedPreferences sPrefs=getSharedPreferences(getString(R.string.shared_pref_name), Context.MODE_PRIVATE);
                    SharedPreferences.Editor sPrefEditor=sPrefs.edit();
                    sPrefEditor.putInt("achievement_23",1);
                    sPrefEditor.apply();
                }
                // PageIndicator counts pages from 1, hence page+1.
                pageIndicator.changeCurrentPage(TUTORIAL_COUNT_PAGE,page+1);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        // This creates the dots that changeCurrentPage later repaints, with the first page active
        // to match the pager's starting page.
        pageIndicator.createCircles(findViewById(R.id.tutorialPageIndicator),TUTORIAL_COUNT_PAGE,1);

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        sound.playSoundClick();
    }
}
