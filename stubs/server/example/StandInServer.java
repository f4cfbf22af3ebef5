/*
 * Stand-in for the maker's servers, the app server (http://cdm.example/) and the customization
 * server (http://customization.example/), which can't be had: one HTTP server on 127.0.0.1 port 80,
 * for tests and runs only. stubs/hosts points both names at it. It keeps each registration id
 * posted to /register and every other request as a report, prints each request and answers 200.
 */
package example;

import static java.nio.charset.StandardCharsets.UTF_8;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class StandInServer {

	public static final List<String> REGISTRATIONS = new CopyOnWriteArrayList<>();
	/** Each report as "METHOD url body", its body decoded. */
	public static final List<String> REPORTS = new CopyOnWriteArrayList<>();

	private static HttpServer server;

	public static synchronized void start() throws IOException {
		if (server != null) {
			return;
		}
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 80), 0);
		server.createContext("/", exchange -> {
			String body = URLDecoder.decode(new String(exchange.getRequestBody().readAllBytes(), UTF_8), UTF_8);
			String request = exchange.getRequestMethod() + " http://" + exchange.getRequestHeaders().getFirst("Host")
					+ exchange.getRequestURI() + " " + body;
			System.out.println("[stand-in server] " + request);
			if (exchange.getRequestURI().getPath().equals("/register")) {
				REGISTRATIONS.add(body.substring(body.indexOf('=') + 1));
			} else {
				REPORTS.add(request);
			}
			exchange.sendResponseHeaders(200, -1);
			exchange.close();
		});
		server.start();
	}

	public static synchronized void stop() {
		if (server != null) {
			server.stop(0);
			server = null;
		}
	}
}
