// Stand-in for the rewards service behind com.lorvotix (it can't be had here): HTTP on 127.0.0.1,
// data in memory. A user with points and level, reward categories (some sold out, some featured),
// redeem (takes the points and makes a claim with its URL; too few points or sold out answer an
// error with a code), the top-20 boards points / redemptions_count / prices, tracked events, and a
// plain solid image for each image URL.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class RewardsServer {
	private static RewardsServer shared;

	private final HttpServer server;
	private final Map<String, JSONObject> users = new LinkedHashMap<String, JSONObject>();
	private final List<JSONObject> rewards = new ArrayList<JSONObject>();
	private final List<JSONObject> events = new ArrayList<JSONObject>();
	private int nextClaim = 1;

	/** One server for the whole run: the client reads its address once. */
	public static synchronized RewardsServer shared() throws Exception {
		if (shared == null) {
			shared = new RewardsServer();
		}
		return shared;
	}

	private RewardsServer() throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this::handle);
		server.start();
		String[][] catalogue = {
				{ "1", "Coffee", "Free coffee", "Corner Cafe", "150", "false", "true" },
				{ "2", "Movie ticket", "One cinema ticket", "City Cinemas", "400", "false", "false" },
				{ "3", "Headphones", "Wireless headphones", "The Electronics Superstore Downtown", "2000", "true", "false" },
				{ "4", "Sticker", "Game sticker", "Game Shop", "1", "false", "false" } };
		for (String[] r : catalogue) {
			rewards.add(new JSONObject().put("id", Long.parseLong(r[0])).put("name", r[1]).put("short_name", r[2]).put("store_name", r[3])
					.put("description", r[1] + " from " + r[3] + ".").put("fine_print", r[0].equals("4") ? "" : "One per customer.")
					.put("image_url", url("images/reward" + r[0] + ".png")).put("points", Long.parseLong(r[4]))
					.put("sold_out", Boolean.parseBoolean(r[5])).put("featured", Boolean.parseBoolean(r[6])).put("category", r[0].equals("1") ? "Food" : "Fun"));
		}
		for (int i = 1; i <= 22; i++) {
			user(String.format("fan%02d", i), 37 * i % 500 + i, i % 7, 20 * (i % 11));
		}
		user("player1", 500, 0, 0);
	}

	private void user(String id, long points, int redemptions, double prices) throws Exception {
		users.put(id, new JSONObject().put("id", id).put("used_points", points).put("awarded_points", points)
				.put("redemptions_count", redemptions).put("prices", prices).put("claims", new JSONArray())
				.put("history", new JSONArray().put(new JSONObject().put("message", "Earned " + points + " points")))
				.put("badges", new JSONArray().put(new JSONObject().put("name", "First steps").put("description", "Played the first level")
						.put("image_url", url("images/badge.png"))))
				.put("mayorships", new JSONArray().put(new JSONObject().put("name", "Corner Cafe").put("image_url", url("images/mayor.png")))));
	}

	public String baseURL() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	private String url(String path) {
		return baseURL() + path;
	}

	public synchronized List<JSONObject> events() {
		return new ArrayList<JSONObject>(events);
	}

	/** Sets a user's spendable points, as the service does when points are awarded. */
	public synchronized void setPoints(String userID, long points) throws Exception {
		users.get(userID).put("used_points", points);
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			route(ex, ex.getRequestURI().getPath().split("/"), body);
		} catch (Exception e) {
			reply(ex, 500, "{\"error\":{\"code\":\"server\",\"message\":\"" + e + "\"}}");
		}
	}

	private static JSONObject error(String code, String message) throws Exception {
		return new JSONObject().put("error", new JSONObject().put("code", code).put("message", message));
	}

	private synchronized void route(HttpExchange ex, String[] path, String body) throws Exception {
		String first = path.length > 1 ? path[1] : "";
		if (first.equals("images")) {
			Http.reply(ex, 200, Http.png(path[2]));
		} else if (first.equals("categories")) {
			Map<String, JSONArray> byName = new LinkedHashMap<String, JSONArray>();
			for (JSONObject reward : rewards) {
				byName.computeIfAbsent(reward.getString("category"), k -> new JSONArray()).put(reward);
			}
			JSONArray categories = new JSONArray();
			for (Map.Entry<String, JSONArray> category : byName.entrySet()) {
				categories.put(new JSONObject().put("name", category.getKey()).put("rewards", category.getValue()));
			}
			reply(ex, 200, new JSONObject().put("categories", categories).toString());
		} else if (first.equals("events")) {
			JSONArray sent = new JSONObject(body).getJSONArray("events");
			for (int i = 0; i < sent.length(); i++) {
				events.add(sent.getJSONObject(i));
			}
			reply(ex, 200, "{}");
		} else if (first.equals("leaderboards")) {
			final String board = path[2];
			List<JSONObject> ranked = new ArrayList<JSONObject>(users.values());
			ranked.sort((a, b) -> Double.compare(b.optDouble(board.equals("points") ? "awarded_points" : board),
					a.optDouble(board.equals("points") ? "awarded_points" : board)));
			JSONArray players = new JSONArray();
			for (int i = 0; i < ranked.size() && i < 20; i++) {
				players.put(new JSONObject().put("rank", i + 1).put("external_uid", ranked.get(i).getString("id"))
						.put("value", ranked.get(i).optDouble(board.equals("points") ? "awarded_points" : board)));
			}
			reply(ex, 200, new JSONObject().put("players", players).toString());
		} else if (first.equals("users") && users.containsKey(path[2])) {
			JSONObject user = users.get(path[2]);
			if (path[3].equals("profile")) {
				reply(ex, 200, profile(user).toString());
			} else {
				redeem(ex, user, Long.parseLong(path[4]));
			}
		} else if (first.equals("claims") || first.equals("sponsor")) {
			reply(ex, 200, "<html><body>" + first + "</body></html>");
		} else {
			reply(ex, 404, error("not_found", "No such resource").toString());
		}
	}

	private static JSONObject profile(JSONObject user) throws Exception {
		long awarded = user.getLong("awarded_points");
		int level = (int) Math.min(awarded / 1000 + 1, 5);
		JSONObject info = new JSONObject().put("id", user.get("id")).put("used_points", user.get("used_points")).put("awarded_points", awarded)
				.put("current_level", level).put("next_level_points", level < 5 ? level * 1000 : -1)
				.put("points_to_next_level", level < 5 ? level * 1000 - awarded : 0)
				.put("level_progress_percent", level < 5 ? (awarded - (level - 1) * 1000) / 10.0 : -1);
		return new JSONObject().put("user", info).put("badges", user.get("badges")).put("mayorships", user.get("mayorships"))
				.put("claims", user.get("claims")).put("history", user.get("history"));
	}

	private void redeem(HttpExchange ex, JSONObject user, long rewardID) throws Exception {
		for (JSONObject reward : rewards) {
			if (reward.getLong("id") != rewardID) {
				continue;
			}
			if (reward.getBoolean("sold_out")) {
				reply(ex, 409, error("sold_out", "Sold out").toString());
			} else if (user.getLong("used_points") < reward.getLong("points")) {
				reply(ex, 402, error("not_enough_points", "Not enough points").toString());
			} else {
				user.put("used_points", user.getLong("used_points") - reward.getLong("points"));
				user.put("redemptions_count", user.getInt("redemptions_count") + 1);
				user.put("prices", user.getDouble("prices") + reward.getLong("points"));
				int id = nextClaim++;
				JSONObject claim = new JSONObject().put("id", id).put("reward", new JSONObject(reward.toString()).put("url", url("claims/" + id)));
				user.getJSONArray("claims").put(claim);
				JSONArray history = new JSONArray().put(new JSONObject().put("message", "Redeemed " + reward.getString("name")));
				for (int i = 0; i < user.getJSONArray("history").length(); i++) {
					history.put(user.getJSONArray("history").get(i));
				}
				user.put("history", history);
				reply(ex, 200, claim.toString());
			}
			return;
		}
		reply(ex, 404, error("not_found", "No such reward").toString());
	}

	private static void reply(HttpExchange ex, int code, String body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", "application/json");
		Http.reply(ex, code, body);
	}
}
