/*
 * Provides the drawing helpers shared by the round live-monitor gauges, as a View that keeps the
 * dial centre and the width and height given to its constructor. Subclasses work out positions in
 * their onDraw and call these helpers: drawLancetta paints the needle and its hub, drawCerchietto
 * paints translucent dots, and drawQuadratino and drawRettangolo paint translucent boxes. Each
 * filled shape is painted twice, first in a shade dimmed to 0.95 and then in the full shade on
 * top, with both shades coming from calcolaColore.
 */
package it.elredex.smartcontrol.activity.livemonitor;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

public class DrawQuadranteBase extends View {
	
	private float x;
	private float y;
	private float x1;
	private float y1;
	private float width;
	private float height;
	/**
	 * Reused for the needle hub; drawLancetta changes its colour and style on every call and
	 * leaves it as a black stroke.
	 */
	private Paint _paintCircle;
	/**
	 * Dimensioe assi tutta altezza quadrante/divisoreAltezza
	*/
	private int divisoreAltezza = 12;
	private int lineWidht;

	private Activity activity;
	private float newValue;

	public DrawQuadranteBase(Context context, int xm, int ym, int width, int height) {
		super(context);
		activity = (Activity)context;
		
		this.lineWidht = height / divisoreAltezza;

		_paintCircle = new Paint();
		_paintCircle.setColor(Color.DKGRAY);
		_paintCircle.setStyle(Paint.Style.FILL_AND_STROKE);
		_paintCircle.setStrokeWidth(1);
		_paintCircle.setAntiAlias(true);
		this.x = xm;
		this.y = ym;
		this.width = width;
		this.height = height;
	}


	

	/**
	 * Multiplies red, green and blue by factor and truncates, so a channel of 200 with factor 0.5
	 * becomes 100. Color.rgb returns an opaque colour, so callers can pass a plain 0xRRGGBB value
	 * and set transparency afterwards with setAlpha, as the drawing helpers do.
	 */
	protected int calcolaColore(int colore, float factor) {
		return Color.rgb((int) (Color.red(colore) * factor),
				(int) (Color.green(colore) * factor), (int) (Color.blue(colore) * factor));
	}		

	protected void drawCerchietto(Canvas canvas, float factor, int x, int y, int colore) {
		// The default size is width/93*15 in float arithmetic: a width of 186 gives 30, which
		// becomes a dot of radius 15.
		drawCerchietto(canvas, factor, x, y, colore, (int) (width / 93 * 15));
	}		

	protected void drawCerchietto(Canvas canvas, float factor, int x, int y, int colore, int raggio) {
		drawCerchietto(canvas, factor, x, y, colore, raggio, 60);
	}

	protected void drawCerchietto(Canvas canvas, float factor, int x, int y, int colore, int raggio2,
			int alfa) {
		raggio2 = (int) (raggio2 + (int) (0 * factor));
		// Only half of raggio2 is used as the radius. The second circle is one pixel larger and is
		// painted over the dimmer one, both at alpha alfa, so the two blend.
		int raggio1 = raggio2 / 2;

		int colore2 = calcolaColore(colore, factor * ((float) 0.95));

		Paint paint = new Paint();
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(colore2);
		paint.setStrokeWidth(5);
		paint.setAlpha(alfa);
		canvas.drawCircle(x, y, raggio1, paint);

		paint = new Paint();
		paint.setStyle(Paint.Style.FILL);
		int colore1 = calcolaColore(colore, factor);
		paint.setColor(colore1);
		paint.setStrokeWidth(3);
		paint.setAlpha(alfa);// 0-255
		canvas.drawCircle(x, y, raggio1 + 1, paint);
	}

	protected void drawLancetta(Canvas canvas, int x0, int y0, int x1, int y1, int x2, int y2) {

		Paint paint = new Paint();
		paint.setAntiAlias(true);
		// This literal has a zero alpha byte; the setAlpha call on the next line makes the needle
		// opaque.
		paint.setColor(0xed3b3a);
		paint.setAlpha(0xff);// 0-255
		paint.setStyle(Paint.Style.STROKE);
		paint.setDither(true);
		paint.setStrokeJoin(Paint.Join.ROUND);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setStrokeWidth(10);
		// The main needle runs from the centre (x0, y0) to the tip (x1, y1); the white segment
		// drawn next is the short tail toward (x2, y2).
		canvas.drawLine(x0, y0, x1, y1, paint);

		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(0xffffffff);
		paint.setStyle(Paint.Style.STROKE);
		paint.setDither(true);
		paint.setStrokeJoin(Paint.Join.ROUND);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setStrokeWidth(10);
		canvas.drawLine(x0, y0, x2, y2, paint);

		_paintCircle.setColor(0xffffffff);
		_paintCircle.setStyle(Paint.Style.FILL_AND_STROKE);
		// The hub covers the point where both segments meet. With height 200 its radius is
		// (200+40)/12 = 20, and it is drawn again below as a black outline.
		canvas.drawCircle(x0, y0, (height + 40) / divisoreAltezza, _paintCircle);
		_paintCircle.setColor(0xff000000);
		_paintCircle.setStyle(Paint.Style.STROKE);
		canvas.drawCircle(x0, y0, (height + 40) / divisoreAltezza, _paintCircle);

	}

	protected void drawQuadratino(Canvas canvas, float factor, int x, int y, int colore) {
		// The square is always 22 pixels; factor only changes the shade.
		int size = (int) (22 + (int) (0 * factor)) ;
		int x1 = x;
		int y1 = y ;
		int x2 = x1 + size;
		int y2 = y1 + size;
			
		int colore2 = calcolaColore(colore, factor * ((float) 0.95));

		Paint paint = new Paint();
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(colore2);
		paint.setStrokeWidth(5);
		paint.setAlpha(60);
		canvas.drawRect(new Rect(x1, y1, x2, y2), paint);

		
		
		paint = new Paint();
		paint.setStyle(Paint.Style.FILL);
		int colore1 = calcolaColore(colore, factor);
		paint.setColor(colore1);
		paint.setStrokeWidth(5);
		paint.setAlpha(60);//0-255
		canvas.drawRect(new Rect(x1+1, y1+1, x2-1, y2-1), paint);

	}

	/**
	 * Uses the same two-layer scheme as drawQuadratino, but the caller gives the size and the
	 * alpha is 150.
	 */
	protected void drawRettangolo(Canvas canvas, float factor, int x, int y, int colore, int widht, int height) {
		int x1 = x;
		int y1 = y ;
		int x2 = x1 + widht;
		int y2 = y1 + height;
			
		int colore2 = calcolaColore(colore, factor * ((float) 0.95));

		Paint paint = new Paint();
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(colore2);
		paint.setStrokeWidth(5);
		paint.setAlpha(150);
		canvas.drawRect(new Rect(x1, y1, x2, y2), paint);

		
		
		paint = new Paint();
		paint.setStyle(Paint.Style.FILL);
		int colore1 = calcolaColore(colore, factor);
		paint.setColor(colore1);
		paint.setStrokeWidth(5);
		paint.setAlpha(150);//0-255
		canvas.drawRect(new Rect(x1+1, y1+1, x2-1, y2-1), paint);

	}


}
