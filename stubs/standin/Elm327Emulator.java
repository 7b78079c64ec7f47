/*
 * serve reads bytes up to each CR and passes the line to handle, which counts it, echoes it, swaps
 * an empty line for the last command and frames the lines that answer builds through at, mode01,
 * mode22, vin and dtcs. The car values are worked out from the clock at each read, so they drift
 * between requests, and the lock handle takes on the emulator orders the commands of all sessions.
 */
package standin;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Stand-in for an ELM327 OBD-II adapter plugged into a running car: it listens on a loopback TCP
 * port and answers the AT/OBD dialogue the app speaks (reset, echo/linefeed/space/header setup,
 * description, protocol search, supported-PID bitmaps, mode 01 and 22 reads, VIN 0902, DTC modes
 * 03/07/0A, clear 04, AT RV, a bare CR repeating the last command) from a small engine state that
 * changes over time. Adapter settings (echo, spaces, headers, protocol) live in the emulator, so
 * they survive a reconnect as they do on a real adapter.
 *
 * Run: java -cp CLASSES standin.Elm327Emulator [port] (default 35000); tests call start(0).
 */
public class Elm327Emulator {

	public static final String VIN = "WF0AXXGCDA1234567";
	public static final String VERSION = "ELM327 v1.5";

	/** PIDs of mode 01 the emulated car supports (the 0x20/0x40 links are added by the bitmaps). */
	private static final int[] SUPPORTED = { 0x01, 0x04, 0x05, 0x0B, 0x0C, 0x0D, 0x0F, 0x10, 0x11, 0x1F,
			0x2F, 0x31, 0x33, 0x42, 0x46, 0x5A };

	private ServerSocket server;
	private Thread acceptThread;
	private final List<Socket> clients = new ArrayList<Socket>();
	private final long startMillis = System.currentTimeMillis();

	// adapter state
	private boolean echo = true;
	private boolean spaces = true;
	private boolean headers = false;
	private boolean linefeeds = false;
	private String protocol = "0";
	private String lastCommand = "";

