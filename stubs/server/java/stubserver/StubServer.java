/*
 * Replacement of the app's backend, written for this project: one small HTTP server (JDK
 * com.sun.net.httpserver + Gson) that the app reaches through the JVM proxy settings
 * (http.proxyHost/http.proxyPort, and https.proxyHost/https.proxyPort for the https URLs).
 * It routes on the path /api/<Name> whatever the host; the state lives in Store.
 */
package stubserver;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

/**
 * Start: StubServer.start(httpPort, httpsPort) (0 = any free port); httpPort() is the proxy for
 * http, httpsPort() the proxy that answers CONNECT and speaks TLS (tunnelled to a local
 * HttpsServer). System properties: stub.seed (default stubs/server/seed.json), stub.keystore
 * (default target/stub-tls.p12, password changeit).
 */
public class StubServer {
	private static final Gson gson = new GsonBuilder().disableHtmlEscaping().create();

	private final Store store;
	private final ExecutorService executor = Executors.newCachedThreadPool(r -> {
		Thread t = new Thread(r, "stub-server");
		t.setDaemon(true);
		return t;
	});
	private HttpServer http;
	private HttpsServer https;
	private ServerSocket tunnel;

	private StubServer(Store store) {
		this.store = store;
	}

	public static StubServer start(int httpPort, int httpsPort) throws IOException {
		StubServer server = new StubServer(Store.load(new File(System.getProperty("stub.seed", "stubs/server/seed.json"))));
		server.http = HttpServer.create(new InetSocketAddress(httpPort), 0);
		server.http.createContext("/", server::handle);
		server.http.setExecutor(server.executor);
		server.http.start();
		File keystore = new File(System.getProperty("stub.keystore", "target/stub-tls.p12"));
		if (keystore.isFile()) {
			server.https = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
			server.https.setHttpsConfigurator(new HttpsConfigurator(sslContext(keystore)));
			server.https.createContext("/", server::handle);
			server.https.setExecutor(server.executor);
			server.https.start();
			server.tunnel = new ServerSocket(httpsPort);
			server.executor.execute(server::acceptTunnels);
		} else {
			System.err.println("stub server: no key store " + keystore + ", https is off");
		}
		return server;
	}

	public int httpPort() {
		return http.getAddress().getPort();
	}

	/** The CONNECT proxy port, -1 when https is off (no key store). */
	public int httpsPort() {
		return tunnel == null ? -1 : tunnel.getLocalPort();
	}

	/** The state, for tests that check what the app sent (push bindings, feedback). */
	public Store store() {
		return store;
	}

	public void stop() {
		http.stop(0);
		if (https != null) {
			https.stop(0);
			closeQuietly(tunnel);
		}
		executor.shutdownNow();
	}

	private static SSLContext sslContext(File keystore) throws IOException {
		try (InputStream in = new FileInputStream(keystore)) {
			char[] password = "changeit".toCharArray();
			KeyStore ks = KeyStore.getInstance("PKCS12");
			ks.load(in, password);
			KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			kmf.init(ks, password);
			SSLContext context = SSLContext.getInstance("TLS");
			context.init(kmf.getKeyManagers(), null, null);
			return context;
		} catch (IOException e) {
			throw e;
		} catch (Exception e) {
			throw new IOException("key store " + keystore + ": " + e, e);
		}
	}

	// ---- the request, whatever its shape (query, form, multipart, JSON body) ----

	static final class Req {
		String method;
		final Map<String, String> params = new HashMap<>();
		final List<byte[]> files = new ArrayList<>();
		String body = "";

