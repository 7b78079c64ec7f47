/*
 * Draws a stopwatch-style gauge onto a Canvas: a dotted speed arc with a two-ended needle,
 * secondary parameter arcs with tick labels and an icon, the elapsed time in seconds, and a value
 * label that can show a started, stopped or waiting icon. Callers push state through the setters
 * (speed, time, started, waiting, performance targets), and the draw methods read that state on
 * each pass. Each draw method reuses the fields x1 and y1 as scratch coordinates, so their values
 * only mean something inside one call. Icon bitmaps are decoded on first use and kept in
 * mappaBitmapParametri, keyed by drawable resource id. saveRPMBitmap renders the whole view into
 * an off-screen bitmap.
 */
package it.elredex.smartcontrol.activity.livemonitor.pro;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import it.elredex.smartcontrol.activity.ColorIds;
import it.elredex.smartcontrol.activity.Drawable2;
import it.elredex.smartcontrol.activity.livemonitor.DrawQuadranteBase;
import it.elredex.smartcontrol.utility.DeviceUtils;
import it.elredex.smartcontrol.utility.FontUtil;

import java.util.HashMap;
import java.util.Map;

public class DrawQuadranteCronometroBase extends DrawQuadranteBase{
	
	/**
	 * ANGOLO_MAX equals ANGOLO_MIN + DELTA_ANGOLO. With x + r·sin(a) and y − r·cos(a), 0° points
	 * straight up and angles grow clockwise on screen. So 0% sits at −180° (straight down) and
	 * 100% at 120° (lower right).
	 */
	protected static final double ANGOLO_MAX = 120;
	protected static final double ANGOLO_MIN = -180;
	protected static final double DELTA_ANGOLO = 300;
	static final double CONVERSIONE_GRADI_RAD = Math.PI/180;
	
	protected float height; 
    protected float width;
    protected float x; 
    protected float y;
    protected float newValue;
    protected Bitmap bitmap;
    protected Bitmap rpmBitmap;
    
    /**
     * Full scale for drawSezioneParametro. The parameter value is turned into a percentage of
     * this.
     */
    double maxValue = 100;
    
    protected String unitaDiMisura = null;
    
    
	/**
	 * Full scale for drawSpeed and drawValoreText. A speed equal to it maps to ANGOLO_MAX.
	 */
	protected double MAX_SPEED = 200; 
	protected float speed = 0;
	protected float time = 0;
	protected float ultimoValoreSpeedVisualizzato = 0;
	
	protected Paint _paintCircle; 
	 
    protected int lineWidht; 
    
    /**
     * Divides the view height into the line-width unit and into the pivot-circle radius in
     * drawLancetta.
     */
    protected int divisoreAltezza=12; 
    
    protected float x1;
    protected float y1;
    
    protected float scale;
    
    protected boolean is800x480Display; 
    protected boolean is1024x600Display; 
    
    /**
     * When both this and valoreFinalePrestazione are non-null, drawSpeed leaves out the dotted arc
     * and draws only the needle. drawValoreText compares speed against this value to pick the
     * waiting icon.
     */
    Double valoreInizialePrestazione; 
    Double valoreFinalePrestazione;
    
    protected boolean started = false;
    protected boolean waiting =  false; 
    protected Activity activity;
    /**
     * Raw map from Integer resource id to decoded Bitmap. Entries are never removed, so each
     * distinct icon is decoded only once for the lifetime of the view.
     */
    protected Map mappaBitmapParametri = new HashMap();

