package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.GZIPInputStream;

/**
 * Stand-in for the DH game server (login, order, app config, game log and error log), which
 * can't be had here. A small HTTP server on this machine that answers each endpoint, at the path
 * DHServerCfg gives it, from what the request carries; it keeps every request it gets so that a
 * run can read what the SDK sent. The SDK reaches it through the meta-data dh_server_url.
 */
public final class DHGameServer {

	/** One request as the server got it: gzip bodies unzipped, form bodies decoded. */
	public static final class Request {
		public final String path;
		public final String body;
		public final Map<String, String> form;

		Request(String path, String body, Map<String, String> form) {
			this.path = path;
			this.body = body;
			this.form = form;
		}
	}

	/** Answers a request with a body, or with null for 404. */
	public interface Route {
		String answer(Request request);
	}

	private final HttpServer server;
	private final Map<String, Route> routes = new ConcurrentHashMap<String, Route>();
	private final Map<String, List<Request>> received = new ConcurrentHashMap<String, List<Request>>();

	private DHGameServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", this::handle);
		Route keep = request -> "ok";
		routes.put("/", keep); // game log (TRACK_LOG_URL)
		routes.put("/debug/", keep); // error log (TRACK_ERR_LOG_URL)
		routes.put("/public/dhapp.aspx", request -> "{\"result\":1,\"appid\":\"" + request.form.get("appid")
				+ "\",\"channelid\":\"" + request.form.get("channelid") + "\"}");
		// --- platform: login, token and order endpoints ---
		routes.put("/DHSDK/Action_UserLogin.aspx", this::login);
		routes.put("/Wbsrv/AjaxQuickLoginSDK.ashx", this::token);
		routes.put("/app_pay/Action_OrderId.aspx", this::order);
		// MyCard auth request: sent to the MyCard host, which dh_server_url points here.
		routes.put("/app_pay/MyCard_AuthGlobal.aspx", this::myCardAuth);

