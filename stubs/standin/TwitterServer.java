// Stand-in for Twitter's API servers (they can't be had here): HTTP on 127.0.0.1, data in memory.
// OAuth 1.0a request_token / authorize (redirects to the callback with a verifier) / access_token,
// statuses/update, statuses/home_timeline (what was posted, newest first) and media/upload (simple
// and chunked INIT/APPEND/FINALIZE). Calls without an issued access token answer 401.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

public class TwitterServer {
	private final HttpServer server;
	private final Map<String, String> requestTokens = new HashMap<String, String>(); // token -> callback
	private final Map<String, String> verifiers = new HashMap<String, String>(); // token -> verifier
	private final Map<String, String> accessTokens = new HashMap<String, String>(); // token -> secret
	private final Map<Long, Integer> media = new HashMap<Long, Integer>(); // id -> bytes
	private final List<JSONObject> statuses = new ArrayList<JSONObject>();
	private long nextId = 1000;

	private static TwitterServer shared;

	/** One server for the whole run: twitter4j reads the address of the authorize page only once. */
	public static synchronized TwitterServer shared() throws IOException {
		if (shared == null) {
			shared = new TwitterServer();
		}
		return shared;
	}

	private TwitterServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	/** The base address that the "twitter.baseURL" setting takes. */
	public String baseURL() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	/** The user's part in the browser: opens the authorize page and returns the redirect it answers. */
	public String authorize(String authorizeURL) throws IOException {
		java.net.HttpURLConnection connection = (java.net.HttpURLConnection) new java.net.URL(authorizeURL).openConnection();
		connection.setInstanceFollowRedirects(false);
		String location = connection.getHeaderField("Location");
		connection.disconnect();
		return location;
	}

	/** Revokes every access token, as a user who withdraws the app's access. */
	public synchronized void revokeAll() {
		accessTokens.clear();
	}

	public synchronized List<JSONObject> statuses() {
		return new ArrayList<JSONObject>(statuses);
	}

	/**
	 * OAuth values are read, but oauth_signature, the nonce and the timestamp are never checked,
	 * and any consumer key passes. Twitter rejects requests whose signature fails.
	 */
	private static Map<String, String> oauth(HttpExchange ex) throws IOException {
		String header = ex.getRequestHeaders().getFirst("Authorization");
		Map<String, String> values = new HashMap<String, String>();
		if (header != null && header.startsWith("OAuth ")) {
			for (String part : header.substring(6).split(",")) {
				String[] kv = part.trim().split("=", 2);
				if (kv.length == 2) {
					values.put(kv[0], URLDecoder.decode(kv[1].replace("\"", ""), "UTF-8"));
				}
			}
		}
		return values;
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			Map<String, String> params = Http.params(ex);
			Map<String, String> auth = oauth(ex);
			for (Map.Entry<String, String> param : params.entrySet()) {
				if (param.getKey().startsWith("oauth_")) {
					auth.putIfAbsent(param.getKey(), param.getValue());
				}
			}
			route(ex, ex.getRequestURI().getPath(), params, auth);
		} catch (Exception e) {
			reply(ex, 500, "{\"errors\":[{\"code\":131,\"message\":\"" + e + "\"}]}");
		}
	}

	private synchronized void route(HttpExchange ex, String path, Map<String, String> params, Map<String, String> auth) throws Exception {
		if (path.equals("/oauth/request_token")) {
			String token = UUID.randomUUID().toString();
			requestTokens.put(token, auth.get("oauth_callback"));
			reply(ex, 200, "oauth_token=" + token + "&oauth_token_secret=" + UUID.randomUUID() + "&oauth_callback_confirmed=true");
		} else if (path.equals("/oauth/authorize")) {
			String token = params.get("oauth_token");
			if (!requestTokens.containsKey(token)) {
				reply(ex, 401, "Invalid request token");
				return;
			}
			String verifier = UUID.randomUUID().toString();
			verifiers.put(token, verifier);
			ex.getResponseHeaders().set("Location", requestTokens.get(token) + "?oauth_token=" + token + "&oauth_verifier=" + verifier);
			reply(ex, 302, "");
		} else if (path.equals("/oauth/access_token")) {
			String token = auth.get("oauth_token");
			String verifier = verifiers.remove(token);
			if (verifier == null || !verifier.equals(auth.get("oauth_verifier"))) {
				reply(ex, 401, "Invalid request token or verifier");
				return;
			}
			requestTokens.remove(token);
			String access = "1-" + UUID.randomUUID();
			String secret = UUID.randomUUID().toString();
			accessTokens.put(access, secret);
			reply(ex, 200, "oauth_token=" + access + "&oauth_token_secret=" + secret + "&user_id=1&screen_name=player");
		} else if (!accessTokens.containsKey(auth.get("oauth_token"))) {
			reply(ex, 401, "{\"errors\":[{\"code\":89,\"message\":\"Invalid or expired token.\"}]}");
		} else if (path.equals("/1.1/statuses/update.json")) {
			String text = params.get("status");
			// Length is counted in UTF-16 chars, while Twitter weighs characters (a link counts as
			// 23). Duplicate texts are accepted here, though Twitter refuses a repeat of a recent
			// status.
			if (text == null || text.length() == 0 || text.length() > 280) {
				reply(ex, 403, "{\"errors\":[{\"code\":170,\"message\":\"Missing or invalid status.\"}]}");
				return;
			}
			JSONObject status = new JSONObject();
			status.put("id", nextId);
			status.put("id_str", String.valueOf(nextId++));
			status.put("text", text);
			status.put("created_at", new SimpleDateFormat("EEE MMM dd HH:mm:ss Z yyyy", Locale.US).format(new Date()));
			if (params.containsKey("media_ids")) {
				status.put("media_ids", params.get("media_ids"));
			}
			statuses.add(0, status);
			reply(ex, 200, status.toString());
		} else if (path.equals("/1.1/statuses/home_timeline.json")) {
			// Every posted status comes back, with count and since_id ignored. Twitter returns 20
			// by default.
			reply(ex, 200, new JSONArray(statuses).toString());
		} else if (path.equals("/1.1/media/upload.json")) {
			upload(ex, params);
		} else {
			reply(ex, 404, "{\"errors\":[{\"code\":34,\"message\":\"Sorry, that page does not exist.\"}]}");
		}
	}

	private void upload(HttpExchange ex, Map<String, String> params) throws Exception {
		String command = params.get("command");
		JSONObject reply = new JSONObject();
		if (command == null) {
			long id = nextId++;
			media.put(id, Integer.parseInt(params.get("media.size")));
			reply.put("media_id", id).put("size", media.get(id));
		} else if (command.equals("INIT")) {
			long id = nextId++;
			media.put(id, 0);
			reply.put("media_id", id);
		} else {
			Long id = Long.valueOf(params.get("media_id"));
			if (!media.containsKey(id)) {
				reply(ex, 400, "{\"errors\":[{\"code\":324,\"message\":\"Invalid media id.\"}]}");
				return;
			}
			if (command.equals("APPEND")) {
				media.put(id, media.get(id) + Integer.parseInt(params.get("media.size")));
				reply(ex, 204, "");
				return;
			}
			reply.put("media_id", id).put("size", media.get(id));
			reply.put("processing_info", new JSONObject().put("state", "succeeded").put("progress_percent", 100));
		}
		reply(ex, 200, reply.toString());
	}

	private static void reply(HttpExchange ex, int code, String body) throws IOException {
		Http.reply(ex, code, body);
	}
}
