/*
 * Draws a start-and-stop percentage as a stack of single-color bars rising from (x, y). It uses
 * the same bar layout and count as DrawLivelloIntasamentoDPF, but opacity falls steadily with
 * height. The value comes from setPercentualeStartAndStop, which does not invalidate the view.
 */
package it.elredex.smartcontrol.activity.livemonitor;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

public class DrawPercentualeStartAndStop extends DrawQuadranteBase {
	static final double LIVELLO_MASSIMO = 100d;
	
	private float x1;
	private float y1;
	
  private float x;
  private float y;
  private float width;
  private float height;
  
  private float	percentualeStartAndStop = 0;
  private int divisoreAltezza  = 12;
  private int lineWidht;
  private Paint _paintCircle;
  
	public DrawPercentualeStartAndStop(Context context,int x, int y, int width2, int height2 ){
		super(context, x,y, width2,height2);
		lineWidht = height2 / divisoreAltezza;
		//create paints for hub
		_paintCircle = new Paint();
		_paintCircle.setColor(Color.DKGRAY);
		_paintCircle.setStyle(Paint.Style.FILL_AND_STROKE);
		_paintCircle.setStrokeWidth(1);
		_paintCircle.setAntiAlias(true);
		
		//this will need to be passed as the location for the level bars
		this.x = x;
		this.y = y;
		this.width  = width2;
		this.height = height2;

	}

	public float getPercentualeStartAndStop() {
		return percentualeStartAndStop;
	}
	@Override
	public void onDraw(Canvas canvas){
		if ( (width != 0) && (height != 0) ){
			
			double tmpPercentualeStartAndStop = 0d;

			tmpPercentualeStartAndStop = (percentualeStartAndStop / (100d)) * LIVELLO_MASSIMO;

			// Values above 100 are clamped. NaN or values of 1 or less draw nothing, because the
			// loop test fails on its first check.
			if (tmpPercentualeStartAndStop > 100d)tmpPercentualeStartAndStop = 100d;
			
            int lineHeight = (int ) ((height * 3)  / 100);

			// At 100 the loop draws 33 bars. The top one, at i = 96, has opacity 1 − 0.96 × 0.8 =
			// 0.232, and the bottom one is fully opaque.
			for (double i=0; i < (tmpPercentualeStartAndStop - 1); i+=3) {
				double percentuale = i / 100d;
				double y = this.y - (height * percentuale);
				float	alpha = 1f - (float) percentuale * 0.8f;
				if (alpha > 1) alpha = 1;
				int colore = 0x2BA1F3;
				drawRettangolo(canvas, alpha, (int)x, (int) (y), colore, (int)width, lineHeight);
			}
				
			
		}
	}
	public void setPercentualeStartAndStop(float percentualeStartAndStop) {
		this.percentualeStartAndStop = percentualeStartAndStop;
	}
}
