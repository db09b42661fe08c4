/*
 * Stand-in for the app's backend server (the host that KSApplication.getUrl() names), which
 * can't be had here. A small HTTP server on 127.0.0.1 and a free port that answers the paths the
 * app calls from a data store (stubs/backend/store.json, or the file that the system property
 * ks.backend.store names). Started in-process by the tests and the start command, which point
 * the app at it through the system property ks.backend.url; also runnable on its own:
 *   java -cp <test-classes>:<android-all jar> kunshan.backend.Backend [port]
 */
package kunshan.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;

public class Backend {

	/** One endpoint: answers a request, or null for "no such interface". */
	public interface Handler {
		Reply handle(Request request) throws Exception;
	}

	private static Backend running;

	public final Store store;
	public final String base;
	private final HttpServer server;
	private final Map<String, Handler> routes = new HashMap<String, Handler>();

	/**
	 * Starts the stand-in once per class loader (Robolectric loads one per graphics mode) and
	 * points the app at it, also when it is already running.
	 */
	public static synchronized Backend start() {
		if (running == null) {
			try {
				running = new Backend(0);
			} catch (Exception e) {
				throw new IllegalStateException("backend stand-in did not start", e);
			}
		}
		System.setProperty("ks.backend.url", running.base);
		System.setProperty("ks.interface.url", running.base);
		return running;
	}

	public static void main(String[] args) throws Exception {
		Backend backend = new Backend(args.length > 0 ? Integer.parseInt(args[0]) : 0);
		System.out.println("backend stand-in on " + backend.base);
	}

	private Backend(int port) throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		base = "http://127.0.0.1:" + server.getAddress().getPort();
		store = new Store(System.getProperty("ks.backend.store", "stubs/backend/store.json"), base);
		Pages.register(this);
		HomeApi.register(this);
		NewsApi.register(this);
		HotTopicsApi.register(this);
		EducationApi.register(this);
		MedicalApi.register(this);
		SportsApi.register(this);
		LawApi.register(this);
		LoveUnionApi.register(this);
		GovernmentNoticeApi.register(this);
		FoodApi.register(this);
		MovieApi.register(this);
		SupermarketApi.register(this);
		EnterpriseApi.register(this);
		WeatherApi.register(this);
		CarApi.register(this);
		ViolationApi.register(this);
		EstateApi.register(this);
		ElectricityApi.register(this);
		WaterApi.register(this);
		SocialSecurityApi.register(this);
		CommunityApi.register(this);
		UserApi.register(this);
		SettingsApi.register(this);
		server.createContext("/", new com.sun.net.httpserver.HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) {
				serve(exchange);
			}
		});
		server.setExecutor(Executors.newCachedThreadPool());
		server.start();
	}

	/**
	 * Paths are matched without regard to case: the app writes School.aspx and school.aspx.
	 * Gives back the handler that served the path before.
	 */
	public Handler route(String path, Handler handler) {
		return routes.put(path.toLowerCase(Locale.ROOT), handler);
	}

	private void serve(HttpExchange exchange) {
		Reply reply;
		try {
			Request request = read(exchange);
			Handler handler = routes.get(request.path.toLowerCase(Locale.ROOT));
			if (handler == null && request.path.indexOf('/', 1) > 0) {
				// Prefix routes such as /img/ serve a family of paths.
				handler = routes.get(request.path.substring(0, request.path.indexOf('/', 1) + 1).toLowerCase(Locale.ROOT));
			}
			reply = handler == null ? null : handler.handle(request);
			if (reply == null) {
				reply = Reply.status(404, "no such path or interface: " + request.path + "?" + exchange.getRequestURI().getRawQuery());
			}
		} catch (Exception e) {
			e.printStackTrace();
			reply = Reply.status(500, String.valueOf(e));
		}
		try {
			exchange.getResponseHeaders().set("Content-Type", reply.type);
			for (Map.Entry<String, String> h : reply.headers.entrySet()) {
				exchange.getResponseHeaders().add(h.getKey(), h.getValue());
			}
			exchange.sendResponseHeaders(reply.status, reply.body.length);
			OutputStream out = exchange.getResponseBody();
			out.write(reply.body);
			out.close();
		} catch (Exception e) {
			// The client went away; nothing to answer.
		} finally {
			exchange.close();
		}
	}

	private static Request read(HttpExchange exchange) throws Exception {
		InputStream in = exchange.getRequestBody();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) > 0;) {
			body.write(buffer, 0, n);
		}
		Request request = new Request(exchange.getRequestMethod(), exchange.getRequestURI().getPath(),
				body.toByteArray(), exchange.getRequestHeaders().getFirst("Cookie"));
		parse(exchange.getRequestURI().getRawQuery(), request.params);
		String type = exchange.getRequestHeaders().getFirst("Content-Type");
		if (type == null || type.startsWith("application/x-www-form-urlencoded")) {
			parse(new String(request.body, "UTF-8"), request.params);
		}
		return request;
	}

	/** Form and query encoding; a name without "=" (a null value on the app's side) is empty. */
	static void parse(String encoded, Map<String, String> into) throws Exception {
		if (encoded == null || encoded.length() == 0 || encoded.startsWith("{")) {
			return;
		}
		for (String pair : encoded.split("&")) {
			int eq = pair.indexOf('=');
			String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
			String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
			if (!into.containsKey(name) || into.get(name).length() == 0) {
				into.put(name, value);
			}
		}
	}
}
