/*
 * Button that switches to the typeface from FontUtil.loadTypeface, in normal style, when
 * FontUtil.fontsEnabled is true at construction; buttons already built are not affected by later
 * changes to the flag.
 */
package it.elredex.smartcontrol.activity;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.Button;

import it.elredex.smartcontrol.utility.FontUtil;

public class MyButton extends Button {

    public MyButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (FontUtil.fontsEnabled)  applyTypeface(context,attrs);
    }

    public void applyTypeface(Context context,AttributeSet attrs){
        Typeface font=FontUtil.loadTypeface(context);
        int style=Typeface.NORMAL;
        setTypeface(font,style);

    }

}