    /**
     * The context is cast to Activity, so building the view with any other kind of Context throws
     * ClassCastException. width and height hold the horizontal and vertical radii of the
     * elliptical path, not the view size.
     */
    public DrawQuadranteCronometroBase(Context context, int centerX, int centerY,
                        int radius, int heigth) {
            super(context, centerX, centerY, radius, heigth);
            Resources r =  this.getContext().getResources();
            scale= r.getDisplayMetrics().density;
            
            this.is800x480Display = DeviceUtils.is800x480(context);
	        this.is1024x600Display = DeviceUtils.is1024x600(context);
	        
            bitmap = BitmapFactory.decodeResource(r, Drawable2.dash1);
            activity = (Activity) context;
            
            // Integer division: for example, a heigth of 100 gives 8, not 8.33.
            lineWidht = heigth/divisoreAltezza;
            _paintCircle = new Paint();
            
            _paintCircle.setColor(Color.DKGRAY);
            _paintCircle.setStyle(Paint.Style.FILL_AND_STROKE);
            _paintCircle.setStrokeWidth( 1 );
            _paintCircle.setAntiAlias(true);
            
            //Inizializzo le variabili che controllano le coordinate 
            this.x = centerX;	
            this.y = centerY; 
            this.width = radius;	//Circular path radius
            this.height = heigth;	//Circular path height
    }
    
