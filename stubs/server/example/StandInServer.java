/*
 * Stand-in for the maker's servers, the app server (http://cdm.example/) and the customization
 * server (https://customization.example/), which can't be had: HTTP on 127.0.0.1 port 80 and HTTPS
 * on port 443, with the key that the build makes in target/stand-in.p12, for tests and runs only.
 * stubs/hosts points both names at it. It keeps each registration id
 * posted to /register and every other request as a report, prints each request and answers 200.
 */
package example;

import static java.nio.charset.StandardCharsets.UTF_8;

import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StandInServer {

	public static final List<String> REGISTRATIONS = new CopyOnWriteArrayList<>();
	/** Each report as "METHOD url body", its body decoded. */
	public static final List<String> REPORTS = new CopyOnWriteArrayList<>();

	private static HttpServer server;
	private static HttpsServer secureServer;

	public static synchronized void start() throws IOException, GeneralSecurityException {
		if (server != null) {
			return;
		}
		HttpHandler handler = exchange -> {
			String body = URLDecoder.decode(new String(exchange.getRequestBody().readAllBytes(), UTF_8), UTF_8);
			String request = exchange.getRequestMethod() + (exchange instanceof HttpsExchange ? " https://" : " http://") + exchange.getRequestHeaders().getFirst("Host")
					+ exchange.getRequestURI() + " " + body;
			System.out.println("[stand-in server] " + request);
			if (exchange.getRequestURI().getPath().equals("/register")) {
				REGISTRATIONS.add(body.substring(body.indexOf('=') + 1));
			} else {
				REPORTS.add(request);
			}
			exchange.sendResponseHeaders(200, -1);
			exchange.close();
		};
		KeyStore keys = KeyStore.getInstance("PKCS12");
		try (FileInputStream in = new FileInputStream("target/stand-in.p12")) {
			keys.load(in, "stand-in".toCharArray());
		}
		KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keyManagers.init(keys, "stand-in".toCharArray());
		SSLContext tls = SSLContext.getInstance("TLS");
		tls.init(keyManagers.getKeyManagers(), null, null);
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 80), 0);
		server.createContext("/", handler);
		server.start();
		secureServer = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 443), 0);
		secureServer.setHttpsConfigurator(new HttpsConfigurator(tls));
		secureServer.createContext("/", handler);
		secureServer.start();
	}

	public static synchronized void stop() {
		if (server != null) {
			server.stop(0);
			secureServer.stop(0);
			server = null;
		}
	}
}
