/*
 * Draws a meter in several layers: a gray border, a black fill, a grid of dark gray cells, then
 * columns whose heights rise logarithmically across the filled width. An optional marker at the
 * inherited maxValue is drawn last, topped by a white circle. Colors and options are parsed from
 * the content description on every onDraw, so it must be non-null and follow the format noted
 * below.
 */
package it.elredex.smartcontrol.pro.activity;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Rect;
import android.util.AttributeSet;

import it.elredex.smartcontrol.activity.MaxValueProgressBar;

public class MyProgressBar extends MaxValueProgressBar {

    /**
     * Only ever set to true, when a description with ";true" is drawn; it then stays on for later
     * draws.
     */
    boolean markerEnabled;

	public MyProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
    /**
     * Multiplies each RGB channel by level and rebuilds an opaque color, so 0xFF8800 at 0.7
     * becomes 0xB25F00.
     */
    private int scaleColor(int color, float level) {
        return Color.rgb(
        		(int) (Color.red(color) * level),
        		(int) (Color.green(color) * level),
        		(int) (Color.blue(color) * level));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Paint borderPaint = new Paint();
        borderPaint.setStyle(Style.FILL_AND_STROKE);
        borderPaint.setColor(Color.GRAY);
        borderPaint.setStrokeWidth(3);
                
        Rect outterRect = new Rect(0, 0, getWidth(), getHeight());
        canvas.drawRect(outterRect, borderPaint);
        
        Paint p = new Paint();
        p.setStyle(Style.FILL);
        p.setColor(Color.BLACK);
        p.setStrokeWidth(4);
                
        Rect r = new Rect(1, 1, getWidth() - 1, getHeight() - 1);
        canvas.drawRect(r, p);
                
        float value = getProgress();
        float percValue = value / getMax();
        
        int foregroundWidth = (int) ((float) getWidth() * percValue);
        int pixelStep = 18;
        
        // content description format: hexColor[;true][,hexColorBelowThreshold[-thresholdPercent]]
        double threshold = 0.5;
        boolean hasAlternateColor = false;
        String description = (String) getContentDescription();
        int alternateColor;
        // For "00FF00;true,FF0000-30", the '-' split leaves "00FF00;true,FF0000" and threshold
        // 0.30. The ',' split then gives alternate 0xFF0000, and the ';' split enables the marker
        // and leaves base 0x00FF00.
        if (description.contains(",")) {
            if (description.contains("-")) {
                String[] parts = description.split("-");
                description = parts[0];
                threshold = Double.valueOf(parts[1]) / 100.0;
            }
            String[] parts = description.split(",");
            description = parts[0];
            alternateColor = Integer.parseInt(parts[1], 16);
            hasAlternateColor = true;
        } else {
            threshold = 0.5;
            alternateColor = Color.RED;
        }
        if (description.contains(";")) {
            String[] parts = description.split(";");
            description = parts[0];
            if (parts[1].equals("true"))
                markerEnabled = true;
        }
        int color = Integer.parseInt(description, 16);
        // The alternate color applies only while the filled fraction is below threshold, e.g. 0.25
        // < 0.30.
        if (hasAlternateColor && percValue < threshold)
            color = alternateColor;
        
        // Integer division: a 100-pixel width gives 100/18 = 5, so each column is at most 5 pixels
        // wide.
        float dX = getWidth() / pixelStep;

        int y2 = getHeight();

		int squareSide = getWidth() / 4;
		int hSquares = 4;

        // background
    	for(int l = 0; l < 4; l++) {
    		int x1 = squareSide * l;
    		int x2 = squareSide * (l + 1);
    		
    		for(int k = 0; k < hSquares; k++) {
		        Paint p1 = new Paint();
		        p1.setStyle(Style.STROKE);
		        p1.setColor(Color.DKGRAY);
		        p1.setStrokeWidth(1);
        
		        // Every cell extends from its row top to the bottom, so the four rectangles in a
		        // column are nested rather than stacked.
		        int yA = (int) (getHeight() * k) / hSquares;
		    	
		        r = new Rect(x1 + 2, yA + 2, x2 - 2, y2 - 2);
		        canvas.drawRect(r, p1);
    		}
    	}
    	
        int step = 3;
        float x2;
        // Each column starts one pixel after the previous one ends; the last is clipped to
        // foregroundWidth.
        for(float x1 = 0; x1 < foregroundWidth; x1 = x2 + 1) {
        	
        	// The fraction grows from 0 at the left edge to the progress fraction at the right,
        	// floored at 0.4; with progress 0.8, half the width gives 0.8*ln1.5/ln2 ≈ 0.47.
        	double pp = value / getMax() * (float) (Math.log1p(x1 / foregroundWidth) / Math.log1p(1));
        	if (pp < 0.4f)
        		pp = 0.4f;
        	int barHeight = (int) (pp * (float) getHeight());
        	
        	int y1Shift = getHeight() - barHeight;
			
	        if (x1 + dX < foregroundWidth)
	        	x2 = x1 + dX;
	        else
	        	x2 = foregroundWidth;
	        
	        // step starts at 3, so brightness stays at the 0.7 floor until step 13 (13/18 ≈ 0.72),
	        // reaches 1 at step 18 and stays there.
	        float fpp = (float) step / 18;
	        if (fpp < 0.7f)
	        	fpp = 0.7f;
	        if (fpp > 1)
	        	fpp = 1;
	
	        Paint p1 = new Paint();
	        p1.setStyle(Style.FILL);
	        
	        p1.setColor(scaleColor(color, fpp));
	        p1.setStrokeWidth(5);
	        
	    	r = new Rect((int) x1 + 1 + 1, y1Shift + 1 + 1, (int) x2 - 1 - 1, y2 - 1 - 1);
	        canvas.drawRect(r, p1);

	        scaleColor(color, fpp * 0.6f + 0.4f);

			for(int k = 0; k < hSquares; k++) {
		        p1 = new Paint();
		        p1.setStyle(Style.STROKE);
		        p1.setColor(Color.BLACK);
				p1.setStrokeWidth(1);

				int yA = (int) (getHeight() * k) / hSquares;
        		// Rows at or above the column top are skipped, so grid lines appear only inside
        		// the filled column.
        		if (yA <= y1Shift)
        			continue;
		    	
		    	r = new Rect((int) x1 + 1 + 1, yA + 1 + 1, (int) x2 - 1 - 1, y2 - 1 - 1);
		        canvas.drawRect(r, p1);
			}

			step++;
        }
        
        // Integer.MIN_VALUE is treated as no recorded maximum, so no marker is drawn.
        if (markerEnabled && maxValue != Integer.MIN_VALUE) {
        	
        	float marker = maxValue;
        	// Capping at getMax keeps markerWidth within the view width.
        	if (marker > getMax())
        		marker = getMax();
        	int markerWidth = (int) (marker / getMax() * getWidth());
        	
        	// markerWidth / markerWidth is 1 for any nonzero width, so the log factor is 1 and
        	// markerN equals the marker fraction.
        	double markerN = marker / getMax() * (float) (Math.log1p(markerWidth / (float) markerWidth) / Math.log1p(1));

        	if (markerN < 0.4f)
        		markerN = 0.4f;
        	int markerBarHeight = (int) ((float) getHeight() * markerN);
        	int markerBarHeightShift = getHeight() - markerBarHeight;
	
	        Paint p1 = new Paint();
	        p1.setAntiAlias(true);
	
	        p1.setStyle(Style.FILL_AND_STROKE);
	        p1.setColor(Color.GRAY);
	        p1.setStrokeWidth(2);
	        
	        Rect markerRect = new Rect(markerWidth - 1, markerBarHeightShift + 1 + 1, markerWidth + 1, y2 - 1 - 1);
	        canvas.drawRect(markerRect, p1);

	        // Half of one 18-step column width, e.g. a radius of 5 pixels for a 180-pixel view.
	        int radius = getWidth() / (2 * 18);
	        
	        p1.setColor(Color.WHITE);
	        canvas.drawCircle(markerWidth, markerBarHeightShift, radius, p1);
        }
        
    }
}
