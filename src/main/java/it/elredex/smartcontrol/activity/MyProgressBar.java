/*
 * Custom-drawn progress bar: a dark grey frame with a black interior, then the filled fraction
 * drawn as gapped blocks whose colour is parsed from the view's content description as a hex RGB
 * number. Each block has an outer rectangle and an inner rectangle inset by one pixel, both
 * darkened versions of that colour, and the blocks brighten from left to right.
 */
package it.elredex.smartcontrol.activity;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Rect;
import android.util.AttributeSet;

public class MyProgressBar extends MaxValueProgressBar {

    public MyProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Scales each RGB channel by alfa and builds an opaque colour, so any alpha in the input is
     * dropped; for example, 0xFF8000 at 0.5 gives (127, 64, 0).
     */
    private int alterColor(int input, float alfa) {
        int red = (int) (Color.red(input) * alfa);
        int green = (int) (Color.green(input) * alfa);
        int blue = (int) (Color.blue(input) * alfa);

        int output = Color.rgb(red, green, blue);
        return output;
    }


    @Override
    protected void onDraw(Canvas canvas) {

        Paint paint1 = new Paint();
        paint1.setStyle(Style.FILL);
        paint1.setColor(Color.DKGRAY);
        paint1.setStrokeWidth(4f);
        canvas.drawRect(new Rect(0, 0, getWidth(), getHeight()), paint1);

        Paint paint2 = new Paint();
        paint2.setStyle(Style.FILL);
        paint2.setColor(Color.BLACK);
        paint2.setStrokeWidth(4f);
        canvas.drawRect(new Rect(0 + 1, 0 + 1, getWidth() - 1, getHeight() - 1), paint2);

        // Filled width in pixels; for example, progress 50 of max 100 on a 180-pixel view gives
        // 90.
        int width = (int) ((float) getProgress() / (float) getMax()
                * (float) getWidth());

        // The division is integer before the float conversion, so a width of 180 gives 10 and a
        // width of 190 also gives 10, not 10.56.
        float stepSize = getWidth() / 18;
        float start = 0;
        float stop = 0;
        float darkFactor = 0f;
        int colorStep = 3;
        float stepSpace = 3;

        int height = getHeight();
        // Draws the filled part as separate blocks growing brighter; the base colour is the hex content description
        while (start < width) {
            if (start + stepSize < width) {
                stop = start + stepSize;
            } else {
                stop = width;
            }
            // colorStep starts at 3, so the first block uses 3/18 ≈ 0.17, and the factor reaches
            // its cap of 1 at the sixteenth block.
            darkFactor = (float) colorStep / 18;
            if (darkFactor > 1f) darkFactor = 1f;

            int srcColor = Integer.parseInt((String) getContentDescription(), 16);
            int color;
            // The frame colour stays between 40% and 100% of the base colour; for the first block
            // it is 0.4 + 0.6 × 0.17 ≈ 0.5.
            float scalaColore = 0.4f + 0.6F * darkFactor;

            color = alterColor(srcColor, scalaColore);

            Paint paint = new Paint();
            paint.setStyle(Style.FILL);
            paint.setColor(color);

            paint.setStrokeWidth((float) 5);

            Rect rect = new Rect(((int) start + 1), 1, (int) stop - 1, height - 1);
            canvas.drawRect(rect, paint);

            // The inner rectangle uses the raw factor, so it stays darker than its frame until the
            // factor reaches 1.
            color = alterColor(srcColor, darkFactor);
            paint = new Paint();
            paint.setStyle(Style.FILL);
            paint.setColor(color);

            paint.setStrokeWidth((float) 5);

            rect = new Rect((int) start + 1 + 1, 2, (int) stop - 1 - 1, height - 1 - 1);
            canvas.drawRect(rect, paint);


            // Leaves a 3-pixel gap between blocks: with a 10-pixel step and a width of 90, the
            // blocks span 0–10, 13–23, … 78–88, and then a start of 91 ends the loop.
            start = stop + stepSpace;
            colorStep++;

        }

    }


}
