package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the two outside services, on 127.0.0.1, for the tests and the start run: Twitter's OAuth 1.0a
 * and REST API (request token, authorize, access token, friends/ids, users/lookup, statuses/update) and the
 * ranking server (score, ranking, invite, invited). Its users and who follows whom are given by the caller.
 * It checks no signatures. One server for the whole run, as twitter4j reads its URLs once.
 */
public class StubServer {
	public static final StubServer INSTANCE = new StubServer();
	private static final Pattern OAUTH_FIELD = Pattern.compile("(\\w+)=\"([^\"]*)\"");

	/** Twitter users: id to screen name */
	public final Map<Long, String> users = new HashMap<>();
	/** who follows whom */
	public final Map<Long, List<Long>> follows = new HashMap<>();
	/** each tweet as "authorId: text" */
	public final List<String> tweets = new ArrayList<>();
	/** app/board to user id to best score */
	private final Map<String, Map<Long, Double>> best = new HashMap<>();
	private final Map<Long, String> names = new HashMap<>();
	private final Set<String> invited = new HashSet<>();
	private final Map<String, String> callbacks = new HashMap<>();
	private final String base;

	private StubServer() {
		try {
			HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
			server.createContext("/", this::handle);
			server.start();
			base = "http://127.0.0.1:" + server.getAddress().getPort();
		} catch(IOException e) {
			throw new IllegalStateException(e);
		}
		System.setProperty("twitter4j.http.useSSL", "false");
		System.setProperty("twitter4j.restBaseURL", base + "/1.1/");
		System.setProperty("twitter4j.oauth.requestTokenURL", base + "/oauth/request_token");
		System.setProperty("twitter4j.oauth.accessTokenURL", base + "/oauth/access_token");
		System.setProperty("twitter4j.oauth.authorizationURL", base + "/oauth/authorize");
		System.setProperty("trank.url", base + "/trank/");
	}

	public synchronized void reset() {
		users.clear();
		follows.clear();
		tweets.clear();
		best.clear();
		names.clear();
		invited.clear();
	}

	public synchronized void addUser(long id, String screenName, Long... friends) {
		users.put(id, screenName);
		follows.put(id, List.of(friends));
	}

	/** The user's best score on a board, or null */
	public synchronized Double bestScore(String appId, String boardId, long userId) {
		return best.getOrDefault(appId + "/" + boardId, Map.of()).get(userId);
	}

	/** What the browser does: the user logs in and allows; returns the callback URL with the verifier */
	public String authorize(String authorizationUrl, long userId) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(authorizationUrl + "&user=" + userId).openConnection();
		conn.setInstanceFollowRedirects(false);
		conn.getResponseCode();
		return conn.getHeaderField("Location");
	}

	private synchronized void handle(HttpExchange ex) throws IOException {
		Map<String, String> p = new HashMap<>();
		String auth = ex.getRequestHeaders().getFirst("Authorization");
		if(auth != null) {
			for(Matcher m = OAUTH_FIELD.matcher(auth); m.find(); ) p.put(m.group(1), URLDecoder.decode(m.group(2), "UTF-8"));
		}
		parse(p, ex.getRequestURI().getRawQuery());
		parse(p, new String(ex.getRequestBody().readAllBytes(), "UTF-8"));
		String token = p.getOrDefault("oauth_token", "");
		long me = token.contains("-") ? Long.parseLong(token.substring(0, token.indexOf('-'))) : -1;
		String app = p.get("app_id") + "/" + p.get("board_id");
		String out = "";
		switch(ex.getRequestURI().getPath()) {
		case "/oauth/request_token":
			token = "request" + callbacks.size();
			callbacks.put(token, p.get("oauth_callback"));
			out = "oauth_token=" + token + "&oauth_token_secret=secret&oauth_callback_confirmed=true";
			break;
		case "/oauth/authorize":
			ex.getResponseHeaders().set("Location", callbacks.get(token) + "?oauth_token=" + token + "&oauth_verifier=" + p.get("user"));
			send(ex, 302, "");
			return;
		case "/oauth/access_token":
			long id = Long.parseLong(p.get("oauth_verifier"));
			out = "oauth_token=" + id + "-token&oauth_token_secret=secret&user_id=" + id + "&screen_name=" + users.get(id);
			break;
		case "/1.1/friends/ids.json":
			out = "{\"ids\":" + follows.getOrDefault(Long.parseLong(p.get("user_id")), List.of()) + "}";
			break;
		case "/1.1/users/lookup.json":
			List<String> found = new ArrayList<>();
			for(String uid : p.get("user_id").split(",")) {
				long u = Long.parseLong(uid);
				found.add("{\"id\":" + u + ",\"screen_name\":\"" + users.get(u) + "\",\"name\":\"" + users.get(u) + "\"}");
			}
			out = found.toString();
			break;
		case "/1.1/statuses/update.json":
			tweets.add(me + ": " + p.get("status"));
			out = "{\"id\":" + tweets.size() + "}";
			break;
		case "/trank/score":
			long user = Long.parseLong(p.get("user_id"));
			names.put(user, p.get("name"));
			best.computeIfAbsent(app, k -> new HashMap<>()).merge(user, Double.valueOf(p.get("score")), Math::max);
			break;
		case "/trank/ranking":
			// best first; equal scores share a rank
			TreeMap<Double, List<Long>> byScore = new TreeMap<>();
			Map<Long, Double> board = best.getOrDefault(app, Map.of());
			for(String uid : p.get("user_ids").split(",")) {
				Double s = board.get(Long.parseLong(uid));
				if(s != null) byScore.computeIfAbsent(-s, k -> new ArrayList<>()).add(Long.parseLong(uid));
			}
			StringBuilder lines = new StringBuilder();
			int rank = 1;
			for(Map.Entry<Double, List<Long>> e : byScore.entrySet()) {
				for(long u : e.getValue()) lines.append(rank).append('\t').append(u).append('\t').append(-e.getKey()).append('\t').append(names.get(u)).append('\n');
				rank += e.getValue().size();
			}
			out = lines.toString();
			break;
		case "/trank/invite":
			invited.add(p.get("app_id") + "/" + p.get("invited_id"));
			break;
		case "/trank/invited":
			out = invited.contains(p.get("app_id") + "/" + p.get("user_id")) ? "Invited" : "NotInvited";
			break;
		default:
			send(ex, 404, "");
			return;
		}
		send(ex, 200, out);
	}

	private static void parse(Map<String, String> p, String form) throws IOException {
		if(form == null || form.isEmpty()) return;
		for(String pair : form.split("&")) {
			String[] kv = pair.split("=", 2);
			p.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
		}
	}

	private static void send(HttpExchange ex, int status, String body) throws IOException {
		byte[] bytes = body.getBytes("UTF-8");
		ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
		try(OutputStream out = ex.getResponseBody()) {
			out.write(bytes);
		}
	}
}
