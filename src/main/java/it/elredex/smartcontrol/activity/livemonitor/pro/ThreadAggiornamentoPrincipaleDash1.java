/*
 * Animates a dashboard gauge from readings that other threads push into a queue. run() drops all
 * but the newest queued entry, reads speed from key 13 and rpm from key 12 of the last Map
 * received, and then moves the rpm needle toward the target in steps of DELTA_RPM while setting
 * speed in one jump. After each step it posts an invalidate to the UI handler and waits until that
 * post has run, so updating and drawing take turns. A newly queued value ends the current
 * animation early so the latest reading wins, and setAttivo(false) ends the thread after its next
 * poll.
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

/**
 * Classe PRO
 */
public class ThreadAggiornamentoPrincipaleDash1 extends Thread {
    private static final String TAG = "ThreadAggiornamentoDash1";
    public  double DELTA_CARICO     = 3d;
    /**
     * Needle step per redraw pass, in rpm units, taken from the constructor.
     */
    public  double DELTA_RPM;
    public  double DELTA_TEMP_LIQUIDO = 3d;
    /**
     * While false, the lock is never taken around the mappaValore assignment.
     */
    private boolean writeLockEnable =false;
    public static final int TIMEOUT_SOSPENSIONE = 1;
    /**
     * poll waits up to this many milliseconds (15 s); on timeout it returns null and the previous
     * map is reused.
     */
    public static final int TIMEOUT_DI_ATTESA_NUOVO_VALORE = 15000;
    private Handler handler;
    DrawQuadranteDash1Base drawQuadranteDash1;
    private Activity activity;
    private boolean attivo = true;
    private double nuovoValoreRpm     = 0;
    private double nuovoValoreSpeed     = 0;
    /**
     * Last Map received; it stays null until the first Map arrives, so reading it before then
     * throws and run() logs the error.
     */
    private Map mappaValore         = null;
    /**
     * Set by the worker before posting an invalidate and cleared by the posted Runnable, so at
     * most one redraw is pending at a time.
     */
    boolean waitRefresh = false;
    /**
     * Coda dei valori ricevuti
     */
    private BlockingQueue valueQueue = new LinkedBlockingQueue();
    private Lock writeLock = new ReentrantLock();

    public ThreadAggiornamentoPrincipaleDash1(Activity activity, DrawQuadranteDash1Base drawQuadranteDash1,Handler handler, double deltaRpm, double valoreIniziale) {
        super();
        this.drawQuadranteDash1 = drawQuadranteDash1;
        this.activity = activity;
        this.handler = handler;
        this.DELTA_RPM = deltaRpm;
        // Only NaN fails this self-comparison, so a NaN initial value leaves rpm at 0.
        if (valoreIniziale == valoreIniziale)
            this.nuovoValoreRpm = valoreIniziale;
        if (drawQuadranteDash1 != null) {
            drawQuadranteDash1.setRpm((float) nuovoValoreRpm);
        }
    }

    /**
     * Compares magnitudes and ignores sign: (-100, 100) gives 0, as does (100, 100).
     */
    private double calcolaDistanza(double a, double b){
          return Math.abs(Math.abs(a) - Math.abs(b));
    }

    /**
     * Doubles can be queued, but run() reads only Maps, so dequeuing a Double leaves mappaValore
     * unchanged.
     */
    public void aggiungiValoreInCoda(Double valoreRicevuto){
        valueQueue.add(valoreRicevuto);
    }

    public void aggiungiValoreInCoda(Map valoreRicevuto){
        valueQueue.add(valoreRicevuto);
    }

    public boolean isAttivo() {
        return attivo;
    }


    @Override
    public void run() {
        Log.d(TAG,"run: BEGIN");
        Object valoreRicevuto = null;
        while (isAttivo() || (!isAttivo() && !valueQueue.isEmpty())) {
            try{
                //Svuoto la coda di esecuzione lasciando solo l'ultimo valire inserito
                while (valueQueue.size() > 1) valueQueue.remove();
                valoreRicevuto =  valueQueue.poll(TIMEOUT_DI_ATTESA_NUOVO_VALORE, TimeUnit.MILLISECONDS);
                if (isAttivo()) {
                    if (writeLockEnable) writeLock.lock();
                    if (valoreRicevuto != null && valoreRicevuto instanceof Map ) {
                        this.mappaValore = (Map) valoreRicevuto;
                    }
                    if (writeLockEnable) writeLock.unlock();
                    // The casts unbox the stored Double values; a missing key gives a
                    // NullPointerException that the catch below logs.
                    nuovoValoreSpeed = (double)mappaValore.get(13);
                    nuovoValoreRpm = (double)mappaValore.get(12);
                } else {
                    break;
                }
                /*
                 * Finchè la distanza tra rpm tra i dati ultimi ricevuti e quelli
                 * memorizzati memorizzati è maggiore di DELTA_RPM:
                 * aggiusto la scala degli rpm
                 */
                while (true) {
                    // Stops once rpm has reached the target and speed matches exactly.
                    // Speed is set in one jump below, so only rpm takes several passes.
                    if (calcolaDistanza(drawQuadranteDash1.getRpm(),(float) nuovoValoreRpm) == 0
                            && drawQuadranteDash1.getSpeed() == nuovoValoreSpeed) break;


                    // Blocks until the previous invalidate has run on the handler's thread before
                    // the needle is moved again.
                    while (waitRefresh) {
                        try {Thread.sleep(1);} catch (InterruptedException e) {
                            Log.e(TAG, "run(): si è verificato l'errore " + e.getMessage(), e);
                        }
                    }

                    //  Aggiorno lo stato dell'ago rpm
                    if (drawQuadranteDash1.getRpm() != nuovoValoreRpm) {
                        double posAgo = drawQuadranteDash1.getRpm();
                        if (drawQuadranteDash1.getRpm() < nuovoValoreRpm) {
                            // Example: needle at 1000, target 1250, DELTA_RPM 100 gives 1100, then
                            // 1200, then 1300 would overshoot, so it lands on 1250.
                            if (posAgo+DELTA_RPM > nuovoValoreRpm) {
                                posAgo = nuovoValoreRpm;
                            } else {
                                posAgo += DELTA_RPM;
                            }
                        } else if (drawQuadranteDash1.getRpm() > nuovoValoreRpm) {
                            // Uses <= so that a step landing exactly on the target is also clamped
                            // to it.
                            if (posAgo-DELTA_RPM <= nuovoValoreRpm) {
                                posAgo = nuovoValoreRpm;
                            } else {
                                posAgo -= DELTA_RPM;
                            }
                        }
                        drawQuadranteDash1.setRpm((float) posAgo);
                    }

                    drawQuadranteDash1.setSpeed((float) nuovoValoreSpeed);

                    waitRefresh = true;
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            drawQuadranteDash1.invalidate();
                            waitRefresh = false;
                        }});
                    // A new value arrived during the animation; leave it so the outer loop can
                    // pick up the newest one.
                    if (!valueQueue.isEmpty()) break;
                }
            } catch(Exception e){
                // Any failure, for example no Map received yet, is logged and the loop goes on to
                // the next poll.
                Log.e(TAG, "run(): si è verificato l'errore " + e.getMessage(), e);
            }
        }
        Log.d(TAG,"run: END");
    }


    public void setAttivo(boolean attivo) {
        this.attivo = attivo;
    }
}
