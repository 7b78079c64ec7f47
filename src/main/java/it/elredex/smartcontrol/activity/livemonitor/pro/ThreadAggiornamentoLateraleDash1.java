/*
 * Animates one side gauge of Dash 1 on a worker thread: callers queue data maps, and run takes
 * each one, reads the value for the panel chosen by posizionePannello and moves the gauge toward
 * it in fixed steps. After each step it posts an invalidate to the handler and waits until that
 * runnable has run before the next step, so every intermediate value gets drawn. A new queued item
 * cuts the stepping short, and the next pass starts from wherever the gauge stopped.
 * setAttivo(false) ends the loop.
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

public class ThreadAggiornamentoLateraleDash1 extends Thread {

    private static final String TAG = "ThreadAggiornamentoDash1";
    /**
     * Poll timeout in ms; on timeout the last map is reused, and it also bounds how long a stop
     * request can wait.
     */
    public static final int TIMEOUT_DI_ATTESA_NUOVO_VALORE = 15000;
    /**
     * Sleep in ms while waiting for the posted redraw.
     */
    public static final int TIMEOUT_SOSPENSIONE = 1;

    public double DELTA_RPM;
    /**
     * Step sizes per redraw: DELTA_CARICO for engine load, DELTA_TEMP_LIQUIDO for both coolant and
     * fuel.
     */
    public double DELTA_CARICO = 3;
    public double DELTA_TEMP_LIQUIDO = 1;


    /**
     * While false, as it stays in this class, the lock around storing mappaValore is never taken.
     */
    private boolean writeLockEnable = false;
    private boolean attivo = true;
    DrawQuadranteDash1Base drawQuadranteDash1;
    private Activity activity;
    private Handler handler;
    private Double nuovoValoreCaricoMotore = 0D;
    private Double nuovoValoreLiquidoRaffreddamento = 0D;
    private Double nuovoValoreLivelloCarburante = 0D;
    /**
     * Latest map received; kept across timeouts and non-map items, and null until the first map
     * arrives.
     */
    private Map mappaValore = null;

    /**
     * True from posting an invalidate until the UI runnable has run it; the stepping loop spins on
     * it.
     */
    boolean waitRefresh = false;

    /**
     * Unbounded, so aggiungiValoreInCoda never blocks; items can be Double or Map, but run only
     * keeps Map items.
     */
    private BlockingQueue queue = new LinkedBlockingQueue();
    private Lock writeLock = new ReentrantLock();


    int posizionePannello;

    /**
     * Pushes the initial rpm into the gauge, when one is given, before the thread starts.
     */
    public ThreadAggiornamentoLateraleDash1(Activity activity, DrawQuadranteDash1Base drawQuadranteDash1, Handler handler, double DELTA_RPM, double rpm, int posizionePannello) {
        this.drawQuadranteDash1 = drawQuadranteDash1;
        this.activity = activity;
        this.handler = handler;

        this.DELTA_RPM = DELTA_RPM;


        if (drawQuadranteDash1 != null) {
            drawQuadranteDash1.setRpm((float) rpm);
        }

        this.posizionePannello = posizionePannello;


    }

    /**
     * Restituisce la distanza tra i valori assoluti dei due valori
     * <p>
     * param obj1 primo valore
     * param obj2 secondo valore
     */
    private double calcolaDistanza(double obj1, double obj2) {

        // Compares magnitudes only: -5 and 5 give 0, so a target with the opposite sign of the
        // gauge counts as reached.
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
        // Equivalent to attivo or a non-empty queue; in practice a stop takes effect when the next
        // poll returns, through the check below.
        while (this.attivo || !this.attivo && !this.queue.isEmpty()) {
            try {
                // Blocks up to 15 s and returns null on timeout.
                Object obj = queue.poll(TIMEOUT_DI_ATTESA_NUOVO_VALORE, TimeUnit.MILLISECONDS);

                if (this.attivo) {
                    if (this.writeLockEnable)
                        writeLock.lock(); // Get a lock, this may block //indipendentemente del timeout la coda viene processata

                    // Doubles and timeouts leave mappaValore as it was, so the same target is
                    // checked again.
                    if (obj != null && obj instanceof Map)
                        this.mappaValore = (Map) obj;


                    if (this.writeLockEnable)
                        writeLock.unlock(); // Unlock

                    // Any value other than 1, 2 and 3 makes each pass do nothing after the map is
                    // stored.
                    if (posizionePannello == 1) {
                        // Key 5 is read for coolant; if no map has arrived yet mappaValore is
                        // null, the get throws and the catch at the bottom logs it.
                        nuovoValoreLiquidoRaffreddamento = (Double) this.mappaValore.get(5);
                        // Steps until the gauge reaches the target; the last step is clamped to it.
                        while (nuovoValoreLiquidoRaffreddamento != null && this.calcolaDistanza(nuovoValoreLiquidoRaffreddamento.floatValue(), drawQuadranteDash1.getLiquidoRaffredamentoMotore()) > 0) {
                            // Busy-waits in 1 ms sleeps until the previous step has been drawn.
                            while (waitRefresh) {
                                try {
                                    Thread.sleep(TIMEOUT_SOSPENSIONE);
                                } catch (InterruptedException e) {
                                    Log.e(TAG, "run(): si è verificato l'errore " + e.getMessage(), e);
                                }
                            }

                            // The gauge float is widened to double here; when equal nothing is
                            // changed but a redraw is still posted.
                            if (drawQuadranteDash1.getLiquidoRaffredamentoMotore() == nuovoValoreLiquidoRaffreddamento) {
                                //lasciare questo if
                            } else {
                                double valoreTesto = drawQuadranteDash1.getLiquidoRaffredamentoMotore();
                                if (drawQuadranteDash1.getLiquidoRaffredamentoMotore() < nuovoValoreLiquidoRaffreddamento) {
                                    // With step 1, from 80 toward 82.5 the gauge shows 81, 82,
                                    // then 82.5 by the clamp.
                                    valoreTesto += DELTA_TEMP_LIQUIDO;
                                    if (valoreTesto >= nuovoValoreLiquidoRaffreddamento)
                                        valoreTesto = nuovoValoreLiquidoRaffreddamento;
                                } else if (drawQuadranteDash1.getLiquidoRaffredamentoMotore() > nuovoValoreLiquidoRaffreddamento) {
                                    valoreTesto -= DELTA_TEMP_LIQUIDO;
                                    if (valoreTesto <= nuovoValoreLiquidoRaffreddamento)
                                        valoreTesto = nuovoValoreLiquidoRaffreddamento;
                                }

                                drawQuadranteDash1.setLiquidoRaffredamentoMotore((float) valoreTesto);
                            }
                            // Set before posting so the next iteration waits for this redraw; the
                            // runnable clears it.
                            waitRefresh = true;
                            handler.post(new Runnable() {
                                public void run() {
                                    drawQuadranteDash1.invalidate();
                                    waitRefresh = false;
                                }
                            });

                            //in mezzo a questi due operarativi una potrebbe essere passata nel frattempo una nuova notifica dati
                            if (!this.queue.isEmpty()) {
                                // Leaves the stepping so the outer loop can poll the newer item;
                                // the gauge keeps its partial value as the new starting point.
                                break;
                            }
                        }
                    } else if (posizionePannello == 2) {
                        // Key 47 is read for fuel level.
                        nuovoValoreLivelloCarburante = (Double) this.mappaValore.get(47);
                        // The fuel gauge uses the coolant step size.
                        while (nuovoValoreLivelloCarburante != null && this.calcolaDistanza(nuovoValoreLivelloCarburante.floatValue(), drawQuadranteDash1.getLivelloCarburante()) > 0) {
                            while (waitRefresh) {
                                try {
                                    Thread.sleep(TIMEOUT_SOSPENSIONE);
                                } catch (InterruptedException e) {
                                    Log.e(TAG, "run(): si è verificato l'errore " + e.getMessage(), e);
                                }
                            }

                            if (drawQuadranteDash1.getLivelloCarburante() == nuovoValoreLivelloCarburante) {
                                //lasciare questo if
                            } else {
                                double valoreTesto = drawQuadranteDash1.getLivelloCarburante();
                                if (drawQuadranteDash1.getLivelloCarburante() < nuovoValoreLivelloCarburante) {
                                    valoreTesto += DELTA_TEMP_LIQUIDO;
                                    if (valoreTesto >= nuovoValoreLivelloCarburante)
                                        valoreTesto = nuovoValoreLivelloCarburante;
                                } else if (drawQuadranteDash1.getLivelloCarburante() > nuovoValoreLivelloCarburante) {
                                    valoreTesto -= DELTA_TEMP_LIQUIDO;
                                    if (valoreTesto <= nuovoValoreLivelloCarburante)
                                        valoreTesto = nuovoValoreLivelloCarburante;
                                }

                                drawQuadranteDash1.setLivelloCarburante((float) valoreTesto);
                            }
                            waitRefresh = true;
                            handler.post(new Runnable() {
                                public void run() {
                                    drawQuadranteDash1.invalidate();
                                    waitRefresh = false;
                                }
                            });

                            //in mezzo a questi due operarativi una potrebbe essere passata nel frattempo una nuova notifica dati
                            if (!this.queue.isEmpty()) {
                                break;
                            }
                        }
                    } else if (posizionePannello == 3) {
                        // Key 4 is read for engine load, stepped by DELTA_CARICO: from 10 toward
                        // 18 with step 3 the gauge shows 13, 16, 18.
                        nuovoValoreCaricoMotore = (Double) this.mappaValore.get(4);

                        while (nuovoValoreCaricoMotore != null && this.calcolaDistanza(nuovoValoreCaricoMotore.floatValue(), drawQuadranteDash1.getCaricoMotore()) > 0) {
                            while (waitRefresh) {
                                try {
                                    Thread.sleep(TIMEOUT_SOSPENSIONE);
                                } catch (InterruptedException e) {
                                    Log.e(TAG, "run(): si è verificato l'errore " + e.getMessage(), e);
                                }
                            }

                            if (drawQuadranteDash1.getCaricoMotore() == nuovoValoreCaricoMotore) {
                                //lasciare questo if
                            } else {
                                double valoreTesto = drawQuadranteDash1.getCaricoMotore();
                                if (drawQuadranteDash1.getCaricoMotore() < nuovoValoreCaricoMotore) {
                                    valoreTesto += DELTA_CARICO;
                                    if (valoreTesto >= nuovoValoreCaricoMotore)
                                        valoreTesto = nuovoValoreCaricoMotore;
                                } else if (drawQuadranteDash1.getCaricoMotore() > nuovoValoreCaricoMotore) {
                                    valoreTesto -= DELTA_CARICO;
                                    if (valoreTesto <= nuovoValoreCaricoMotore)
                                        valoreTesto = nuovoValoreCaricoMotore;
                                }

                                drawQuadranteDash1.setCaricoMotore((float) valoreTesto);
                            }
                            waitRefresh = true;
                            handler.post(new Runnable() {
                                public void run() {
                                    drawQuadranteDash1.invalidate();
                                    waitRefresh = false;
                                }
                            });

                            //in mezzo a questi due operarativi una potrebbe essere passata nel frattempo una nuova notifica dati
                            if (!this.queue.isEmpty()) {
                                break;
                            }
                        }
                    }
                } else {
                    // Reached when stopped after poll returns: any item it returned is dropped and
                    // the thread ends.
                    break;
                }

            } catch (Exception e) {
                // Any exception, including a missing map or a non-Double value at the key, is
                // logged and the loop goes on to the next poll.
                Log.e(TAG, "run(): si è verificato l'errore " + e.getMessage(), e);
            }

        }//while thread attivo

        Log.d(TAG, "run: END");

    }//method

    /**
     * Only flags the loop; a thread blocked in poll notices within TIMEOUT_DI_ATTESA_NUOVO_VALORE
     * ms, and a running step loop first runs until the target is reached or a new item is queued.
     */
    public void setAttivo(boolean attivo) {
        this.attivo = attivo;

    }

}
