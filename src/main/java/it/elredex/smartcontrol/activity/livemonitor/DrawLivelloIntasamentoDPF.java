/*
 * Draws the DPF clogging level as a stack of horizontal bars rising from the baseline y. Each bar
 * goes to the inherited drawRettangolo with a color and opacity that depend on its height. The
 * owner calls setLivelloDPF and then invalidate, as DPFActivity does.
 */
package it.elredex.smartcontrol.activity.livemonitor;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

public class DrawLivelloIntasamentoDPF extends DrawQuadranteBase {
	static final double LIVELLO_MASSIMO = 100d;
	
	private float x1;
	private float y1;
	
  private float x;
  private float y;
  private float width;
  private float height;
  
  private float	livelloDPF = 0;
  private int divisoreAltezza  = 12;
  private int lineWidht;
  private Paint _paintCircle;
  
	public DrawLivelloIntasamentoDPF(Context context,int x, int y, int width2, int height2 ){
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

	public float getLivelloDPF() {
		return livelloDPF;
	}
	@Override
	public void onDraw(Canvas canvas){
		if ( (width != 0) && (height != 0) ){
			
			double tmpLivelloDPF = 0d;

			tmpLivelloDPF = (livelloDPF / (100d)) * LIVELLO_MASSIMO;

			// LIVELLO_MASSIMO is 100, so the value passes through unchanged except for clamping
			// above 100. Negative and NaN values fail the loop test and draw no bars.
			if (tmpLivelloDPF > 100d)tmpLivelloDPF = 100d;
			
            int lineHeight = (int ) ((height * 3)  / 100);

			// Bars are 3% of the height tall and start every 3 levels. Level 10 draws bars at 0, 3
			// and 6 (9 is not below 9), level 100 draws 33, and a level of 1 or less draws none.
			for (double i=0; i < (tmpLivelloDPF - 1); i+=3) {
				double percentuale = i / 100d;
				double y = this.y - (height * percentuale);
				float	alpha = 1f - (float) percentuale * 0.6f;
				if (alpha > 1) alpha = 1;
				int colore = 0xA0C62B;
				// Above 55% the color switches and opacity rises with height instead of falling: i
				// = 30 gives 1 − 0.18 = 0.82, and i = 60 gives 0.3 + 0.42 = 0.72.
				if (percentuale > 0.55d) {
					colore = 0xFF0000;
					alpha =  0.3f + (float) percentuale * 0.7f;
				}
				drawRettangolo(canvas, alpha, (int)x, (int) (y), colore, (int)width, lineHeight);
			}
				
			
		}
	}
	public void setLivelloDPF(float livelloDPF) {
		this.livelloDPF = livelloDPF;
	}
}
