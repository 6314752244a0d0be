/*
 * Shows a list of move-count scores. Before the fragment is created, a caller hands in a Cursor
 * and a flag through the static setter. When the view is built, the cursor is bound to a
 * MySimpleCursorAdapter. If the flag is set, the adapter also gets the position of the row with
 * the largest first-column value. The fragment closes the cursor when it is destroyed.
 */
package com.first.shaytanama_barley_break;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

public class PageFragment_move extends Fragment {
    /**
     * These are static, so they are shared by every instance, and the last call to setParamsMove
     * wins.
     */
    private static Cursor cursorPrivate;
    private static Boolean addedMovePrivate;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_scores_move, container, false);

        fillListView(view);

        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * This must run before onCreateView, because fillListView unboxes addedMovePrivate and reads
     * cursorPrivate.
     */
    public static void setParamsMove(Cursor cursor, Boolean addedMove){
        cursorPrivate = cursor;
        addedMovePrivate = addedMove;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The cursor closed here is the one handed in through setParamsMove, so it must not be
        // reused after this fragment is gone.
        cursorPrivate.close();
    }

    private void fillListView(View view){
        ListView movesList = view.findViewById(R.id.moveListView);

        boolean xCheckPhoneSize = MainActivity.mysizeX == 1080;
        boolean yCheckPhoneSize = MainActivity.mysizeY > 2180;
        // The bias is lowered only when the screen width is exactly 1080 and the height is above
        // 2180.
        if (xCheckPhoneSize & yCheckPhoneSize){
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) movesList.getLayoutParams();
            layoutParams.verticalBias = 1.3f;
            movesList.setLayoutParams(layoutParams);
        }

        Context context = movesList.getContext();
        // Maps the name, move and _id columns onto the three TextViews of R.layout.results_move,
        // in that order.
        String[] from = { "name", "move", "_id"};
        int[] to = { R.id.nameMoveTV, R.id.moveTV, R.id.indexMoveTV};

        if (addedMovePrivate) {
            int maxIndex = 0;
            cursorPrivate.moveToFirst();
            // This finds the largest value in column 0 across all rows. For values 5, 12 and 3,
            // maxIndex ends at 12. For an empty cursor it stays 0.
            while (!cursorPrivate.isAfterLast()) {
                if (maxIndex < cursorPrivate.getInt(0)) maxIndex = cursorPrivate.getInt(0);
                cursorPrivate.moveToNext();
            }

            int selPosition = 0;
            cursorPrivate.moveToFirst();
            // This counts the rows before the first one whose column 0 equals maxIndex. For 5, 12
            // and 3 that gives selPosition 1. An empty cursor gives 0.
            while (!cursorPrivate.isAfterLast() && maxIndex != cursorPrivate.getInt(0)) {
                selPosition++;
                cursorPrivate.moveToNext();
            }

            movesList.setAdapter(
                    new MySimpleCursorAdapter(context,
                            R.layout.results_move,
                            cursorPrivate,
                            from,
                            to,
                            addedMovePrivate, selPosition));
        } else {
            movesList.setAdapter(
                    new MySimpleCursorAdapter(context,
                            R.layout.results_move,
                            cursorPrivate,
                            from,
                            to,
                            addedMovePrivate, 0));
        }
    }
}
