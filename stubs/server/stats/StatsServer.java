// Stand-in for the app's stats server (stats.example): serves the three URLs the app calls, on
// 127.0.0.1 at the port it is given (80 in the tests).
// stubs/hosts points stats.example here. State lives in memory.
package stats;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.StringJoiner;
import java.util.TreeMap;

public class StatsServer {

	/** Latest report of each session, by session_id. */
	public final Map<String, Map<String, String>> sessions = new HashMap<>();
	/** Favourites tally, by radio_id. */
	public final Map<String, Integer> favorites = new HashMap<>();
	private final HttpServer server;

	public StatsServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/android/ukraineradio_stats_2.php", exchange -> {
			Map<String, String> form = readForm(exchange);
			synchronized (this) {
				sessions.put(form.get("session_id"), form);
			}
			answer(exchange, "");
		});
		server.createContext("/android/ukraineradiofavorite.php", exchange -> {
			Map<String, String> form = readForm(exchange);
			int change = Integer.parseInt(form.get("add")) - Integer.parseInt(form.get("remove"));
			synchronized (this) {
				favorites.merge(form.get("radio_id"), change, Integer::sum);
			}
			answer(exchange, "");
		});
		server.createContext("/android/get_ukraineradio_stats.php", exchange -> {
			Map<String, Integer> listeners = new TreeMap<>();
			synchronized (this) {
				for (Map<String, String> session : sessions.values()) {
					listeners.merge(session.get("station"), 1, Integer::sum);
				}
			}
			StringJoiner body = new StringJoiner("%");
			listeners.forEach((station, count) -> body.add(station + "||" + count));
			answer(exchange, body.toString());
		});
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	private static Map<String, String> readForm(HttpExchange exchange) throws IOException {
		Map<String, String> form = new HashMap<>();
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		for (String pair : body.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
						URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		return form;
	}

	private static void answer(HttpExchange exchange, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(200, bytes.length == 0 ? -1 : bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}
}
