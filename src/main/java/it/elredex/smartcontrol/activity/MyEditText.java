/*
 * Text field that, when FontUtil.fontsEnabled is true at construction, takes the FontUtil typeface
 * in normal style and also adjusts its keyboard behaviour; with the flag off, both the font and
 * the input settings keep their defaults.
 */
package it.elredex.smartcontrol.activity;

import android.content.Context;
import android.graphics.Typeface;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import it.elredex.smartcontrol.utility.FontUtil;

public class MyEditText extends EditText {

    public MyEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (FontUtil.fontsEnabled) applyTypeface(context, attrs);
    }

    public void applyTypeface(Context context, AttributeSet attrs) {
        Typeface font = FontUtil.loadTypeface(context);
        int style = Typeface.NORMAL;
        setTypeface(font, style);

        // This is an exact equality test, so only plain text with no variation or flags has
        // suggestions turned off; password or email fields are left untouched.
        if (this.getInputType() == InputType.TYPE_CLASS_TEXT) {
            this.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        }
        // This replaces any IME options set in the layout, so the keyboard never opens the
        // full-screen extract editor.
        this.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
    }

}
