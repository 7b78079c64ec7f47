/*
 * Draws an RPM gauge whose needle sweeps clockwise over 218 degrees, from 109 degrees left of
 * straight up at zero to 109 degrees right at MAX_RPM. setRpm and updateRpm only store the value,
 * so it appears on the next onDraw. Each onDraw logs an average frame rate and turns rpm into a
 * percentage capped at 100. It then draws the needle through drawLancetta and lays a trail of blue
 * dots every 3 percent up to the current value, each brighter than the last until full shade at 50
 * percent.
 */
package it.elredex.smartcontrol.activity.livemonitor;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.Log;

import java.util.Date;

public class DrawQuadranteRpm extends DrawQuadranteBase {
	

	private float x1;
	private float y1;
	
	/**
	 * These are this class's own centre and size, set from the same constructor arguments as the
	 * base; onDraw reads these, while drawLancetta reads the base fields.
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

	private Activity activity;

	/**
	 * The full-scale value: rpm at or above it holds the needle at the end of the sweep.
	 */
	private double MAX_RPM = 4000;

	private float rpm = 0;
	float dv;
	private float newValue;

	final static String logTag = "DrawQuadranteRpm";


	public DrawQuadranteRpm(Context context, int xm, int ym, int width, int height, double massimo) {
		super(context, xm, ym, width, height);
		activity = (Activity)context;
		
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
		this.MAX_RPM = massimo;
	
	}




	public float getRpm() {
		return rpm;
	}



	long prevTime;
	long curTime;
	long deltaTime;
	long aproxFps;
	long totaleFps= 0;
	long numeroCampioni=0;
	float lastRpmDrawn;
	
	@Override public void onDraw(Canvas canvas) {
		if (rpm == lastRpmDrawn) {
			Log.d(logTag, "fpsMedi= no value");
}
		curTime = (new Date()).getTime();
		deltaTime = curTime - prevTime;
		// The first frame divides by the full epoch time, giving 0. Two frames in the same
		// millisecond keep the previous estimate.
		aproxFps = deltaTime > 0 ? 1000 / deltaTime : aproxFps;
		prevTime = curTime;
		if (aproxFps != aproxFps) {
			
		} else {
			// The running mean uses integer division, so samples 0, 30 and 30 give 60/3 = 20.
			totaleFps += aproxFps; numeroCampioni ++;
			Log.d(logTag, "fpsMedi=" + totaleFps / numeroCampioni);
		}
	
		
		
		// With a zero size the diagonal is 0, and the angle division below would give NaN.
		if (width == 0 || height == 0) {
			return;
		}
		
		
		
		double diagonale = Math.sqrt(Math.pow(width, 2) + Math.pow(height, 2));
		
		
		int gradiGiro = 180;
		int gradiQuadrante = 19;
		int gradi = (2 * gradiQuadrante + gradiGiro) ;
		double perQuadrante = diagonale *  gradi;		
		double valore_percentuale= rpm/MAX_RPM * 100;
		if (valore_percentuale > 100) {
			valore_percentuale = 100;
		}
		double gradiQuesto= perQuadrante;
		
		//percentuale di rpm rispetto ai max
		double gradiQuestoPerc= (gradiQuesto);
		double effetivoPerc= gradiQuestoPerc * (valore_percentuale / 100);

		// The diagonal cancels out, so the angle is 218 * percent / 100 - 109 degrees: 0% gives
		// -109, 50% gives 0 (straight up to (x, y - height)), and 100% gives 109.
		double angolo = effetivoPerc /diagonale - gradiQuadrante - 90;
		
		double angoloPerDisegnare = 2 * Math.PI * (angolo) / 360;
				
		double seno = Math.sin(angoloPerDisegnare);
		// Angles run clockwise from straight up: sine moves x, and cosine is subtracted from y
		// because screen y grows downward.
		this.x1 =  x + (float) (seno * width);

		double coseno = Math.cos(angoloPerDisegnare);
		this.y1 =  y - (float) (coseno * height);

		
		
		float x2 =x + (float) (Math.sin(angoloPerDisegnare + Math.PI) * width / 4);
		float y2 = y - (float) (Math.cos(angoloPerDisegnare + Math.PI) * height / 4);
		drawLancetta(canvas, (int) x, (int) y, (int) x1, (int) y1, (int) x2, (int) y2);
		
		
		double t = 3;
		double xS = 1; double xP = 0;
		// The dots sit on an ellipse 1.06 times wider and 1.1 times taller than the path of the
		// needle tip.
		double X= xS * 1.06;
       
        double Y= 1.1;
	// i scorre la percentuale del quadrante da 0 al valore corrente
	for (double i=0; i < valore_percentuale - xP; i+=t) {
		
		 // This is the needle's angle mapping with i in place of the percentage; at 10% the dots
		 // land at 0, 3, 6 and 9.
		 angolo = i / 100 * gradiQuesto /diagonale - gradiQuadrante - 90;
			
		  angoloPerDisegnare = 2 * Math.PI * (angolo) / 360;
			
			  seno = Math.sin(angoloPerDisegnare);
			this.x1 =  x + (float) (seno * width * X);

			   coseno = Math.cos(angoloPerDisegnare);
			this.y1 =  y - (float) (coseno * height * Y);

			
			
			 x2 =x + (float) (Math.sin(angoloPerDisegnare + Math.PI) * width / 4);
			 y2 = y - (float) (Math.cos(angoloPerDisegnare + Math.PI) * height / 4);

			// The body runs once; the break only leaves this block.
			do {
				float lev = (float) ((float)i/ 100);
				float ls = 0.5F; 
				// The shade factor is 0.5 + i/100, capped at 1: i = 30 gives 0.8, and i of 50 or
				// more gives full shade.
				float vb= ls + lev;
				if (vb > 1) vb=1;
				
				drawCerchietto(canvas, vb, (int) x1, (int) y1, 0x4588ff);
				
			break;
			} while (false);
	
	}
			
	}


	public void setMaxRpm(double massimo) {
		this.MAX_RPM = massimo;
		
	}




	public void setRpm(float init) {
		rpm = init;
		
	}



	public void updateRpm(float rpms) {
		rpm = rpms;
	};

}
