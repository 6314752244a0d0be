/*
 * Fills one tutorial page with a text and an image chosen by its page index. newInstance stores
 * the index in the arguments, onCreate reads it, and onCreateView picks the string and drawable in
 * a switch. The first page also gets its own layout tuning.
 */
package com.first.shaytanama_barley_break;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

public class PageFragment_tutorial extends Fragment {
    final static private String ARGUMENT_PAGE_NUMBER="arg_page_number";
    private int pageNumber;

    public static PageFragment_tutorial newInstance(int page){
        PageFragment_tutorial fragment=new PageFragment_tutorial();
        Bundle arguments=new Bundle();
        arguments.putInt(ARGUMENT_PAGE_NUMBER,page);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // If no arguments exist, the exception is swallowed and pageNumber stays 0, which
            // shows the first page.
            pageNumber=getArguments().getInt(ARGUMENT_PAGE_NUMBER);
        }catch (NullPointerException e){
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment_tutorial_2,null);
        TextView tutorialText=view.findViewById(R.id.tutorialText26);
        ImageView tutorialImg=view.findViewById(R.id.tutorialImg26);

        // Indices run from 0, matching the position that TutorialPagerAdapter passes. Values 0 to
        // 6 are handled. Any other value leaves the inflated text and image unchanged.
        switch (pageNumber){
            case 0:
                tutorialText.setText(R.string.tutorial_page_1);
                ConstraintLayout.LayoutParams layoutParamsText=(ConstraintLayout.LayoutParams) tutorialText.getLayoutParams();
                // Page 0 clears the text margins set in the layout.
                layoutParamsText.setMargins(0,0,0,0);
                tutorialText.setLayoutParams(layoutParamsText);

                tutorialImg.setImageDrawable(getResources().getDrawable(R.drawable.tutorial_img_1));
                ConstraintLayout.LayoutParams layoutParamsImg=(ConstraintLayout.LayoutParams) tutorialImg.getLayoutParams();
                // Page 0 also sets the image to 80% of its constrained width and moves it toward
                // the bottom, with a vertical bias of 0.88.
                layoutParamsImg.matchConstraintPercentWidth=0.8f;
                layoutParamsImg.verticalBias=0.88f;
                tutorialImg.setLayoutParams(layoutParamsImg);
                break;
            case 1:
                tutorialText.setText(R.string.tutorial_page_2);
                tutorialImg.setImageDrawable(getResources().getDrawable(R.drawable.tutorial_img_2));
                break;
            case 2:
                tutorialText.setText(R.string.tutorial_page_3);
                tutorialImg.setImageDrawable(getResources().getDrawable(R.drawable.tutorial_img_3));
                break;
            case 3:
                tutorialText.setText(R.string.tutorial_page_4);
                tutorialImg.setImageDrawable(getResources().getDrawable(R.drawable.tutorial_img_4));
                break;
            case 4:
                tutorialText.setText(R.string.tutorial_page_5);
                tutorialImg.setImageDrawable(getResources().getDrawable(R.drawable.tutorial_img_5));
                break;
            case 5:
                tutorialText.setText(R.string.tutorial_page_6);
                tutorialImg.setImageDrawable(getResources().getDrawable(R.drawable.tutorial_img_6));
                break;
            case 6:
                tutorialText.setText(R.string.tutorial_page_7);
                // The last page reuses the first page's image with its own text. Its layout params
                // are not adjusted as on page 0.
                tutorialImg.setImageDrawable(getResources().getDrawable(R.drawable.tutorial_img_1));
                break;
        }
        return view;
    }
}