    /**
     * Disegna la lancetta 
     */
    @Override
    protected void drawLancetta(Canvas canvas, int centerX, int centerY, int x1, int y1, int x2, int y2) { 
    	// Needle thickness and pivot size default to larger values and are reduced on the two
    	// small display classes. If both flags were true, the 1024x600 values would win because
    	// that check runs second.
    	int altezzaLancetta=15;
    	int larghezzaBase = 40;
		if(is800x480Display) {
			altezzaLancetta=8;
			larghezzaBase = 23; 
		};
		
		if(is1024x600Display) {
			larghezzaBase = 18;
			altezzaLancetta=7;
		}
		
		Paint p=new Paint();
		p.setAntiAlias(true);
		// 0xFF5520 has no alpha byte, so the colour alone would be fully transparent. The
		// setAlpha(255) call on the next line is what makes the tip segment visible.
		p.setColor(0xFF5520);
		p.setAlpha(255);
		p.setStyle(Paint.Style.STROKE);
		p.setDither(true);
		p.setStrokeJoin(Paint.Join.ROUND);
		p.setStrokeCap(Paint.Cap.ROUND);
		p.setStrokeWidth(altezzaLancetta);
		// The orange segment runs from the centre to the needle tip, and the WhiteSmoke segment
		// runs from the centre to the short tail.
		canvas.drawLine(centerX, centerY, x1, y1, p);
		
		p=new Paint();
		p.setAntiAlias(true);
		p.setColor(this.getResources().getColor(ColorIds.WhiteSmoke));
		p.setStyle(Paint.Style.STROKE);
		p.setDither(true);
		p.setStrokeJoin(Paint.Join.ROUND);
		p.setStrokeCap(Paint.Cap.ROUND);
		p.setStrokeWidth(altezzaLancetta);
		canvas.drawLine(centerX, centerY, x2, y2, p);
		
		//Disegna il perno
		_paintCircle.setColor(this.getResources().getColor(ColorIds.WhiteSmoke));
        _paintCircle.setStyle(Paint.Style.FILL_AND_STROKE);        
        // height is a float, so the radius is float division: with height 240 and larghezzaBase 40
        // it is 280/12 ≈ 23.3 px.
        canvas.drawCircle(centerX, centerY, (height+larghezzaBase)/divisoreAltezza , _paintCircle);
        
        //Disegna il bordo nero 
        _paintCircle.setColor(0xff000000);
        _paintCircle.setStyle(Paint.Style.STROKE);        
        canvas.drawCircle(centerX, centerY, (height+larghezzaBase)/divisoreAltezza, _paintCircle);
		
    }
    
    
    /**
     * Disegna la sezione del parametro: l'arco completo, le etichette, l'icona e l'arco parziale
     */
    protected void drawSezioneParametro(int parametro, 
    		double valoreParametro,
    		double startPositionParametro, 
    		double endPositionParametro,
    		Canvas canvas, int rgb, int icon, int size, double lenghtFactor) {
    	// The sweep size is the difference of the absolute values, and the arc always grows from
    	// startPositionParametro upward. For example, start −170 and end −110 give a 60° sweep
    	// from −170° to −110°.
    	double angoloTotale = Math.abs(Math.abs(endPositionParametro) - Math.abs(startPositionParametro));
    	
    	double i;

        double percentuale = valoreParametro / maxValue *100;
        //Disegno l'arco completo 
    	double mRadius = width * 1.8f;				//Fattore di riduzione  
        
        double mRadius2 = height * 1.8;
        
        int larghezzaCerchietto = (int) (width*0.05f);       //Larghezza dei cerchietti che rappresentano lo sfondo 
        
        // Background dots are placed every 3%, at 0, 3, …, 99, which makes 34 dots.
        for(i=0; i <= 100; i += 3){
        	 x1 = x + (float) (mRadius * Math.sin(((i/100*angoloTotale +startPositionParametro)* CONVERSIONE_GRADI_RAD)));
        	 y1 = y - (float) (mRadius2 * Math.cos(((i/100*angoloTotale +startPositionParametro)* CONVERSIONE_GRADI_RAD)));
        	 float scalaCerchietto = 0.7f; 
             drawCerchietto(canvas, scalaCerchietto, (int) x1, (int) y1, 0xFFFFFF, larghezzaCerchietto);
        }
        
        for(i=0; i <= 100; i += 25){
	       	x1 = x + (float) (mRadius * Math.sin(((i/100*angoloTotale +startPositionParametro)* CONVERSIONE_GRADI_RAD)));
	       	y1 = y - (float) (mRadius2 * Math.cos(((i/100*angoloTotale +startPositionParametro)* CONVERSIONE_GRADI_RAD)));
	       	float scalaCerchietto = 0.9f; 
	       	int max = (int) (width * 0.055f);
	       	//In base al valore al quale si trova posiziono in modo diverso i cerchietti che tracciano l'arco 
	       	
	       	if(i % 50 == 0) {
	       		max =  (max*100)/70;
	       		scalaCerchietto = 1f;
	       	}
	        
			drawCerchietto(canvas, scalaCerchietto, (int) x1, (int) y1, 0xFFFFFF, max );
			if(i != 0 && i!= 100) {
				if(i == 50) {
					// At the midpoint the icon is shifted right by one icon width (2 × half). When
					// both ends of the arc have positive angles, as on the right side, it is
					// shifted left by two widths instead.
					int orientamento = 2; 
					if(endPositionParametro > 0 && startPositionParametro > 0) {
						orientamento = -4;
					}
					int dimImGiri = (int) (18 * scale);
					int difX = orientamento*(dimImGiri/2);
					int jj = (int) x1+difX; 
					int kk = (int) y1-dimImGiri/2;
					Bitmap bitmapIcon = (Bitmap) mappaBitmapParametri.get( icon);
					if (bitmapIcon == null) {
						bitmapIcon = BitmapFactory.decodeResource(this.getResources(), icon);
						bitmapIcon = Bitmap.createScaledBitmap(bitmapIcon, dimImGiri, dimImGiri, true);
						mappaBitmapParametri.put(icon, bitmapIcon);
					}
					Paint p = new Paint();
					p.setColor(Color.WHITE);
					p.setAlpha(225);

					canvas.drawBitmap(bitmapIcon, jj,  kk, p);
				}

			} else {
				// End labels only: "0" and "100" when there is no unit. With a unit they become "0
				// <unit>" and "<maxValue> <unit>".
				String s = String.valueOf((int) i);
				if(unitaDiMisura != null) {
					if(i == 100) {
						s = String.valueOf((int)maxValue);
					}
					s +=" " + unitaDiMisura;

				}
				Paint p = new Paint();
				int xScritta = (int) x1 + (int) (6*scale); 
				int yScritta = (int) y1;

				p.setStyle(Paint.Style.FILL);
				p.setColor(Color.WHITE);
				p.setTextSize((int) (11*scale));
				p.setShadowLayer(1, 0, 1, Color.DKGRAY);
				p.setTypeface(FontUtil.loadTypeface(this.getContext()));
				canvas.drawText(s, xScritta, yScritta, p);
			}
       }
       
       double mRadius3 = width * lenghtFactor;				//Fattore di riduzione  
       double mRadius4 = height * lenghtFactor;
       //Disegno l'arco parziale 
        for(i=0; i <= percentuale -0; i += 2){
        	 x1 = x + (float) (mRadius3 * Math.sin(((i/100*angoloTotale +startPositionParametro)* CONVERSIONE_GRADI_RAD)));
        	 y1 = y - (float) (mRadius4 * Math.cos(((i/100*angoloTotale +startPositionParametro)* CONVERSIONE_GRADI_RAD)));
        	 float scalaCerchietto = 0.9f; 
             drawCerchietto(canvas, scalaCerchietto, (int) x1, (int) y1, rgb, size);
        }
   }
    
    
    /**
     * Disegna l'arco della velocita e la lancetta
     */
    protected void drawSpeed(Canvas canvas) { 
    	// The percentage is capped at 100 so the needle never passes ANGOLO_MAX. A negative speed
    	// is not capped: the arc loop then draws nothing and the needle angle falls below −180°.
    	double percentuale = (speed/MAX_SPEED) *100;
    	
    	if(percentuale > 100) { 
    		percentuale =100;
    	}
    	 //Disegno l'arco parziale 
         for(double i=0; i <= percentuale -0; i += 2){
        	 if(valoreInizialePrestazione != null && valoreFinalePrestazione != null) {
        		 continue;
        	 }
        	 
        	 double angoloPercentuale = ((i/100)*DELTA_ANGOLO +ANGOLO_MIN)*CONVERSIONE_GRADI_RAD;
	        this.x1 = x + (float) (width * Math.sin(angoloPercentuale));
	        this.y1 = y - (float) (height * Math.cos(angoloPercentuale));

	        
        	// Dots grow along the arc, from scale 0.65 at 0% to 0.90 at 100%.
        	float scalaCerchietto = 0.65f + (float) i/100.0f * 0.25f;
        	if(scalaCerchietto > 1.0f) scalaCerchietto = 1.0f;
        	
        	this.drawCerchietto(canvas, scalaCerchietto, (int)x1, (int)y1, 0x4588FF);
         }

         
         //Converto il valore in un corrispondente angolo per posizionare la lancetta
         //sul quadrante 
         double angoloEffettivo = ((percentuale/100)*DELTA_ANGOLO +ANGOLO_MIN)*CONVERSIONE_GRADI_RAD;
         
         this.x1 = x + (float) (width * Math.sin(angoloEffettivo));
         this.y1 = y - (float) (height * Math.cos(angoloEffettivo));
         
         //Calcolo il secondo estremo della lancetta 
         double angoloEffettivoLancetta2 = angoloEffettivo+ Math.PI;
         float x2 = x + (float) (width * Math.sin(angoloEffettivoLancetta2)/5);
         float y2 = y - (float) (height * Math.cos(angoloEffettivoLancetta2)/5);
        
         //Disegno la lancetta 
         drawLancetta(canvas, (int) x, (int) y, (int) x1, (int) y1, (int) x2, (int) y2);
         // Recorded only after the needle is drawn, so it holds the speed that is actually on
         // screen.
         ultimoValoreSpeedVisualizzato = speed;
    }
    
    
    /**
     * Disegna il tempo in secondi
     */
    protected void drawTimeText(Canvas canvas, Integer color) {
		// Shows "--" when time is 0 or negative. Otherwise it shows one decimal, formatted with
		// the default locale, so the separator may be a comma.
		String s = "--";
		if (time > 0) {
			s = String.format("%.1f", time);
		}

		Paint p = new Paint();

		Rect bounds = new Rect(); 
	    // The bounds are measured before the text size is set, so they reflect the Paint's default
	    // size rather than 30·scale. The position depends on the dash1 bitmap's size, not on the
	    // view.
	    p.getTextBounds(s, 0, s.length(), bounds); //load the bounds of the drawn text 
	    
		int xScritta = (bitmap.getWidth() - bounds.width())/2+bitmap.getWidth()/13; 
		int yScritta = (bitmap.getHeight() + bounds.height()) *60/70;

		xScritta += (int) (3 * scale);
		
		if(this.is800x480Display) {
			xScritta = (int) (xScritta * 0.65);
			yScritta = (int) (yScritta * 0.80);
		}

		p.setStyle(Paint.Style.FILL);
		p.setColor(Color.WHITE);
		p.setTextSize((int) (30 * scale));
		p.setShadowLayer(1, 0, 1, Color.DKGRAY);
		p.setTypeface(FontUtil.loadTypeface(this.getContext()));
		p.setAntiAlias(true);
		
		Paint paint = new Paint();
		paint.setColor(color);
		paint.setStrokeWidth(1);
		paint.setStyle(Paint.Style.FILL_AND_STROKE);
          
		canvas.drawText(s, xScritta, yScritta, p);
		
		Rect bounds2 = new Rect();
		p.getTextBounds("s", 0, "s".length(), bounds2);
		// The "s" unit uses the same horizontal base as the number plus 10·scale, and is placed
		// below it by the number's height.
		xScritta = (bitmap.getWidth() - bounds.width())/2+bitmap.getWidth()/13 + (int) (10 * scale);
		if(this.is800x480Display) {
			xScritta = (int) (xScritta * 0.65);
		}

		yScritta += bounds.height() + bounds2.height()/2 - (int) (2 * scale) + (int) (10 * scale);
		p.setColor(this.getResources().getColor(ColorIds.LightBlue));
		p.setTextSize((int) (18 * scale));
		canvas.drawText("s", xScritta, yScritta, p);
		
	}
    
    
    /**
     * Disegna il valore all'estremo della lancetta e l'icona dello stato del cronometro
     */
    protected void drawValoreText(Canvas canvas, Integer color, String s, double velocita) {
    	//Estremo della lancetta a cui agganciare la scritta 
    	double angoloEffettivo = ((velocita/MAX_SPEED)*DELTA_ANGOLO +ANGOLO_MIN)*CONVERSIONE_GRADI_RAD;
    	
    	

    	double t = 0.78f;
        double tt = 0.85f; 
        // In landscape the anchor moves further out: 0.84/0.92 of the radii instead of 0.78/0.85.
        if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) { 
        	t = 0.84f; 
        	tt = 0.92f; 
        }
        

