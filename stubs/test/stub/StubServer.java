/*
 * Serves Twitter's OAuth and REST paths and the ranking server's paths from one local HTTP server.
 * Its URLs are set into system properties, and all users, follows, tweets, scores and invites stay
 * in memory until reset.
 */
package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Stand-in for Twitter (OAuth without signature checks, REST) and the ranking server, one for the run. */
public class StubServer {
	public static final StubServer INSTANCE = new StubServer();

	/** Twitter: screen names, whom each follows, tweets as "authorId: text" */
	public final Map<Long, String> users = new HashMap<>();
	public final Map<Long, List<Long>> follows = new HashMap<>();
	public final List<String> tweets = new ArrayList<>();
	/** "appId/boardId" to user id to best score */
	private final Map<String, Map<Long, Double>> best = new HashMap<>();
	private final Map<Long, String> names = new HashMap<>();
	private final Set<String> invited = new HashSet<>();
	private final Map<String, String> callbacks = new HashMap<>();

	private StubServer() {
		try {
			HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
			server.createContext("/", this::handle);
			server.start();
			String base = "http://127.0.0.1:" + server.getAddress().getPort();
			System.setProperty("twitter4j.http.useSSL", "false");
			System.setProperty("twitter4j.restBaseURL", base + "/1.1/");
			System.setProperty("twitter4j.oauth.requestTokenURL", base + "/oauth/request_token");
			System.setProperty("twitter4j.oauth.accessTokenURL", base + "/oauth/access_token");
			System.setProperty("twitter4j.oauth.authorizationURL", base + "/oauth/authorize");
			System.setProperty("trank.url", base + "/trank/");
		} catch(IOException e) {
			throw new IllegalStateException(e);
		}
	}

	public synchronized void reset() {
		for(Map<?, ?> m : List.of(users, follows, best, names)) m.clear();
		tweets.clear();
		invited.clear();
	}

	public synchronized void addUser(long id, String screenName, Long... friends) {
		users.put(id, screenName);
		follows.put(id, List.of(friends));
	}

	private synchronized void handle(HttpExchange ex) throws IOException {
		Map<String, String> p = new HashMap<>();
		String auth = ex.getRequestHeaders().getFirst("Authorization");
		for(Matcher m = Pattern.compile("(\\w+)=\"([^\"]*)\"").matcher(auth == null ? "" : auth); m.find(); ) {
			p.put(m.group(1), URLDecoder.decode(m.group(2), "UTF-8"));
		}
		for(String form : new String[] { ex.getRequestURI().getRawQuery(), new String(ex.getRequestBody().readAllBytes(), "UTF-8") }) {
			for(String pair : form == null || form.isEmpty() ? new String[0] : form.split("&")) {
				p.put(pair.split("=")[0], URLDecoder.decode(pair.substring(pair.indexOf('=') + 1), "UTF-8"));
			}
		}
		String token = p.getOrDefault("oauth_token", "");
		Map<Long, Double> board = best.computeIfAbsent(p.get("app_id") + "/" + p.get("board_id"), k -> new HashMap<>());
		String out = "";
		switch(ex.getRequestURI().getPath()) {
		case "/oauth/request_token":
			token = "request" + callbacks.size();
			callbacks.put(token, p.get("oauth_callback"));
			out = "oauth_token=" + token + "&oauth_token_secret=secret&oauth_callback_confirmed=true";
			break;
		case "/oauth/authorize": // the user who logs in is the parameter user
			ex.getResponseHeaders().set("Location", callbacks.get(token) + "?oauth_token=" + token + "&oauth_verifier=" + p.get("user"));
			ex.sendResponseHeaders(302, -1);
			return;
		case "/oauth/access_token":
			// The verifier is taken as the user id, whereas Twitter issues an opaque verifier
			// code.
			long id = Long.parseLong(p.get("oauth_verifier"));
			out = "oauth_token=" + id + "-token&oauth_token_secret=secret&user_id=" + id + "&screen_name=" + users.get(id);
			break;
		case "/1.1/friends/ids.json":
			// Every followed id comes back in one reply with no next_cursor, while Twitter pages
			// this list by cursor.
			out = "{\"ids\":" + follows.get(Long.valueOf(p.get("user_id"))) + "}";
			break;
		case "/1.1/users/lookup.json":
			List<String> found = new ArrayList<>();
			for(String u : p.get("user_id").split(",")) {
				String name = "\"" + users.get(Long.valueOf(u)) + "\"";
				found.add("{\"id\":" + u + ",\"screen_name\":" + name + ",\"name\":" + name + "}");
			}
			out = found.toString();
			break;
		case "/1.1/statuses/update.json":
			tweets.add(token.split("-")[0] + ": " + p.get("status"));
			out = "{\"id\":" + tweets.size() + ",\"text\":\"" + p.get("status").replace("\"", "\\\"") + "\"}";
			break;
		case "/trank/score":
			names.put(Long.valueOf(p.get("user_id")), p.get("name"));
			board.merge(Long.valueOf(p.get("user_id")), Double.valueOf(p.get("score")), Math::max);
			break;
		case "/trank/ranking":
			List<Long> ids = new ArrayList<>();
			for(String u : p.get("user_ids").split(",")) {
				if(board.containsKey(Long.valueOf(u))) ids.add(Long.valueOf(u));
			}
			ids.sort((a, b) -> Double.compare(board.get(b), board.get(a)));
			for(int i = 0; i < ids.size(); i++) {
				out += (i + 1) + "\t" + ids.get(i) + "\t" + board.get(ids.get(i)) + "\t" + names.get(ids.get(i)) + "\n";
			}
			break;
		case "/trank/invite":
			invited.add(p.get("app_id") + "/" + p.get("invited_id"));
			break;
		case "/trank/invited":
			out = invited.contains(p.get("app_id") + "/" + p.get("user_id")) ? "Invited" : "NotInvited";
			break;
		}
		byte[] bytes = out.getBytes("UTF-8");
		ex.sendResponseHeaders(200, bytes.length == 0 ? -1 : bytes.length);
		ex.getResponseBody().write(bytes);
		ex.close();
	}
}
