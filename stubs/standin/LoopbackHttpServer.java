/*
 * handle turns the request URI into a path and a query map with lower-cased keys, chooses geocode
 * or station by the end of the path and one query value, and writes the JSON those build by hand,
 * quoted through esc; any other request gets a plain-text 404.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Stand-in for the two HTTP services the app calls: Google reverse geocoding
 * (/maps/api/geocode/json?latlng=LAT,LON) and the fuel-price station handler
 * (/develop/tech/handlers/station_handler.php?sel=getStation&idstation=ID). It listens on a
 * loopback port and answers from its own small tables: the nearest place for a position, and the
 * name, address and prices of a station id. It takes requests both as an HTTP proxy (absolute
 * URI, so a JVM run with -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT keeps the app's URLs)
 * and as a plain server; only the path and query decide the answer.
 *
 * Run: java -cp CLASSES standin.LoopbackHttpServer [port] (default 8089); tests call start(0).
 */
public class LoopbackHttpServer implements HttpHandler {

	/** lat, lon, route, street number, postal code, locality, province, region, country */
	private static final String[][] PLACES = {
			{ "45.4642", "9.1900", "Piazza del Duomo", "1", "20122", "Milano", "Citta' Metropolitana di Milano", "Lombardia", "Italia" },
			{ "41.9028", "12.4964", "Via del Corso", "120", "00186", "Roma", "Citta' Metropolitana di Roma Capitale", "Lazio", "Italia" },
			{ "45.0703", "7.6869", "Via Roma", "15", "10121", "Torino", "Citta' Metropolitana di Torino", "Piemonte", "Italia" },
			{ "44.4949", "11.3426", "Via dell'Indipendenza", "8", "40121", "Bologna", "Citta' Metropolitana di Bologna", "Emilia-Romagna", "Italia" },
			{ "40.8518", "14.2681", "Via Toledo", "200", "80134", "Napoli", "Citta' Metropolitana di Napoli", "Campania", "Italia" },
			{ "43.7696", "11.2558", "Via dei Calzaiuoli", "5", "50122", "Firenze", "Citta' Metropolitana di Firenze", "Toscana", "Italia" },
	};

	/** id, name, address, city, brand, highway, then fuel/service/price triples */
	private static final String[][] STATIONS = {
			{ "1001", "Agip Viale Monza", "Viale Monza 12", "Milano", "Agip", "0",
					"Benzina", "self da aperto", "1.849", "Benzina", "servito", "1.989",
					"Diesel", "self da aperto", "1.739", "Diesel", "servito", "1.879", "GPL", "servito", "0.729" },
			{ "1002", "Esso Piazza Cordusio", "Via Dante 5", "Milano", "Esso", "0",
					"Benzina", "self da aperto", "1.819", "Benzinasp", "self da aperto", "1.969",
					"Diesel", "self da aperto", "1.709", "Dieselsp", "self da aperto", "1.859" },
			{ "1003", "IP Certosa", "Viale Certosa 200", "Milano", "IP", "0",
					"Benzina", "self da aperto", "1.839", "Benzina", "servito", "1.979",
					"Diesel", "self da aperto", "1.729", "GPL", "self da aperto", "0.719", "Metano", "servito", "1.389" },
			{ "1004", "Q8 Via Nazionale", "Via Nazionale 80", "Roma", "Q8", "0",
					"Benzina", "self da aperto", "1.829", "Diesel", "self da aperto", "1.719",
					"Benzina", "servito", "1.969", "Diesel", "servito", "1.859" },
			{ "1005", "Tamoil Tuscolana", "Via Tuscolana 900", "Roma", "Tamoil", "0",
					"Benzina", "self da chiuso", "1.799", "Diesel", "self da chiuso", "1.689",
					"GPL", "self da aperto", "0.709" },
	};

