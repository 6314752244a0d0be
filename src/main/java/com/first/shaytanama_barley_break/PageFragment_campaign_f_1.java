/*
 * Builds one page of nine level buttons for the "f" campaign. It works the same way as
 * PageFragment_campaign_c_1 and differs only in the "char" argument given to each
 * CampaignLevelButton. The page number comes in through the fragment arguments and picks which
 * nine consecutive levels appear.
 */
package com.first.shaytanama_barley_break;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

public class PageFragment_campaign_f_1 extends Fragment {
    final static private String ARGUMENT_PAGE_NUMBER="arg_page_number";
    private int pageNumber;

    public static PageFragment_campaign_f_1 newInstance(int page){
        PageFragment_campaign_f_1 fragment = new PageFragment_campaign_f_1();
        Bundle arguments=new Bundle();
        arguments.putInt(ARGUMENT_PAGE_NUMBER,page);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // With no arguments, the NullPointerException is caught and pageNumber stays 0.
            pageNumber=getArguments().getInt(ARGUMENT_PAGE_NUMBER);
        }catch (NullPointerException e){
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Page n shows levels 9n-8 to 9n. For page 1, numMax is 9 and numMin is 0, which gives
        // levels 1 to 9.
        int numMax=pageNumber*9;
        int numMin=numMax-9;

        int[] recIdArr={R.id.lvlFrame1,R.id.lvlFrame2,R.id.lvlFrame3,
                        R.id.lvlFrame4,R.id.lvlFrame5,R.id.lvlFrame6,
                        R.id.lvlFrame7,R.id.lvlFrame8,R.id.lvlFrame9};
        Fragment[] fragmentArr=new Fragment[numMax];
        Bundle bundle;
        Fragment fragment;
        int i=0;

        View view= inflater.inflate(R.layout.dialog_campaign_page_fragment,null);
        FragmentTransaction fTran=getChildFragmentManager().beginTransaction();
        while (numMin<numMax){
            bundle=new Bundle();
            // numMin is incremented before it is stored, so each button gets a level number from
            // numMin+1 up to numMax.
            bundle.putInt("level",++numMin);
            bundle.putString("char","f");
            fragment=new CampaignLevelButton();
            fragment.setArguments(bundle);
            fragmentArr[i++]=fragment;
            // Slot i-1 of recIdArr is the frame for the level just added, so levels fill lvlFrame1
            // to lvlFrame9 in order.
            fTran.add(recIdArr[i-1],fragment);
        }
        fTran.commit();
        return view;
    }
}
