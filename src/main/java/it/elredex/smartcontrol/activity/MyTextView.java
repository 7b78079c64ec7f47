/*
 * TextView that applies the FontUtil typeface in normal style, from either constructor, when
 * FontUtil.fontsEnabled is true at construction.
 */
package it.elredex.smartcontrol.activity;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import it.elredex.smartcontrol.utility.FontUtil;

public class MyTextView extends TextView {


    public MyTextView(Context context) {
        super(context);
        if (FontUtil.fontsEnabled) applyTypeface(context);
    }

    public MyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (FontUtil.fontsEnabled) applyTypeface(context);
    }


    public void applyTypeface(Context context) {
        // Any exception while loading or setting the font is swallowed, which leaves the view with
        // the typeface it already had.
        try {
            Typeface font = FontUtil.loadTypeface(context);
            int style = Typeface.NORMAL;
            setTypeface(font, style);
            this.invalidate();
        } catch (Exception e) {

        }

    }
}
