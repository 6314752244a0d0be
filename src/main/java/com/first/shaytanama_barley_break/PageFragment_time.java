/*
 * Shows a list of time scores. It works the same way as PageFragment_move, but uses the time
 * column and the results layouts. setParamsTime must store a Cursor and flag before the view is
 * created. fillListView binds them to a MySimpleCursorAdapter. When the flag is set, it also
 * passes the position of the row with the largest first-column value. onDestroy closes that shared
 * cursor.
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

public class PageFragment_time extends Fragment {
    /**
     * These are static, so every instance reads whatever the latest setParamsTime call stored.
     */
    private static Cursor cursorPrivate;
    private static Boolean addedTimePrivate;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_scores_time, container, false);

        fillListView(view);

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This closes the cursor from setParamsTime, and any other holder of that cursor loses it
        // too.
        cursorPrivate.close();
    }

    /**
     * This must be called before onCreateView. A null addedTime would fail when fillListView
     * unboxes it.
     */
    public static void setParamsTime(Cursor cursor, Boolean addedTime){
        cursorPrivate = cursor;
        addedTimePrivate = addedTime;
    }

    private void fillListView(View view){
        ListView scoresList = view.findViewById(R.id.scoresListView);

        boolean xCheckPhoneSize = MainActivity.mysizeX == 1080;
        boolean yCheckPhoneSize = MainActivity.mysizeY > 2180;
        // Both checks are evaluated, and the list's vertical bias changes only for a width of
        // exactly 1080 and a height over 2180.
        if (xCheckPhoneSize & yCheckPhoneSize){
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) scoresList.getLayoutParams();
            layoutParams.verticalBias = 1.3f;
            scoresList.setLayoutParams(layoutParams);
        }

        Context context = scoresList.getContext();
        // The name, time and _id columns fill nameTV, timeTV and indexTV of R.layout.results.
        String[] from = { "name", "time", "_id"};
        int[] to = { R.id.nameTV, R.id.timeTV, R.id.indexTV};

        if (addedTimePrivate) {
            int maxIndex = 0;
            cursorPrivate.moveToFirst();
            // The first pass keeps the largest column-0 value. Rows 7, 2 and 9 give maxIndex 9.
            while (!cursorPrivate.isAfterLast()) {
                if (maxIndex < cursorPrivate.getInt(0)) maxIndex = cursorPrivate.getInt(0);
                cursorPrivate.moveToNext();
            }

            int selPosition = 0;
            cursorPrivate.moveToFirst();
            // The second pass stops at the first row matching maxIndex. For 7, 2 and 9 it stops
            // after two moves, so selPosition is 2.
            while (!cursorPrivate.isAfterLast() && maxIndex != cursorPrivate.getInt(0)) {
                selPosition++;
                cursorPrivate.moveToNext();
            }

            scoresList.setAdapter(
                    new MySimpleCursorAdapter(context,
                            R.layout.results,
                            cursorPrivate,
                            from,
                            to,
                            addedTimePrivate, selPosition));
        } else {
            scoresList.setAdapter(
                    new MySimpleCursorAdapter(context,
                            R.layout.results,
                            cursorPrivate,
                            from,
                            to,
                            addedTimePrivate, 0));
        }
    }
}
