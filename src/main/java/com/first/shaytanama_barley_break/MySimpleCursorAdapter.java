/*
 * Binds cursor rows to list items: it turns seconds in the time column into minutes and seconds,
 * replaces the index columns with the row's 1-based position, and tints one chosen row orange when
 * the added flag is set.
 */
package com.first.shaytanama_barley_break;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

/**
 * Formats time cells, numbers rows by their position, and highlights one row.
 */
public class MySimpleCursorAdapter extends SimpleCursorAdapter{
	/**
	 * element is the list position to highlight, and added switches that highlight on.
	 */
	private Boolean added;
	private int element;

    public MySimpleCursorAdapter(Context context, int layout, Cursor c,
    		                                    String[] from, int[] to,Boolean added,int element) {
        super(context, layout, c, from, to);
        this.element = element;
        this.added = added;
    }

    @Override
    public void setViewText(TextView v, String text) {
       if(v.getId()==R.id.timeTV) {
            	// The text must parse as an integer; 125 gives 2:05 and 60 gives 1:00.
            	int intTime = Integer.parseInt(text);
            	int first = intTime/60;
            	int last = intTime%60;
            	if(last < 10)
            		text = first +":0"+last;
            	else
            		text = first +":"+last;
            }
        boolean indexTV = v.getId()==R.id.indexTV;
        if (indexTV | v.getId()==R.id.indexMoveTV) {
        	// The cursor stands on the row being bound, so position 0 shows 1.
        	text = String.format("%d",getCursor().getPosition() + 1);
        }

        super.setViewText(v, text);
    }

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);

		//if current user with indicator
		if (position==element & added) {
			view.setBackgroundResource(android.R.color.holo_orange_dark);
		} else {
			// Resetting to 0 clears the highlight on recycled views.
			view.setBackgroundResource(0);
		}
		return view;
	}

}
