/* Stand-in for the shop's HTTP API that the Telnotor app calls (stubs/server), not the real server: the HTTP side. */
package com.telnotor.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A stand-in for the shop's HTTP API that the Telnotor app calls (not the real server), for tests
 * and for running the app on this machine. It listens on 127.0.0.1 only and answers:
 * <ul>
 * <li>POST /mobile/api/v5/{index,cms,search,user,order,coupan,product,shopping}.aspx: form fields
 * method, data and the app's common parameters (session_id, client_v, ...), XML replies;</li>
 * <li>POST /mobile/api/register_machine.aspx: hands out a session id;</li>
 * <li>GET /pictures/NAME.png, /mobile/desc.aspx?id=PID (product description page) and
 * /download/telnotor-VERSION.apk (the update the version check points to).</li>
 * </ul>
 * Its catalogue is read at start from stubs/server/catalogue.txt (relative to the working
 * directory, the project root), or from the file named by the system property
 * telnotor.catalogue; pictures come from the pictures folder beside it. All other state (users,
 * carts, orders, ...) lives in memory and starts afresh with every instance.
 */
public class ShopServer {
	public static final String DEFAULT_CATALOGUE = "stubs/server/catalogue.txt";

	private final Path pictures;
	private final Shop shop;
	private final int requestedPort;
	private HttpServer server;

	/** A server on the given port (0 = any free port) with the default catalogue. */
	public ShopServer(int port) {
		this(port, System.getProperty("telnotor.catalogue", DEFAULT_CATALOGUE));
	}

	public ShopServer(int port, String cataloguePath) {
		Path file = Paths.get(cataloguePath).toAbsolutePath();
		try {
			shop = new Shop(new Catalogue(file));
		} catch (IOException e) {
			throw new UncheckedIOException("cannot read the catalogue " + file, e);
		}
		pictures = file.getParent().resolve("pictures");
		requestedPort = port;
	}

	public void start() {
		try {
			server = HttpServer.create(new InetSocketAddress("127.0.0.1", requestedPort), 0);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		shop.setBase("http://127.0.0.1:" + getPort());
		server.createContext("/", this::handle);
		server.start();
	}

	/** The port it listens on (after start), else the one asked for. */
	public int getPort() {
		return server != null ? server.getAddress().getPort() : requestedPort;
	}

	public void stop() {
		if (server != null) {
			server.stop(0);
			server = null;
		}
	}

	/**
	 * Offers a newer app version: clients with an older client_v are told of its download URL on
	 * the version check and the home page; forced means older clients are no longer served (code 999).
	 */
	public void addVersion(String version, boolean forced) {
		shop.addVersion(version, forced);
	}

	/** The feedback the app sent, oldest first, each as { session id, user, phone, text, time }. */
	public List<String[]> feedback() {
		synchronized (shop) {
			return new ArrayList<String[]>(shop.feedback);
		}
	}

	/** The session id it last handed out to a device. */
	public String lastIssuedSession() {
		return shop.issued;
	}

	/** The session id the last API call came with. */
	public String lastSentSession() {
		return shop.lastSent;
	}

	public static void main(String[] args) {
		ShopServer server = new ShopServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		server.start();
		System.out.println("Telnotor stand-in shop API listening on http://127.0.0.1:" + server.getPort() + "/");
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			Map<String, String> params = new HashMap<String, String>();
			parseForm(ex.getRequestURI().getRawQuery(), params);
			parseForm(new String(readAll(ex.getRequestBody()), StandardCharsets.ISO_8859_1), params);
			if (path.equals("/mobile/api/register_machine.aspx")) {
				send(ex, 200, "text/xml; charset=utf-8", shop.registerMachine(params));
			} else if (path.matches("/mobile/api/v5/[a-z]+\\.aspx")) {
				String file = path.substring("/mobile/api/v5/".length(), path.length() - ".aspx".length());
				send(ex, 200, "text/xml; charset=utf-8", shop.api(file, params));
			} else if (path.startsWith("/mobile/api/")) {
				send(ex, 200, "text/xml; charset=utf-8", new Reply().fail(1, "不支持的请求").toBytes());
			} else if (path.matches("/pictures/[A-Za-z0-9_-]+\\.png") && Files.isRegularFile(pictures.resolve(path.substring(10)))) {
				send(ex, 200, "image/png", Files.readAllBytes(pictures.resolve(path.substring(10))));
			} else if (path.equals("/mobile/desc.aspx")) {
				String id = params.containsKey("id") ? params.get("id") : "";
				send(ex, 200, "text/html; charset=utf-8", shop.descriptionPage(id).getBytes(StandardCharsets.UTF_8));
			} else if (path.startsWith("/download/telnotor-") && path.endsWith(".apk")
					&& shop.hasVersion(path.substring(19, path.length() - 4))) {
				sendDownload(ex, updateFile(path.substring(19, path.length() - 4)));
			} else {
				send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
			}
		} finally {
			ex.close();
		}
	}

	/**
	 * An update file, whole, or from the offset of a "Range: bytes=N-" header (206), as the app
	 * asks when it resumes a download. A ranged answer comes in pieces of 512 bytes 100 ms apart,
	 * as over a phone's network, so that a download can be stopped half-way.
	 */
	private static void sendDownload(HttpExchange ex, byte[] file) throws IOException {
		String range = ex.getRequestHeaders().getFirst("Range");
		String type = "application/vnd.android.package-archive";
		if (range == null || !range.matches("bytes=\\d+-")) {
			send(ex, 200, type, file);
			return;
		}
		int from = Integer.parseInt(range.substring(6, range.length() - 1));
		if (from >= file.length) {
			ex.getResponseHeaders().set("Content-Range", "bytes */" + file.length);
			send(ex, 416, "text/plain; charset=utf-8", new byte[0]);
			return;
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (file.length - 1) + "/" + file.length);
		ex.sendResponseHeaders(206, file.length - from);
		OutputStream out = ex.getResponseBody();
		for (int i = from; i < file.length; i += 512) {
			out.write(file, i, Math.min(512, file.length - i));
			out.flush();
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				break;
			}
		}
		out.close();
	}

	/** The bytes behind an update URL: a small generated file, not an installable package. */
	private static byte[] updateFile(String version) {
		byte[] head = ("Telnotor stand-in update " + version + "\n").getBytes(StandardCharsets.UTF_8);
		byte[] bytes = new byte[4096];
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = i < head.length ? head[i] : (byte) (i * 31);
		}
		return bytes;
	}

	/** Form or query fields; a bare name (a null value in the app) counts as empty; the first value wins. */
	private static void parseForm(String form, Map<String, String> params) {
		if (form == null || form.isEmpty()) {
			return;
		}
		for (String pair : form.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int eq = pair.indexOf('=');
			String name = decode(eq < 0 ? pair : pair.substring(0, eq));
			if (!params.containsKey(name)) {
				params.put(name, eq < 0 ? "" : decode(pair.substring(eq + 1)));
			}
		}
	}

	private static String decode(String s) {
		try {
			return URLDecoder.decode(s, StandardCharsets.UTF_8);
		} catch (IllegalArgumentException e) {
			return s;
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) > 0;) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}
}
