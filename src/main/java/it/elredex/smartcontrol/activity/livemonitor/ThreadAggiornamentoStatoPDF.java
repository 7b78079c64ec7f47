/*
 * Animates the DPF status image on its own thread. While the fill flag is set it alternates two
 * fill frames, while the clean flag is set it alternates two other frames, and otherwise it hides
 * the image and blocks on the queue. Every view change is posted through the handler, so the image
 * is only touched on the handler's thread. The setters change a flag and enqueue an item that
 * wakes the loop, and after setAttivo(false) the loop keeps running until the queue is empty.
 */
package it.elredex.smartcontrol.activity.livemonitor;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import it.elredex.smartcontrol.activity.Drawable2;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class ThreadAggiornamentoStatoPDF extends Thread {

    private static final String TAG = "ThreadAggiornamentoStatoPDF";

    /**
     * Idle wait in milliseconds, used only when neither flag is set. A setter call or a queued
     * value ends it early.
     */
    public static final int TIMEOUT_DI_ATTESA_NUOVO_VALORE = 15000;

    public static final int TIMEOUT_SOSPENSIONE = 30;

    private Activity activity;

    private Handler handler;

    private boolean writeLockEnable = false;
    private boolean attivo = true;

    private boolean isCleanDPF = false;
    private boolean isFillDPF = false;

    /**
     * Static, so the frames are shared by every instance, and each new instance built with a
     * non-null activity reloads all four.
     */
    static Drawable icRiempimento1;
    static Drawable icRiempimento2;

    static Drawable icGranataASinistra;
    static Drawable icGranataADestra;

    // attribuito a 1 in modo che se parte al primo giro <> 1 -> 2
    private int ultimaAnimazione = 1;

    /**
     * Items act only as wake-up signals: they hold Double or Boolean values, and run discards
     * every polled result.
     */
    private BlockingQueue valueQueue = new LinkedBlockingQueue<>();

    private Lock writeLock = new ReentrantLock();

    ImageView imgDpfStato;

    public ThreadAggiornamentoStatoPDF(Activity activity, ImageView imgDpfStato, Handler handler) {
        super();
        this.imgDpfStato = imgDpfStato;
        this.activity = activity;
        this.handler = handler;
        // With a null activity the drawables keep whatever an earlier instance loaded, or stay
        // null if none did.
        if (activity != null) {
            icRiempimento1 = activity.getResources().getDrawable(Drawable2.riempimento_1);
            icRiempimento2 = activity.getResources().getDrawable(Drawable2.riempimento_2);
            icGranataASinistra = activity.getResources().getDrawable(Drawable2.granata_a_sinistra);
            icGranataADestra = activity.getResources().getDrawable(Drawable2.granata_a_destra);
        }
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

    public boolean isCleanDPF() {
        return isCleanDPF;
    }

    public boolean isFillDPF() {
        return isFillDPF;
    }

    @Override
    public void run() {
        Log.d(TAG, "run: BEGIN");
        // This is equivalent to attivo || !valueQueue.isEmpty(), so a stopped thread still runs
        // while items remain queued.
        while (attivo || !attivo && !valueQueue.isEmpty()) {
            try {
                if (writeLockEnable)
                    writeLock.lock();
                if (writeLockEnable)
                    writeLock.unlock();

                // prendo l'immagine
                // visualizzo l'immagine più uno sleep
                if (isFillDPF) {
                    // Fill is tested before clean, so when both flags are true only the fill
                    // frames are shown.
                    if (ultimaAnimazione == 1) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                imgDpfStato.setVisibility(View.VISIBLE);
                                imgDpfStato.setImageDrawable(icRiempimento1);
                                imgDpfStato.invalidate();
                            }
                        });

                        ultimaAnimazione = 2;
                    }
                    else {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                imgDpfStato.setVisibility(View.VISIBLE);
                                imgDpfStato.setImageDrawable(icRiempimento2);
                                imgDpfStato.invalidate();
                            }
                        });

                        ultimaAnimazione = 1;
                    }
                } else if (isCleanDPF) {
                    if (ultimaAnimazione == 1) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                imgDpfStato.setVisibility(View.VISIBLE);
                                imgDpfStato.setImageDrawable(icGranataASinistra);
                                imgDpfStato.invalidate();
                            }
                        });
                        ultimaAnimazione = 2;
                    }
                    else {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                imgDpfStato.setVisibility(View.VISIBLE);
                                imgDpfStato.setImageDrawable(icGranataADestra);
                                imgDpfStato.invalidate();
                            }
                        });

                        ultimaAnimazione = 1;
                    }
                }
                else {
                    // Neither flag is set, so the image is hidden before the long wait.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            imgDpfStato.setVisibility(View.INVISIBLE);
                        }
                    });


                    // se non è in fill o in clean dpf
                    // resto in attesa del prossimo valore
                    valueQueue.poll(TIMEOUT_DI_ATTESA_NUOVO_VALORE, TimeUnit.MILLISECONDS);

                    // After the idle wait a stopped thread exits at once, even if items are still
                    // queued.
                    if (!attivo)
                        break;
                }

                // The 250 ms pause between frames also takes one queued item, so the wake-up items
                // and the stop item are drained while the animation runs and the thread can end.
                valueQueue.poll(250, TimeUnit.MILLISECONDS);
            } catch (Exception e) {
                // Any exception, including an InterruptedException from poll, is logged and the
                // loop continues; interrupting the thread does not end it.
                Log.e(TAG, "run(): si è verificato l'errore " + e.getMessage(), e);
            }
        }
        Log.d(TAG, "run: END");
    }

    public void setAttivo(boolean attivo) {
        this.attivo = attivo;
    }


    /**
     * richiede la pulizia del dpf
     *
     * @param cleanDPF
     */
    public void setCleanDPF(boolean cleanDPF) {
        // The flag is written before the item is added, so once the loop takes that item it sees
        // the new state. For example, a thread idling in its 15000 ms wait wakes and starts the
        // two-frame animation on its next pass, at about 250 ms per frame.
        this.isCleanDPF = cleanDPF;
        // aggiungo un elemento alla coda per riattivare il thread in attesa
        valueQueue.add(cleanDPF);
    }

    /**
     * richiede il riempimento del dpf
     * @param fillDPF
     */
    public void setFillDPF(boolean fillDPF) {
        // Setting false also enqueues an item, so an animating loop drains it and, on a later
        // pass, falls through to the hidden state.
        this.isFillDPF = fillDPF;


        valueQueue.add(fillDPF);

    }
}
