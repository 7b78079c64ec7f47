/*
 * Drives an ELM327-style adapter over a character stream: each command is written with a trailing
 * CR, and each reply is read character by character until the '>' prompt or a timeout. initCommand
 * runs the AT handshake and header setup, then picks a protocol (directly, or through
 * determineProtocol and tryProtocol). It accepts the ECU only when a "01 00" reply contains
 * "4100", and then fills the inherited supported-pid cache range by range. Readings go through
 * writeModeAndPid, then readValueChecked, readPidResponseFiltered, readRaw and
 * readUntilCharFiltered; trouble codes go through parsePidList. initStreams must run before any
 * read or write. The static simulation flags and lastCommand are shared by every instance.
 */
package it.elredex.elm327;

import android.util.Log;

import it.elredex.exception.ChainedException;
import it.elredex.exception.InvalidDataException;
import it.elredex.exception.UnsupportedFeatureException;
import it.elredex.model.Measurement;
import it.elredex.obd.Formula;
import it.elredex.obd.IdentityFormula;
import it.elredex.obd.ObdDataSource;
import it.elredex.sound.LogUtil;
import it.elredex.sound.SignatureUtil;
import it.elredex.sound.StringUtil;
import it.elredex.sound.Stopwatch;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lombok.SneakyThrows;

/**
 * Besides the OBD reads, the class holds per-instance flags (kwInitDone, slowInitDone).
 * readSupportedPids00 consults these flags so that recovery commands are tried at most once per
 * initialization.
 */
