// Stand-in for Facebook's Graph server (it can't be had here): HTTP on 127.0.0.1, data in memory.
// Users with friends, likes and pictures; the app's scores, achievements, requests, feed posts,
// photos and their tags; access tokens and the permissions each user granted. It answers the Graph
// paths the SDK stand-in and the plug-in call, with Graph-style errors: 190 for a bad token, 200 for
// a missing permission, 100 for a bad or consumed object, 803 for an unknown one.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

public class GraphServer {
	public static final String APP_ID = "1234567890";
	public static final String APP_SECRET = "app-secret";
	public static final String ACCOUNT = "pat@example.com";

	private static GraphServer shared;

	private final HttpServer server;
	private final Map<String, JSONObject> users = new LinkedHashMap<String, JSONObject>();
	private final Map<String, String> accounts = new HashMap<String, String>(); // account -> user id
	private final Map<String, List<String>> friends = new HashMap<String, List<String>>();
	private final Map<String, String> tokenUsers = new HashMap<String, String>();
	private final Map<String, Set<String>> userPermissions = new HashMap<String, Set<String>>(); // what each user granted, kept across log-ins
	private final Map<String, Integer> scores = new LinkedHashMap<String, Integer>();
	private final Map<String, JSONArray> achievements = new HashMap<String, JSONArray>();
	private final Map<String, JSONObject> objects = new HashMap<String, JSONObject>(); // requests, posts, photos
	private final List<JSONObject> activities = new ArrayList<JSONObject>();
	private long nextId = 500000;

	/** One server for the whole run: the clients read its address once. */
	public static synchronized GraphServer shared() throws Exception {
		if (shared == null) {
			shared = new GraphServer();
		}
		return shared;
	}

