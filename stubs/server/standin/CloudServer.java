/*
 * Stand-in for the maker's cloud server (API, netdisk and share hosts), which can't be had here.
 * A small HTTP server on 127.0.0.1 (JDK com.sun.net.httpserver) that keeps users, sessions, files,
 * posts and the rest in memory, seeded from stubs/server/seed.json, and answers the requests that
 * CloudController, NetDiskController, MWController and the download/upload managers send:
 *   POST /                  JSON {"cmd": CloudDefine.CMD_*, "token": session, ...}
 *   POST /netdisk/api/<op>  JSON {"token": session, ...}
 *   GET|POST /netdisk/<prefix>/...  file bytes (download, upload, thumbnails, media)
 * Each reply is a JSON object whose "code" is 1 on success or a negative error code.
 * Start it alone with CloudServer.main [port]; tests start it in-process on a free port.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class CloudServer {
	public static final File SEED = new File("stubs/server/seed.json");

	/** One request: its JSON body (empty for raw ones), query, raw bytes and the signed-in user. */
	public static class Call {
		public final CloudServer server;
		public final JSONObject req;
		public final Map<String, String> query;
		public final byte[] body;
		public final String path;
		/** The session's user, or null when the token names none. */
		public final JSONObject user;

		Call(CloudServer server, JSONObject req, Map<String, String> query, byte[] body, String path) {
			this.server = server;
			this.req = req;
			this.query = query;
			this.body = body;
			this.path = path;
			String token = req.optString("token", query.get("token"));
			this.user = token == null ? null : server.sessions.get(token);
		}
	}

	public interface Api {
		JSONObject handle(Call call) throws Exception;
	}

	/** Answers a raw request (bytes out); returns the bytes and sets their content type. */
	public interface RawApi {
		byte[] handle(Call call, String[] contentType) throws Exception;
	}

	final Map<Integer, Api> cmds = new HashMap<Integer, Api>();
	final Map<String, Api> netdisk = new HashMap<String, Api>();
	final Map<String, RawApi> raw = new HashMap<String, RawApi>();
	final Map<String, JSONObject> sessions = new HashMap<String, JSONObject>();
	private final Map<String, List<JSONObject>> tables = new HashMap<String, List<JSONObject>>();
	private long nextId = 1000;
	private final HttpServer http;
	public final File dataDir;

	private CloudServer(int port) throws Exception {
		dataDir = Files.createTempDirectory("cloudserver").toFile();
		dataDir.deleteOnExit();
		reset();
		UserApi.register(this);
		NetdiskApi.register(this);
		CameraApi.register(this);
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", new com.sun.net.httpserver.HttpHandler() {
			@Override
			public void handle(HttpExchange ex) throws IOException {
				serve(ex);
			}
		});
		http.start();
	}

	public static CloudServer start(int port) {
		try {
			return new CloudServer(port);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	public void stop() {
		http.stop(0);
	}

	/** host:port, the value for the app's welvirix.host setting. */
	public String host() {
		return "127.0.0.1:" + http.getAddress().getPort();
	}

	/** Forgets every change and sessions: the state of seed.json again. */
	public synchronized void reset() throws Exception {
		tables.clear();
		sessions.clear();
		JSONObject seed = new JSONObject(new String(Files.readAllBytes(SEED.toPath()), "UTF-8"));
		for (java.util.Iterator<String> it = seed.keys(); it.hasNext(); ) {
			String name = it.next();
			JSONArray rows = seed.getJSONArray(name);
			for (int i = 0; i < rows.length(); i++) {
				table(name).add(rows.getJSONObject(i));
			}
		}
	}

	public synchronized List<JSONObject> table(String name) {
		List<JSONObject> t = tables.get(name);
		if (t == null) {
			t = new ArrayList<JSONObject>();
			tables.put(name, t);
		}
		return t;
	}

	/** Adds a row with a new "id". */
	public synchronized JSONObject insert(String name, JSONObject row) throws Exception {
		row.put("id", nextId++);
		table(name).add(row);
		return row;
	}

	/** The first row whose key has the value (compared as text), or null. */
	public synchronized JSONObject find(String name, String key, Object value) {
		for (JSONObject row : table(name)) {
			if (String.valueOf(value).equals(row.optString(key, null))) {
				return row;
			}
		}
		return null;
	}

	/** Starts a session for the user; returns its token. */
	public synchronized String login(JSONObject user) {
		String token = UUID.randomUUID().toString();
		sessions.put(token, user);
		return token;
	}

	public static JSONObject reply(int code) throws Exception {
		return new JSONObject().put("code", code);
	}

	private synchronized void serve(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		if (ex.getRequestMethod().equals("GET") && path.startsWith("/netdisk/api/")) {
			// files named under the API base are the same files
			path = "/netdisk" + path.substring(12);
		}
		Map<String, String> query = new HashMap<String, String>();
		String q = ex.getRequestURI().getRawQuery();
		if (q != null) {
			for (String kv : q.split("&")) {
				int i = kv.indexOf('=');
				if (i > 0) {
					query.put(kv.substring(0, i), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
				}
			}
		}
		byte[] body = readAll(ex.getRequestBody());
		byte[] out;
		String[] type = {"application/json"};
		int status = 200;
		try {
			if (path.equals("/") || path.startsWith("/netdisk/api/")) {
				JSONObject req = body.length == 0 ? new JSONObject() : new JSONObject(new String(body, "UTF-8"));
				Call call = new Call(this, req, query, body, path);
				Api api = path.equals("/") ? cmds.get(req.optInt("cmd")) : netdisk.get(path.substring(13));
				JSONObject res = api == null ? reply(-1) : api.handle(call);
				if (!res.has("code")) {
					res.put("code", 1);
				}
				out = res.toString().getBytes("UTF-8");
			} else {
				String[] parts = path.split("/");
				RawApi api = parts.length > 2 && parts[1].equals("netdisk") ? raw.get(parts[2]) : null;
				out = api == null ? null : api.handle(new Call(this, new JSONObject(), query, body, path), type);
				if (out == null) {
					status = 404;
					out = new byte[0];
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			status = 500;
			out = String.valueOf(e).getBytes("UTF-8");
		}
		ex.getResponseHeaders().set("Content-Type", type[0]);
		ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
		OutputStream os = ex.getResponseBody();
		os.write(out);
		os.close();
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		byte[] b = new byte[8192];
		for (int n; (n = in.read(b)) > 0; ) {
			buf.write(b, 0, n);
		}
		return buf.toByteArray();
	}

	public static void main(String[] args) throws Exception {
		CloudServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
		System.out.println("cloud server stand-in on " + s.host());
	}
}