public class Elm327ServiceImpl extends AbstractObdIiService implements
		ObdDataSource {
	/**
	 * When true, parsePidList replaces the wire replies for 03, 07 and 0A with fixed frames, each
	 * chosen by the matching ...Present flag below. isMilOn also treats the clear as having
	 * succeeded.
	 */
	public static boolean simulateTroubleCodes = false;
	public static boolean simulateVin = false;
	/**
	 * Set only by isMilOn in simulation; nothing in this class resets it. Once true, parsePidList
	 * reports empty frames for 03 and 07 whatever the adapter answers, even with simulation off.
	 */
	public static boolean troubleCodesCleared = false;
	public static boolean storedDtcPresent = false;
	public static boolean pendingDtcPresent = false;
	public static boolean permanentDtcPresent = false;
	/**
	 * Both streams stay null until initStreams runs. The read loop checks inputReader for null,
	 * but clearInputBuffer and the CAN monitor use it directly.
	 */
	protected DataOutputStream outputStream;
	protected BufferedReader inputReader;

	/**
	 * Used both as the BufferedReader size and as the starting capacity of readBuffer.
	 */
	final int bufferSize = 8192;
	/**
	 * Reused by every readUntilCharFiltered call, which clears it first, so its content is valid
	 * only until the next read.
	 */
	StringBuilder readBuffer = new StringBuilder(bufferSize);

	/**
	 * Counts every character taken from the reader, including control characters that are dropped
	 * from the reply.
	 */
	long bytesRead = 0L;

	/**
	 * Chooses between the single AT H0 step and the AT H1, AT AL, AT D1 sequence in initCommand.
	 */
	protected Boolean headerEnabled = false;
	/**
	 * When set, writeCommand sends a bare CR in place of a command identical to the previous one,
	 * as tracked in lastCommand.
	 */
	boolean suppressRepeats = false;
	/**
	 * When set, writeModeAndPid appends "1" to each request unless multiEcu is true.
	 * getMeasurement clears it after the first InvalidDataException.
	 */
	boolean appendOneFlag = false;
	/**
	 * When set, readUntilCharFiltered skips its extra 1 ms pause per loop pass, which speeds up
	 * long replies.
	 */
	boolean fastRead = false;

	/**
	 * Holds the last full command including CR and any length prefix. It is updated only while
	 * suppressRepeats is on; being static, it is compared across instances too.
	 */
	static String lastCommand;

	/**
	 * se false, in trasmissione mette il numero di byte prima del comando
	 */
	private boolean noLengthPrefix = true;

	/**
	 * Marks the link as connected; the streams still come from initStreams.
	 */
	public Elm327ServiceImpl() {
		connected = true;
	}

	/**
	 * Copies the four options into their fields; experimentalSpeedUp becomes fastRead.
	 */
	public Elm327ServiceImpl(Boolean headerEnabled, Boolean suppressRepeats,
			Boolean appendOneFlag, Boolean experimentalSpeedUp) {
		this.headerEnabled = headerEnabled;
		this.suppressRepeats = suppressRepeats;
		this.appendOneFlag = appendOneFlag;
		this.fastRead = experimentalSpeedUp;
		connected = true;
		LogUtil.logInfo("Elm327ServiceImpl", "Elm327ServiceImpl constructor: this.headerEnable="
				+ headerEnabled);
	}

	/**
	 * flag impostato a false al termine di getParameter e a true al termine di
	 * getParameterViaCan
	 */
	private boolean readingParameter = false;

	/**
	 * elenco dei comandi AT di inizializzazione predefiniti
	 */
	private String[] initCommands = { "AT L0" };

	/**
	 * elenco dei comandi AT di setup predefiniti
	 */
	private String[] setupCommands = { "AT S0" };

	/**
	 * indica se il comando KW0 è già stato tentato
	 */
	private boolean kwInitDone = false;

	/**
	 * indica se la slow initiation è già stata tentata
	 */
	private boolean slowInitDone = false;

	/**
	 * Passes null for command and reply, so finishInitWithLog neither logs a failing command nor
	 * downgrades the state.
	 */
	private void finishInit(Integer commandIndex, Stopwatch s,
			String elmDeviceDescription, ProtocolState connectionState) {
		finishInitWithLog(commandIndex, s, null, null, elmDeviceDescription,
				connectionState);
	}

	/**
	 * With a command given, any state other than elmNonRilevato becomes comandoATFallito; for
	 * example, a failed AT H0 reported as elmRilevato ends as comandoATFallito. It then stops the
	 * stopwatch and publishes the description and final state through setProtocolName and
	 * setState.
	 */
	private void finishInitWithLog(Integer commandIndex, Stopwatch s,
			String command, String ret, String elmDeviceDescription,
			ProtocolState connectionState) {
		if (command != null) {
			LogUtil.logDebug("Elm327ServiceImpl", "initCommand(" + commandIndex + "): "
					+ command + " <- " + ret);
			if (connectionState != ProtocolState.elmNonRilevato) {
				connectionState = ProtocolState.comandoATFallito;
			}
		}
		s.stop();
		setProtocolName(elmDeviceDescription);
		setState(connectionState);
		LogUtil.logDebug("Elm327ServiceImpl", "terminaInitCommand(" + commandIndex
				+ "): elmDeviceDescription=" + elmDeviceDescription);
		LogUtil.logDebug("Elm327ServiceImpl", "terminaInitCommand(" + commandIndex
				+ "): elmConnectionState=" + connectionState);
		s.logElapsed("terminaInitCommand(" + commandIndex + ") terminata in ");
	}

	/**
	 * Null or empty input returns false without logging. Otherwise two or more "4100" occurrences
	 * count as answers from several ECUs. For example, "4100BE1FA8134100800000" holds two, so the
	 * result is true.
	 */
	private boolean isMultiEcu(String ret) {
		boolean result = false;
		if (ret != null && !ret.isEmpty()) {
			int count = StringUtil.countOccurrences(ret, "4100");
			if (count >= 2) {
				result = true;
			}
			LogUtil.logInfo("Elm327ServiceImpl", "multiECU=" + result);
		}
		return result;
	}

	private void updateMultiEcuFlag(String ret) {
		// multiEcu is the inherited field that writeModeAndPid reads to decide on the appended
		// "1".
		multiEcu = isMultiEcu(ret);
	}

	/**
	 * legge il ritorno del comando "01 00"
	 */
	private String readSupportedPids00(int timeOut)
			throws ChainedException, IOException, InterruptedException {
		String des = "leggiParametriSupportati00_33: ";
		LogUtil.logDebug("Elm327ServiceImpl", des + "BEGIN");

		String ret = "";
		boolean letturaTerminata = false;
		// The counter starts at 1 and is checked before the increment, so the loop writes "01 00"
		// at most three times: passes 1 and 2 continue, pass 3 stops. The last reply is returned
		// even when it never held "4100".
		int countATErrors = 1;
		while (!letturaTerminata) {
			LogUtil.logDebug("Elm327ServiceImpl", des + "01 00");
			// Only the request is written here; readPidResponse just waits for the reply.
			this.writeCommand("01 00");
			// On UNABLE TO CONNECT or BUS INIT, KW0 and then slow init are each tried at most once
			// per initialization; initCommand clears both flags before starting again.
			ret = readPidResponse("01", "00", "41");
			if (ret.contains("UNABLETOCONNECT")
					|| ret.contains("BUSINIT")) {
				LogUtil.logDebug("Elm327ServiceImpl", des
						+ "ho rilevato l'errore UNABLE TO CONNECT O BUS INIT eseguo il comando KW0.");
				if (!kwInitDone) {
					// sendAndRead turns "KW0" into "AT KW0" and waits 2000 ms before reading.
					this.sendAndRead("KW0", timeOut, 2000);
					kwInitDone = true;
					ret = readPidResponse("01", "00", "41");
				}
				// A "?" reply also triggers the slow init, but only after the KW0 branch has had
				// its chance.
				if ((ret.contains("UNABLETOCONNECT")
						|| ret.contains("BUSINIT") || ret.contains("?"))
						&& !slowInitDone) {
					LogUtil.logDebug("Elm327ServiceImpl", des
							+ "il comando KW0 non ha funzionato continuo a rilevare l'errore UNABLE TO CONNECT provo con la slow initation.");

					runSlowInit(timeOut);
					slowInitDone = true;
					ret = readPidResponse("01", "00", "41");
				}
			}

			// Spaces are removed before the check, so both "41 00" and "4100" end the loop.
			if (ret.replaceAll(" ", "").contains("4100") || countATErrors > 2) {
				letturaTerminata = true;
			}

			countATErrors++;
		}
		LogUtil.logDebug("Elm327ServiceImpl", des + "END");
		return ret;
	}

	/**
	 * Runs "01 00" once, then reads the adapter's current protocol with AT DPN and checks the ECU
	 * with a second "01 00". If that check fails or the protocol parses as 0, it scans protocols 1
	 * to 12. Unless soloProtoAuto is set, it finally confirms with AT SP. The returned flag is the
	 * result of the second "01 00" check, or false when the closing AT SP is refused.
	 */
	private boolean determineProtocol(int timeOut, boolean soloProtoAuto,
			String elmDeviceDescription, Boolean ac)
			throws ChainedException, IOException, InterruptedException {
		boolean initECU = false;
		LogUtil.logInfo("Elm327ServiceImpl", "Determino il protocollo utilizzato.");

		this.settleProtocol(timeOut);
		this.readSupportedPids00(timeOut);

		LogUtil.logInfo("Elm327ServiceImpl", "determinaProtocollo: DPN");
		this.writeCommand("AT DPN");
		// The DPN reply is kept in the inherited protocolHex and later reused by the CANERROR
		// recovery in readPidResponseFiltered.
		protocolHex = readUntilChar('>', timeOut);

		LogUtil.logInfo("Elm327ServiceImpl", "determinaProtocollo: protocolRaw="
				+ protocolHex);
		protocolHex = protocolHex.replaceAll(" ", "").replaceAll(">", "");
		protocolHex = normalize(protocolHex);
		// Drops the first character of replies longer than one; for example, "A6" becomes "6",
		// which parses to protocol 6, while a one-character reply is kept whole.
		if (protocolHex.length() > 1) {
			protocolHex = protocolHex.substring(1);
		}
		LogUtil.logInfo("Elm327ServiceImpl", "determinaProtocollo: protocol=" + protocolHex);
		try {
			protocolNumber = Integer.parseInt(protocolHex, 16);
		} catch (NumberFormatException e) {
			LogUtil.logErrorWithException("Elm327ServiceImpl", "determinaProtocollo: durante il parse del numero di protocollo si è verificato l'errore "
					+ e.getMessage(), e);
			protocolNumber = 0;
			// ac is false when initCommand saw AT SP A0 refused, so the fallback becomes "0" and
			// not "A0".
			if (ac) {
				protocolHex = "A0";
			} else {
				protocolHex = "0";
			}
		}
		LogUtil.logInfo("Elm327ServiceImpl", "determinaProtocollo: verifico il protocollo "
				+ protocolNumber + " rilevato in automatico");

		// The incoming parameter is replaced here. The flag is true only for the description
		// "ELM327 v2.1" (case ignored) together with protocol 3 or 4, and then the closing AT SP
		// is skipped.
		soloProtoAuto = protocolNumber != null
				&& elmDeviceDescription != null
				&& "ELM327 v2.1".equalsIgnoreCase(elmDeviceDescription)
				&& (protocolNumber == 3 || protocolNumber == 4);
		LogUtil.logInfo("Elm327ServiceImpl", "determinaProtocollo: soloProtoAuto="
				+ soloProtoAuto);

		this.settleProtocol(timeOut);
		String ret = normalize(this.readSupportedPids00(timeOut));
		LogUtil.logInfo("Elm327ServiceImpl", "determinaProtocollo: ret=" + ret);
		initECU = ret.replaceAll(" ", "").contains("4100");
		LogUtil.logInfo("Elm327ServiceImpl", "determinaProtocollo: initECU=" + initECU
				+ " per il  il protocollo " + protocolNumber
				+ " rilevato in automatico");

		if (!initECU || protocolNumber == 0) {
			String description = "determinaProtocollo: ";
			LogUtil.logInfo("Elm327ServiceImpl", description
					+ "la ricerca del protocollo non ha funzionato ... provo a uno per uno");
			// Tries 1 to 12 in order, with a 10000 ms timeout each, and stops at the first
			// protocol that answers "01 00". protocolHex becomes its uppercase hex, for example 10
			// becomes "A". When none answers, protocolNumber stays 0.
			for (int z = 1; z <= 12; z++) {
				protocolNumber = tryProtocol(z, 10000);
				if (protocolNumber > 0) {
					protocolHex = Integer.toHexString(protocolNumber).toUpperCase();
					LogUtil.logInfo("Elm327ServiceImpl", description
							+ "scansione manuale determinato protocollo "
							+ protocolNumber);
					break;
				}
			}

		}

		// AT SP is sent with whatever protocolHex holds at this point: the DPN value, the
		// fallback, or the scan result.
		if (!soloProtoAuto) {
			LogUtil.logInfo("Elm327ServiceImpl", "determinaProtocollo: protocol=" + protocolHex);
			LogUtil.logInfo("Elm327ServiceImpl", "determinaProtocollo: AT SP " + protocolHex);
			this.writeCommand("AT SP " + protocolHex);
			ret = readUntilChar('>', timeOut);
			if (!isCommandOk(ret)) {
				return false;
			}
		}

		return initECU;
	}

	private void resetReadState() {
	}

	private void flushBuffer() {
	}

	private String readUntilChar(char terminator, int timeOut)
			throws IOException {
		// Reads with CR and LF dropped from the reply.
		return readUntilCharFiltered(terminator, timeOut, true);
	}

	/**
	 * legge dal buffer fino al carattere indicato o fino al timeout
	 */
	private String readUntilCharFiltered(char UpToThisCharacter, int timeOut,
			boolean rimuoviCRChar) throws IOException {
		Log.d("Elm327ServiceImpl", "readInputBuffer_stringbuilder(" + "UpToThisCharacter="
				+ UpToThisCharacter + ",  " + "timeOut=" + timeOut
				+ ", rimuoviCRChar=" + rimuoviCRChar + ")");

		// The timeout is measured in milliseconds of wall clock from this point. The loop also
		// ends when the reader is null or connected goes false, and it then returns whatever was
		// gathered, possibly an empty string, without throwing.
		long tsLong = new Date().getTime();
		int msSleep = 1;
		int validAvailableCount = 0;
		String ret = "";

		readBuffer.setLength(0);
		try {
			while (inputReader != null && (new Date().getTime() - tsLong) < timeOut && connected) {
				// inputBytesAvailable only reports 0 or 1, so one character is read per pass.
				validAvailableCount = inputBytesAvailable();
				if (validAvailableCount > 0) {
					char ch = (char) inputReader.read();
					bytesRead++;
					// Printable ASCII from 0x20 to 0x7F is kept. This range includes '>' (0x3E),
					// so a reply that met the prompt ends with '>'.
					if ((ch >= 0x20) && (ch <= 0x7F)) { // only ASCII
						readBuffer.append(ch);
					} else if (rimuoviCRChar) {
						if ((ch == 0xD) || (ch == 0xA)) {
							readBuffer.append("");
						}
					} else {
						// Keeping line breaks means LF is dropped and each CR becomes "\n"; for
						// example, "0:49\r\n1:AB\r>" reads as "0:49\n1:AB\n>". parseBytes splits
						// VIN replies on these breaks.
						if ((ch == 0xA)) {
							readBuffer.append("");
						} else if (ch == 0xD) {
							readBuffer.append("\n");
						}
					}
					// A terminator of 0x00 disables the early stop, so reading lasts until the
					// timeout.
					if (UpToThisCharacter != 0x00) {
						if (ch == UpToThisCharacter) {
							break;
						}
					}
				} else {
					try {
						// With nothing ready, waits 1 ms before polling again.
						Thread.sleep(msSleep);
					} catch (Exception exception) {
						Log.e("Elm327ServiceImpl",
								"Thread.sleep("
										+ msSleep
										+ ") lettura dati error: "
										+ exception.getMessage());
					}
				}
				if (!fastRead) {
					// A second 1 ms pause on every pass, taken only when fastRead is off.
					try {
						Thread.sleep(msSleep);
					} catch (Exception exception) {
						Log.e("Elm327ServiceImpl",
								"Thread.sleep("
										+ msSleep
										+ ") rallentamento velocità error: "
										+ exception.getMessage());
					}
				}
			}
		} catch (Exception e) {
			LogUtil.logErrorWithException("Elm327ServiceImpl", "readInputBuffer_stringbuilder: "
					+ e.getMessage(), e);
			// The error is logged and rethrown after the read state is reset; nothing gathered so
			// far is returned.
			resetReadState();
			throw e;
		}
		try {
			if (readBuffer.length() > 0) {
				flushBuffer();
			}
			// The returned text is copied out of readBuffer, so the next read can reuse the
			// buffer.
			ret = readBuffer.toString();
			ret = normalize(ret);
		} catch (Exception localException) {
			Log.e("Elm327ServiceImpl",
					"readInputBuffer_stringbuilder: duratne il to string del buffer si è verificato l'errore: "
							+ localException.getMessage(), localException);
		}
		Log.d("Elm327ServiceImpl", ret);
		return ret;
	}

	/**
	 * invia il comando AT, attende waitBeforeRead ms e legge fino al carattere >
	 */
	private String sendAndRead(String command, int timeOut, long waitBeforeRead)
			throws IOException, InterruptedException {
		// Prefixes "AT " and waits waitBeforeRead ms before reading. It then removes the echoed
		// command in both its spaced and unspaced forms, plus '>', and drains any leftover input.
		// For example, "E0" is sent as "AT E0", and a reply "AT E0OK>" becomes "OK".
		String ret;
		command = "AT " + command;
		this.writeCommand(command);
		if (waitBeforeRead > 0) {
			Thread.sleep(waitBeforeRead);
		}
		ret = readUntilChar('>', timeOut);
		ret = ret.replace(command, "").replace(command.replace(" ", ""), "")
				.replace(">", "");
		this.clearInputBuffer();
		return ret;
	}

	/**
	 * legge la risposta al pid eliminando i caratteri CR
	 */
	private String readPidResponse(String modeHex, String pidHex, String headerToWaitFor)
			throws ChainedException, IOException, InterruptedException {
		// Same as the filtered read, with CR and LF dropped.
		return readPidResponseFiltered(modeHex, pidHex, headerToWaitFor, true);
	}

	/**
	 * Does not send the request: callers write it first. It appends readRaw chunks, with spaces
	 * removed, until the text ends with '>' and contains UNABLETOCONNECT, "?", NODATA, or the
	 * header followed by the pid (for example "41" plus "00" gives "4100"). With CR kept, the
	 * header alone also counts. The whole wait is limited to 10 s, and the text is returned with
	 * its trailing '>'.
	 */
	private String readPidResponseFiltered(String modeHex, String pidHex,
			String headerToWaitFor, boolean rimuoviCRChar)
			throws ChainedException, IOException, InterruptedException {
		String des = "readAndWaitPidResponse: ";
		String expectedResponse = headerToWaitFor + pidHex;
		String messaggioRisposta = "";
		StringBuffer bf = new StringBuffer();
		// This fixed 10 s limit applies no matter which timeout the caller uses elsewhere.
		int timeOut = 10000;
		long tsLong = new Date().getTime();

		boolean readData = false;
		while (readData == false && (new Date().getTime() - tsLong) < timeOut
				&& connected) {
			bf.append(readRaw(rimuoviCRChar).replace(" ", ""));
			messaggioRisposta = bf.toString();

			// On CANERROR it sends AT FE, AT BD and AT PC, then AT SP with protocolHex, then
			// rewrites mode and pid with no spaces. It also clears the buffer and restarts the 10
			// s timer, so a CANERROR that keeps returning keeps the loop running while connected
			// stays true.
			if (messaggioRisposta.endsWith(">")
					&& messaggioRisposta.contains("CANERROR")) {
				LogUtil.logDebug("Elm327ServiceImpl", des
						+ "l'ELM ha alzato un errore readData=" + readData);
				String resetAT = "AT FE";
				this.writeCommand(resetAT);
				readUntilChar('>', timeOut);
				Thread.sleep(250);
				this.clearInputBuffer();

				resetAT = "AT BD";
				this.writeCommand(resetAT);
				readUntilChar('>', timeOut);
				Thread.sleep(250);
				this.clearInputBuffer();

				resetAT = "AT PC";
				this.writeCommand(resetAT);
				readUntilChar('>', timeOut);
				Thread.sleep(250);
				this.clearInputBuffer();
				LogUtil.logDebug("Elm327ServiceImpl", des + "chiudo il protocollo ...");
				resetAT = "AT SP " + protocolHex;
				this.writeCommand(resetAT);
				readUntilChar('>', timeOut);
				LogUtil.logDebug("Elm327ServiceImpl", des
						+ "ho richiesto il protocollo: " + protocolHex);
				Thread.sleep(1000);
				this.clearInputBuffer();

				this.writeCommand(modeHex + pidHex);
				bf = new StringBuffer();
				messaggioRisposta = "";
				tsLong = new Date().getTime();
				LogUtil.logDebug("Elm327ServiceImpl", des
						+ "ho ripetuto l'ultimo comando vediamo se riparte la lettura senza errori !!");
			} else if ((messaggioRisposta.endsWith(">")
					|| (!rimuoviCRChar
							&& (messaggioRisposta.endsWith(">\n") || messaggioRisposta
									.endsWith(">\r"))))
					&& (messaggioRisposta.contains("UNABLETOCONNECT")
							|| messaggioRisposta.contains(expectedResponse)
							|| (!rimuoviCRChar && messaggioRisposta
									.contains(headerToWaitFor))
							|| messaggioRisposta.contains("?") || messaggioRisposta
									.contains("NODATA"))) {
				readData = true;
			} else {
				// A finished reply that starts with "41" but matched nothing above, such as an
				// answer to another pid, is drained after 250 ms, and the request is written again
				// through writeModeAndPid, which may append "1".
				if ((messaggioRisposta.endsWith(">"))
						&& (messaggioRisposta.startsWith("41") || messaggioRisposta
								.startsWith("41"))) {
					Thread.sleep(250);
					this.clearInputBuffer();
					writeModeAndPid(modeHex, pidHex);
				}
				// Backs off 30 ms per pass only once more than 100 ms have passed since the timer
				// started.
				if ((new Date().getTime() - tsLong) > 100) {
					try {
						Thread.sleep(30);
					} catch (Exception e) {
						Log.d("Elm327ServiceImpl", "si è verificato l'errore " + e.getMessage());
					}
				}
			}
		}

		if (!readData) {
			LogUtil.logDebug("Elm327ServiceImpl", des + "readData=" + readData
					+ " connessioneOBDIIAttiva=" + connected);
		}

		// The elapsed check is repeated after the loop to tell a timeout apart from a loop ended
		// by a lost connection.
		if (((new Date().getTime() - tsLong) >= timeOut)) {
			LogUtil.logDebug("Elm327ServiceImpl", des + pidHex + " <- " + bf.toString()
					+ " ( timeout scaduto: " + timeOut + ", ack="
					+ headerToWaitFor + ") ");
		} else if (!readData) {
			LogUtil.logDebug("Elm327ServiceImpl", des + pidHex
					+ " <- no read data, raw string read '" + bf.toString()
					+ "'");
		}

		messaggioRisposta.replaceAll(">", "");
		return messaggioRisposta;
	}

	/**
	 * esegue una slow initiation
	 */
	private void runSlowInit(int timeOut)
			throws IOException, InterruptedException {
		// Sends AT SI, pauses 3 s, then sends AT BD, each with a 2 s wait before reading, so the
		// sequence takes about 7 s plus the reads.
		LogUtil.logDebug("Elm327ServiceImpl", "initSlowInitationCommands: AT SI");
		sendAndRead("SI", timeOut, 2000);

		Thread.sleep(1000 * 3);

		LogUtil.logDebug("Elm327ServiceImpl", "initSlowInitationCommands: AT BD");
		sendAndRead("BD", timeOut, 2000);
		this.clearInputBuffer();
	}

	private void settleProtocol(int timeOut) {
	}

	/**
	 * Tries to set the protocol passed in and checks the ECU response.
	 */
	private Integer tryProtocol(int dataBit, int timeOut) throws ChainedException,
			IOException, InterruptedException {
		// Returns dataBit when AT SP with its uppercase hex is accepted and the following "01 00"
		// reply holds "4100", and 0 otherwise; for example, dataBit 10 sends "AT SP A". The
		// timeOut is used for the AT SP read and for readSupportedPids00, which may also fall back
		// to KW0 or slow init if they were not yet tried.
		this.clearInputBuffer();
		String cmd = "AT SP " + Integer.toHexString(dataBit).toUpperCase();

		LogUtil.logInfo("Elm327ServiceImpl", "tryProtocolOBDII: " + cmd);
		this.writeCommand(cmd);
		String ret = readUntilChar('>', timeOut);

		Integer pnReturn = dataBit;
		if (!isCommandOk(ret)) {
			LogUtil.logDebug("Elm327ServiceImpl", "tryProtocolOBDII(" + dataBit
					+ "): comando non accettato " + cmd + " <- " + ret);
			pnReturn = 0;
		} else {

			this.settleProtocol(timeOut);
			this.clearInputBuffer();

			pnReturn = dataBit;
			LogUtil.logInfo("Elm327ServiceImpl", "tryProtocolOBDII: " + "01 00");
			ret = normalize(readSupportedPids00(timeOut));
			LogUtil.logInfo("Elm327ServiceImpl", "tryProtocolOBDII: ret=" + ret);
			if (!ret.replaceAll(" ", "").contains("4100")) {
				pnReturn = 0;
			}
			this.clearInputBuffer();
			LogUtil.logInfo("Elm327ServiceImpl", "tryProtocolOBDII: pnReturn=" + pnReturn);

		}

		return pnReturn;
	}

	/**
	 * invia un comando AT senza attesa prima della lettura
	 */
	private String sendCommand(String cmd, int timeOut)
			throws IOException, InterruptedException {
		// Same as sendAndRead with no pause before the read.
		return sendAndRead(cmd, timeOut, 0);
	}

	/**
	 * svuota il buffer di lettura scartando i caratteri disponibili
	 */
	private void clearInputBuffer() throws IOException, InterruptedException {
		// Discards characters while the reader is ready. Whenever it runs dry it waits 250 ms and
		// checks again, so a reply still trickling in is consumed too. With nothing pending it
		// returns at once.
		while (this.inputReader.ready() && connected) {
			this.inputReader.read();
			if (!this.inputReader.ready()) {
				Thread.sleep(250);
			}
		}
	}

	public double read(String modeHex, String pidHex, Formula cf) throws ChainedException {
		// Reads with CR and LF dropped from the reply.
		return readValueChecked(modeHex, pidHex, cf, true);
	}

	@SneakyThrows
	public double readValueChecked(String modeHex, String pidHex, Formula cf,
			boolean rimuoviCRChar) {
		double dbl = 0d;
		try {
			// Mode 22 expects header "62" (0x22 + 0x40); every other mode waits for "41".
			String expHeader = "41";
			if ("22".equals(modeHex)) {
				expHeader = "62";
			}
			String ret = readPidResponseFiltered(modeHex, pidHex, expHeader,
					rimuoviCRChar);
			try {
				// Joins multi-frame replies by removing each colon together with the frame-index
				// character before it, working from the first colon each time. For example,
				// "0:AB1:CD" becomes "AB1:CD" and then "ABCD". A colon at position 0 makes
				// substring throw; the error is logged and parsing goes on with the text as far as
				// it got.
				while (ret != null && ret.contains(":")) {
					int indiceDiversoPuntoPuntoVerticale = ret.indexOf(":");
					String split = ret.substring(
							indiceDiversoPuntoPuntoVerticale + 1).trim();
					ret = ret.substring(0,
							indiceDiversoPuntoPuntoVerticale - 1);
					ret = ret + split;
				}
			} catch (Exception e) {
				Log.e("Elm327ServiceImpl",
						"read: durante la gestione del multi frame si è verificato l'errore "
								+ e.getMessage());
			}

			// NODATA raises UnsupportedFeatureException and "?>" raises InvalidDataException,
			// which getMeasurement handles separately. Other failures are wrapped in
			// ChainedException.
			if (ret != null && ret.contains("NODATA")) {
				throw new UnsupportedFeatureException("read: NO DATA "
						+ " mode=" + modeHex + " pidHex=" + pidHex);
			}

			if (ret != null && ret.contains("?>")) {
				throw new InvalidDataException("read: ricevuto ? per "
						+ " mode=" + modeHex + " pidHex=" + pidHex);
			}
			// The inherited computeResult turns the joined reply into a number using the formula
			// cf.
			dbl = computeResult(modeHex, pidHex, cf, ret);
			LogUtil.logDebug("Elm327ServiceImpl", "" + dbl);
		} catch (ChainedException e) {
			throw e;
		} catch (Exception e) {
			LogUtil.logErrorWithException("Elm327ServiceImpl",
					"read(String modeHex, String pidHex, OBDIIConvertionFunction converter): "
							+ e.getMessage(), e);
			throw new ChainedException("si è verificato un errore durante la lettura da ELM", e);
		}
		return dbl;
	}

	/**
	 * legge il valore del parametro e ne restituisce una copia valorizzata
	 */
	@Override
	public Measurement getMeasurement(Integer modeInt, Integer pidInt)
			throws ChainedException {
		// The value, or NaN, is set on the object returned by copy(), not on the one getFormula
		// returned.
		try {
			Measurement rs = getFormula(pidInt);
			Measurement parmCopy = rs.copy();
			Formula c = rs.getConverter();

			String pidHex = StringUtil.toHexByte(pidInt);
			String modeHex = StringUtil.toHexByte(modeInt);

			// For sampled entries whose hex pid has more than two digits, the first two digits
			// become the mode. For example, "2210" is split into mode "22" and pid "10".
			if (rs.isSampled() && pidHex.length() > 2) {
				modeHex = pidHex.substring(0, 2);
				modeInt = StringUtil.parseHexInteger(modeHex);
				pidHex = pidHex.substring(2);
				StringUtil.parseHexInteger(pidHex);
			}
			// The request is written here because read only waits for the reply.
			writeModeAndPid(modeHex, pidHex);
			try {
				double dbl = read(modeHex, pidHex, c);
				parmCopy.setValue(dbl);
				parmCopy.setStartDate(new Date());
			} catch (InvalidDataException ieex) {
				LogUtil.logDebug("Elm327ServiceImpl", "getParametroOBDII: si è verificata l'errore NoCommandValidServiceException mode="
						+ modeInt + " pidHex=" + pidHex);
				parmCopy.setValue(Double.NaN);
				parmCopy.setDisabled(true);
				if (appendOneFlag) {
					appendOneFlag = false;
				}
			} catch (UnsupportedFeatureException sex) {
				LogUtil.logDebug("Elm327ServiceImpl",
						"getParametroOBDII: si è verificata l'errore NoDataOBDIIServiceException mode="
								+ modeInt + " pidHex=" + pidHex);
				parmCopy.setValue(Double.NaN);
				parmCopy.setDisabled(true);
			}
			// Reset on every successful return; getParameterViaCan sets it back to true.
			readingParameter = false;
			return parmCopy;
		} catch (Exception e) {
			LogUtil.logDebug("Elm327ServiceImpl", "getParametroOBDII fallita");
			throw new ChainedException("getParametroOBDII fallita", e);
		}
	}

	@SneakyThrows
	public String readRaw(boolean rimuoviCRChar) {
		try {
			Log.d("Elm327ServiceImpl", "read(rimuoviCRChar=" + rimuoviCRChar + ")");

			// Reads up to '>' (char 62) for at most 10 s and removes spaces.
			return readUntilCharFiltered((char) 62, 10000, rimuoviCRChar)
					.replaceAll(" ", "");

		} catch (Exception e) {
			throw new ChainedException("read() error", e);
		}
	}

	/**
	 * Inizializza i buffer di lettura e scrittura dei dati della socket.
	 */
	public void initStreams(InputStream is, OutputStream os)
			throws ChainedException {
		// Must be called before any other I/O. The input is decoded with the platform default
		// charset, and the output is written as raw bytes.
		try {
			inputReader = new BufferedReader(new InputStreamReader(is),
					bufferSize);
			outputStream = new DataOutputStream(os);
		} catch (Exception e) {
			LogUtil.logErrorWithException("Elm327ServiceImpl",
					"initIOStream: errore di creazione buffer IO - "
							+ e.getLocalizedMessage(), e);
			throw new ChainedException("initIOStream fallita con errore "
					+ e.getMessage(), e);
		}
	}

	/**
	 * scrive il comando sullo stream; se suppressRepeats è attivo un comando
	 * uguale al precedente viene sostituito dal solo CR
	 */
	@Override
	@SneakyThrows
	public void writeCommand(String commandNoCR) {
		// Commands not starting with "AT" have their spaces removed; for example, "01 0C" becomes
		// "010C". AT commands are sent as given.
		try {
			boolean rs = false;
			if (!commandNoCR.startsWith("AT")) {
				commandNoCR = commandNoCR.replaceAll(" ", "");
				rs = true;
			}
			String realCommand = commandNoCR;

			// With the length prefix on, the byte count is the hex digits divided by two, padded
			// to two digits. For example, "010C" becomes "02010C". AT commands never get a prefix.
			if ((!noLengthPrefix) && rs) {

				int ld = realCommand.length() / 2;
				String countLenStr = ld + "";
				if (countLenStr.length() == 1) {
					countLenStr = "0" + countLenStr;
				}
				realCommand = countLenStr + realCommand;
			}
			LogUtil.logDebug("Elm327ServiceImpl", realCommand);
			realCommand = realCommand + '\r';

			// The comparison includes the CR and any prefix, so only exactly repeated requests are
			// shortened.
			if (suppressRepeats) {
				if (lastCommand != null && realCommand.equals(lastCommand)) {
					// comando ripetuto: si invia solo il CR
					lastCommand = realCommand;
					realCommand = "\r";
				} else {
					lastCommand = realCommand;
				}
			}

			outputStream.write(realCommand.getBytes());
		} catch (Exception e) {
			LogUtil.logErrorWithException("Elm327ServiceImpl", "writeCommand(String command): "
					+ e.getMessage(), e);
			throw new ChainedException("erore nella writeCommand", e);
		}
	}

	/**
	 * esegue l'init ELM e recuper anche le informazioni relative ai parametri
	 * supportati.
	 */
	@Override
	@SneakyThrows
	public boolean initCommand(Integer commandIndex, List params) {
		boolean retValue = false;
		ProtocolState connectionState = ProtocolState.elmNonRilevato;
		// Clears results from any earlier run, so a failed init leaves no stale cache or values.
		cache = null;
		protocolNameValue = null;
		engineStatusValue = null;
		LogUtil.logInfo("Elm327ServiceImpl", "initCommand(" + commandIndex + ")");
		Stopwatch s = new Stopwatch();
		s.start(); // start stopwatch

		try {
			String initHandshakeCommand = "AT Z";
			// Collects any pending output for up to 2.5 s, then drains twice with a 1 s pause
			// before the first real command.
			String ret = readUntilChar('>', 2500);
			LogUtil.logInfo("Elm327ServiceImpl", "initCommand: ret=" + ret);
			this.clearInputBuffer(); // pulisco il buffer di lettura
			Thread.sleep(1000);
			this.clearInputBuffer();// pulizia la seconda in sequenza
			// Sent as "AT Z" with a 2 s wait before reading the reply.
			ret = this.sendAndRead("Z", 2500, 2000);
			if (!isCommandOk(ret)) {
				finishInitWithLog(commandIndex, s, initHandshakeCommand, ret,
						"", connectionState);
				return retValue;
			}

			Thread.sleep(1000);
			this.clearInputBuffer();
			initHandshakeCommand = "AT E0";
			ret = sendCommand("E0", 2500);
			if (!isCommandOk(ret)) {
				finishInitWithLog(commandIndex, s, initHandshakeCommand, ret,
						"", connectionState);
				return retValue;
			}

			// From here on, a refused command is reported with elmRilevato, which
			// finishInitWithLog turns into comandoATFallito.
			connectionState = ProtocolState.elmRilevato; // ELM PHY rilevato a
															// questo punto
			int initCommandsCount = this.initCommands.length;
			for (int z = 0; z < initCommandsCount; z++) {
				String initCommand = this.initCommands[z];
				LogUtil.logInfo("Elm327ServiceImpl", "initCommand: " + initCommand);
				this.writeCommand(initCommand);
				String ret1 = readUntilChar('>', 2500);
				if (!isCommandOk(ret1)) {
					finishInitWithLog(commandIndex, s, initCommand, ret1, "",
							ProtocolState.elmRilevato);
					return retValue;
				}
			}

			// Replies to the setup commands are read but not checked.
			int setupCommandsCount = this.setupCommands.length;
			for (int z = 0; z < setupCommandsCount; z++) {
				String setupCommand = this.setupCommands[z];
				LogUtil.logInfo("Elm327ServiceImpl", "initCommand: " + setupCommand);
				this.writeCommand(setupCommand);
				readUntilChar('>', 2500);
			}

			this.clearInputBuffer();

			if (!headerEnabled) {
				this.writeCommand("AT H0");
				ret = readUntilChar('>', 2500);
				if (!isCommandOk(ret)) {
					finishInitWithLog(commandIndex, s, "AT H0", ret, "",
							ProtocolState.elmRilevato);
					return retValue;
				}
			} else {
				LogUtil.logInfo("Elm327ServiceImpl", "initCommand: AT H1");
				this.writeCommand("AT H1");
				ret = readUntilChar('>', 2500);
				if (!isCommandOk(ret)) {
					finishInitWithLog(commandIndex, s, "AT H1", ret, "",
							ProtocolState.elmRilevato);
					return retValue;
				}

				LogUtil.logInfo("Elm327ServiceImpl", "initCommand: AT AL");
				this.writeCommand("AT AL");
				ret = readUntilChar('>', 2500);
				if (!isCommandOk(ret)) {
					finishInitWithLog(commandIndex, s, "AT AL", ret, "",
							ProtocolState.elmRilevato);
					return retValue;
				}

				LogUtil.logInfo("Elm327ServiceImpl", "initCommand: AT D1");
				this.writeCommand("AT D1");
				readUntilChar('>', 2500);
			}

			this.clearInputBuffer();

			String str = this.sendCommand("I", 2500);
			String elmDeviceDescription = str + "-"
					+ this.sendCommand("@1", 2500);
			LogUtil.logInfo("Elm327ServiceImpl", "initCommand: elmDeviceDescription="
					+ elmDeviceDescription);

			boolean soloProtoAuto = false;

			String cmdProtocol = "SP A0";

			// Only indexes 1 to 12 select a protocol directly; for example, 10 gives "SP A". Null,
			// 0 or other values keep "SP A0".
			if (commandIndex != null
					&& commandIndex.intValue() == commandIndex.intValue()
					&& commandIndex > 0 && commandIndex <= 12) {
				soloProtoAuto = str != null
						&& "ELM327 v2.1".equalsIgnoreCase(str)
						&& (commandIndex == 3 || commandIndex == 4);
				LogUtil.logInfo("Elm327ServiceImpl", "initCommand: soloProtoAuto="
						+ soloProtoAuto);
				if (soloProtoAuto) {
					cmdProtocol = "SP A0";
					commandIndex = null;// senza indice il protocollo viene
										// determinato da determineProtocol
				} else {
					cmdProtocol = "SP "
							+ Integer.toHexString(commandIndex).toUpperCase();
				}
			}

			LogUtil.logInfo("Elm327ServiceImpl", "initCommand: " + cmdProtocol);

			ret = sendCommand(cmdProtocol, 2500);
			boolean ac = true;
			// If the adapter answers "?" to SP A0, it falls back to SP 0, and ac=false tells
			// determineProtocol to use "0" as its fallback.
			if ("SP A0".equals(cmdProtocol) && ret.contains("?")) {// auto not
																	// supported
				ret = sendCommand("SP 0", 2500);
				ac = false;
			}
			boolean protocolState = true; // default value

			// A null or 0 index, including one nulled for soloProtoAuto, leads to protocol
			// detection; otherwise protocolHex is taken straight from the index.
			if (commandIndex == null || commandIndex == 0) {
				protocolState = determineProtocol(2500, soloProtoAuto, str, ac);
			} else {
				protocolHex = Integer.toHexString(commandIndex).toUpperCase();
			}

			if (!protocolState) {
				finishInitWithLog(commandIndex, s, "AT SP " + protocolHex, ret,
						elmDeviceDescription, ProtocolState.elmRilevato);
			}

			LogUtil.logInfo("Elm327ServiceImpl", "Protocollo utilizzato: " + protocolHex);
			this.settleProtocol(2500);
			// ret normally holds the SP reply here, which lacks "4100", so a fresh "01 00" is
			// read.
			if (!ret.contains("4100")) {
				LogUtil.logInfo("Elm327ServiceImpl", "initCommand: 01 00");
				ret = normalize(readSupportedPids00(2500));
				this.clearInputBuffer();

				LogUtil.logInfo("Elm327ServiceImpl", "initCommand: ret=" + ret);
			}
			this.updateMultiEcuFlag(ret);

			boolean initECU = ret.replaceAll(" ", "")
					.contains("4100");
			LogUtil.logInfo("Elm327ServiceImpl", "initCommand: initECU=" + initECU);
			
			// Re-reads for up to 1 s without writing a new "01 00". Each readPidResponse call can
			// block up to 10 s, so the loop can run past 1 s.
			long tsLong = new Date().getTime();
			while (!initECU && (new Date().getTime() - tsLong) < 1000
					&& connected) {
				ret = normalize(this.readPidResponse("01", "00", "41"));
				LogUtil.logInfo("Elm327ServiceImpl", "initCommand: ret=" + ret);
				initECU = ret.replaceAll(" ", "")
						.contains("4100");
				LogUtil.logInfo("Elm327ServiceImpl", "initCommand: initECU=" + initECU);
				try {
					LogUtil.logInfo("Elm327ServiceImpl", "initCommand: Thread.sleep(100);");
					Thread.sleep(100);
				} catch (Exception e) {
					LogUtil.logErrorWithException("Elm327ServiceImpl", "gestisciMultiECUs: si è verificato l'errore"
							+ e.getMessage(), e);
				}
			}
			
			this.clearInputBuffer();

			if (initECU) {
				connectionState = ProtocolState.protocolloInizializzato;
				LogUtil.logInfo("Elm327ServiceImpl", "initCommand: leggo i parametri supportati ...");
				try {
					// The bitmap starts after the first "4100". For example, "4100BE1FA813>" gives
					// "BE1FA813>", which is parsed as the range starting at 0 and also stored,
					// without '>', in protocolNameValue.
					int tmpindex = ret.indexOf("4100") + 4;
					String pidSupportedHex = ret.substring(tmpindex);

					LogUtil.logInfo("Elm327ServiceImpl", "initCommand: pidSupportedHex="
							+ pidSupportedHex);
					protocolNameValue = pidSupportedHex;
					if (protocolNameValue != null) {
						protocolNameValue = protocolNameValue.replaceAll(">", "");
					}
					cache = parseSupportedPids(pidSupportedHex, 0);
					LogUtil.logInfo("Elm327ServiceImpl", "initCommand: pidSupportedMap.size()="
							+ cache.size());
					// A second "4100" means another ECU answered; its block is parsed too and
					// merged into the same cache.
					if (pidSupportedHex.contains("4100")) {
						int index = pidSupportedHex.indexOf("4100");
						pidSupportedHex = pidSupportedHex.substring(index)
								.replace("4100", "");
						cache.putAll(parseSupportedPids(pidSupportedHex, 0));
						LogUtil.logInfo("Elm327ServiceImpl", "initCommand: dopo second pidSupportedMap.size()="
								+ cache.size());
					}

					this.clearInputBuffer();
					// Each further range, starting at 32, 64, 96, 128, 160 and 192, is read only
					// if readPidSupported finds it supported. The state advances to the last range
					// that returned data. The base pid is passed in readPidSupported's timeOut
					// position.
					connectionState = ProtocolState.pidSupportati0_32;
					engineStatusValue = this.readPidSupported(32, 32);
					if (engineStatusValue != null) {
						connectionState = ProtocolState.pidSupportati33_64;
					}
					calibrationIdValue = this.readPidSupported(64, 64);
					if (calibrationIdValue != null) {
						connectionState = ProtocolState.pidSupportati65_96;
					}
					troubleCodesValue = this.readPidSupported(96, 96);
					if (troubleCodesValue != null) {
						connectionState = ProtocolState.pidSupportati97_128;
					}

					adapterNameValue = this.readPidSupported(128, 128);
					if (adapterNameValue != null) {
						connectionState = ProtocolState.pidSupportati129_160;
					}
					batteryVoltageValue = this.readPidSupported(160, 160);
					if (batteryVoltageValue != null) {
						connectionState = ProtocolState.pidSupportati161_192;
					}
					fuelTypeValue = this.readPidSupported(192, 192);
					if (fuelTypeValue != null) {
						connectionState = ProtocolState.pidSupportati193_224;
					}
				} catch (Exception e) {
					LogUtil.logDebug("Elm327ServiceImpl", "si è verificato l'errore nella lettura di parametri supportati "
							+ e.getMessage());
					// Any failure while reading ranges makes the whole init count as failed,
					// though the state keeps the last range reached.
					initECU = false;
				}
			}
			this.clearInputBuffer();
			retValue = initECU;
			LogUtil.logDebug("Elm327ServiceImpl", "initECU=" + initECU);
			// The final state is success only when initECU holds; otherwise it is the furthest
			// state reached.
			finishInit(
					commandIndex,
					s,
					elmDeviceDescription,
					initECU ? ProtocolState.inizializzazioneTerminataConSuccesso
							: connectionState);
			return retValue;
		} catch (Exception e) {
			LogUtil.logDebug("Elm327ServiceImpl", "initCommand fallita con errore: " + e.getMessage());
			throw new ChainedException("initCommand fallita", e);
		}
	}

	/**
	 * legge ed esegue il parsing dei pid supportati a partire da basePid
	 */
	private String readPidSupported(int basePid, int timeOut) {
		// Returns the bitmap text after "41" plus the base, without '>'. It returns null when
		// getPidSupport rules the range out, when the reply lacks the header, or on any error,
		// which is only logged. For example, with hexBasePid "20" the request is "0120" and the
		// reply must contain "4120".
		String pidSupported = null;

		String hexBasePid = "";
		try {

			hexBasePid = StringUtil.toHexByte(basePid);
			if (!this.getPidSupport(basePid)) {
				return pidSupported;
			}
			LogUtil.logInfo("Elm327ServiceImpl", "initCommand: isPidSupported(0x"
					+ hexBasePid + ")");
			LogUtil.logInfo("Elm327ServiceImpl", "initCommand: 01" + hexBasePid);
			this.writeCommand("01" + hexBasePid);
			String ret = normalize(this.readPidResponse("01", hexBasePid, "41"));
			LogUtil.logInfo("Elm327ServiceImpl", "initCommand: ret=" + ret);
			if (!ret.contains("41" + hexBasePid)) {
				return pidSupported;
			}
			int tmpindex = ret.indexOf("41" + hexBasePid) + 4;
			String pidSupportedRaw = ret.substring(tmpindex);
			pidSupported = pidSupportedRaw;
			if (pidSupported != null) {
				pidSupported = pidSupported.replaceAll(">", "");
			}
			// The timeOut argument is passed on as the second parameter of parsePidStringMap,
			// where the first range uses 0; initCommand passes the base pid as this value.
			cache.putAll(this.parseSupportedPids(pidSupportedRaw,
					timeOut));

			// A repeated header means a second ECU answered; its block is merged into the cache as
			// well.
			if (pidSupportedRaw.contains("41" + hexBasePid)) {
				int index = pidSupportedRaw.indexOf("41" + hexBasePid);
				String secondBlock = pidSupportedRaw.substring(index).replace(
						"41" + hexBasePid, "");
				cache.putAll(this.parseSupportedPids(secondBlock,
						timeOut));
				LogUtil.logInfo("Elm327ServiceImpl", "initCommand: dopo second pidSupportedMap.size()="
						+ cache.size());
			}
		} catch (Exception e) {
			LogUtil.logDebug("Elm327ServiceImpl", "si è verificato l'errore nella lettura di parametri supportati da "
					+ basePid + " " + e.getMessage());
		}
		return pidSupported;
	}

	/**
	 * legge i dati grezzi per i pid 09 02 e 09 01
	 */
	@Override
	public int[] parseBytes(String modeHex, String pidHex) {
		boolean signatureAccepted = SignatureUtil.signatureAccepted;
		int rdata[];
		// For mode 09 pid 02, the reply is read with line breaks kept and header "2:", so it
		// completes once the third frame arrives. The first line is skipped, text up to each ':'
		// is removed, the lines are joined, every "4902" is removed, and the rest is parsed in
		// pairs. For example, "014\n0:49020141\n1:4243\n>" gives "01414243", which becomes [1, 65,
		// 66, 67].
		try {
			if (StringUtil.toHexByte(9).equals(modeHex)
					&& StringUtil.toHexByte(2).equals(pidHex)) {
				String vinResponse;
				if (simulateVin) {
					vinResponse = "014\n0:4902014A4D5A\n1:424D3634323631\n2:31313937373331\n>";
				} else {
					this.clearInputBuffer();
					this.writeCommand(modeHex + " " + pidHex);
					vinResponse = readPidResponseFiltered(modeHex, pidHex,
							"2:", false);
				}
				Log.d("Elm327ServiceImpl", "readRawData: vinResponse=" + vinResponse);

				// The text is cut at the first '>'; a reply without '>' throws here and ends with
				// an empty array.
				vinResponse = vinResponse.substring(0, vinResponse.indexOf(">"));
				// A reply with no ':' falls through to the empty array.
				if (vinResponse != null && vinResponse.contains(":")) {
					String[] svr = vinResponse.split("\n");
					String hexArrayString = "";
					for (int i = 1; i < svr.length; i++) {
						String s = svr[i];
						hexArrayString = hexArrayString.concat(s.substring(s
								.indexOf(":") + 1));
					}
					hexArrayString = hexArrayString.replace("4902", "")
							.replace("\r", "").replace("\n", "").trim();
					int arrayLength = hexArrayString.length() / 2;
					rdata = new int[arrayLength];
					for (int i = 0; i < arrayLength; i++) {
						String z = hexArrayString.substring(i * 2, (i + 1) * 2);
						rdata[i] = Integer.parseInt(z, 16);
					}
					if (!simulateVin) {
						this.clearInputBuffer();
					}
					return rdata;
				}
			} else if (StringUtil.toHexByte(9).equals(modeHex)
					&& StringUtil.toHexByte(1).equals(pidHex)) {
				// Mode 09 pid 01 returns a single value computed with IdentityFormula from the
				// reply with header "49".
				this.writeCommand(modeHex + " " + pidHex);
				String ret = readPidResponse(modeHex, pidHex, "49");
				rdata = new int[1];
				rdata[0] = (int) computeResult(modeHex, pidHex, new IdentityFormula(), ret);
				return rdata;
			}
		} catch (Exception e) {
			Log.e("Elm327ServiceImpl", "int[] readRawData(String modeHex, String pidHex): si è verificato l'errore "
					+ e.getMessage());
		}
		// Every other mode and pid, and any error, yields an empty array, never null.
		rdata = new int[0];
		return rdata;
	}

	private String normalize(String readStringRaw) {
		return readStringRaw;
	}

	/**
	 * scrive il comando mode + pid da leggere
	 */
	public void writeModeAndPid(String modeHex, String pidHex)
			throws ChainedException {
		try {
			// Spaces are removed later by writeCommand. With appendOneFlag on and multiEcu not
			// true, "01 0C" goes out as "010C1".
			String sp = modeHex + " " + pidHex;
			boolean multiEcuActive = multiEcu != null && multiEcu.booleanValue();
			if (appendOneFlag && !multiEcuActive) {
				sp = sp + "1";
			}
			this.writeCommand(sp);
		} catch (Exception e) {
			LogUtil.logErrorWithException("Elm327ServiceImpl",
					"write(String modeHex, String pidHex): " + e.getMessage(),
					e);
			throw new ChainedException("errore nella write", e);
		}
	}

	/**
	 * legge la risposta del device
	 */
	@Override
	public String read() {
		return readRaw(true);
	}

	/**
	 * ripete l'inizializzazione azzerando i tentativi KW0 e slow init
	 */
	@Override
	public boolean initCommand(Integer pid) {
		kwInitDone = false;
		slowInitDone = false;
		return this.initCommand(pid, (List) null);
	}

	/**
	 * restituisce un parametro specificando il suo subject via CAN
	 */
	@Override
	public Measurement getParameterViaCan(Integer commandIndex)
			throws ChainedException {
		// Sends "AT MT" with the subject and collects characters one at a time for at most 500 ms.
		// The first character after the detail text is read as a decimal digit n, followed by 2n
		// hex digits of data. For example, with detail "ABC" and text "ABC2F0A1", n is 2, the
		// length 8 is at least 3+1+4, and textValue becomes "F0A1".
		try {
			Measurement resultService = getFormula(commandIndex);
			String ret = "";
			boolean exitComand = false;

			// The value and description are set on the object getFormula returned, without calling
			// copy() as getMeasurement does.
			String subject = resultService.getSubject();

			this.writeCommand("AT MT " + subject);

			long tmp = new Date().getTime();
			String textValue = null;
			while (!exitComand && (new Date().getTime() - tmp) < 500
					&& connected) {
				if (this.inputReader.ready()) {
					int firstValue = inputReader.read();
					char firstChar = (char) firstValue;
					ret = ret + firstChar;
				}
				if (ret.contains("?")) {
					break;
				}
				if (ret.contains(resultService.getDetail())) {
					ret.replaceAll("<DATA ERROR", "").replaceAll(" ", "")
							.replaceAll("STOPPPED", "").replaceAll("[?]", "")
							.replaceAll("[\n]", "").replaceAll("[\r]", "");
					String normalized = normalize(ret);
					int resultInd = normalized.indexOf(resultService.getDetail());
					String message = normalized.substring(resultInd);
					int messagelength = message.length();// length
					if (messagelength > resultService.getDetail().length()) {
						String messageLengthStr = message.substring(
								resultService.getDetail().length(),
								resultService.getDetail().length() + 1);
						try {
							int messageLength = Integer
									.parseInt(messageLengthStr) * 2;
							if (message.length() >= resultService.getDetail()
									.length() + 1 + messageLength) {
								exitComand = true;
								textValue = message.substring(resultService
										.getDetail().length() + 1, messageLength
										+ resultService.getDetail().length()
										+ 1);
								// minValue is a character offset into textValue, and maxValue,
								// when present, is a byte count. For example, offset 0 with one
								// byte gives "F0", so byteA is 240 and the other bytes are 0.
								// Missing bytes stay 0.0 before the converter runs.
								if (resultService.getMinValue() != null) {
									// byte del valore selezionati da startIndex e byteCount
									String dataBytes = "";
									if (resultService.getMaxValue() != null) {
										int endIndex = resultService.getMinValue()
												+ resultService.getMaxValue() * 2;
										if (resultService.getMinValue() <= textValue.length()
												&& endIndex <= textValue.length()) {
											dataBytes = textValue.substring(
													resultService.getMinValue(), endIndex);
										}
									} else if (resultService.getMinValue() <= textValue.length()) {
										dataBytes = textValue.substring(resultService.getMinValue());
									}
									double byteA = 0.0;
									if (dataBytes.length() >= 2) {
										byteA = new BigDecimal(Integer.parseInt(
												dataBytes.substring(0, 2), 16)).doubleValue();
									}
									double byteB = 0.0;
									if (dataBytes.length() >= 4) {
										byteB = new BigDecimal(Integer.parseInt(
												dataBytes.substring(2, 4), 16)).doubleValue();
									}
									double byteC = 0.0;
									if (dataBytes.length() >= 6) {
										byteC = new BigDecimal(Integer.parseInt(
												dataBytes.substring(4, 6), 16)).doubleValue();
									}
									double byteD = 0.0;
									if (dataBytes.length() >= 8) {
										byteD = new BigDecimal(Integer.parseInt(
												dataBytes.substring(6, 8), 16)).doubleValue();
									}
									resultService.setValue(resultService.getConverter()
											.compute(byteA, byteB, byteC, byteD));
								}
							}
						} catch (Exception exception) {
							LogUtil.logErrorWithException("Elm327ServiceImpl", "getParametroOBDIIViaCAN: errore nella conversione di messageLenghtStr="
									+ messageLengthStr + " :" + exception.getMessage(), exception);
						}
					}
				}
			}
			if (!ret.contains("?")) {
				write(" "); // invia un carattere per chiudere il comando AT MT
			}
			// After stopping the monitor, it waits up to 500 ms for the prompt, then keeps reading
			// in 500 ms steps for up to another 1.5 s.
			ret = this.readUntilChar('>', 500);

			long localLong0 = new Date().getTime();
			while (!ret.contains(">") && (new Date().getTime() - localLong0) < 1500
					&& connected) {
				ret = this.readUntilChar('>', 500);
				Thread.sleep(25);
			}

			if (textValue != null) {
				resultService.setDescription(textValue);
			}
			return resultService;
		} catch (Exception exception) {
			throw new ChainedException(
					"nel metodo getParametroOBDIIViaCAN si verificato l'errore : "
							+ exception.getMessage(), exception);
		} finally {
			// Set even when the method throws, since it is in the finally block.
			this.readingParameter = true;
		}
	}

	/**
	 * legge e interpreta i codici di errore del mode indicato.
	 */
	@Override
	public List parsePidList(String pidHex) throws ChainedException {

		// pidHex is the mode. The expected header is the mode plus 0x40 in uppercase hex; for
		// example, "03" gives 67, which is "43", and "0A" gives 74, which is "4A". The method
		// returns null when the reply lacks that header, and wraps any error in ChainedException.
		Log.d("Elm327ServiceImpl", "getTroubleCodes: modeHex=" + pidHex);
		List list = new ArrayList();
		try {
			int modeInt = Integer.parseInt(pidHex, 16);
			String pidHexResponse = Integer.toHexString(modeInt + 0x40);
			int timeOut = 10000;
			Log.d("Elm327ServiceImpl", "getTroubleCodes: before writeCommand modeHex="
					+ pidHex);
			this.writeCommand(pidHex);
			String str1 = readUntilChar('>', timeOut);
			Log.d("Elm327ServiceImpl", "getTroubleCodes: response=" + str1);

			if (str1 != null) {
				str1 = str1.replaceAll(" ", "").replaceAll(">", "").trim();
			}
			Log.d("Elm327ServiceImpl", "getTroubleCodes: dopo replace response=" + str1);

			// inizio codice per simulazione codici presenti
			if (simulateTroubleCodes && "03".equals(pidHex)) {
				if (storedDtcPresent) {
					str1 = "433F0700000000";
				} else {
					str1 = "43000000000000";
				}
			}
			if (simulateTroubleCodes && "07".equals(pidHex)) {
				if (pendingDtcPresent) {
					str1 = "47016301830000";
				} else {
					str1 = "47000000000000";
				}
			}
			if (simulateTroubleCodes && "0A".equals(pidHex)) {
				if (permanentDtcPresent) {
					str1 = "4A010300000000";
				} else {
					str1 = "4A000000000000";
				}
			}

			if (troubleCodesCleared) {
				if ("03".equals(pidHex)) {
					str1 = "43000000000000";
				}
				if ("07".equals(pidHex)) {
					str1 = "47000000000000";
				}

			}
			// fin codice per simulazione codici presenti
			if (pidHexResponse != null) {
				pidHexResponse = pidHexResponse.toUpperCase();
			}
			if (str1 != null) {
				str1 = str1.toUpperCase();
			}

			if (str1.contains(pidHexResponse)) {
				// The reply is one frame of 14 digits for each ECU: the header, then three codes
				// of four digits. The header is removed only where a frame starts, so digits such
				// as "43" inside a code stay.
				str1 = str1.substring(str1.indexOf(pidHexResponse));
				String codici = "";
				// Example: "43013302200000" is a single frame holding codes "0133", "0220" and
				// "0000". A frame that does not start with the header, such as leftover text, adds
				// nothing.
				for (int pos = 0; pos < str1.length(); pos += 14) {
					String frame = str1.substring(pos, Math.min(pos + 14, str1.length()));
					if (frame.startsWith(pidHexResponse)) {
						codici = codici + frame.substring(pidHexResponse.length());
					}
				}
				str1 = codici;
				// Each code takes four hex digits; a shorter rest is handled by the tail check
				// below.
				while (str1.length() >= 4) {
					String subStr10 = str1.substring(0, 4);
					// A code of 0000 is padding and is skipped. A non-hex group throws and ends in
					// ChainedException.
					int valInt = Integer.valueOf(subStr10, 16);
					if (valInt > 0) {
						// The first hex digit is mapped through the table below to a letter and
						// digit, and the last three digits are kept. For example, "0133" becomes
						// "P0133" and "C123" becomes "U0123".
						String topInt = subStr10.substring(0, 1);
						String bottomInt = subStr10.substring(1);
						Map handlerMap = new HashMap();
						handlerMap.put("0", "P0");
						handlerMap.put("1", "P1");
						handlerMap.put("2", "P2");
						handlerMap.put("3", "P3");
						handlerMap.put("4", "C0");
						handlerMap.put("5", "C1");
						handlerMap.put("6", "C2");
						handlerMap.put("7", "C3");
						handlerMap.put("8", "B0");
						handlerMap.put("9", "B1");
						handlerMap.put("A", "B2");
						handlerMap.put("B", "B3");
						handlerMap.put("C", "U0");
						handlerMap.put("D", "U1");
						handlerMap.put("E", "U2");
						handlerMap.put("F", "U3");
						String top = (String) handlerMap.get(topInt);
						String strsb = top + bottomInt;
						list.add(strsb);
					}
					str1 = str1.substring(4);
				}
				// A leftover of one to three digits that is not zero is reported with a plain "P"
				// prefix; for example, "12" becomes "P12".
				if (str1.length() > 0 && Integer.valueOf(str1, 16) > 0) {
					String str6 = "P" + str1;
					list.add(str6);
				}
				return list;
			}
			return null;
		} catch (Exception exception) {
			throw new ChainedException(
					"getTroubleCodes: è verificato l'errore "
							+ exception.getMessage(), exception);
		}
	}

	/**
	 * scrive il testo sullo stream senza aggiungere il CR
	 */
	protected void write(String command) throws ChainedException {
		try {
			// Writes the raw bytes with no CR, prefix or space removal, and leaves lastCommand
			// unchanged.
			outputStream.write(command.getBytes());
		} catch (Exception e) {
			LogUtil.logErrorWithException("Elm327ServiceImpl", "write(String command): " + e.getMessage(), e);
			throw new ChainedException("erore nel metodo write", e);
		}
	}

	/**
	 * Stored codes, read with mode 03.
	 */
	@Override
	public List readDtcs() throws ChainedException {
		return parsePidList("03");
	}

	/**
	 * Pending codes, read with mode 07.
	 */
	@Override
	public List readPendingDtcs() throws ChainedException {
		return parsePidList("07");
	}

	/**
	 * Permanent codes, read with mode 0A.
	 */
	@Override
	public List readPermanentDtcs() throws ChainedException {
		return parsePidList("0A");
	}

	/**
	 * invia il comando 04 di cancellazione dei codici di errore e verifica la
	 * risposta
	 */
	@Override
	public boolean isMilOn() throws ChainedException {
		// Sends "04" and returns true when the reply contains "44" (4 + 0x40). In simulation the
		// reply is forced to "44" and troubleCodesCleared is set, so later 03 and 07 reads report
		// no codes.
		boolean milOn = true;
		try {
			String pidHexResponse = Integer.toHexString(Integer.parseInt(
					"04", 16) + 0x40);
			int timeOut = 10000;
			this.writeCommand("04");
			String str = readUntilChar('>', timeOut);
			if (str != null) {
				str = str.replaceAll(" ", "").replaceAll(">", "").trim();
			}

			// simulazione della cancellazione
			if (simulateTroubleCodes) {
				str = "44";
				troubleCodesCleared = true;
			}
			milOn = str.contains(pidHexResponse);
			return milOn;
		} catch (Exception exception) {
			throw new ChainedException("clearTroubleCodes: è verificato l'errore "
							+ exception.getMessage(), exception);
		}
	}

	public int inputBytesAvailable() {
		// Reports 1 when the reader is ready and 0 otherwise. An exception is logged and also
		// yields 0, so the read loop keeps polling until its timeout.
		int validAvailableCount = 0;
		try {
			if (this.inputReader.ready()) {
				validAvailableCount = 1;
			}
		} catch (Exception e) {
			LogUtil.logErrorWithException("Elm327ServiceImpl", "inputBytesAvailable: " + e.getMessage(), e);
			resetReadState();
		}
		return validAvailableCount;
	}
}