	private HttpServer server;

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
		LoopbackHttpServer s = new LoopbackHttpServer();
		s.start(port);
		System.out.println("HTTP stand-in on 127.0.0.1:" + s.getPort());
	}

	public void start(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this);
		server.start();
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		URI uri = exchange.getRequestURI();
		Map<String, String> query = parseQuery(uri.getRawQuery());
		String path = uri.getPath() == null ? "" : uri.getPath();
		String body;
		int status = 200;
		if (path.endsWith("/maps/api/geocode/json") && query.containsKey("latlng")) {
			String[] ll = query.get("latlng").split(",");
			body = geocode(Double.parseDouble(ll[0]), Double.parseDouble(ll[1]));
		} else if (path.endsWith("/station_handler.php") && "getStation".equals(query.get("sel"))) {
			body = station(query.get("idstation"));
		} else {
			status = 404;
			body = "not found";
		}
		byte[] bytes = body.getBytes("UTF-8");
		exchange.getResponseHeaders().set("Content-Type", status == 200 ? "application/json; charset=UTF-8" : "text/plain");
		exchange.sendResponseHeaders(status, bytes.length);
		OutputStream os = exchange.getResponseBody();
		os.write(bytes);
		os.close();
	}

	/** The nearest place of the table, in the shape of a geocoding reply. */
	static String geocode(double lat, double lon) {
		// Always answers one result with status OK, the nearest table place however far away,
		// where the Google service can answer ZERO_RESULTS or several results.
		String[] best = null;
		double bestDistance = Double.MAX_VALUE;
		for (String[] p : PLACES) {
			double dLat = Double.parseDouble(p[0]) - lat;
			double dLon = (Double.parseDouble(p[1]) - lon) * Math.cos(Math.toRadians(lat));
			double d = dLat * dLat + dLon * dLon;
			if (d < bestDistance) {
				bestDistance = d;
				best = p;
			}
		}
		StringBuilder sb = new StringBuilder("{\"results\":[{\"address_components\":[");
		sb.append(component(best[3], "street_number")).append(',');
		sb.append(component(best[2], "route")).append(',');
		sb.append(component(best[5], "locality", "political")).append(',');
		sb.append(component(best[6], "administrative_area_level_2", "political")).append(',');
		sb.append(component(best[7], "administrative_area_level_1", "political")).append(',');
		sb.append(component(best[8], "country", "political")).append(',');
		sb.append(component(best[4], "postal_code"));
		sb.append("],\"formatted_address\":\"").append(esc(best[2] + ", " + best[3] + ", " + best[4] + " " + best[5]))
				.append("\",\"geometry\":{\"location\":{\"lat\":").append(best[0]).append(",\"lng\":").append(best[1])
				.append("}},\"types\":[\"street_address\"]}],\"status\":\"OK\"}");
		return sb.toString();
	}

	/** Name, address and price reports of a station, as the JSON array the app reads. */
	static String station(String id) {
		for (String[] s : STATIONS) {
			if (s[0].equals(id)) {
				StringBuilder sb = new StringBuilder("[{\"response\":\"ok\",\"id\":\"").append(s[0]).append('"');
				sb.append(",\"name\":\"").append(esc(s[1])).append("\",\"address\":\"").append(esc(s[2]))
						.append("\",\"city\":\"").append(esc(s[3])).append("\",\"brand_name\":\"").append(esc(s[4]))
						.append("\",\"highway\":\"").append(s[5]).append("\",\"reports\":[");
				for (int i = 6; i + 2 < s.length; i += 3) {
					if (i > 6) {
						sb.append(',');
					}
					sb.append("{\"fuel\":\"").append(s[i]).append("\",\"service\":\"").append(s[i + 1])
							.append("\",\"price\":\"").append(s[i + 2]).append("\"}");
				}
				return sb.append("]}]").toString();
			}
		}
		return "[{\"response\":\"ko\"}]";
	}

	private static String component(String name, String... types) {
		// long_name and short_name carry the same text, while the Google service gives short forms
		// there, such as a two-letter country code.
		StringBuilder sb = new StringBuilder("{\"long_name\":\"").append(esc(name)).append("\",\"short_name\":\"")
				.append(esc(name)).append("\",\"types\":[");
		for (int i = 0; i < types.length; i++) {
			sb.append(i > 0 ? "," : "").append('"').append(types[i]).append('"');
		}
		return sb.append("]}").toString();
	}

	private static String esc(String s) {
		return s.replace("\\", "\\\\").replace("\"", "\\\"");
	}

	private static Map<String, String> parseQuery(String raw) {
		Map<String, String> map = new HashMap<String, String>();
		if (raw != null) {
			for (String pair : raw.split("&")) {
				int eq = pair.indexOf('=');
				try {
					if (eq > 0) {
						map.put(pair.substring(0, eq).toLowerCase(Locale.ROOT), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
					}
				} catch (Exception e) {
					// malformed pair: skipped
				}
			}
		}
		return map;
	}
}