	// car state
	private volatile boolean engineRunning = true;
	private volatile int rampFrom = -1;
	private volatile int rampTo;
	private volatile long rampStart;
	private volatile long rampMillis;
	private volatile boolean dpfRegenerating = false;
	private volatile double kmSinceRegeneration = 250;
	private volatile double dpfCloggingPercent = 45;
	private final Set<String> storedDtcs = new LinkedHashSet<String>(Arrays.asList("P0301", "P0420"));
	private final Set<String> pendingDtcs = new LinkedHashSet<String>(Arrays.asList("P0171"));
	private final Set<String> permanentDtcs = new LinkedHashSet<String>(Arrays.asList("P0420"));
	private int commandCount = 0;

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 35000;
		Elm327Emulator emulator = new Elm327Emulator();
		emulator.start(port);
		System.out.println("ELM327 emulator on 127.0.0.1:" + emulator.getPort());
		emulator.acceptThread.join();
	}

	/** Listens on 127.0.0.1:port (0 picks a free port) and serves each connection on its own thread. */
	public synchronized void start(int port) throws IOException {
		server = new ServerSocket(port, 5, InetAddress.getByName("127.0.0.1"));
		acceptThread = new Thread("elm327-emulator") {
			@Override
			public void run() {
				while (!server.isClosed()) {
					try {
						final Socket socket = server.accept();
						synchronized (clients) {
							clients.add(socket);
						}
						Thread t = new Thread("elm327-session") {
							@Override
							public void run() {
								try {
									serve(socket.getInputStream(), socket.getOutputStream());
								} catch (IOException e) {
									// the client went away
								} finally {
									try {
										socket.close();
									} catch (IOException e) {
									}
								}
							}
						};
						t.setDaemon(true);
						t.start();
					} catch (IOException e) {
						// closed
					}
				}
			}
		};
		acceptThread.setDaemon(true);
		acceptThread.start();
	}

	public int getPort() {
		return server.getLocalPort();
	}

	/** Stops listening and drops every open connection. */
	public void close() {
		try {
			if (server != null) {
				server.close();
			}
		} catch (IOException e) {
		}
		synchronized (clients) {
			for (Socket s : clients) {
				try {
					s.close();
				} catch (IOException e) {
				}
			}
			clients.clear();
		}
		if (acceptThread != null) {
			try {
				acceptThread.join(2000);
			} catch (InterruptedException e) {
			}
		}
	}

	public void setEngineRunning(boolean running) {
		this.engineRunning = running;
	}

	/** Keeps the speed at kmh (instead of the built-in driving pattern). */
	public void holdSpeed(int kmh) {
		accelerate(kmh, kmh, 0);
	}

	/** Changes the speed linearly from one value to the other in the given time, then holds it. */
	public void accelerate(int fromKmh, int toKmh, long millis) {
		rampMillis = millis;
		rampTo = toKmh;
		rampStart = System.currentTimeMillis();
		rampFrom = fromKmh;
	}

	/** Starts or ends a DPF regeneration; its end empties the filter and zeroes the distance since the last one. */
	public void setDpfRegenerating(boolean regenerating) {
		if (dpfRegenerating && !regenerating) {
			kmSinceRegeneration = 0;
			dpfCloggingPercent = 0;
		}
		dpfRegenerating = regenerating;
	}

	public synchronized Set<String> getStoredDtcs() {
		return new LinkedHashSet<String>(storedDtcs);
	}

	/** Replaces the stored (mode 03) codes the car reports. */
	public synchronized void setStoredDtcs(String... codes) {
		storedDtcs.clear();
		storedDtcs.addAll(Arrays.asList(codes));
	}

	public synchronized int getCommandCount() {
		return commandCount;
	}

	/**
	 * Runs the dialogue on one pair of streams until the input ends: each command ends at CR, the
	 * reply ends with the ">" prompt.
	 */
	public void serve(InputStream in, OutputStream out) throws IOException {
		StringBuilder line = new StringBuilder();
		int c;
		while ((c = in.read()) >= 0) {
			if (c == '\r') {
				String reply = handle(line.toString());
				out.write(reply.getBytes("ISO-8859-1"));
				out.flush();
				line.setLength(0);
			} else if (c != '\n') {
				line.append((char) c);
			}
		}
	}

	/** The full reply to one command line, echo and prompt included. */
	synchronized String handle(String raw) {
		commandCount++;
		String echoed = echo ? raw + "\r" : "";
		String cmd = raw.trim().toUpperCase(Locale.ROOT);
		if (cmd.isEmpty()) {
			cmd = lastCommand;
		} else {
			lastCommand = cmd;
		}
		List<String> lines = answer(cmd);
		String eol = linefeeds ? "\r\n" : "\r";
		StringBuilder sb = new StringBuilder(echoed);
		for (String l : lines) {
			sb.append(l).append(eol);
		}
		sb.append(eol).append('>');
		return sb.toString();
	}

	private List<String> answer(String cmd) {
		String c = cmd.replace(" ", "");
		if (c.startsWith("AT")) {
			return at(c.substring(2));
		}
		if (c.isEmpty() || !c.matches("[0-9A-F]+")) {
			return list("?");
		}
		// a request with the number of expected replies appended ("010C1")
		if (c.length() % 2 == 1 && c.length() > 2) {
			c = c.substring(0, c.length() - 1);
		}
		String mode = c.substring(0, 2);
		if ("01".equals(mode) && c.length() == 4) {
			return mode01(Integer.parseInt(c.substring(2), 16));
		}
		if ("22".equals(mode) && c.length() == 6) {
			return mode22(c.substring(2));
		}
		if ("0902".equals(c)) {
			return vin();
		}
		if ("03".equals(c)) {
			return dtcs("43", storedDtcs);
		}
		if ("07".equals(c)) {
			return dtcs("47", pendingDtcs);
		}
		if ("0A".equals(c)) {
			return dtcs("4A", permanentDtcs);
		}
		if ("04".equals(c)) {
			storedDtcs.clear();
			pendingDtcs.clear();
			return frame("44");
		}
		return list("NO DATA");
	}

	private List<String> at(String c) {
		if (c.equals("Z") || c.equals("WS")) {
			// Only Z restores echo, spaces, headers and linefeeds here, while a real adapter's
			// warm start WS resets these settings too.
			if (c.equals("Z")) {
				echo = true;
				spaces = true;
				headers = false;
				linefeeds = false;
			}
			return list("", VERSION);
		}
		if (c.equals("I")) {
			return list(VERSION);
		}
		if (c.equals("@1")) {
			return list("OBDII to RS232 Interpreter");
		}
		if (c.equals("RV")) {
			return list(engineRunning ? "14.1V" : "12.6V");
		}
		if (c.equals("DPN")) {
			return list(protocol);
		}
		if (c.startsWith("SP")) {
			String p = c.substring(2);
			// The protocol is set at once and no SEARCHING... line is ever sent, unlike a real
			// adapter, whose automatic search runs at the first OBD request.
			protocol = "0".equals(p) || "A0".equals(p) ? "A6" : p;
			return list("OK");
		}
		if (c.matches("E[01]")) {
			echo = c.endsWith("1");
		} else if (c.matches("S[01]")) {
			spaces = c.endsWith("1");
		} else if (c.matches("H[01]")) {
			headers = c.endsWith("1");
		} else if (c.matches("L[01]")) {
			linefeeds = c.endsWith("1");
		} else if (!c.matches("AL|D[01]?|KW0|SI|BD|FE|PC")) {
			return list("?");
		}
		return list("OK");
	}

	/** Seconds since the emulator started: the engine state is a function of it. */
	private double t() {
		return (System.currentTimeMillis() - startMillis) / 1000.0;
	}

	int rpm() {
		return engineRunning ? (int) (1800 + 900 * Math.sin(t() / 6)) : 0;
	}

	int speed() {
		if (!engineRunning) {
			return 0;
		}
		if (rampFrom >= 0) {
			long elapsed = System.currentTimeMillis() - rampStart;
			return elapsed >= rampMillis ? rampTo : (int) (rampFrom + (rampTo - rampFrom) * elapsed / rampMillis);
		}
		return (int) (50 + 30 * Math.sin(t() / 8));
	}

	int load() {
		return engineRunning ? (int) (35 + 20 * Math.sin(t() / 5)) : 0;
	}

	int coolant() {
		return (int) Math.min(90, 20 + t() * 0.5);
	}

	double fuelLevel() {
		return Math.max(5, 62.0 - t() * 0.01);
	}

	private List<String> mode01(int pid) {
		if (pid % 0x20 == 0) {
			long bits = 0;
			for (int p : SUPPORTED) {
				if (p > pid && p <= pid + 0x20) {
					bits |= 1L << (32 - (p - pid));
				}
			}
			boolean more = false;
			for (int p : SUPPORTED) {
				more |= p > pid + 0x20;
			}
			if (more) {
				bits |= 1L;
			}
			if (pid > 0 && !isSupported(pid)) {
				return list("NO DATA");
			}
			return frame(String.format("41%02X%08X", pid, bits));
		}
		if (!isSupported(pid)) {
			return list("NO DATA");
		}
		int a;
		int b = -1;
		switch (pid) {
		case 0x01: a = 0x80 | Math.min(storedDtcs.size(), 0x7F); b = 0x07; break;
		case 0x04: a = load() * 255 / 100; break;
		case 0x05: a = coolant() + 40; break;
		case 0x0B: a = 30 + load(); break;
		case 0x0C: int q = rpm() * 4; a = q >> 8; b = q & 0xFF; break;
		case 0x0D: a = speed(); break;
		case 0x0F: a = 25 + 40; break;
		case 0x10: int maf = (int) (rpm() * load() / 1500.0 * 100); a = maf >> 8; b = maf & 0xFF; break;
		case 0x11: a = (15 + load() / 3) * 255 / 100; break;
		case 0x1F: int s = (int) t(); a = s >> 8 & 0xFF; b = s & 0xFF; break;
		case 0x2F: a = (int) Math.round(fuelLevel() * 255 / 100); break;
		case 0x31: int km = 1200 + (int) (t() / 60); a = km >> 8; b = km & 0xFF; break;
		case 0x33: a = 101; break;
		case 0x42: int mv = engineRunning ? 14100 : 12600; a = mv >> 8; b = mv & 0xFF; break;
		case 0x46: a = 18 + 40; break;
		case 0x5A: a = (10 + load() / 2) * 255 / 100; break;
		default: return list("NO DATA");
		}
		return frame(b < 0 ? String.format("41%02X%02X", pid, a & 0xFF)
				: String.format("41%02X%02X%02X", pid, a & 0xFF, b & 0xFF));
	}

	private boolean isSupported(int pid) {
		for (int p : SUPPORTED) {
			if (p == pid) {
				return true;
			}
		}
		// the range links 0x20 and 0x40 answer when a higher pid exists
		return pid % 0x20 == 0 && pid < SUPPORTED[SUPPORTED.length - 1];
	}

	/**
	 * Manufacturer reads: DPF regeneration state (0380), km since the last regeneration (0434), DPF
	 * clogging (042D), turbo pressure (0301).
	 */
	private List<String> mode22(String pid) {
		if ("0380".equals(pid)) {
			return frame("620380" + (dpfRegenerating ? "02" : "00"));
		}
		if ("0434".equals(pid)) {
			return frame(String.format("62043400%06X", (int) (kmSinceRegeneration * 640)));
		}
		if ("0301".equals(pid)) {
			return frame(String.format("620301%04X", 1300 + load() * 10));
		}
		if ("042D".equals(pid)) {
			return frame(String.format("62042D%04X", (int) Math.round(dpfCloggingPercent * 62.8)));
		}
		return list("NO DATA");
	}

	/** VIN as an ISO 15765 multi-frame reply: byte count, then frames "0:", "1:", "2:". */
	private List<String> vin() {
		StringBuilder hex = new StringBuilder("490201");
		for (char ch : VIN.toCharArray()) {
			hex.append(String.format("%02X", (int) ch));
		}
		String h = hex.toString();
		// This headers-off form is kept even when headers are on, unlike a real adapter, which
		// then prints each CAN frame with its 7E8 header and protocol control byte.
		return list("014", "0:" + sp(h.substring(0, 12)), "1:" + sp(h.substring(12, 26)),
				"2:" + sp(h.substring(26, 40)));
	}

	/** One line a header and three codes, as a legacy OBD ECU sends them; the last line padded with 0000. */
	private List<String> dtcs(String header, Set<String> codes) {
		List<String> lines = new ArrayList<String>();
		StringBuilder sb = new StringBuilder(header);
		int n = 0;
		for (String code : codes) {
			int first = "PCBU".indexOf(code.charAt(0)) * 4 + (code.charAt(1) - '0');
			sb.append(Integer.toHexString(first).toUpperCase(Locale.ROOT)).append(code.substring(2));
			if (++n % 3 == 0) {
				lines.addAll(frame(sb.toString()));
				sb = new StringBuilder(header);
			}
		}
		if (n == 0 || n % 3 != 0) {
			do {
				sb.append("0000");
			} while (++n % 3 != 0);
			lines.addAll(frame(sb.toString()));
		}
		return lines;
	}

	/** One reply line, with the CAN header and length when headers are on. */
	private List<String> frame(String hex) {
		String body = sp(hex);
		if (headers) {
			body = (spaces ? "7E8 " : "7E8") + sp(String.format("%02X", hex.length() / 2)) + (spaces ? " " : "") + body;
		}
		return list(body);
	}

	private String sp(String hex) {
		if (!spaces) {
			return hex;
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < hex.length(); i += 2) {
			if (i > 0) {
				sb.append(' ');
			}
			sb.append(hex, i, Math.min(hex.length(), i + 2));
		}
		return sb.toString();
	}

	private static List<String> list(String... lines) {
		return new ArrayList<String>(Arrays.asList(lines));
	}
}
