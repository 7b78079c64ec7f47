/*
 * Sends OBD and CAN requests to the data source from its own thread, one at a time.
 * requestParameter puts a request in pendingQueue; run keeps calling handleRequests, which takes
 * it, waits until sentQueue is empty, moves it there and writes the command while holding lock,
 * which ParameterReceiver also holds while reading. A matching reply reported through
 * notifyParameterRead removes the request from sentQueue and so frees the way for the next one. If
 * no reply is matched for 150 s, the next send first tries to recover the adapter.
 */
package it.elredex.smartcontrol.comm;

import android.util.Log;

import it.elredex.exception.ChainedException;
import it.elredex.obd.ObdDataSource;
import it.elredex.smartcontrol.activity.SmartControlActivity;
import it.elredex.smartcontrol.data.ObdDeviceManager;
import it.elredex.smartcontrol.measurement.ReadingSource;
import it.elredex.smartcontrol.measurement.SignalReading;
import it.elredex.sound.StringUtil;

import java.util.Date;
import java.util.Iterator;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class CommandSender extends Thread {

    /**
     * Shared with ParameterReceiver so a command write and a response read never run at the same
     * time.
     */
    public Lock lock = new ReentrantLock();

    /**
     * Time of the last matched reply or recovery attempt; it stays null until the first reply, so
     * the timeout cannot fire before then.
     */
    private Date lastActivityTime;
    private boolean running = true;
    /**
     * Set after a ChainedException; run then stops sending but keeps looping until
     * setRunning(false).
     */
    private boolean blocked = false;
    private int retryCount = 0;
    private int readCount = 0; // per debugging
    private long totalReadTime = 0; // per debugging
    private BlockingQueue pendingQueue = new LinkedBlockingQueue(); // coda dei comandi da inviare
    private BlockingQueue sentQueue = new LinkedBlockingQueue();  // coda dei comandi gia' inviati

    /**
     * Blocks on take until a request is queued, then polls every 10 ms until no sent request is
     * outstanding, so at most one command is in flight.
     */
    private void handleRequests() {
        Log.d("GestoreInvioComandi", "gestisciInvioRichieste: BEGIN");
        try {
            SignalReading request = (SignalReading) pendingQueue.take();
            Log.d("GestoreInvioComandi", "comandoDaElaborare.pid=" + (request.getSlot()!=null?request.getSlot().toString():"null"));
            while (sentQueue.size() >= 1) {
                Thread.sleep(10);
            }
            // aggiungo i comandi nella coda prima di fare l'effettivo invio cosi da liberare subito la coda comnadiDaInviare
            sentQueue.add(request);
            if (request != null) {
                lock.lock();
                try {
                    ObdDataSource dataSource = ObdDeviceManager.getDevice();
                    // 150000 ms is 150 s without a matched reply or recovery attempt.
                    if (lastActivityTime != null && (new Date().getTime() - lastActivityTime.getTime()) > 150000) {
                        // è scattato il timeout
                        retryCount++;
                        // The first three timeouts send "AT WS" and wait 500 ms; from the fourth
                        // on, initCommand(null) is called instead. onParameterRead resets the count to
                        // 0.
                        if (retryCount <= 3) {
                            Log.d("GestoreInvioComandi", "Timout di parametri non letti scaduto ... tento il Warm Start -> numeroTentativiRipristinoConnessione=" + retryCount);
                            Log.d("GestoreInvioComandi","Eseguo il comando AT WS");
                            dataSource.writeCommand("AT WS");
                            Thread.sleep(500);
                            Log.d("GestoreInvioComandi", "Eseguito il comando AT WS");
                        } else {
                            Log.d("GestoreInvioComandi", "Timout di parametri non letti scaduto ... è il terzo tentativo");
                            Log.d("GestoreInvioComandi", "Timout di parametri non letti scaduto ... tento la obdiiService.initCommand()");
                            dataSource.initCommand(null);
                        }
                        // Restarts the timeout window, so recovery is attempted at most once per
                        // 150 s.
                        lastActivityTime = new Date();
                    }
                    if (dataSource != null && request.getSlot() != null) {
                        if (request.isFromObd()) {
                            request.setTimestamp(new Date());
                            // OBD requests are timestamped first, so onParameterRead and
                            // enqueueRequest can measure their age, then sent as the hex byte of 1
                            // followed by the hex byte of the slot.
                            String command = StringUtil.toHexByte(1) + StringUtil.toHexByte(request.getSlot());
                            dataSource.writeCommand(command);
                            Log.d("GestoreInvioComandi", "obdiiService.writeCommand eseguita per pid=" + (request.getSlot()!=null?request.getSlot().toString():"null"));
                        } else if (request.isFromCan()) {
                            // CAN requests send "AT MT" with the subject of the slot's formula,
                            // then an empty command 10 ms later; this path sets no timestamp.
                            dataSource.writeCommand("AT MT " + dataSource.getFormula(request.getSlot()).getSubject());
                            Thread.sleep(10);
                            dataSource.writeCommand("");
                        }
                        request.setActive(true);
                        Log.d("GestoreInvioComandi", "setInviato= true per  pid=" + (request.getSlot()!=null?request.getSlot().toString():"null"));
                    }
                } catch (final Exception e2) {
                    throw e2;
                } finally {
                    lock.unlock();
                    // A request never marked active, because there was no device or slot or the
                    // write threw, is dropped from sentQueue so it cannot hold up the next one.
                    if (!request.isActive()) {
                        sentQueue.remove(request);
                    }
                }
            }
        } catch (ChainedException e1) {
            // Losing the device marks the connection down and blocks further sending; other
            // exceptions are only logged.
            SmartControlActivity.deviceConnection.setConnected(false);
            blocked = true;
        } catch (Exception ex2) {
            Log.e("GestoreInvioComandi", "InterruptedException: gestisciInvioRichieste", ex2);
        }
        Log.d("GestoreInvioComandi", "gestisciInvioRichieste: END");
    }

    /**
     * Queues the request only if both queues are empty at the start or after waiting; otherwise
     * the new request is discarded.
     */
    private void enqueueRequest(SignalReading paramCom) {
        try {
            // Accodo il comando con un metodo tipo Fifo min factor
            if ((sentQueue.size() + pendingQueue.size()) >= 1){
                // Controllo se, dei comandi inviati, ce n'è qualcuno da cancellare
                long delay = 200L;
                SignalReading removeReq = null;
                // ciclo preliminare per conoscere il comando.pid con il quale fare il confronto
                final Iterator iterator = sentQueue.iterator();
                while (iterator.hasNext()) {
                    final SignalReading c = (SignalReading)iterator.next();
                    if (c.isActive()) {
                        // Example: an active sent request 50 ms old leaves 200 - 50 = 150 ms, so
                        // delay becomes 150 and it becomes the removal candidate; among several,
                        // the one with the least time left wins.
                        if (200L - (new Date().getTime() - c.getTimestamp().getTime()) < delay) {
                            delay = 200L - (new Date().getTime() - c.getTimestamp().getTime());
                            removeReq = c;
                        }
                    }
                }
                // Waits in 15 ms steps while anything is queued or in flight, for at most delay
                // ms: 150 ms allows ten sleeps.
                while (sentQueue.size() + pendingQueue.size() >= 1 && delay > 0L) {
                    Thread.sleep(15);
                    delay -= 15;
                }
                // After waiting, a candidate still in sentQueue and older than 200 ms is treated
                // as unanswered and removed.
                if (removeReq != null && sentQueue.size() + pendingQueue.size() >= 1) {
                    final Iterator iterator2 = sentQueue.iterator();
                    while (iterator2.hasNext()) {
                        final SignalReading c = (SignalReading)iterator2.next();
                        if (c == removeReq && new Date().getTime() - c.getTimestamp().getTime() > 200L) {
                            Log.d("GestoreInvioComandi", "cancello la richiesta con PID=" + removeReq.getSlot());
                            sentQueue.remove(removeReq);
                        }
                    }
                }
                if (sentQueue.size() + pendingQueue.size() < 1) {
                    pendingQueue.add(paramCom);
                }
            }
            else {
                pendingQueue.add(paramCom);
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Matches a reply to a sent request by slot, refreshes lastActivityTime, resets retryCount and
     * removes that request; when nothing matches, nothing is removed.
     */
    public void onParameterRead(final ReadingSource s, final Integer pid) {
        SignalReading comTrovato = null;
        final Iterator i = sentQueue.iterator();
        while (i.hasNext()) {
            final SignalReading c = (SignalReading)i.next();
            if (c.getSlot().equals(pid)) {
                lastActivityTime = new Date();
                comTrovato = c;
                retryCount = 0;
            }
        }
        if (comTrovato != null) {
            // per debugging
            final long t = lastActivityTime.getTime() - comTrovato.getTimestamp().getTime();
            Log.d("GestoreInvioComandi", "parametroLetto con pid=" + pid + " trovato nella codaComandiInviati in: " + t + "ms");
            // per debugging
            ++readCount;
            // Running mean: replies after 80 ms and 120 ms give totalReadTime 200 over readCount
            // 2, so 100 ms.
            totalReadTime = t + totalReadTime;
            Log.d("GestoreInvioComandi", " tempo medio di lettura parametri: " + totalReadTime / (double)readCount + "ms");
        }
        else {
            Log.d("GestoreInvioComandi", "parametroLetto con pid=" + pid + " non trovato nella codaComandiInviati");
        }
        sentQueue.remove(comTrovato);
    }

    public void requestParameter(Integer pid) {
        Log.d("GestoreInvioComandi", "richiediParametroViaOBD: pid=" + pid);
        enqueueRequest(new SignalReading(ReadingSource.parametroOBD, pid));
    }

    public void setRunning(boolean running) {
        this.running = running;
    }

    public void notifyParameterRead(Integer pid) {
        onParameterRead(ReadingSource.parametroOBD, pid);
    }

    @Override
    public void run() {
        Log.d("GestoreInvioComandi", "run: BEGIN");
        while (running) {
            try {
                if (!this.blocked) {
                    handleRequests();
                }

                // Device types 1 and 5 pause 60 ms between iterations; all others loop without
                // pausing.
                int standOff = 0;
                if (ObdDeviceManager.getDeviceType() == 1 || ObdDeviceManager.getDeviceType() == 5) {
                    standOff = 60;
                }
                Thread.sleep(standOff);
            } catch (Exception ex) {
                Log.e("GestoreInvioComandi", "sleep: error", ex);
            }
        }
        Log.d("GestoreInvioComandi", "run: END");
    }
}