		// Facebook invites: NODE_GAMEINVITE_INFO, told apart by "action"; other actions
		// at that path go on to the route that was there before.
		Route quickLogin = routes.get("/Wbsrv/AjaxQuickLoginSDK.ashx");
		routes.put("/Wbsrv/AjaxQuickLoginSDK.ashx", request -> {
			String action = request.form.get("action");
			if (!"fbidtodhid".equals(action) && !"gameinvite".equals(action)) {
				return quickLogin == null ? null : quickLogin.answer(request);
			}
			String ids = request.form.getOrDefault("friendids", "").replaceAll("[\\[\\]\"\\s]", "");
			if (ids.isEmpty() || request.form.getOrDefault("token", "").isEmpty()) {
				return "{\"result\":0,\"msg\":\"friendids and token are required\"}";
			}
			StringBuilder friends = new StringBuilder();
			for (String id : ids.split(",")) {
				friends.append(friends.length() == 0 ? "" : ",").append("{\"oAuthAccountId\":\"").append(id).append("\"}");
			}
			return "{\"result\":1,\"friendList\":[" + friends + "]}";
		});
	}

	public static DHGameServer start() throws IOException {
		DHGameServer stub = new DHGameServer();
		stub.server.start();
		return stub;
	}

	/** scheme://host:port, the value for dh_server_url. */
	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	public void route(String path, Route route) {
		routes.put(path, route);
	}

	/** The requests got at the path, oldest first. */
	public List<Request> received(String path) {
		List<Request> list = received.get(path);
		return list == null ? Collections.<Request>emptyList() : new ArrayList<Request>(list);
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		byte[] raw = readAll(exchange.getRequestBody());
		if ("gzip".equalsIgnoreCase(exchange.getRequestHeaders().getFirst("Content-Encoding"))) {
			raw = readAll(new GZIPInputStream(new ByteArrayInputStream(raw)));
		}
		String body = new String(raw, StandardCharsets.UTF_8);
		Request request = new Request(path, body, parseForm(body));
		received.computeIfAbsent(path, p -> Collections.synchronizedList(new ArrayList<Request>())).add(request);
		Route route = routes.get(path);
		String answer = route == null ? null : route.answer(request);
		byte[] out = (answer == null ? "not found" : answer).getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(answer == null ? 404 : 200, out.length);
		try (OutputStream os = exchange.getResponseBody()) {
			os.write(out);
		}
	}

	private static Map<String, String> parseForm(String body) {
		Map<String, String> form = new LinkedHashMap<String, String>();
		if (body.startsWith("{") || body.startsWith("[")) {
			return form;
		}
		for (String pair : body.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
						URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		return form;
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] chunk = new byte[4096];
		int n;
		while ((n = in.read(chunk)) != -1) {
			out.write(chunk, 0, n);
		}
		return out.toByteArray();
	}

	// --- platform: login, token and order ---
	// Answers {"result":1,"data":{...}}, or {"result":0,"msg":...} when it refuses.

	private final Map<String, String> tokens = new ConcurrentHashMap<String, String>(); // accountid -> token issued
	private final Set<String> paidOrders = ConcurrentHashMap.newKeySet();
	private final AtomicInteger orders = new AtomicInteger();

	/** The user paid the order: from now on a receipt for it verifies. */
	public void markPaid(String dhorder) {
		paidOrders.add(dhorder);
	}

	private static String ok(JsonObject data) {
		JsonObject answer = new JsonObject();
		answer.addProperty("result", 1);
		answer.add("data", data);
		return answer.toString();
	}

	private static String refuse(String msg) {
		JsonObject answer = new JsonObject();
		answer.addProperty("result", 0);
		answer.addProperty("msg", msg);
		return answer.toString();
	}

	private static boolean empty(String value) {
		return value == null || value.isEmpty();
	}

	/** A new token for the account, good for two hours. */
	private JsonObject issue(String accountid) {
		JsonObject data = new JsonObject();
		String token = UUID.randomUUID().toString();
		tokens.put(accountid, token);
		data.addProperty("accountid", accountid);
		data.addProperty("token", token);
		data.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000 + 7200));
		return data;
	}

	/** A channel's sign-in (data: googleid, googleaccount, googletoken ...) becomes a DH account. */
	private String login(Request request) {
		JsonObject signIn = JsonParser.parseString(request.form.get("data")).getAsJsonObject();
		String googleid = signIn.has("googleid") ? signIn.get("googleid").getAsString() : "";
		String googletoken = signIn.has("googletoken") ? signIn.get("googletoken").getAsString() : "";
		if (empty(googleid) || Base64.getDecoder().decode(googletoken).length == 0) {
			return refuse("sign-in not accepted");
		}
		JsonObject data = issue("9" + Math.abs(googleid.hashCode()));
		data.addProperty("account", signIn.get("googleaccount").getAsString());
		data.addProperty("accountview", signIn.has("name") ? signIn.get("name").getAsString() : "");
		data.addProperty("logintype", "3");
		data.addProperty("region", "0");
		return ok(data);
	}

	/** refreshtoken issues a new token; checktoken, valitoken and validtoken check the one given. */
	private String token(Request request) {
		Map<String, String> form = new LinkedHashMap<String, String>(request.form);
		if (!empty(form.get("data"))) {
			JsonParser.parseString(form.get("data")).getAsJsonObject().entrySet()
					.forEach(e -> form.put(e.getKey(), e.getValue().getAsString()));
		}
		String userid = form.get("userid");
		String token = form.get("token");
		switch (String.valueOf(form.get("action"))) {
		case "refreshtoken":
			return empty(userid) || empty(token) ? refuse("no token") : ok(issue(userid));
		case "checktoken":
		case "valitoken":
		case "validtoken":
			return !empty(token) && token.equals(tokens.get(userid)) ? ok(new JsonObject()) : refuse("token not valid");
		default:
			return null;
		}
	}

	/**
	 * order: a new order id userid_price_channel_n. verify: the order named by the receipt's
	 * developerPayload (sdkmemo: {"signture", "signtureData": purchase JSON}, URL-encoded) is
	 * confirmed when it was marked paid.
	 */
	private String order(Request request) {
		Map<String, String> form = request.form;
		if ("order".equals(form.get("action"))) {
			JsonObject data = new JsonObject();
			data.addProperty("dhorder", form.get("userid") + "_" + form.get("price") + "_" + form.get("channelid")
					+ "_" + orders.incrementAndGet());
			return ok(data);
		}
		if (!"verify".equals(form.get("action"))) {
			return null;
		}
		try {
			JsonObject receipt = JsonParser.parseString(URLDecoder.decode(form.get("sdkmemo"), StandardCharsets.UTF_8))
					.getAsJsonObject();
			JsonObject purchase = JsonParser.parseString(receipt.get("signtureData").getAsString()).getAsJsonObject();
			String dhorder = purchase.get("developerPayload").getAsString();
			if (!paidOrders.contains(dhorder)) {
				return refuse("unpaid");
			}
			JsonObject data = new JsonObject();
			data.addProperty("dhorder", dhorder);
			data.addProperty("proid", purchase.get("productId").getAsString());
			return ok(data);
		} catch (RuntimeException e) {
			return refuse("bad receipt: " + e);
		}
	}

	/**
	 * MyCard_AuthGlobal: a trade with FacServiceId, FacTradeSeq, Amount and CustomerId gets
	 * ReturnCode 1, InGameSaveType 2 and an AuthCode made from those four; otherwise ReturnCode 0.
	 */
	private String myCardAuth(Request request) {
		JsonObject answer = new JsonObject();
		StringBuilder authCode = new StringBuilder();
		for (String key : new String[] {"FacServiceId", "FacTradeSeq", "Amount", "CustomerId"}) {
			String value = request.form.get(key);
			if (empty(value)) {
				answer.addProperty("ReturnCode", "0");
				answer.addProperty("ReturnMsg", key + " is required");
				return answer.toString();
			}
			authCode.append(authCode.length() == 0 ? "" : ".").append(value);
		}
		answer.addProperty("ReturnCode", "1");
		answer.addProperty("ReturnMsg", "OK");
		answer.addProperty("InGameSaveType", "2");
		answer.addProperty("AuthCode", authCode.toString());
		return answer.toString();
	}
}
