/*
 * Keeps the latest rpm and side readings in fields set from outside and draws from them on demand.
 * drawRPM turns rpm into a fraction of MAX_RPM, lays dots along an elliptical arc up to that
 * fraction and aims the needle there; drawSpeedText prints the inherited speed below the pivot
 * over a colored box. Both use the geometry, scale, angles and helpers of
 * DrawQuadranteCronometroBase and overwrite its x1 and y1 fields as scratch.
 * DrawQuadranteLateraleDash1 draws from the stored side readings instead of the rpm.
 */
package it.elredex.smartcontrol.activity.livemonitor.pro;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import it.elredex.smartcontrol.activity.ColorIds;
import it.elredex.smartcontrol.utility.FontUtil;
import it.elredex.smartcontrol.utility.LabelUtility;

/**
 * Base del quadrante Dash 1: l'arco dei giri motore con la lancetta, la velocita' al centro e le
 * sezioni laterali (liquido di raffreddamento, carburante, carico motore). E' il gemello di
 * DrawQuadranteCronometroBase con i giri al posto della velocita'.
 */
public class DrawQuadranteDash1Base extends DrawQuadranteCronometroBase {

	/**
	 * Divisor in drawRPM: with a value of 0 and rpm above 0 the ratio is Infinity, which the clamp
	 * turns into 100.
	 */
	protected double MAX_RPM;
	protected float rpm = 0;
	protected float liquidoRaffredamentoMotore = 0;
	protected float livelloCarburante = 0;
	protected float caricoMotore = 0;

	public DrawQuadranteDash1Base(Context context, int centerX, int centerY, int radius, int heigth, double maxRpm) {
		super(context, centerX, centerY, radius, heigth);
		this.MAX_RPM = maxRpm;
	}

	/**
	 * Disegna l'arco dei giri motore e la lancetta
	 */
	protected void drawRPM(Canvas canvas) {
		// Example: rpm 3000 with MAX_RPM 6000 gives 50. Negative rpm is not clamped, so no dots
		// are drawn and the needle lands before ANGOLO_MIN.
		double percentuale = (rpm / MAX_RPM) * 100;
		if (percentuale > 100) {
			percentuale = 100;
		}
		// One dot every 2 percent: a full scale draws 51 dots (0, 2, ..., 100), and 50% draws 26.
		// For 51% the last dot sits at 50 while the needle points at 51.
		for (double i = 0; i <= percentuale; i += 2) {
			// The fraction picks an angle between ANGOLO_MIN and ANGOLO_MIN + DELTA_ANGOLO, then
			// CONVERSIONE_GRADI_RAD converts it; with sin for x and minus cos for y, angle 0
			// points straight up and angles grow clockwise on the canvas.
			double angoloPercentuale = ((i / 100) * DELTA_ANGOLO + ANGOLO_MIN) * CONVERSIONE_GRADI_RAD;
			this.x1 = x + (float) (width * Math.sin(angoloPercentuale));
			this.y1 = y - (float) (height * Math.cos(angoloPercentuale));
			// Dots grow along the arc, from scale 0.65 at 0% to 0.90 at 100%; at 50% the scale is
			// 0.775.
			float scalaCerchietto = 0.65f + (float) i / 100.0f * 0.25f;
			this.drawCerchietto(canvas, scalaCerchietto, (int) x1, (int) y1, 0x4588FF);
		}

		// The needle tip uses the clamped percentage, not the last dot, so it lands at the exact
		// value.
		double angoloEffettivo = ((percentuale / 100) * DELTA_ANGOLO + ANGOLO_MIN) * CONVERSIONE_GRADI_RAD;
		this.x1 = x + (float) (width * Math.sin(angoloEffettivo));
		this.y1 = y - (float) (height * Math.cos(angoloEffettivo));

		// Adding PI points the tail opposite the tip, and dividing by 5 makes it one fifth as long
		// as the tip.
		double angoloEffettivoLancetta2 = angoloEffettivo + Math.PI;
		float x2 = x + (float) (width * Math.sin(angoloEffettivoLancetta2) / 5);
		float y2 = y - (float) (height * Math.cos(angoloEffettivoLancetta2) / 5);

		drawLancetta(canvas, (int) x, (int) y, (int) x1, (int) y1, (int) x2, (int) y2);
	}

	/**
	 * Disegna la velocita' sotto il perno, con l'unita' di misura sotto il valore; lo sfondo ha il
	 * colore dato (rosso oltre la soglia di avviso)
	 */
	protected void drawSpeedText(Canvas canvas, Integer color) {
		// The cast truncates: a speed of 87.9 shows as "87".
		String s = String.valueOf((int) speed);

		Paint p = new Paint();
		p.setStyle(Paint.Style.FILL);
		p.setColor(Color.WHITE);
		p.setTextSize((int) (30 * scale));
		p.setShadowLayer(1, 0, 1, Color.DKGRAY);
		p.setTypeface(FontUtil.loadTypeface(this.getContext()));
		p.setAntiAlias(true);

		Rect bounds = new Rect();
		p.getTextBounds(s, 0, s.length(), bounds);
		// Centers the text on x from its measured bounds and puts the baseline half the text
		// height below y + height / 2.
		int xScritta = (int) x - bounds.width() / 2;
		int yScritta = (int) (y + height / 2 + bounds.height() / 2);

		Paint paint = new Paint();
		paint.setColor(color);
		paint.setStrokeWidth(1);
		paint.setStyle(Paint.Style.FILL_AND_STROKE);
		// The box extends 5 pixels beyond the text bounds on every side.
		canvas.drawRect(xScritta - 5, yScritta - 5 - bounds.height(), xScritta + 5 + bounds.width(), yScritta + 5,
				paint);
		canvas.drawText(s, xScritta, yScritta, p);

		String unit = LabelUtility.getSpeedUnit();
		p.setColor(this.getResources().getColor(ColorIds.LightBlue));
		p.setTextSize((int) (18 * scale));
		Rect bounds2 = new Rect();
		p.getTextBounds(unit, 0, unit.length(), bounds2);
		// The unit is centered on x and placed one unit-text height plus 10 * scale below the
		// speed baseline.
		canvas.drawText(unit, (int) x - bounds2.width() / 2, yScritta + bounds2.height() + (int) (10 * scale), p);
	}

	public void setMaxRpm(double maxRpm) {
		this.MAX_RPM = maxRpm;
	}

	public float getRpm() {
		return rpm;
	}

	/**
	 * Only stores the value; the needle moves when drawRPM next runs.
	 */
	public void setRpm(float rpm) {
		this.rpm = rpm;
	}

	public float getLiquidoRaffredamentoMotore() {
		return liquidoRaffredamentoMotore;
	}

	public void setLiquidoRaffredamentoMotore(float liquidoRaffredamentoMotore) {
		this.liquidoRaffredamentoMotore = liquidoRaffredamentoMotore;
	}

	public float getLivelloCarburante() {
		return livelloCarburante;
	}

	public void setLivelloCarburante(float livelloCarburante) {
		this.livelloCarburante = livelloCarburante;
	}

	public float getCaricoMotore() {
		return caricoMotore;
	}

	public void setCaricoMotore(float caricoMotore) {
		this.caricoMotore = caricoMotore;
	}
}