	private GraphServer() throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this::handle);
		server.start();
		user("100001", "Pat", "Player", true, "Paris, France");
		accounts.put(ACCOUNT, "100001");
		user("100002", "Alex", "Archer", true, "Lyon, France");
		user("100003", "Blair", "Baker", true, "Berlin, Germany");
		user("100004", "Casey", "Cole", false, "Rome, Italy");
		user("100005", "Dana", "Drake", false, "Oslo, Norway");
		friends.put("100001", new ArrayList<String>(Arrays.asList("100002", "100003", "100004", "100005")));
		scores.put("100002", 1200);
		scores.put("100003", 800);
		users.get("100001").put("likes", new JSONArray().put(new JSONObject().put("id", "200001").put("name", "Game Page")));
		objects.put("300001", new JSONObject().put("id", "300001").put("message", "Join me!").put("data", "level=3")
				.put("from", new JSONObject().put("id", "100002").put("name", "Alex Archer")).put("to", "100001"));
	}

	private void user(String id, String first, String last, boolean installed, String location) throws Exception {
		String[] place = location.split(", ");
		users.put(id, new JSONObject().put("id", id).put("name", first + " " + last).put("first_name", first).put("last_name", last)
				.put("username", (first + "." + last).toLowerCase()).put("gender", "female").put("locale", "en_US")
				.put("birthday", "01/02/1990").put("link", "https://www.facebook.com/" + id).put("email", first.toLowerCase() + "@example.com")
				.put("installed", installed).put("location", new JSONObject().put("name", location).put("city", place[0]).put("country", place[1]))
				.put("picture", new JSONObject().put("data", new JSONObject().put("url", baseURL() + "pictures/" + id + ".png")))
				.put("likes", new JSONArray()));
	}

	/** The address that the "facebook.graphURL" setting takes. */
	public String baseURL() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	/** Activations the app reported ({appId}/activities). */
	public synchronized List<JSONObject> activities() {
		return new ArrayList<JSONObject>(activities);
	}

	/** The user's score for the app, or null. */
	public synchronized Integer score(String userId) {
		return scores.get(userId);
	}

	/** A Graph object (post, photo, request) as stored, or null. */
	public synchronized JSONObject object(String id) {
		return objects.get(id);
	}

	/** The user's page likes, as when the user likes a page. */
	public synchronized void like(String userId, String pageId) throws Exception {
		users.get(userId).getJSONArray("likes").put(new JSONObject().put("id", pageId).put("name", "Page " + pageId));
	}

	private static String error(int code, String message) throws Exception {
		return new JSONObject().put("error", new JSONObject().put("message", message).put("type", "OAuthException").put("code", code)).toString();
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			Map<String, String> params = Http.params(ex);
			String path = ex.getRequestURI().getPath().replaceAll("^/+|/+$", "");
			synchronized (this) {
				route(ex, ex.getRequestMethod(), path, params);
			}
		} catch (Exception e) {
			try {
				Http.reply(ex, 500, error(1, String.valueOf(e)));
			} catch (Exception ignored) {
			}
		}
	}

	/** A new token with what the user asked now and every permission the user granted the app before. */
	private String grant(String userId, Set<String> permissions) throws Exception {
		String token = UUID.randomUUID().toString();
		Set<String> granted = userPermissions.computeIfAbsent(userId, id -> new LinkedHashSet<String>());
		granted.addAll(permissions);
		tokenUsers.put(token, userId);
		return new JSONObject().put("access_token", token).put("permissions", new JSONArray(granted)).toString();
	}

	private static Set<String> scope(String scope) {
		Set<String> permissions = new LinkedHashSet<String>();
		for (String permission : (scope == null ? "" : scope).split(",")) {
			if (permission.trim().length() > 0) {
				permissions.add(permission.trim());
			}
		}
		return permissions;
	}

	private void route(HttpExchange ex, String method, String path, Map<String, String> params) throws Exception {
		String[] parts = path.split("/");
		String token = params.get("access_token");
		if (parts[0].equals("pictures")) {
			Http.reply(ex, 200, Http.png(parts[1]));
			return;
		}
		if (path.equals("oauth/access_token")) {
			if ("client_credentials".equals(params.get("grant_type"))) {
				boolean known = APP_ID.equals(params.get("client_id")) && APP_SECRET.equals(params.get("client_secret"));
				Http.reply(ex, known ? 200 : 400, known ? "access_token=" + APP_ID + "|" + APP_SECRET : error(1, "Error validating client secret."));
			} else if ("device_account".equals(params.get("grant_type"))) {
				String userId = accounts.get(params.get("account"));
				Http.reply(ex, userId == null ? 400 : 200, userId == null ? error(1, "Unknown account") : grant(userId, scope(params.get("scope"))));
			} else if (tokenUsers.containsKey(token)) {
				Http.reply(ex, 200, grant(tokenUsers.get(token), scope(params.get("scope"))));
			} else {
				Http.reply(ex, 400, error(190, "Invalid OAuth access token."));
			}
			return;
		}
		if (path.equals(APP_ID + "/activities")) {
			activities.add(new JSONObject(params));
			Http.reply(ex, 200, "{\"success\":true}");
			return;
		}
		boolean appToken = (APP_ID + "|" + APP_SECRET).equals(token);
		if (!appToken && !tokenUsers.containsKey(token)) {
			Http.reply(ex, 400, error(190, "Invalid OAuth access token."));
			return;
		}
		String me = appToken ? null : tokenUsers.get(token);
		Set<String> permissions = appToken ? new LinkedHashSet<String>() : userPermissions.get(me);
		String who = parts[0].equals("me") ? me : parts[0];
		if (!objects.containsKey(who) && objects.containsKey(who + "_" + me)) {
			who = who + "_" + me;
		}
		String edge = parts.length > 1 ? parts[1] : "";
		boolean post = method.equals("POST");
		// Dialogs act at once and answer JSON. On Facebook these paths are web pages the user
		// fills in and confirms. They sit ahead of the publish_actions check because dialogs need
		// no such permission.
		if (parts[0].equals("dialog")) {
			dialog(ex, edge, me, params);
		} else if (post && !appToken && !edge.equals("tags") && !permissions.contains("publish_actions")) {
			Http.reply(ex, 403, error(200, "(#200) Requires extended permission: publish_actions"));
		} else if (parts[0].equals(APP_ID)) {
			app(ex, edge, me, params);
		} else if (method.equals("DELETE")) {
			String key = objects.containsKey(path) ? path : path.split("_")[0];
			boolean ok = objects.containsKey(key) && objects.get(key).optString("to").equals(me);
			if (ok) {
				objects.remove(key);
			}
			Http.reply(ex, ok ? 200 : 400, ok ? "true" : error(100, "Unsupported delete request."));
		} else if (objects.containsKey(who)) {
			objectEdge(ex, objects.get(who), edge, post, permissions, params);
		} else if (!users.containsKey(who)) {
			Http.reply(ex, 404, error(803, "(#803) Some of the aliases you requested do not exist: " + who));
		} else {
			userEdge(ex, users.get(who), edge, post, params);
		}
	}

	/** What the user sends from a web dialog: app requests to friends, or a post on the feed. */
	private void dialog(HttpExchange ex, String action, String me, Map<String, String> params) throws Exception {
		if (action.equals("feed")) {
			userEdge(ex, users.get(me), "feed", true, params);
			return;
		}
		JSONArray to = new JSONArray();
		String request = String.valueOf(nextId++);
		for (String friend : params.get("to").split(",")) {
			to.put(friend);
			objects.put(request + "_" + friend, new JSONObject().put("id", request).put("message", params.get("message"))
					.put("data", params.get("data")).put("from", new JSONObject().put("id", me).put("name", users.get(me).get("name"))).put("to", friend));
		}
		Http.reply(ex, 200, new JSONObject().put("request", request).put("to", to).toString());
	}

	private void app(HttpExchange ex, String edge, String me, Map<String, String> params) throws Exception {
		JSONArray data = new JSONArray();
		if (edge.equals("scores")) {
			// Rows come in the order the users first scored, and a later score keeps the user's
			// place. Graph lists app scores highest first.
			for (Map.Entry<String, Integer> score : scores.entrySet()) {
				JSONObject user = users.get(score.getKey());
				data.put(new JSONObject().put("user", new JSONObject().put("id", user.get("id")).put("name", user.get("name"))).put("score", score.getValue()));
			}
		} else if (edge.equals("achievements")) {
			data = achievements.containsKey(me) ? achievements.get(me) : data;
		}
		Http.reply(ex, 200, new JSONObject().put("data", data).toString());
	}

	private void userEdge(HttpExchange ex, JSONObject user, String edge, boolean post, Map<String, String> params) throws Exception {
		String id = user.getString("id");
		// The fields parameter is ignored, so every stored field comes back, email and birthday
		// included, whatever the token was granted. Graph returns only the fields asked for, or a
		// default set, and withholds email without its permission.
		if (edge.equals("")) {
			Http.reply(ex, 200, user.toString());
		} else if (edge.equals("friends")) {
			JSONArray data = new JSONArray();
			for (String friend : friends.containsKey(id) ? friends.get(id) : new ArrayList<String>()) {
				data.put(users.get(friend));
			}
			Http.reply(ex, 200, new JSONObject().put("data", data).toString());
		} else if (edge.equals("likes")) {
			Http.reply(ex, 200, new JSONObject().put("data", user.getJSONArray("likes")).toString());
		} else if (edge.equals("picture")) {
			JSONObject picture = new JSONObject().put("url", user.getJSONObject("picture").getJSONObject("data").getString("url"))
					.put("width", params.containsKey("width") ? Integer.parseInt(params.get("width")) : 50)
					.put("height", params.containsKey("height") ? Integer.parseInt(params.get("height")) : 50).put("is_silhouette", false);
			Http.reply(ex, 200, new JSONObject().put("data", picture).toString());
		} else if (post && edge.equals("scores")) {
			scores.put(id, Integer.parseInt(params.get("score")));
			Http.reply(ex, 200, "true");
		} else if (post && edge.equals("achievements")) {
			String url = params.get("achievement");
			if (url == null || !url.startsWith("http")) {
				Http.reply(ex, 400, error(100, "(#100) Invalid achievement URL"));
				return;
			}
			if (!achievements.containsKey(id)) {
				achievements.put(id, new JSONArray());
			}
			// The title is the URL's file name without its extension: a URL ending
			// "/a/first_win.html" gives "first_win". The URL is never fetched, while Graph reads
			// the achievement's Open Graph page.
			String title = url.replaceAll(".*/", "").replaceAll("\\..*", "");
			achievements.get(id).put(new JSONObject().put("id", String.valueOf(nextId++))
					.put("achievement", new JSONObject().put("id", "ach-" + title).put("url", url).put("type", "game.achievement").put("title", title)));
			Http.reply(ex, 200, "true");
		} else if (post && (edge.equals("feed") || edge.equals("photos"))) {
			String objectId = edge.equals("feed") ? id + "_" + nextId++ : String.valueOf(nextId++);
			JSONObject object = new JSONObject(params).put("id", objectId).put("from", new JSONObject().put("id", id).put("name", user.get("name")));
			object.remove("access_token");
			objects.put(objectId, object.put("tags", new JSONArray()));
			Http.reply(ex, 200, new JSONObject().put("id", objectId).toString());
		} else {
			Http.reply(ex, 400, error(100, "Unknown path components: /" + edge));
		}
	}

	private void objectEdge(HttpExchange ex, JSONObject object, String edge, boolean post, Set<String> permissions, Map<String, String> params) throws Exception {
		if (edge.equals("")) {
			Http.reply(ex, 200, object.toString());
		} else if (post && edge.equals("tags") && object.has("source.size")) {
			if (!permissions.contains("user_photos")) {
				Http.reply(ex, 403, error(200, "(#200) Requires extended permission: user_photos"));
			} else if (!users.containsKey(params.get("to"))) {
				Http.reply(ex, 400, error(100, "Invalid user id"));
			} else {
				object.getJSONArray("tags").put(new JSONObject().put("id", params.get("to")).put("x", params.get("x")).put("y", params.get("y")));
				Http.reply(ex, 200, "true");
			}
		} else {
			Http.reply(ex, 400, error(100, "Unsupported request"));
		}
	}
}
