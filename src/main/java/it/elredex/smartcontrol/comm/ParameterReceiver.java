/*
 * Reads responses from the data source on its own thread and turns each recognised reply into a
 * measurement. Each read runs under the CommandSender's lock, so it never overlaps a command
 * write. A parsed reply updates the shared device snapshot and is reported back to the sender so
 * its outstanding request is cleared. After a ChainedException the loop only sleeps until stopped.
 */
package it.elredex.smartcontrol.comm;

import android.util.Log;

import it.elredex.exception.ChainedException;
import it.elredex.obd.ObdDataSource;
import it.elredex.model.Measurement;
import it.elredex.smartcontrol.activity.SmartControlActivity;
import it.elredex.smartcontrol.data.ObdDeviceManager;

import java.util.Date;

public class ParameterReceiver extends Thread {
    private boolean running = true;
    /**
     * Set once the device is lost and never cleared here, so from then on each iteration just
     * sleeps 1 s.
     */
    private boolean connectionLost = false;

    private CommandSender sender;

    public ParameterReceiver(CommandSender sender) {
        this.sender = sender;
    }

    public void setRunning(boolean running) {
        this.running = running;
    }

    @Override
    public void run() {
        Log.d("GestoreRicezioneParametri", "run: BEGIN");
        while (running) {
            try {
                if (connectionLost) {
                    Thread.sleep(1000);
                } else {
                    sender.lock.lock();
                    int standOff = 0;
                    try {
                        ObdDataSource dataSource = ObdDeviceManager.getDevice();
                        String rawData ="";
                        rawData += dataSource.read();
                        if (!"".equals(rawData)){
                            Log.d("GestoreRicezioneParametri", "read data=" + rawData);
                        }
                        // A reply is parsed only if it contains "41" with at least four characters
                        // from there on; otherwise the thread pauses 50 ms before reading again.
                        if (rawData == null || rawData.indexOf("41") < 0 || rawData.length() - rawData.indexOf("41") < 4) {
                            standOff = 50;
                        } else {
                            rawData = rawData.replaceAll(" ", "");
                            // Spaces are removed before the two characters after "41" are taken as
                            // a hex PID: "41 0C 1A" becomes "410C1A", giving "0C", pid 12.
                            String pidReadStr = rawData.substring(rawData.indexOf("41") + 2, rawData.indexOf("41") + 4);
                            int pid = Integer.valueOf(pidReadStr, 16);
                            Measurement measurement = dataSource.getFormula(pid);
                            Log.d("GestoreRicezioneParametri", "read pidReadStr=" + pidReadStr + " pid=" + pid + " data=" + rawData);
                            // The value comes from computeResult with "01", the PID characters,
                            // the formula's converter and the space-free reply; start and end
                            // dates are both the read time.
                            measurement.setValue(dataSource.computeResult("01", pidReadStr, measurement.getConverter(), rawData));
                            measurement.setStartDate(new Date());
                            measurement.setEndDate(new Date());
                            SmartControlActivity.deviceConnection.updateSnapshot(measurement);
                            // Lets the sender drop the matching request from sentQueue so it can
                            // send the next one.
                            sender.notifyParameterRead(pid);
                        }
                    } catch (final Exception e) {
                        throw e;
                    } finally {
                        sender.lock.unlock();
                    }

                    // For device types 1 and 5 this 60 ms pause replaces the 50 ms no-data pause.
                    if (ObdDeviceManager.getDeviceType() == 1 || ObdDeviceManager.getDeviceType() == 5) {
                        standOff = 60;
                    }
                    Thread.sleep(standOff);
                }
            } catch (ChainedException e) {
                SmartControlActivity.deviceConnection.setConnected(false);
                connectionLost = true;
            } catch (Exception ex) {
                Log.e("GestoreRicezioneParametri", "sleep: error", ex);
            }
        }
        Log.d("GestoreRicezioneParametri", "run: END");
    }

}