        this.x1 = (float) (t * (Math.sin(angoloEffettivo) * width)) + x;
        this.y1 = y - (float) (tt * (Math.cos(angoloEffettivo) * height));
    	
		int xScritta; 
		int yScritta;
		float indent = 0.0f; //Rientro
		float lift = 0.0f; //Sollevamento 
		
		
		Paint p = new Paint();
		p.setTextSize(15);
		//Calcolo le dimensioni in quanto saranno differenti a seconda del 
		//valore della velocita
		Rect bounds = new Rect(); 
	    // The bounds are measured at a raw size of 15 px. Multiplying by scale/1.52 approximates
	    // the width at the final 15·scale size, to shift the text left of the anchor.
	    p.getTextBounds(s, 0, s.length(), bounds); //load the bounds of the drawn text 
		xScritta =  (int) (this.x1 - (scale/1.52)* bounds.width() + indent * scale);
		yScritta = (int) (this.y1 + 1.0* (bounds.height() ) - lift *scale);
		
		p.setStyle(Paint.Style.FILL);
		p.setColor(Color.WHITE);
		p.setTextSize((int) (15 * scale));
		p.setShadowLayer(2, 2, 2, Color.GRAY);
		p.setTypeface(FontUtil.loadTypeface(this.getContext()));
		p.setAntiAlias(true);

