/*
 * Draws the main Dash 1 dial: RPM labels in thousands placed along a 300-degree arc, then the
 * needle and speed readout through the inherited drawRPM and drawSpeedText. The speed readout
 * turns red above a limit read once from the settings in the constructor. onDraw also keeps a
 * running average of the frame rate from the time between calls and logs it.
 */
package it.elredex.smartcontrol.activity.livemonitor.pro;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.Log;

import it.elredex.smartcontrol.utility.FontUtil;
import it.elredex.smartcontrol.utility.ImpostazioniUtil;

import java.util.Date;

/*
 * Gestione grafica dei valori letti per popolare il quadrante e contatore principale di Dash 1
 */
public class DrawQuadrantePrincipaleDash1 extends DrawQuadranteDash1Base {
    static final String logTag = "DrawQuadrantePrincipaleDash1";
    long curTime;

    long prevTime;
    long deltaTime;
    long aproxFps;
    long totaleFps = 0;
    long numeroCampioni = 0;
    float dv;

    /**
     * Values shown by the previous onDraw; starting at -1 keeps the first frame from matching
     * them.
     */
    float lastRpmDrawn;
    float lastSpeedDrawn;
    /**
     * Speed above which the readout is red; a missing, empty or unparsable setting leaves 130, and
     * equal values stay in the normal color.
     */
    double speedMax = 130;

    public DrawQuadrantePrincipaleDash1(Context context, int x, int y, int width, int height, double scala) {
        super(context, x, y, width, height, scala);
        String appo = ImpostazioniUtil.getValue("avvisa_velocita_superiore_a");
        if (appo != null && !appo.isEmpty()) {
            try {
                speedMax = Double.parseDouble(appo);
            } catch (Exception e) {
                Log.e(logTag, "DrawQuadrantePrincipaleDash1: " + e.getMessage(), e);
            }
        }

        // Spacing in RPM between dial labels: scala 5000 gives 1000. It must be positive, or the
        // label loop in onDraw never ends.
        dv = (float) (scala / 5);


        lastRpmDrawn = -1;
        lastSpeedDrawn = -1;

    }

    /*
     * Disegna i numeri dei giri motore sul quadrante
     */
    protected void drawValoreText(Canvas canvas, Integer colorTemperatura, String asciiValore, double valoreX) {
        double alfa;
        Paint paint;
        int xTesto, yTesto;

        // Maps the value to degrees: 0 gives -180 (bottom), half of MAX_RPM gives -30, MAX_RPM
        // gives 120, so labels sweep through left, top and right.
        alfa = -180 + 300 * (valoreX / MAX_RPM);
        alfa = Math.toRadians(alfa);//conversione in radianti

        // The anchor sits on an ellipse at 85% of width and 80% of height around (x, y); y is
        // subtracted because screen y grows downward.
        x1 = x + (float) (Math.sin(alfa) * width * 0.85f);
        y1 = y - (float) (Math.cos(alfa) * height * 0.8f);

        paint = new Paint();
        Rect bounds = new Rect();
        // Measured before the text size and typeface are set, so the offsets below use the default
        // paint's metrics, while rectText further down uses the final ones.
        paint.getTextBounds(asciiValore, 0, asciiValore.length(), bounds);


        double postoRadioEsterno = 1;
        double postoRadioInterno = 1;

        // Above 60% of MAX_RPM the label moves 4 text widths left; below 30% it moves 2 widths
        // left and 2 heights down; otherwise 3 widths left and 1 height down.
        if (valoreX > MAX_RPM * 0.6) {
            postoRadioEsterno = 4;
            postoRadioInterno = 1;
        } else if (valoreX < MAX_RPM * 0.3) {
            postoRadioEsterno = 2;
            postoRadioInterno = 2;
        } else {
            postoRadioEsterno = 3;
            postoRadioInterno = 1;
        }


        xTesto = (int) (x1 - (postoRadioEsterno * bounds.width()) + 7);
        yTesto = (int) ((postoRadioInterno * bounds.height()) + y1);

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
        int dimensioneFont = (int) (17 * scale);
        paint.setTextSize(dimensioneFont);
        paint.setShadowLayer(2, 2, 2, Color.GRAY);
        paint.setTypeface(FontUtil.loadTypeface(this.getContext()));
        paint.setAntiAlias(true);


        Paint paintBg = new Paint();
        paintBg.setColor(colorTemperatura);
        paintBg.setStrokeWidth(1);
        paintBg.setStyle(Paint.Style.FILL_AND_STROKE);


        Rect rectText = new Rect();
        paint.getTextBounds(asciiValore, 0, asciiValore.length(), rectText);

        canvas.drawRect(xTesto - 5,
                yTesto - 5 - rectText.height(),
                xTesto + 20 + rectText.width(),
                yTesto + rectText.height(), paintBg);


        canvas.drawText(asciiValore, xTesto, yTesto, paint);

    }

    @Override
    public void onDraw(Canvas canvas) {

        // Color 0 is fully transparent, so the label boxes drawn with it have no visible fill.
        Integer colorRpm = Integer.valueOf(0);

        // Only logs when nothing changed since the last frame; the frame is still drawn in full.
        if ((rpm == lastRpmDrawn) && (speed == lastSpeedDrawn)) {
            Log.d(logTag, "fpsMedi= no value");
        }

        // stima degli fps medi
        curTime = new Date().getTime();
        deltaTime = curTime - prevTime;
        // Two frames in the same millisecond keep the previous estimate; the first frame divides
        // by the whole epoch time because prevTime starts at 0.
        aproxFps = deltaTime > 0 ? 1000 / deltaTime : aproxFps;
        prevTime = curTime;
        if (aproxFps == aproxFps) {
            totaleFps += aproxFps;
            numeroCampioni++;
            Log.d(logTag, "fpsMedi=" + totaleFps / numeroCampioni);
        }

		/*
         * disegna un valore numerico ogni dv rpm
		 */
        for (float x = 0; x < MAX_RPM; x = x + dv) {
            // The float is cast before the integer division, so 2500 RPM is labelled 2.
            drawValoreText(canvas, colorRpm, String.valueOf((int) x / 1000), x);
        }
        // Drawn apart so MAX_RPM always gets a label even when it is not a multiple of dv.
        drawValoreText(canvas, colorRpm, String.valueOf((int) MAX_RPM / 1000), MAX_RPM);

        drawRPM(canvas);

		/*
         * Velocita'
		 */
        if (speed > speedMax) {
            drawSpeedText(canvas, Color.RED);

        } else {
            drawSpeedText(canvas, colorRpm);

        }


        lastRpmDrawn = rpm;
        lastSpeedDrawn = speed;

    }


}
