/*
 * Draws the main timer dial by composing the base class helpers: speed-scale labels first, then
 * the arc and needle, then the elapsed time, so later layers paint over earlier ones.
 */
package it.elredex.smartcontrol.activity.livemonitor.pro;

import android.content.Context;
import android.graphics.Canvas;

/**
 * Quadrante principale del cronometro: la scala della velocita' con un valore ogni MAX_SPEED/5,
 * l'arco con la lancetta e il tempo misurato in secondi.
 */
public class DrawQuadrantePrincipaleCronometro extends DrawQuadranteCronometroBase {

	public DrawQuadrantePrincipaleCronometro(Context context, int centerX, int centerY, int radius, int heigth) {
		super(context, centerX, centerY, radius, heigth);
	}

	@Override
	public void onDraw(Canvas canvas) {
		Integer colore = Integer.valueOf(0);
		// Six labels when the loop lands exactly on MAX_SPEED: with MAX_SPEED 200 they read 0, 40,
		// 80, 120, 160, 200.
		double dv = MAX_SPEED / 5;
		// the label at 60% of the scale (120 of 200) also draws the icon of the timer state
		for (double v = 0; v <= MAX_SPEED; v += dv) {
			drawValoreText(canvas, colore, String.valueOf((int) v), v);
		}
		drawSpeed(canvas);
		drawTimeText(canvas, colore);
	}
}