		//Disegno il bakground della scritta bianca 
		Paint paint = new Paint();
		paint.setColor(color);
		paint.setStrokeWidth(1);
		paint.setStyle(Paint.Style.FILL_AND_STROKE);
        
		Rect bounds2 = new Rect();
		// The background rectangle uses bounds at the final size. It is padded by 5 px on the left
		// and top and by 20 px on the right.
		p.getTextBounds(s, 0, s.length(), bounds2);
		
		//Disegno il background della scritta della velocita media 
    	int  x1 = xScritta -5; 
    	int y1 = yScritta -5 - bounds2.height();
    	int x2 = xScritta +20+bounds2.width();  
    	int y2 = yScritta + bounds2.height();
    	
    	canvas.drawRect(x1, y1, x2, y2 , paint);
		canvas.drawText(s, xScritta, yScritta, p);
    	
    	// The status icon is drawn only when velocita is within 1 of 60% of MAX_SPEED. With
    	// MAX_SPEED 200 that means strictly between 119 and 121.
    	if(Math.abs(0.6*this.MAX_SPEED - velocita) < 1.0) { 
			int ls = (int) (50 * scale);
			int xOff = (int) (ls * 0.10);
			int yOff = (int) (ls * 0.20);
			
			if(this.is800x480Display) {
				xOff = 0; 
				yOff =0; 
			}
			
			boolean deltaPrestazione = false; 
			if(valoreInizialePrestazione != null) {
				// The waiting condition holds when speed is within ±10% of the initial target. For
				// example, with a target of 50, speeds from 45 to 55 count.
				double deltavelocita = Math.abs(speed - valoreInizialePrestazione);
				//Controllo che la velocita sia +/- del 10% rispetto al valore target  
				if(deltavelocita <= valoreInizialePrestazione * 0.10) {
					deltaPrestazione = true;
				}
			}
			// Priority of icons: waiting together with the speed in range shows the waiting icon,
			// otherwise not started shows the stopped icon, otherwise the started icon. A waiting
			// state with the speed out of range therefore falls through to the started/stopped
			// choice.
			Integer idIcon = Drawable2.cronometro_started;
			if(waiting && deltaPrestazione) {
				idIcon = Drawable2.cronometro_waiting;
			} else if (!started) {
				idIcon = Drawable2.cronometro_stoped;
			}
			Bitmap bitmapStarted = (Bitmap) mappaBitmapParametri.get( idIcon);
			if (bitmapStarted == null) {
				bitmapStarted = BitmapFactory.decodeResource(getResources(), idIcon);
				mappaBitmapParametri.put(idIcon, bitmapStarted);
			}
			Paint pp = new Paint();
			pp.setColor(Color.WHITE);
			pp.setAlpha(225);

			// The icon is drawn unscaled at the view's top-left corner, offset by 10%/20% of
			// 50·scale. On 800x480 displays the offset is zero.
			canvas.drawBitmap(bitmapStarted, xOff,  yOff, pp);
    	}
    	
		
	}
    
    

    
    public float getSpeed() {
		return speed;
	}

	public float getTime() {
		return time;
	}

	public boolean isStarted() {
		return started;
	}

	public boolean isWaiting() {
		return waiting;
	}

	/**
	 * The bitmap size comes from the view's own size, so this only works after layout. A zero
	 * width or height makes Bitmap.createBitmap throw IllegalArgumentException. The caller
	 * receives a new bitmap on every call.
	 */
	public Bitmap saveRPMBitmap() { 
    	int width = this.getWidth();    //Le dimensioni del quadrante 
    	int height = this.getHeight(); 
    	Bitmap bitmap =  Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    	Canvas canvasBitmap = new Canvas(bitmap);	//Canvas associato al bitmap temporaneo 
    	draw(canvasBitmap);
    	return bitmap; 
    }

	public void setSpeed(float speed) {
		this.speed = speed;
	}
	
	public void setStarted(boolean started) {
		this.started = started;
	}
	
	public void setTime(float time) {
		this.time = time;
	}

	/**
	 * Only its nullness is read in this class: it is combined with the initial value to hide the
	 * speed arc.
	 */
	public void setValoreFinalePrestazione(Double setValoreFinalePrestazione) {
		this.valoreFinalePrestazione = setValoreFinalePrestazione;
	}
	
	public void setValoreInizialePrestazione(Double valoreInizialePrestazione) {
		this.valoreInizialePrestazione = valoreInizialePrestazione;
	}
	
	public void setWaiting(boolean waiting) {
		this.waiting = waiting;
	}
	
	
}
