/*
 * ArrayAdapter that applies the FontUtil typeface to each row. Closed rows come from
 * getStyledView, which greys text ending in " (PRO)" and, when a non-default fixedHeight was
 * given, sizes the row to fit wrapped text. Drop-down rows come from getDropDownStyledView with a
 * fixed 38dp height. Both call the base getView with field id 0, so each layout's root view must
 * be the TextView.
 */
package it.elredex.smartcontrol.activity;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;

import it.elredex.smartcontrol.utility.FontUtil;

public class TypefaceArrayAdapter extends ArrayAdapter<Object> {

	private Context context;
	/**
	 * 38 marks "no custom height"; any other value switches on text-based sizing in getStyledView,
	 * but the number itself is never used.
	 */
	int fixedHeight = 38;
	
	public TypefaceArrayAdapter(Context context, int textViewResourceId, ArrayList<String> objects) {
		// Converts the list to a String array and delegates to the array constructor.
		this(context, textViewResourceId, objects.toArray(new String[objects.size()]));

	}
	
	public TypefaceArrayAdapter(Context context, int textViewResourceId, Object[] objects) {
		// Arrays.asList gives a fixed-size list, so calling add or remove on this adapter throws
		// UnsupportedOperationException.
		super(context, textViewResourceId, 0, Arrays.asList(objects));
		this.context=context;
	}

	public TypefaceArrayAdapter(Context context, int textViewResourceId, Object[] objects, int fixedHeight) {
		super(context, textViewResourceId, 0, Arrays.asList(objects));
		this.context=context;
		this.fixedHeight=fixedHeight;
	}	

	public static ArrayAdapter createFromResources(Context context, int textArrayResId, int textViewResId) {
		
		CharSequence[] strings = context.getResources().getTextArray(textArrayResId);
		return new TypefaceArrayAdapter(context, textViewResId, strings);
	}
	
    public TextView getStyledView(final int position, final View convertView, final ViewGroup parent) {
    	TextView tv = (TextView)super.getView(position, convertView, parent);
    	tv.setTypeface(FontUtil.loadTypeface(context.getApplicationContext()));
    	// The colour check reads and sets the passed-in convertView rather than tv, so it acts
    	// only when a recycled CheckedTextView is passed in.
    	if (convertView instanceof CheckedTextView ) {
    		CheckedTextView t = (CheckedTextView)convertView;
    		if (t.getText() != null && t.getText().toString().endsWith(" (PRO)")) {
    			t.setTextColor(convertView.getResources().getColor(ColorIds.Gray));
    		} else {
    			t.setTextColor(convertView.getResources().getColor(ColorIds.White));
    		}
    	}
      	if (fixedHeight!=38) {
    		// Assumes about 27 characters per row. For example, 60 characters gives 60/27+1 = 3
    		// rows and 3*36+12 = 120dp, which at density 2.0 becomes 240 pixels after the +0.5
    		// rounding.
    		int nrow = tv.getText().toString().length()/27+1;
    		int height = (nrow*36)+12;
    		tv.setTextSize(19);
        	int heightInPixels = (int) (height * context.getApplicationContext().getResources().getDisplayMetrics().density + 0.5f);
            ViewGroup.LayoutParams params = tv.getLayoutParams();
            params.height = heightInPixels;
            tv.setLayoutParams(params);
    	}
        return tv;
    }
    
   public TextView  getDropDownStyledView(final int position, final View convertView, final ViewGroup parent) {
    	TextView tv = (TextView)super.getView(position, convertView, parent);
    	tv.setTypeface(FontUtil.loadTypeface(context.getApplicationContext()));
    	tv.setTextSize(17);
    	tv.setGravity(Gravity.CENTER_VERTICAL);

    	// 38dp converted to pixels and rounded; for example, at density 1.5 it is 38*1.5+0.5 =
    	// 57.5, truncated to 57.
    	int heightInPixels = (int) (38 * context.getApplicationContext().getResources().getDisplayMetrics().density + 0.5f);
        ViewGroup.LayoutParams params = tv.getLayoutParams();
        params.height = heightInPixels;
        tv.setLayoutParams(params);
    	
        return tv;
    }
    
    @Override
    public View getDropDownView(final int position, final View convertView, final ViewGroup parent) {
        // Sends drop-down rows to the fixed-height styling.
        return getDropDownStyledView(position, convertView, parent);
    }
    
    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        // Sends closed rows to the styling that can grey " (PRO)" items and resize rows.
        return getStyledView(position, convertView, parent);
    }	
	
}
