/*
 * Shows one page of nine campaign "b" level buttons: newInstance stores the page number in the
 * arguments, onCreate reads it back, and onCreateView inflates the page layout and adds a
 * CampaignLevelButton child fragment to each of the nine frames, each given its letter and 1-based
 * level number.
 */
package com.first.shaytanama_barley_break;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

public class PageFragment_campaign_b_1 extends Fragment {

    private static final String ARGUMENT_PAGE_NUMBER = "arg_page_number";

    private int pageNumber;

    public static PageFragment_campaign_b_1 newInstance(int page) {
        PageFragment_campaign_b_1 pageFragment = new PageFragment_campaign_b_1();
        Bundle arguments = new Bundle();
        arguments.putInt(ARGUMENT_PAGE_NUMBER, page);
        pageFragment.setArguments(arguments);
        return pageFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try{
            // With no arguments the exception is caught and pageNumber stays 0.
            pageNumber = getArguments().getInt(ARGUMENT_PAGE_NUMBER);
        }catch(NullPointerException npe){

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Page p covers levels 9p-8 to 9p, so page 2 fills frames 1 to 9 with levels 10 to 18.
        int levelNum = pageNumber * 9;
        int levelInPage = levelNum - 9;

        //for frameLayout
        int[] lvlFrameLayoutId = {R.id.lvlFrame1, R.id.lvlFrame2, R.id.lvlFrame3, R.id.lvlFrame4, R.id.lvlFrame5, R.id.lvlFrame6, R.id.lvlFrame7, R.id.lvlFrame8,R.id.lvlFrame9};
        // Only indexes 0 to 8 are filled.
        Fragment[] arrayOfFragment = new Fragment[levelNum];
        View view = inflater.inflate(R.layout.dialog_campaign_page_fragment, null);

        //frameLayouts
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();

        //index in the arrays
        int indexOfArray;

        //add level button fragments
        for(indexOfArray = 0; levelInPage < levelNum;indexOfArray++,levelInPage++){
            Bundle bundleTV = new Bundle();
            bundleTV.putInt("level", levelInPage + 1);
            bundleTV.putString("char", "b");
            arrayOfFragment[indexOfArray] = new CampaignLevelButton();
            arrayOfFragment[indexOfArray].setArguments(bundleTV);
            ft.add(lvlFrameLayoutId[indexOfArray],arrayOfFragment[indexOfArray]);
        }
        // A single commit adds all nine children to this fragment's child manager together.
        ft.commit();
        return view;
    }

}
