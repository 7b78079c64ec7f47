/*
 * Animates the chronometer dial's speed and time on a worker thread. Callers queue data maps; run
 * discards all but the newest queued item, polls it, then moves the speed toward the map's value
 * in DELTA_SPEED steps while setting the time directly. Each step posts an invalidate to the
 * handler and waits for it to run before continuing, and a newer queued item ends the stepping
 * early. setAttivo(false) stops the loop when the next poll returns.
 */
package it.elredex.smartcontrol.activity.livemonitor.pro;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;

import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class ThreadAggiornamentoPrincipaleCronemetro extends Thread {

    private static final String TAG = "ThreadAggiornamentoPrincipaleCronemtro";
    /**
     * Poll timeout in ms; on timeout the previous map is used again.
     */
    public static final int TIMEOUT_DI_ATTESA_NUOVO_VALORE = 15000;
    public static final int TIMEOUT_SOSPENSIONE = 1;

    public double DELTA_SPEED;
    public double DELTA_CARICO = 3;
    public double DELTA_TEMP_LIQUIDO = 3;


    private boolean writeLockEnable = false;
    private boolean attivo = true;
    DrawQuadrantePrincipaleCronometro drawQuadrantePrincipaleCronometro;
    private Activity activity;
    private Handler handler;
    /**
     * Speed target; the constructor seeds it and the gauge with speedParam, or with 0 when
     * speedParam is NaN.
     */
    private double nuovoValoreSpeed = 0D;
    private double nuovoValoreTempo = 0D;
    private Map mappaValore = null;

    /**
     * True between posting a redraw and the UI runnable running it; the stepping loop waits on it.
     */
    boolean waitRefresh = false;

    /**
     * Unbounded queue of Map or Double items; only Map items replace mappaValore.
     */
    private BlockingQueue queue = new LinkedBlockingQueue();
    private Lock writeLock = new ReentrantLock();

    public ThreadAggiornamentoPrincipaleCronemetro(Activity activity, DrawQuadrantePrincipaleCronometro drawQuadrantePrincipaleCronometro, Handler handler, double DELTA_SPEED, double speedParam) {
        this.drawQuadrantePrincipaleCronometro = drawQuadrantePrincipaleCronometro;
        this.activity = activity;
        this.handler = handler;

        this.DELTA_SPEED = DELTA_SPEED;
        if (!Double.isNaN(speedParam)) {
            this.nuovoValoreSpeed = speedParam;
        }


        if (drawQuadrantePrincipaleCronometro != null) {
            drawQuadrantePrincipaleCronometro.setSpeed((float) this.nuovoValoreSpeed);
        }

    }

    /**
     * Restituisce la distanza tra i valori assoluti dei due valori
     * <p>
     * param obj1 primo valore
     * param obj2 secondo valore
     */
    private double calcolaDistanza(double obj1, double obj2) {

        return Math.abs(Math.abs(obj1) - Math.abs(obj2));

    }

    public void aggiungiValoreInCoda(Double valore) {
        queue.add(valore);
    }

    public void aggiungiValoreInCoda(Map valore) {
        queue.add(valore);
    }

    public boolean isAttivo() {
        return this.attivo;
    }

    @Override
    public void run() {
        Log.d(TAG, "run: BEGIN");
        while (this.attivo || !this.attivo && !this.queue.isEmpty()) {
            try {
                //se la coda contiene piu' di un elemento elimino i piu' vecchi lasciando solo l'ultimo
                while (queue.size() > 1) {
                    // Dropped items are never processed; stepping always resumes from the gauge's
                    // current value, so only the newest target matters.
                    queue.remove();
                }

                Object obj = queue.poll(TIMEOUT_DI_ATTESA_NUOVO_VALORE, TimeUnit.MILLISECONDS);

                if (this.attivo) {
                    if (this.writeLockEnable)
                        writeLock.lock(); // Get a lock, this may block //indipendentemente del timeout la coda viene processata

                    if (obj != null && obj instanceof Map)
                        this.mappaValore = (Map) obj;


                    if (this.writeLockEnable)
                        writeLock.unlock(); // Unlock

                    // Key 13 holds speed; a missing key or a null mappaValore makes this unboxing
                    // throw, and the catch below logs it before the next poll.
                    nuovoValoreSpeed = (Double) this.mappaValore.get(13);
                    // Reset so a map without the time key shows 0.
                    nuovoValoreTempo = 0.0;
                    if (this.mappaValore.get(10066231) != null) {
                        nuovoValoreTempo = (Double) this.mappaValore.get(10066231);
                    }

                    // Loops while speed differs from the target or the time differs; the
                    // time is set on the first pass, so later passes are for speed only.
                    while (drawQuadrantePrincipaleCronometro.getSpeed() != (float) nuovoValoreSpeed || drawQuadrantePrincipaleCronometro.getTime() != nuovoValoreTempo) {
                        while (waitRefresh) {
                            try {
                                Thread.sleep(TIMEOUT_SOSPENSIONE);
                            } catch (InterruptedException e) {
                                Log.e(TAG, "run(): si è verificato l'errore " + e.getMessage(), e);
                            }
                        }

                        // Steps with clamping: from 50 toward 57 with DELTA_SPEED 3 the gauge
                        // shows 53, 56, 57; from 57 down toward 50 it shows 54, 51, 50.
                        if (drawQuadrantePrincipaleCronometro.getSpeed() != nuovoValoreSpeed) {
                            double valorePreso = drawQuadrantePrincipaleCronometro.getSpeed();
                            if (drawQuadrantePrincipaleCronometro.getSpeed() < nuovoValoreSpeed) {
                                if ((valorePreso + this.DELTA_SPEED) > nuovoValoreSpeed)
                                    valorePreso = nuovoValoreSpeed;
                                else
                                    valorePreso += this.DELTA_SPEED;

                            } else if (drawQuadrantePrincipaleCronometro.getSpeed() > nuovoValoreSpeed) {
                                if ((valorePreso - this.DELTA_SPEED) <= nuovoValoreSpeed)
                                    valorePreso = nuovoValoreSpeed;
                                else
                                    valorePreso -= this.DELTA_SPEED;
                            }
                            drawQuadrantePrincipaleCronometro.setSpeed((float) valorePreso);
                        }
                        // Time is written on every pass, not stepped.
                        drawQuadrantePrincipaleCronometro.setTime((float) nuovoValoreTempo);

                        // Set before posting so the next pass waits until this redraw has run.
                        waitRefresh = true;
                        handler.post(new Runnable() {
                            public void run() {
                                drawQuadrantePrincipaleCronometro.invalidate();
                                waitRefresh = false;
                            }
                        });

                        //in mezzo a questi due operarativi una potrebbe essere passata nel frattempo una nuova notifica dati
                        if (!this.queue.isEmpty()) {
                            // Gives way to the newer item; the outer loop then trims the queue and
                            // restarts from the current speed.
                            break;
                        }

                    }
                } else {
                    // Stopped: any item poll returned is dropped and the thread ends.
                    break;
                }

            } catch (Exception e) {
                Log.e(TAG, "run(): si è verificato l'errore " + e.getMessage(), e);
            }

        }//while thread attivo

        Log.d(TAG, "run: END");

    }//method

    /**
     * Only flags the loop; with an empty queue the thread may wait up to
     * TIMEOUT_DI_ATTESA_NUOVO_VALORE ms before ending.
     */
    public void setAttivo(boolean attivo) {
        this.attivo = attivo;

    }

}
