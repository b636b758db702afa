package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.h2.tools.RunScript;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.StringReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Pattern;

/**
 * Stand-in for the shop server: an HTTP server on 127.0.0.1 (free port) over an in-memory H2 store
 * made from schema.sql. The app reaches it through the proxy properties
 * http.proxyHost=127.0.0.1 / http.proxyPort=start().
 *
 * POST /fkgapp/MobileCommonServlet, form fields methodName and params (a JSON array of
 * {"type": ..., "value": ...} in order): runs the method registered under that name and answers
 * its reply as a JSON object, e.g. {"connList": [rows]}. An unknown method answers 404.
 * GET /fkgapp/ImageHTTPClient?picname=NAME answers the stored image NAME.
 * POST /fkgapp/uploadImg?name=NAME&opId=..&field=..&id=.. with the image bytes as body stores it
 * (again under the same name) and answers NAME.
 * GET /fkgapp/updateversion/PROJECT/NAME answers the file stored in version_file (misc.sql).
 */
public class ShopServer {

	/** One server method: reads its positional params and answers the reply object. */
	public interface Method {
		Map<String, Object> call(List<Object> p) throws SQLException;
	}

	private static final AtomicInteger COUNT = new AtomicInteger();

	private final Map<String, Method> methods = new HashMap<>();
	private final List<String> schemas = new ArrayList<>(List.of("/schema.sql"));
	private Connection db;
	private HttpServer http;
	private volatile String host = "localhost";

	public ShopServer() {
		StartMethods.register(this);
		AccountMethods.register(this);
		HomeMethods.register(this);
		SearchMethods.register(this);
		GoodsMethods.register(this);
		CartMethods.register(this);
		OrdersMethods.register(this);
		WalletMethods.register(this);
		PointsMethods.register(this);
		MiscMethods.register(this);
		LocalMethods.register(this);
		DetailMethods.register(this);
		MapsMethods.register(this);
		JobsMethods.register(this);
	}

	public void addMethod(String name, Method method) {
		methods.put(name, method);
	}

	/** A SQL file from the test class path that start() runs after schema.sql (an area's tables). */
	public void addSchema(String resource) {
		schemas.add(resource);
	}

	/** Creates the store and starts serving; returns the port. */
	public int start() throws IOException, SQLException {
		// The driver is asked directly: DriverManager may not see it from a Robolectric test's class loader.
		db = new org.h2.Driver().connect("jdbc:h2:mem:shop" + COUNT.incrementAndGet() + ";DATABASE_TO_UPPER=FALSE", new Properties());
		for (String schema : schemas) {
			runSqlResource(schema);
		}
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		http.createContext("/", this::handle);
		http.start();
		return http.getAddress().getPort();
	}

	public void stop() throws SQLException {
		http.stop(0);
		db.close();
	}

	/** The address the app reaches this server under, for replies that name a full URL. */
	public String baseUrl() {
		return "http://" + host + "/fkgapp";
	}

	/**
	 * The address the app loads picture NAME from; a full address and none ("") stay as they are.
	 * A '!' stays too: screens cut a size note ("a.png!640x480.png") off the address at it.
	 */
	public String picUrl(Object name) {
		String pic = name == null ? "" : String.valueOf(name);
		return pic.isEmpty() || pic.startsWith("http://") || pic.startsWith("https://") ? pic
				: baseUrl() + "/ImageHTTPClient?picname=" + URLEncoder.encode(pic, StandardCharsets.UTF_8).replace("%21", "!");
	}

	/** Picture names joined by sep ("a###b###") made the addresses, joined alike. */
	public String picUrlList(Object names, String sep) {
		String[] pics = (names == null ? "" : String.valueOf(names)).split(Pattern.quote(sep), -1);
		for (int i = 0; i < pics.length; i++) {
			pics[i] = picUrl(pics[i]);
		}
		return String.join(sep, pics);
	}

	/** The rows with their picurl (a picture name) made the address the app loads it from. */
	public List<Map<String, Object>> picUrls(List<Map<String, Object>> rows) {
		return picUrls(rows, "picurl");
	}

