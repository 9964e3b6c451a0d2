/*
 * Replacement for the app's server (http://server.example:10124/SportsEvent/), which can't be had
 * here. A small working server on 127.0.0.1 that keeps its store in memory, loaded from the data file
 * it is given (stubs/server/data.json):
 *   GET  /SportsEvent/{list}?field=value&page=n  the items of that list whose field equals the value
 *                                                (or, for a list-valued field, holds it), 20 a page
 *   POST /SportsEvent/zan?id=&left=&right=       adds the taps to support1 and support2 of that match
 *   POST /SportsEvent/{list}?field=value         adds the posted JSON item, with the query's fields
 *   GET  /SportsEvent/images/{name}              the image files beside the data file
 * Relative paths in the fields img, img1, img2 and url are answered as addresses on this server.
 */
package sportsevent;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SportsEventServer {
	private static final String ROOT = "/SportsEvent/";
	private static final int PAGE_SIZE = 20;
	/** Fields whose relative paths are answered as addresses on this server. */
	private static final List<String> ADDRESS_FIELDS = Arrays.asList("img", "img1", "img2", "url");
	private final JsonObject store;
	private final File images;
	private final HttpServer server;

	/** Serves dataFile's store on 127.0.0.1:port (0 picks a free port). */
	public SportsEventServer(File dataFile, int port) throws IOException {
		try (Reader in = new InputStreamReader(Files.newInputStream(dataFile.toPath()), StandardCharsets.UTF_8)) {
			store = JsonParser.parseReader(in).getAsJsonObject();
		}
		images = new File(dataFile.getParentFile(), "images");
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext(ROOT, this::handle);
		server.start();
	}

	/** The address to point the app at, ending in /. */
	public String getAddress() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + ROOT;
	}

	public void stop() {
		server.stop(0);
	}

	private synchronized void handle(HttpExchange exchange) throws IOException {
		String name = exchange.getRequestURI().getPath().substring(ROOT.length());
		Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
		boolean post = "POST".equals(exchange.getRequestMethod());
		File image = new File(images, name.replaceFirst("^images/", ""));
		if (!post && name.startsWith("images/") && image.isFile()) {
			answer(exchange, 200, "image/png", Files.readAllBytes(image.toPath()));
		} else if (post && name.equals("zan")) {
			for (JsonElement match : list("matchevent")) {
				if (matches(match.getAsJsonObject(), "id", query.get("id"))) {
					add(match.getAsJsonObject(), "support1", Long.parseLong(query.get("left")));
					add(match.getAsJsonObject(), "support2", Long.parseLong(query.get("right")));
				}
			}
			answer(exchange, 200, "application/json", "{}".getBytes(StandardCharsets.UTF_8));
		} else if (post && store.has(name)) {
			JsonObject item = JsonParser.parseReader(new InputStreamReader(exchange.getRequestBody(),
					StandardCharsets.UTF_8)).getAsJsonObject();
			for (Map.Entry<String, String> field : query.entrySet()) {
				if (!item.has(field.getKey())) item.addProperty(field.getKey(), field.getValue());
			}
			list(name).add(item);
			answer(exchange, 200, "application/json", "{}".getBytes(StandardCharsets.UTF_8));
		} else if (!post && store.has(name)) {
			String base = "http://" + exchange.getRequestHeaders().getFirst("Host") + ROOT;
			answer(exchange, 200, "application/json; charset=utf-8",
					select(name, query, base).toString().getBytes(StandardCharsets.UTF_8));
		} else {
			answer(exchange, 404, "text/plain", name.getBytes(StandardCharsets.UTF_8));
		}
	}

	/** The page of the list's items that fit the query, with addresses on this server. */
	private JsonArray select(String name, Map<String, String> query, String base) {
		int page = Integer.parseInt(query.getOrDefault("page", "0"));
		JsonArray result = new JsonArray();
		int index = 0;
		for (JsonElement element : list(name)) {
			JsonObject item = element.getAsJsonObject();
			boolean fits = true;
			for (Map.Entry<String, String> field : query.entrySet()) {
				fits &= field.getKey().equals("page") || matches(item, field.getKey(), field.getValue());
			}
			if (fits && index++ / PAGE_SIZE == page) {
				JsonObject copy = item.deepCopy();
				for (String field : ADDRESS_FIELDS) {
					if (copy.has(field) && !copy.get(field).getAsString().startsWith("http")) {
						copy.addProperty(field, base + copy.get(field).getAsString());
					}
				}
				result.add(copy);
			}
		}
		return result;
	}

	private JsonArray list(String name) {
		return store.getAsJsonArray(name);
	}

	private static boolean matches(JsonObject item, String field, String value) {
		JsonElement element = item.get(field);
		if (element == null) return false;
		if (element.isJsonArray()) {
			for (JsonElement each : element.getAsJsonArray()) {
				if (each.getAsString().equals(value)) return true;
			}
			return false;
		}
		return element.getAsString().equals(value);
	}

	private static void add(JsonObject match, String field, long taps) {
		match.addProperty(field, String.valueOf(Long.parseLong(match.get(field).getAsString()) + taps));
	}

	private static Map<String, String> parseQuery(String rawQuery) {
		Map<String, String> query = new LinkedHashMap<>();
		if (rawQuery != null) {
			for (String pair : rawQuery.split("&")) {
				String[] parts = pair.split("=", 2);
				query.put(URLDecoder.decode(parts[0], StandardCharsets.UTF_8),
						parts.length > 1 ? URLDecoder.decode(parts[1], StandardCharsets.UTF_8) : "");
			}
		}
		return query;
	}

	private static void answer(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(code, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