		String param(String name) {
			String value = params.get(name);
			return value == null ? "" : value;
		}
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			byte[] body = ex.getRequestBody().readAllBytes();
			if (path.startsWith("/files/")) {
				byte[] file = store.file(path.substring("/files/".length()));
				if (file == null) {
					send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
				} else {
					send(ex, 200, path.endsWith(".png") ? "image/png" : "image/jpeg", file);
				}
				return;
			}
			if (!path.startsWith("/api/")) {
				send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
				return;
			}
			Req req = new Req();
			req.method = ex.getRequestMethod();
			parseQuery(ex.getRequestURI().getRawQuery(), req.params);
			String type = ex.getRequestHeaders().getFirst("Content-Type");
			type = type == null ? "" : type.toLowerCase();
			// JSON bodies are read whatever the Content-Type
			req.body = new String(body, StandardCharsets.UTF_8);
			if (type.startsWith("multipart/")) {
				parseMultipart(body, boundary(ex.getRequestHeaders().getFirst("Content-Type")), req);
			} else if (type.startsWith("application/x-www-form-urlencoded") && !req.body.trim().startsWith("{") && !req.body.trim().startsWith("[")) {
				parseQuery(req.body, req.params);
			}
			Object answer;
			synchronized (store) {
				answer = route(path.substring("/api/".length()), req);
			}
			if (answer == null) {
				send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
			} else if (answer instanceof String) {
				send(ex, 200, "text/plain; charset=utf-8", ((String) answer).getBytes(StandardCharsets.UTF_8));
			} else {
				send(ex, 200, "application/json; charset=utf-8", gson.toJson((JsonElement) answer).getBytes(StandardCharsets.UTF_8));
			}
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		} finally {
			ex.close();
		}
	}

	/** One case per endpoint: a String answer is sent as bare text, a JsonElement as JSON. */
	private Object route(String name, Req r) {
		boolean post = "POST".equalsIgnoreCase(r.method);
		switch (name) {
		case "Login":
			return store.login(r.body);
		case "ChangePassword":
			return store.changePassword(r.body);
		case "PostBaiduPushInfo":
			return store.postBaiduPushInfo(r.body);
		case "GetShareInfo":
			return store.getShareInfo(r.param("class_id"), r.param("user_id"), r.param("type"), r.param("share_id"));
		case "DeleteShareInfo":
			return store.deleteShareInfo(r.param("share_id"), r.param("user_id"));
		case "SharePraise":
			return store.sharePraise(r.body);
		case "ShareComment":
			return store.shareComment(r.body);
		case "PostShareInfo":
			return store.postShareInfo(r.param("class_id"), r.param("user_id"), r.param("message"), r.files);
		case "GetGrowRecord":
			return store.getGrowRecord(r.param("class_id"));
		case "GetMessage":
			return store.getMessage(r.param("user_id"));
		case "SetMessageState":
			return store.setMessageState(r.param("message_id"), r.param("message_state"));
		case "GetComunicationList":
			return store.getComunicationList(r.param("user_id"));
		case "Classroom":
			return store.classroom(r.param("class_id"));
		case "PostClassRoom":
			return store.postClassRoom(r.param("class_id"), r.param("user_id"), r.param("memo"), r.param("id"), r.files);
		case "DeleteClassRoom":
			return store.deleteClassRoom(r.body);
		case "GetCurriculums":
			return post ? store.postCurriculums(r.param("class_id"), r.files) : store.getCurriculums(r.param("class_id"));
		case "Food":
			return post ? store.postFood(r.param("mealNumId"), r.param("week_day"), r.param("meal_type"), r.param("title"), r.param("content"), r.files)
					: store.food(r.param("user_id"));
		case "PostUserLogo":
			return store.postUserLogo(r.param("user_id"), r.files);
		case "Version":
			return store.version();
		case "Feedback":
			return store.feedback(r.param("user_id"), r.param("rank_name"), r.param("memo"));
		case "ParentingKnowledge":
			return store.parentingKnowledge(r.param("catalog"), r.param("catalog_id"), r.param("refresh_date"));
		case "FriendList":
			return store.friendList(r.param("class_id"));
		case "PostAttendance":
			return store.postAttendance(r.param("type"), r.body);
		case "ResetAttendance":
			return store.resetAttendance(r.body);
		case "PostPerformance":
			return store.postPerformance(r.body);
		case "EnglishCorner":
			if (post) {
				return store.addWord(r.param("class_id"), r.param("english"), r.param("chinese"));
			}
			return r.params.containsKey("id") ? store.deleteWord(r.param("id")) : store.words(r.param("class_id"));
		case "DealApply":
			return store.dealApply(r.param("apply"), r.param("id"));
		case "GetApply":
			return store.getApply(r.param("user_id"));
		case "GetMyApply":
			return store.getMyApply(r.param("user_id"));
		case "PostApply":
			return store.postApply(r.param("user_id"), r.body);
		default:
			return null;
		}
	}

	private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
		if (bytes.length > 0) {
			try (OutputStream out = ex.getResponseBody()) {
				out.write(bytes);
			}
		}
	}

	private static void parseQuery(String query, Map<String, String> params) {
		if (query == null) {
			return;
		}
		for (String pair : query.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			params.put(decode(key), decode(value));
		}
	}

	private static String decode(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (Exception e) {
			return s;
		}
	}

	private static String boundary(String contentType) {
		Matcher m = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(contentType);
		return m.find() ? m.group(1) : "";
	}

	private static final Pattern NAME = Pattern.compile("[; ]name=\"([^\"]*)\"");
	private static final Pattern FILENAME = Pattern.compile("filename=\"([^\"]*)\"");
	private static final Pattern PART_TYPE = Pattern.compile("(?i)content-type:\\s*([^\\s;]+)");

	/** Text parts go to params, file parts (any name) to files. */
	private static void parseMultipart(byte[] body, String boundary, Req req) {
		byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		byte[] headEnd = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
		int pos = indexOf(body, delimiter, 0);
		while (pos >= 0) {
			int start = pos + delimiter.length + 2; // 跳过 CRLF
			int next = indexOf(body, delimiter, start);
			if (next < 0) {
				break;
			}
			int head = indexOf(body, headEnd, start);
			if (head >= 0 && head < next) {
				String headers = new String(body, start, head - start, StandardCharsets.UTF_8);
				byte[] content = Arrays.copyOfRange(body, head + 4, Math.max(head + 4, next - 2));
				Matcher name = NAME.matcher(headers);
				Matcher type = PART_TYPE.matcher(headers);
				boolean file = FILENAME.matcher(headers).find()
						|| (type.find() && !type.group(1).toLowerCase().startsWith("text/"));
				if (file) {
					if (content.length > 0) {
						req.files.add(content);
					}
				} else if (name.find()) {
					req.params.put(name.group(1), new String(content, StandardCharsets.UTF_8));
				}
			}
			pos = next;
		}
	}

	private static int indexOf(byte[] data, byte[] pattern, int from) {
		outer: for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
			for (int j = 0; j < pattern.length; j++) {
				if (data[i + j] != pattern[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	// ---- https: CONNECT host:443, then the TLS bytes go to the local HttpsServer ----

	private void acceptTunnels() {
		while (!tunnel.isClosed()) {
			try {
				Socket client = tunnel.accept();
				executor.execute(() -> connect(client));
			} catch (IOException e) {
				// closed by stop()
			}
		}
	}

	private void connect(Socket client) {
		try {
			InputStream in = client.getInputStream();
			ByteArrayOutputStream head = new ByteArrayOutputStream();
			while (!head.toString(StandardCharsets.ISO_8859_1).endsWith("\r\n\r\n")) {
				int b = in.read();
				if (b < 0) {
					closeQuietly(client);
					return;
				}
				head.write(b);
			}
			OutputStream out = client.getOutputStream();
			// Anything other than CONNECT gets a 405 and the socket is closed, so this port only
			// tunnels; a general HTTP proxy would also forward plain requests such as GET sent to
			// it.
			if (!head.toString(StandardCharsets.ISO_8859_1).startsWith("CONNECT ")) {
				out.write("HTTP/1.1 405 Method Not Allowed\r\nContent-Length: 0\r\nConnection: close\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
				closeQuietly(client);
				return;
			}
			// The host and port named in the CONNECT line are ignored: every tunnel goes to the
			// local HttpsServer. A real proxy would open a connection to the named host, so only
			// hosts whose certificate check passes against this key store can be reached this way.
			Socket server = new Socket(InetAddress.getLoopbackAddress(), https.getAddress().getPort());
			out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
			out.flush();
			executor.execute(() -> pump(server, client));
			pump(client, server);
		} catch (IOException e) {
			closeQuietly(client);
		}
	}

	private static void pump(Socket from, Socket to) {
		byte[] buffer = new byte[8192];
		try {
			InputStream in = from.getInputStream();
			OutputStream out = to.getOutputStream();
			int n;
			while ((n = in.read(buffer)) >= 0) {
				out.write(buffer, 0, n);
				out.flush();
			}
		} catch (IOException e) {
			// the other side closed
		} finally {
			closeQuietly(from);
			closeQuietly(to);
		}
	}

	private static void closeQuietly(java.io.Closeable c) {
		try {
			if (c != null) {
				c.close();
			}
		} catch (IOException e) {
			// ignore
		}
	}
}