	/** The rows with their picture names under keys made the addresses the app loads them from. */
	public List<Map<String, Object>> picUrls(List<Map<String, Object>> rows, String... keys) {
		for (String key : keys) {
			rows.forEach(row -> row.put(key, picUrl(row.get(key))));
		}
		return rows;
	}

	/** The store, for tests to put in rows and read what the app stored. */
	public Connection getConnection() {
		return db;
	}

	public void runSql(String script) throws SQLException {
		RunScript.execute(db, new StringReader(script));
	}

	/** Runs a SQL file from the test class path (stubs/server/**.sql is copied there). */
	public void runSqlResource(String name) throws SQLException, IOException {
		InputStream in = ShopServer.class.getResourceAsStream(name);
		if (in == null) {
			throw new IOException("no resource " + name);
		}
		try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
			RunScript.execute(db, reader);
		}
	}

	/** Rows of a parameterised query, keyed by column label. */
	public List<Map<String, Object>> query(String sql, Object... args) throws SQLException {
		try (PreparedStatement st = prepare(sql, args); ResultSet rs = st.executeQuery()) {
			ResultSetMetaData md = rs.getMetaData();
			List<Map<String, Object>> rows = new ArrayList<>();
			while (rs.next()) {
				Map<String, Object> row = new LinkedHashMap<>();
				for (int i = 1; i <= md.getColumnCount(); i++) {
					row.put(md.getColumnLabel(i), rs.getObject(i));
				}
				rows.add(row);
			}
			return rows;
		}
	}

	public int update(String sql, Object... args) throws SQLException {
		try (PreparedStatement st = prepare(sql, args)) {
			return st.executeUpdate();
		}
	}

	public static Map<String, Object> connList(List<Map<String, Object>> rows) {
		Map<String, Object> reply = new LinkedHashMap<>();
		reply.put("connList", rows);
		return reply;
	}

	/** A row of keys and values given in turn: row("status", "true", "id", id). */
	public static Map<String, Object> row(Object... keyValues) {
		Map<String, Object> row = new LinkedHashMap<>();
		for (int i = 0; i < keyValues.length; i += 2) {
			row.put((String) keyValues[i], keyValues[i + 1]);
		}
		return row;
	}

	/** The reply of one row holding flag "true" or "false". */
	public static Map<String, Object> flag(boolean ok) {
		return connList(List.of(row("flag", String.valueOf(ok))));
	}

	/** The value of the first "label:value" of a field "label:value#..." (a shop's FNAME, FNAME1); without a label, the text. */
	public static String fieldValue(Object field) {
		String[] first = str(field).split("#")[0].split(":", 2);
		return first.length > 1 ? first[1] : first[0];
	}

	/** The value as text, null as "". */
	public static String str(Object value) {
		return value == null ? "" : String.valueOf(value);
	}

	private PreparedStatement prepare(String sql, Object... args) throws SQLException {
		PreparedStatement st = db.prepareStatement(sql);
		for (int i = 0; i < args.length; i++) {
			st.setObject(i + 1, args[i]);
		}
		return st;
	}

	private void handle(HttpExchange ex) throws IOException {
		// Through the proxy the request names an absolute URI; only its path counts.
		String path = ex.getRequestURI().getPath();
		if (ex.getRequestHeaders().getFirst("Host") != null) {
			host = ex.getRequestHeaders().getFirst("Host");
		}
		try {
			if (path.equals("/fkgapp/MobileCommonServlet") && ex.getRequestMethod().equals("POST")) {
				Map<String, String> form = parse(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8));
				Method method = methods.get(form.get("methodName"));
				if (method == null) {
					send(ex, 404, "text/plain", ("unknown method " + form.get("methodName")).getBytes(StandardCharsets.UTF_8));
					return;
				}
				Map<String, Object> reply = method.call(params(form.get("params")));
				send(ex, 200, "application/json; charset=UTF-8", toJson(reply).toString().getBytes(StandardCharsets.UTF_8));
			} else if (path.equals("/fkgapp/ImageHTTPClient") && ex.getRequestMethod().equals("GET")) {
				String name = parse(ex.getRequestURI().getRawQuery()).get("picname");
				List<Map<String, Object>> rows = query("SELECT data FROM image WHERE name = ?", name);
				if (rows.isEmpty()) {
					send(ex, 404, "text/plain", ("no image " + name).getBytes(StandardCharsets.UTF_8));
					return;
				}
				String type = URLConnection.guessContentTypeFromName(name);
				send(ex, 200, type == null ? "application/octet-stream" : type, (byte[]) rows.get(0).get("data"));
			} else if (path.equals("/fkgapp/uploadImg") && ex.getRequestMethod().equals("POST")) {
				Map<String, String> q = parse(ex.getRequestURI().getRawQuery());
				String name = q.get("name");
				if (name == null || name.isEmpty()) {
					send(ex, 400, "text/plain", "no name".getBytes(StandardCharsets.UTF_8));
					return;
				}
				update("MERGE INTO image (name, data, op_id, field, row_id) KEY (name) VALUES (?, ?, ?, ?, ?)",
						name, readAll(ex.getRequestBody()), q.get("opId"), q.get("field"), q.get("id"));
				send(ex, 200, "text/plain; charset=UTF-8", name.getBytes(StandardCharsets.UTF_8));
			} else if (path.startsWith("/fkgapp/updateversion/") && ex.getRequestMethod().equals("GET")) {
				// The version file and what it names, from version_file (misc.sql): .../<project>/<name>
				String rest = path.substring("/fkgapp/updateversion/".length());
				int slash = rest.lastIndexOf('/');
				List<Map<String, Object>> rows = query("SELECT content FROM version_file WHERE project = ? AND name = ?",
						slash < 0 ? "" : rest.substring(0, slash), rest.substring(slash + 1));
				if (rows.isEmpty()) {
					send(ex, 404, "text/plain", ("no file " + path).getBytes(StandardCharsets.UTF_8));
					return;
				}
				send(ex, 200, "application/octet-stream", (byte[]) rows.get(0).get("content"));
			} else {
				send(ex, 404, "text/plain", ("no page " + path).getBytes(StandardCharsets.UTF_8));
			}
		} catch (SQLException | JSONException | RuntimeException e) {
			System.err.println("ShopServer: " + e);
			send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	/**
	 * The params array as values: "Integer" -> Integer, "double" -> Double, else String; null stays,
	 * and so does a number the app sends empty (an id not yet known).
	 */
	private static List<Object> params(String json) throws JSONException {
		List<Object> p = new ArrayList<>();
		JSONArray array = new JSONArray(json == null ? "[]" : json);
		for (int i = 0; i < array.length(); i++) {
			JSONObject param = array.getJSONObject(i);
			Object value = param.get("value");
			String type = param.optString("type");
			if (value == JSONObject.NULL) {
				p.add(null);
			} else if (type.equals("Integer")) {
				p.add(param.optString("value").matches("-?\\d+") ? Integer.valueOf(param.getInt("value")) : null);
			} else if (type.equals("double")) {
				p.add(param.getDouble("value"));
			} else {
				p.add(String.valueOf(value));
			}
		}
		return p;
	}

	private static JSONObject toJson(Map<String, Object> map) throws JSONException {
		JSONObject object = new JSONObject();
		for (Map.Entry<String, Object> e : map.entrySet()) {
			object.put(e.getKey(), toJsonValue(e.getValue()));
		}
		return object;
	}

	@SuppressWarnings("unchecked")
	private static Object toJsonValue(Object value) throws JSONException {
		if (value == null) {
			return JSONObject.NULL;
		} else if (value instanceof List) {
			JSONArray array = new JSONArray();
			for (Object row : (List<Object>) value) {
				array.put(toJson((Map<String, Object>) row));
			}
			return array;
		} else if (value instanceof Number || value instanceof Boolean || value instanceof String) {
			return value;
		}
		return value.toString();
	}

	private static Map<String, String> parse(String form) {
		Map<String, String> map = new HashMap<>();
		if (form == null) {
			return map;
		}
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				map.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
						URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		return map;
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		in.transferTo(bytes);
		return bytes.toByteArray();
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}
}
