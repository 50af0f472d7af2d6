/*
 * Stand-in for the blog's API server, which can't be had here: a small HTTP server on this
 * machine (the JDK's com.sun.net.httpserver) that the tests and the start command run in-process.
 * It answers in the envelope the app reads ({"meta":{"status":200},"response":...}), keeps what
 * the app sends it, takes its posts from stubs/data/posts.json and serves stubs/files/ under /files/.
 * Each area of the app registers its endpoints from its own *Routes class; a route's byte[] answer is sent as an image.
 */
package com.quarorix.standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class StandInServer {

	/** The port that the app's address settings (res/values/strings.xml) name. */
	public static final int PORT = 18089;

	/** One request as the server received it. */
	public static class Request {
		public final String method;
		public final String path;
		public final Map<String, String> params;
		public final Map<String, String> headers;
		public final byte[] body;

		Request(String method, String path, Map<String, String> params, Map<String, String> headers, byte[] body) {
			this.method = method;
			this.path = path;
			this.params = params;
			this.headers = headers;
			this.body = body;
		}

		public String param(String name) {
			return params.get(name);
		}

		public String bodyText() {
			return new String(body, StandardCharsets.UTF_8);
		}
	}

	/** An endpoint: returns the body to send (a String is sent as is, anything else as JSON). */
	public interface Route {
		Object handle(Request request) throws Exception;
	}

	private static StandInServer running;

	private final HttpServer http;
	private final Map<String, Route> routes = new ConcurrentHashMap<String, Route>();
	public final List<Request> received = Collections.synchronizedList(new ArrayList<Request>());
	public final File root;

	private StandInServer(File root) throws IOException {
		this.root = root;
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
		http.createContext("/", this::dispatch);
		StartRoutes.register(this);
		PostsRoutes.register(this);
		PhotoRoutes.register(this);
		AccountRoutes.register(this);
		UpdateRoutes.register(this);
		http.start();
	}

	/** Starts the server once per process (stubs/ is found from the working directory). */
	public static synchronized StandInServer start() {
		if (running == null) {
			try {
				running = new StandInServer(new File("stubs"));
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
		}
		return running;
	}

	public static synchronized void stop() {
		if (running != null) {
			running.http.stop(0);
			running = null;
		}
	}

	/** Registers an endpoint under its path, e.g. "/v1.1/publicPosts.api". */
	public void route(String path, Route route) {
		routes.put(path, route);
	}

	/** Requests received at one path, oldest first. */
	public List<Request> requests(String path) {
		List<Request> list = new ArrayList<Request>();
		synchronized (received) {
			for (Request r : received) {
				if (r.path.equals(path)) {
					list.add(r);
				}
			}
		}
		return list;
	}

	/** The envelope the app reads. */
	public static JSONObject ok(Object response) {
		return envelope(200, response);
	}

	public static JSONObject envelope(int status, Object response) {
		JSONObject meta = new JSONObject();
		meta.put("status", status);
		JSONObject json = new JSONObject();
		json.put("meta", meta);
		json.put("response", response);
		return json;
	}

	private void dispatch(HttpExchange exchange) throws IOException {
		try {
			String path = exchange.getRequestURI().getPath();
			byte[] body = readAll(exchange.getRequestBody());
			Map<String, String> params = new LinkedHashMap<String, String>();
			parseForm(exchange.getRequestURI().getRawQuery(), params);
			String type = exchange.getRequestHeaders().getFirst("Content-Type");
			if (type == null || type.startsWith("application/x-www-form-urlencoded")) {
				parseForm(new String(body, StandardCharsets.UTF_8), params);
			}
			Map<String, String> headers = new LinkedHashMap<String, String>();
			for (String name : exchange.getRequestHeaders().keySet()) {
				headers.put(name.toLowerCase(), exchange.getRequestHeaders().getFirst(name));
			}
			Request request = new Request(exchange.getRequestMethod(), path, params, headers, body);
			received.add(request);
			if (path.startsWith("/files/")) {
				serveFile(exchange, new File(new File(root, "files"), path.substring("/files/".length())));
				return;
			}
			Route route = routes.get(path);
			if (route == null) {
				send(exchange, 404, "text/plain", "no such endpoint".getBytes(StandardCharsets.UTF_8));
				return;
			}
			Object answer = route.handle(request);
			if (answer instanceof byte[]) {
				byte[] bytes = (byte[]) answer;
				boolean gif = bytes.length > 3 && bytes[0] == 'G' && bytes[1] == 'I' && bytes[2] == 'F';
				boolean png = bytes.length > 3 && bytes[1] == 'P' && bytes[2] == 'N' && bytes[3] == 'G';
				send(exchange, 200, gif ? "image/gif" : png ? "image/png" : "image/jpeg", bytes);
				return;
			}
			String text = answer instanceof String ? (String) answer : JSON.toJSONString(answer);
			send(exchange, 200, "application/json; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
		} catch (Exception e) {
			e.printStackTrace();
			send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	private void serveFile(HttpExchange exchange, File file) throws IOException {
		if (!file.isFile() || !file.getCanonicalPath().startsWith(new File(root, "files").getCanonicalPath())) {
			send(exchange, 404, "text/plain", "no such file".getBytes(StandardCharsets.UTF_8));
			return;
		}
		String type = Files.probeContentType(file.toPath());
		send(exchange, 200, type == null ? "application/octet-stream" : type, Files.readAllBytes(file.toPath()));
	}

	private static void send(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int n;
		while ((n = in.read(buffer)) > 0) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}

	private static void parseForm(String text, Map<String, String> into) {
		if (text == null || text.isEmpty()) {
			return;
		}
		for (String pair : text.split("&")) {
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			into.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
		}
	}
}
