/*
 * Talks to an ELM327-style adapter over TCP, connecting lazily and leaving the protocol work to
 * the inherited Elm327ServiceImpl methods. Each read, write and parameter call first runs
 * verifyAndConnect, which opens a fresh Socket when none is usable and passes its streams to
 * initStreams before the superclass call runs. The socket field is shared, changing state: a
 * failed write closes it, isInterfaceAvailable closes and nulls it, and disconnect closes it under
 * the same lock the parameter getters hold. Once the inherited disconnected flag is set, calls
 * throw instead of reconnecting.
 */
package it.elredex.elm327;

import android.util.Log;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;

import it.elredex.model.Measurement;
import it.elredex.exception.ChainedException;
import it.elredex.obd.ObdDataSource;
import it.elredex.sound.LogUtil;
import lombok.SneakyThrows;

public class Elm327TcpService extends Elm327ServiceImpl implements
        ObdDataSource {

    /**
     * Current connection: null before the first connect and after isInterfaceAvailable, and
     * replaced whenever verifyAndConnect finds it missing, unconnected or closed.
     */
    private Socket socket;
    /**
     * Set to false when isInterfaceAvailable fails or when disconnect closes the socket.
     */
    private Boolean enabled = true;
    /**
     * Held by getCurrentParameter, getParameterViaCan and disconnect; writeCommand, read and
     * isInterfaceAvailable run without it.
     */
    private final Object lock = new Object();
    /**
     * Built once in the constructor, so every reconnect dials the same host and port.
     */
    private SocketAddress address;


    /**
     * Closes the input stream, the output stream and then the socket, logging and swallowing each
     * failure so the later steps still run, then sleeps one second; a null socket does nothing.
     */
    public static void cleanClose(Socket btSocket) {
        Log.d("Elm327ViaTcpServiceImpl", "cleanClose: BEGIN");
        if (btSocket != null) {
            try {
                btSocket.getInputStream().close();
            } catch (Exception e) {
                Log.d("Elm327ViaTcpServiceImpl", "Exception during btSocket.getOutputStream().close() : " + e.getMessage());
            }
            try {
                btSocket.getOutputStream().close();
            } catch (Exception e) {
                Log.d("Elm327ViaTcpServiceImpl", "Exception during btSocket.getOutputStream().close() : " + e.getMessage());
            }
            try {
                btSocket.close();
            } catch (Exception e) {
                Log.d("Elm327ViaTcpServiceImpl", "Exception during BluetoothSocket close: " + e.getMessage());
            }
            try {
                Thread.sleep(1000);
            } catch (Exception e) {
                Log.d("Elm327ViaTcpServiceImpl", "Exception during BluetoothSocket close sleep: " + e.getMessage());
            }
            Log.d("Elm327ViaTcpServiceImpl", "cleanClose: END");
        }
    }

    /**
     * Passes the four flags to the superclass and builds the address; no connection is made until
     * the first call that needs one.
     */
    public Elm327TcpService(String host, int portNumber, Boolean pidListPrepend, Boolean readingParameter, Boolean sendReset, Boolean formatVin) {
        super(pidListPrepend, readingParameter, sendReset, formatVin);

        this.address = new InetSocketAddress(host, portNumber);
    }

    /**
     * Opens the TCP connection and initialises the streams if the socket is not connected.
     */
    @SneakyThrows
    private void verifyAndConnect() {
        // Checked before any socket work, so a disconnected service never opens a new connection.
        if (disconnected) {
            throw new Exception("Service disconnected");
        }
        // A Socket that was once connected still reports isConnected after close, so isClosed is
        // checked too; a null socket also leads to a new connect.
        if (socket == null || !socket.isConnected() || socket.isClosed()) {

            this.socket = new Socket();

            LogUtil.logDebug("Elm327ViaTcpServiceImpl", "verifyAndConnect: connect to address=" + address.toString());

            // Gives up after 2000 ms; a timeout or refusal leaves this method as a sneakily thrown
            // checked exception.
            socket.connect(address, 1000 * 2);
            LogUtil.logDebug("Elm327ViaTcpServiceImpl", "verifyAndConnect: connect superata");

            LogUtil.logDebug("Elm327ViaTcpServiceImpl", "verifyAndConnect: initIOStream ...");

            // Runs only for a new connection; a socket that is still usable keeps the streams
            // bound when it was opened.
            initStreams(
                    socket.getInputStream(),
                    socket.getOutputStream()
            );

            LogUtil.logDebug("Elm327ViaTcpServiceImpl", "verifyAndConnect: initIOStream superata");
        }
    }

    /**
     * @see Elm327ServiceImpl#getCurrentParameter(Integer)
     */
    @Override
    public Measurement getCurrentParameter(Integer formulaId) throws ChainedException {

        // Checked before taking the lock, so a disconnected service fails at once instead of
        // waiting for a reading in progress.
        if (disconnected) {
            throw new ChainedException("Service disconnected");
        }

        // This locks on a private monitor owned by this instance, which never changes.
        synchronized (lock) {
            Measurement parametroOBDIIBean = new Measurement(formulaId, Double.NaN, "");
            try {
                LogUtil.logDebug("Elm327ViaTcpServiceImpl", "getParametroCorrenteOBDII: pid=" + formulaId);

                // Connects on demand before each read, so the first call after a failed write
                // reconnects.
                verifyAndConnect();

                parametroOBDIIBean = super.getCurrentParameter(formulaId);
                LogUtil.logDebug("Elm327ViaTcpServiceImpl", "getParametroCorrenteOBDII: parametroOBDIIBean=" + parametroOBDIIBean);

            } catch (Exception e) {
                // Any failure, including one from verifyAndConnect, reaches the caller as a
                // ChainedException carrying the cause; unlike writeCommand, the socket is left
                // open here.
                throw new ChainedException("Si \u00e8 veorificato un errore", e);
            }
            LogUtil.logDebug("Elm327ViaTcpServiceImpl", "getParametroCorrenteOBDII: end pid=" + formulaId);
            return parametroOBDIIBean;
        }

    }


    /**
     * @see Elm327ServiceImpl#writeCommand(String)
     */
    @Override
    @SneakyThrows
    public void writeCommand(String command) {

        // Thrown outside the try, so this check never reaches the socket close in the catch below.
        if (disconnected) {
            throw new ChainedException("Service disconnected");
        }

        try {
            LogUtil.logDebug("Elm327ViaTcpServiceImpl", "write command " + command);

            verifyAndConnect();

            super.writeCommand(command);
        } catch (Exception e) {
            // The message is logged only when present; the socket is closed and the exception
            // rethrown either way.
            if (e.getMessage() != null) {
                LogUtil.logError(e.getMessage());
            }
            // A dropped connection still reports connected: it is closed, so the next call
            // connects again.
            cleanClose(socket);
            throw new ChainedException("erore nel metodo writeCommand", e);
        }

    }


    /**
     * Probes the adapter with a short-lived connection: connects, runs initCommand for the pid,
     * then closes the socket and sets it to null, so the next call connects again. It returns
     * false when connecting or initCommand throws, and then also clears enabled. The disconnected
     * flag is not checked here, but verifyAndConnect still throws when it is set, which yields
     * false.
     */
    @Override
    public boolean isInterfaceAvailable(Integer pid) {
        LogUtil.logDebug("Elm327ViaTcpServiceImpl", "isOBDIIInterfaceDisponibile: BEGIN");
        boolean disponibile = false;
        try {
            verifyAndConnect();

            disponibile = socket.isConnected();

            LogUtil.logDebug("Elm327ViaTcpServiceImpl", "verifyAndConnect: socketToOBDIIInterface.isConnected()=" + disponibile);

            // The streams are set again even when verifyAndConnect has just set them on the same
            // socket.
            initStreams(
                    socket.getInputStream(),
                    socket.getOutputStream()
            );
            LogUtil.logDebug("Elm327ViaTcpServiceImpl", "verifyAndConnect: inizio la initCommand(" + pid + ")");

            // The result of initCommand replaces the earlier isConnected value, so the return reflects
            // pid support only.
            disponibile = initCommand(pid);

            LogUtil.logDebug("Elm327ViaTcpServiceImpl", "verifyAndConnect: inizio la initCommand(" + pid + ") con esito " + disponibile);

            LogUtil.logDebug("Elm327ViaTcpServiceImpl", "isOBDIIInterfaceDisponibile: close ...");

            // Closing here means the next getter or write reconnects through verifyAndConnect.
            socket.close();

        } catch (Exception e) {
            enabled = false;
            LogUtil.logDebug("Elm327ViaTcpServiceImpl", "isOBDIIInterfaceDisponibile: si e' verificata l'eccezione " + e.getMessage());

            if (socket != null) {
                try {
                    LogUtil.logDebug("Elm327ViaTcpServiceImpl", "isOBDIIInterfaceDisponibile: a seguito eccezione faccio la close ... ");
                    socket.close();
                } catch (IOException e1) {
                } finally {
                    socket = null;
                }
            }
        } finally {
            // Runs on both success and failure, so socket is null whenever this method returns.
            socket = null;
        }
        LogUtil.logDebug("Elm327ViaTcpServiceImpl", "isOBDIIInterfaceDisponibile: disponibile=" + disponibile);
        LogUtil.logDebug("Elm327ViaTcpServiceImpl", "isOBDIIInterfaceDisponibile: END");
        return disponibile;
    }

    /**
     * Returns the superclass response once a connection is ensured; unlike writeCommand, a failed
     * read leaves the socket open.
     */
    @Override
    @SneakyThrows
    public String read() {

        // Thrown as it is, outside the try, so this exception is not wrapped a second time.
        if (disconnected) {
            throw new ChainedException("Service disconnected");
        }

        String risposta = null;
        try {
            // Exceptions here are wrapped and rethrown, so the caller sees connect or read
            // failures.
            verifyAndConnect();
            risposta = super.read();
        } catch (Exception e) {
            throw new ChainedException("si \u00e8 verificato un erorre nella read", e);
        }

        return risposta;
    }


    /**
     * @see Elm327ServiceImpl#getParameterViaCan(Integer)
     */
    @Override
    public Measurement getParameterViaCan(Integer pid) throws ChainedException {
        // Unlike getCurrentParameter, this method does not check disconnected first.
        synchronized (lock) {

            Measurement parametroOBDIIBean = new Measurement(pid, Double.NaN, "");
            try {

                LogUtil.logDebug("Elm327ViaTcpServiceImpl", "getParametroOBDIIViaCAN: pid=" + pid);

                verifyAndConnect();

                parametroOBDIIBean = super.getParameterViaCan(pid);

                LogUtil.logDebug("Elm327ViaTcpServiceImpl", "getParametroOBDIIViaCAN: parametroOBDIIBean=" + parametroOBDIIBean);

            } catch (Exception e) {
                // Callers see a ChainedException whether connecting, the disconnected check inside
                // verifyAndConnect or the CAN read failed.
                throw new ChainedException("Si \u00e8 veorificato un errore", e);
            }

            LogUtil.logDebug("Elm327ViaTcpServiceImpl", "getParametroOBDIIViaCAN: end pid=" + pid);

            return parametroOBDIIBean;
        }
    }


    /**
     * @see Elm327ServiceImpl#disconnect()
     */
    @Override
    public void disconnect() {
        // Does nothing when no socket is held, for example right after isInterfaceAvailable has nulled it.
        synchronized (lock) {

            // With no socket, enabled stays as it was and super.disconnect is not called.
            if (socket != null) {
                try {
                    LogUtil.logDebug("Elm327ViaTcpServiceImpl", "destroy: close ...");
                    // super.disconnect runs before the socket is closed; if it throws, cleanClose
                    // is skipped and enabled stays unchanged, with the error only logged.
                    super.disconnect();
                    // cleanClose sleeps one second while the lock is held, so a waiting getter is
                    // delayed by at least that long.
                    cleanClose(socket);
                    enabled = false;

                } catch (Exception e) {
                    Log.e("Elm327ViaTcpServiceImpl", "destroy(): close " + e.getMessage(), e);
                }
            }
        }
    }

}
