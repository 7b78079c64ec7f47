/*
 * Draws a speed gauge with the same 218-degree sweep, needle and dot trail as the RPM gauge, but
 * with a fixed full scale of 240 and yellow dots. setVelocita only stores the value; the dial
 * changes on the next onDraw, which caps the percentage at 100, draws the needle and then places a
 * dot every 3 percent.
 */
package it.elredex.smartcontrol.activity.livemonitor;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

public class DrawQuadranteVelocita extends DrawQuadranteBase {
	

	private float x1;
	private float y1;
	
	/**
	 * These are this class's own copies of the base centre and size, set to the same values.
	 */
	private float x;
	private float y;
	
	private float  width; private float  height;
	
	private Paint _paintCircle;
	/**
	 * Dimensioe assi tutta altezza quadrante/divisoreAltezza
	*/
	private int divisoreAltezza = 12;
	private int lineWidht;


	/**
	 * Full-scale speed: 120 gives 50 percent, which points the needle straight up.
	 */
	static final double MAX_VELOCITA = 240;

	private float velocita = 0;


	
	public DrawQuadranteVelocita(Context context, int xm, int ym, int width, int height) {
		super(context, xm, ym, width, height);
		
		this.lineWidht = height / divisoreAltezza;

		_paintCircle = new Paint();
		_paintCircle.setColor(Color.DKGRAY);
		_paintCircle.setStyle(Paint.Style.FILL_AND_STROKE);
		_paintCircle.setStrokeWidth(1);
		_paintCircle.setAntiAlias(true);
		x = xm;
		y = ym;
		this.width = width;
		this.height = height;
	
	}




	public float getVelocita() {
		return velocita;
	}




	@Override public void onDraw(Canvas canvas) {
		
		// A zero size makes the diagonal 0 and the angle NaN.
		if (width == 0 || height == 0) {
			return;
		}
		
		
		
		double diagonale = Math.sqrt(Math.pow(width, 2) + Math.pow(height, 2));
		
		
		int gradiGiro = 180;
		int gradiQuadrante = 19;
		int gradi = (2 * gradiQuadrante + gradiGiro) ;
		double perQuadrante = diagonale *  gradi;		
		double valore_percentuale= velocita/MAX_VELOCITA * 100;
		if (valore_percentuale > 100) {
			valore_percentuale = 100;
		}
		double gradiQuesto= perQuadrante;
		
		//percentuale di velocita rispetto ai max
		double gradiQuestoPerc= (gradiQuesto);
		double effetivoPerc= gradiQuestoPerc * (valore_percentuale / 100);

		// This reduces to 218 * percent / 100 - 109 degrees; for example, 60 of 240 is 25 percent,
		// giving 54.5 - 109 = -54.5 degrees, left of vertical.
		double angolo = effetivoPerc /diagonale - gradiQuadrante - 90;
		
		double angoloPerDisegnare = 2 * Math.PI * (angolo) / 360;
				
		double seno = Math.sin(angoloPerDisegnare);
		this.x1 =  x + (float) (seno * width);

		double coseno = Math.cos(angoloPerDisegnare);
		this.y1 =  y - (float) (coseno * height);

		
		
		float x2 =x + (float) (Math.sin(angoloPerDisegnare + Math.PI) * width / 4);
		float y2 = y - (float) (Math.cos(angoloPerDisegnare + Math.PI) * height / 4);
		drawLancetta(canvas, (int) x, (int) y, (int) x1, (int) y1, (int) x2, (int) y2);
		
		
		double t = 3;
		// Setting xP to 1 ends the trail one percent short of the value: at 7% the dots land only
		// at 0 and 3, because 6 is not below 6.
		double xS = 1; double xP = 1;
		double X= xS * 1.06;
       
        double Y= 1.1;
	// i scorre la percentuale del quadrante da 0 al valore corrente
	for (double i=0; i < valore_percentuale - xP; i+=t) {
		
		 angolo = i / 100 * gradiQuesto /diagonale - gradiQuadrante - 90;
			
		  angoloPerDisegnare = 2 * Math.PI * (angolo) / 360;
			
			  seno = Math.sin(angoloPerDisegnare);
			this.x1 =  x + (float) (seno * width * X);

			   coseno = Math.cos(angoloPerDisegnare);
			this.y1 =  y - (float) (coseno * height * Y);

			
			
			 x2 =x + (float) (Math.sin(angoloPerDisegnare + Math.PI) * width / 4);
			 y2 = y - (float) (Math.cos(angoloPerDisegnare + Math.PI) * height / 4);

			do {
				float lev = (float) ((float)i/ 100);
				float ls = 0.5F; 
				// The shade starts at 0.5 and reaches full at 50 percent.
				float vb= ls + lev;
				if (vb > 1) vb=1;
				drawCerchietto(canvas, vb, (int) x1, (int) y1, 0xffff00);
			break;
			} while (false);


			
	}
			
	}


	public void setVelocita(float velocita_gps) {
		velocita = velocita_gps;
	}

}
