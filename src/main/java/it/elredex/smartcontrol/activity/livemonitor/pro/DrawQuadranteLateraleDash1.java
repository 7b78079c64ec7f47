/*
 * Draws one of three side gauges of the Dash 1 dial, chosen once by posizione, from the readings
 * stored in DrawQuadranteDash1Base. The unit and maximum given to the constructor are kept in
 * inherited fields, and each onDraw passes the matching reading, color, icon and an icon size to
 * drawSezioneParametro.
 */
package it.elredex.smartcontrol.activity.livemonitor.pro;

import android.content.Context;
import android.graphics.Canvas;

import it.elredex.smartcontrol.activity.Drawable2;

/**
 * Una sezione laterale del quadrante Dash 1: posizione 1 temperatura del liquido di
 * raffreddamento (arco a sinistra), 2 livello carburante in % e 3 carico motore in % (archi a
 * destra).
 */
public class DrawQuadranteLateraleDash1 extends DrawQuadranteDash1Base {

	private final int posizione;

	public DrawQuadranteLateraleDash1(Context context, int x, int y, int width, int height, double maxRpm,
			int posizione, String unitaDiMisura, double maxValue) {
		super(context, x, y, width, height, maxRpm);
		// posizione is fixed at construction; values other than 1, 2 or 3 make onDraw draw
		// nothing.
		this.posizione = posizione;
		this.unitaDiMisura = unitaDiMisura;
		this.maxValue = maxValue;
	}

	@Override
	public void onDraw(Canvas canvas) {
		// Icon size is 5.5% of the width, truncated: a width of 400 gives 22.
		int size = (int) (width * 0.055f);
		if (posizione == 1) {
			drawSezioneParametro(5, liquidoRaffredamentoMotore, -150, -30, canvas, 0xFF5520,
					Drawable2.temp_liquido_raffreddamento_medio_regime, size, 1.8);
		} else if (posizione == 2) {
			drawSezioneParametro(47, livelloCarburante, 30, 85, canvas, 0x45FF88,
					Drawable2.icona_carburante_prestazioni, size, 1.8);
		} else if (posizione == 3) {
			drawSezioneParametro(4, caricoMotore, 95, 150, canvas, 0x4588FF, Drawable2.carico_motore, size, 1.8);
		}
	}
}
