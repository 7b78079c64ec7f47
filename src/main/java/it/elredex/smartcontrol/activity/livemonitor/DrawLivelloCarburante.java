/*
 * Draws a gauge needle on a view laid over a dial. setFuelLevel stores a 0–100 value, and onDraw
 * maps it to an angle and draws the needle from the hub at (x, y), a short white tail on the
 * opposite side, and a white hub ringed in black. setFuelLevel does not call invalidate, so the
 * owner must trigger the redraw.
 */
package it.elredex.smartcontrol.activity.livemonitor;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

public class DrawLivelloCarburante extends View{
	
  /**
   * (x, y) is the hub; (x1, y1) is the needle tip, recomputed on each draw.
   */
  private float x,x1;
  private float y,y1;
	
	private float fuelLevel = 0;
	
	private float width = 0;
	private float height = 0;

    private Paint _paint;
    private Paint _paintCircle;
    private int lineWidht;
    private  int divisoreAltezza  = 60;
    float scale = 0;
    
	public DrawLivelloCarburante(Context context,int x, int y, int width2, int height2 ){
			super(context);
			lineWidht = height2 / divisoreAltezza;
			//create paints for needle
			_paint = new Paint();
			_paint.setColor(Color.rgb(237, 12, 18));
			_paint.setAlpha(200);
			_paint.setStyle(Paint.Style.FILL_AND_STROKE);
			_paint.setStrokeWidth(lineWidht);
			_paint.setAntiAlias(true);

			//create paints for hub
			_paintCircle = new Paint();
			_paintCircle.setColor(Color.DKGRAY);
			_paintCircle.setStyle(Paint.Style.FILL_AND_STROKE);
			_paintCircle.setStrokeWidth(1);
			_paintCircle.setAntiAlias(true);
		
			
			//this will need to be passed as the location for the needle
			this.x = x;
			this.y = y;
			this.width  = width2;
			this.height = height2;
			Resources r = context.getResources();
		    scale = r.getDisplayMetrics().density;
		    // The divisor is scaled by density after lineWidht was computed with 60. At density 2
		    // it becomes 30, and at density 1.5 it truncates to 40, so the hub radius in onDraw is
		    // height/30 + 4 or height/40 + 4 px.
		    divisoreAltezza = (int) (divisoreAltezza / scale);

	}
	 public float getFuelLevel() {
		return fuelLevel;
	}
	@Override
	public void onDraw(Canvas canvas){
		// A zero width or height draws nothing.
		if ( (width != 0) && (height != 0) ){
			double radiant = 0d;
			double tmpFuelLevel = 100d;
			
			double radius = Math.sqrt(Math.pow(width,2) + Math.pow(height,2));
			tmpFuelLevel = (fuelLevel / 100f) *  tmpFuelLevel;
			// Only values above 100 are clamped. Lower values pass through, so -10 swings to
			// -108°, past the left end.
			if (tmpFuelLevel > 100)tmpFuelLevel = 100;
			// With radiant 0 the radius cancels out, and the sweep is the level × 1.8°, from 0 to
			// 180.
			double money = (tmpFuelLevel / 100d) * (( 180d + (radiant *2)) * radius ) / radius;
			// Subtracting 90° makes 0 point left (sin −1, so x1 = x − width), 50 point straight up
			// (y1 = y − height) and 100 point right. The tip moves on an ellipse with semi-axes
			// width and height.
			double rad = ((money - radiant) - 90d) * 2d * Math.PI / 360d;
			
			x1 = x + (float) (width  * Math.sin(rad));
			y1 = y - (float) (height * Math.cos(rad));

			// short tail of the needle, on the opposite side of the hub
			double radCoda = rad + Math.PI;
			// The tail points the opposite way at a quarter of the needle's reach. At level 50 it
			// ends at y + height/4.
			float xCoda = x + (float) (width * Math.sin(radCoda) / 4d);
			float yCoda = y - (float) (height * Math.cos(radCoda) / 4d);

			// Stroke width follows density: 6 px at density 2.
			int strokeWidth = (int) (3f * scale);

			Paint paintLancetta = new Paint();
			paintLancetta.setAntiAlias(true);
			paintLancetta.setColor(Color.rgb(237, 12, 18));
			paintLancetta.setAlpha(200);
			paintLancetta.setStyle(Paint.Style.STROKE);
			paintLancetta.setDither(true);
			paintLancetta.setStrokeJoin(Paint.Join.ROUND);
			paintLancetta.setStrokeCap(Paint.Cap.ROUND);
			paintLancetta.setStrokeWidth(strokeWidth);
			canvas.drawLine(x, y, x1, y1, paintLancetta);

			Paint paintCoda = new Paint();
			paintCoda.setAntiAlias(true);
			paintCoda.setColor(Color.WHITE);
			paintCoda.setStyle(Paint.Style.STROKE);
			paintCoda.setDither(true);
			paintCoda.setStrokeJoin(Paint.Join.ROUND);
			paintCoda.setStrokeCap(Paint.Cap.ROUND);
			paintCoda.setStrokeWidth(strokeWidth);
			canvas.drawLine(x, y, xCoda, yCoda, paintCoda);

			//draw hub
			_paintCircle.setColor(Color.WHITE);
			_paintCircle.setStyle(Paint.Style.FILL_AND_STROKE);
			canvas.drawCircle(x, y, (float) height/divisoreAltezza + 4f, _paintCircle);  

			_paintCircle.setColor(Color.BLACK);
			_paintCircle.setStyle(Paint.Style.STROKE);
			canvas.drawCircle(x, y, (float) height/divisoreAltezza + 4f, _paintCircle);  

		}
	}
	public void onDrawOLD(Canvas canvas){
		if ( (width != 0) && (height != 0) ){
			double radiant = 18d;
			double tmpFuelLevel = 100d;
			
			double radius = Math.sqrt(Math.pow(width,2) + Math.pow(height,2));
			tmpFuelLevel = (fuelLevel / 100d) *  tmpFuelLevel;
			if (tmpFuelLevel > 100)tmpFuelLevel = 100;
			double money = (tmpFuelLevel / 100d) * (( 180d + (radiant *2)) * radius ) / radius;
			double rad = ((money - radiant) - 90d) * 2d * Math.PI / 360d;
			
			x1 = x + (float) (width  * Math.sin(rad));
			y1 = y - (float) (height * Math.cos(rad));
			canvas.drawLine(x, y, x1, y1, _paint);

			//draw hub
			_paintCircle.setColor(Color.WHITE);
			_paintCircle.setStyle(Paint.Style.FILL_AND_STROKE);
			canvas.drawCircle(x, y, (float) height/divisoreAltezza, _paintCircle);  

			_paintCircle.setColor(Color.BLACK);
			_paintCircle.setStyle(Paint.Style.STROKE);
			canvas.drawCircle(x, y, (float) height/divisoreAltezza, _paintCircle);  

		}
	}
	public void setFuelLevel(float fuelLevel) {
		this.fuelLevel = fuelLevel;
	}
}
