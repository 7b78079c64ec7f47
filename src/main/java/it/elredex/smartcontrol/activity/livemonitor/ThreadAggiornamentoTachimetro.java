package it.elredex.smartcontrol.activity.livemonitor;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Worker thread that moves the speedometer needle toward the latest queued speed in steps of
 * DELTA_VELOCITA, one redraw per step.
 */
public class ThreadAggiornamentoTachimetro extends Thread {

    private static final String TAG = "ThreadAggiornamentoTachimetro";

    public static final int TIMEOUT_DI_ATTESA_NUOVO_VALORE = 15000;

    public static final int TIMEOUT_SOSPENSIONE = 25;

    public static double DELTA_VELOCITA = 1;

    private Activity activity;

    private Handler handler;

    private boolean writeLockEnable = false;
    private boolean attivo = true;

    private double nuovoValore = 0;

    boolean waitRefresh = false;

    private BlockingQueue valueQueue = new LinkedBlockingQueue<>();

    private Lock writeLock = new ReentrantLock();

    DrawQuadranteVelocita drawQuadranteVelocita;

    public ThreadAggiornamentoTachimetro(Activity activity, DrawQuadranteVelocita drawQuadranteVelocita, Handler handler, double value) {
        super();
        this.drawQuadranteVelocita = drawQuadranteVelocita;
        this.activity = activity;
        this.handler = handler;
        // NaN is the only double not equal to itself, so a NaN start value leaves the needle at 0.
        if (value == value) { //NaN check
            nuovoValore = value;
        }
        if (drawQuadranteVelocita != null)
            drawQuadranteVelocita.setVelocita((float) nuovoValore);
    }

    private double calcolaDistanza(double val1, double val2)
    {
        // Only magnitudes are compared, so for example -30 and 30 count as distance 0 and the
        // needle is not moved.
        val1 = Math.abs(val1); // in teoria potrebbe anche avere segno negativo
        val2 = Math.abs(val2); // in teoria potrebbe anche avere segno negativo
        double aggiustamento = Math.abs(val1)-Math.abs(val2);

        return Math.abs(aggiustamento);

    }

    /**
     * aggiunge un elemento in ultima posizione nella coda
     *
     * @param value
     */
    public void aggiungiValoreInCoda(Double value) {
        valueQueue.add(value);
    }

    public boolean isAttivo() {
        return attivo;
    }

    @Override
    public void run() {
        Log.d(TAG, "run: BEGIN");
        // Same exit rule as the DPF thread: after deactivation it keeps running only while the
        // queue is not empty.
        while (attivo || !attivo && !valueQueue.isEmpty()) {
            try {
                Object newValue = valueQueue.poll(TIMEOUT_DI_ATTESA_NUOVO_VALORE, TimeUnit.MILLISECONDS);
                if (!attivo)
                    break;

                if (writeLockEnable)
                    writeLock.lock();

                // Non-Double items only wake the thread; the target speed stays as it was.
                if (null != newValue && newValue instanceof Double)
                    nuovoValore = (Double) newValue;

                if (writeLockEnable)
                    writeLock.unlock();

                // entro in questo while finché l'ago non ha raggiunto il valore scelto
                while (calcolaDistanza(drawQuadranteVelocita.getVelocita(), (float) nuovoValore)>0) { // se il nuovo valore è maggiore prima lo raggiungo e poi procedo

                    // se sto aspettando il refresh mi metto in attesa di TIMEOUT_SOSPENSIONE ms
                    while (waitRefresh) {
                        try {
                            Thread.sleep(TIMEOUT_SOSPENSIONE);
                        } catch (InterruptedException e) {
                            Log.e(TAG, "run(): si è verificato l'errore " + e.getMessage(), e);
                        }
                    }

                    double currentValue = drawQuadranteVelocita.getVelocita();

                    if (drawQuadranteVelocita.getVelocita() < nuovoValore) {
                        // Steps are clamped to the target; for example from 48 toward 50.4 the
                        // sequence is 49, 50, 50.4.
                        currentValue += DELTA_VELOCITA; // salto di DELTA_VELOCITA alla volta

                        if(currentValue>=nuovoValore){
                            currentValue = nuovoValore;
                        }
                    }

                    else if (drawQuadranteVelocita.getVelocita() > nuovoValore)
                    {
                        currentValue-= DELTA_VELOCITA; // salto di DELTA_VELOCITA alla volta

                        if(currentValue<=nuovoValore){
                            currentValue = nuovoValore;
                        }
                    }


                    drawQuadranteVelocita.setVelocita((float)currentValue);
                    // Set before post so that the next step waits for this redraw; the posted
                    // runnable clears it on the UI thread.
                    waitRefresh = true;
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            drawQuadranteVelocita.invalidate();
                            waitRefresh = false;
                        }
                    });

                    // ultima condizione si controlla se nel frattempo è arrivato un il nuovo valore
                    // se è arrivato un nuovo valore esco da qui e resetto il nuovo valore
                    // di modo che procedo ad eseguire o l'aumento o la diminuzione condizionata
                    if (!valueQueue.isEmpty())
                        break;
                }

            } catch (Exception e) {
                Log.e(TAG, "run(): si è verificato l'errore " + e.getMessage(), e);
            }
        }
        Log.d(TAG, "run: END");
    }

    public void setAttivo(boolean attivo) {
        this.attivo = attivo;
    }
}
