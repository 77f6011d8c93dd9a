/*
 * Provides TRank's shared network layer: form-encoded POSTs to the ranking server, a Twitter
 * client built from the saved OAuth token, and a process-wide cache of followed user ids. Ranking
 * requests and the followed-ids lookup both call getUserId, so they throw IllegalStateException
 * until a Twitter user has been saved.
 */
package jp.co.mivavio.t_rank;

import android.content.Context;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;

/** ランキングサーバ（URLは trank.url）とTwitter */
class BaseApi {
	private static long[] sFriendIds;

	/** 未認証なら例外 */
	static long getUserId(Context ctx) {
		final long userId = new Preferences(ctx).loadTwitterUserId();
		if(-1 == userId) throw new IllegalStateException("Twitter認証されていません");
		return userId;
	}

	/** ランキングサーバへPOSTし、本文を返す。paramsは名前と値を交互に */
	static String request(Context ctx, String path, String... params) throws IOException {
		// Every body begins with test_mode, user_id, app_id and api_key. For example, request(ctx,
		// "invite", "invited_id", "3") then appends &invited_id=3, with the value URL-encoded.
		String body = "test_mode=" + TRank.isTestMode() + "&user_id=" + getUserId(ctx)
				+ "&app_id=" + URLEncoder.encode(TRank.getAppId(), "UTF-8") + "&api_key=" + URLEncoder.encode(TRank.getApiKey(), "UTF-8");
		for(int i = 0; i < params.length; i += 2) body += "&" + params[i] + "=" + URLEncoder.encode(params[i + 1], "UTF-8");
		// The path is appended to the trank.url system property as is, so that property must end
		// with a slash, as the test server's does.
		final HttpURLConnection conn = (HttpURLConnection) new URL(System.getProperty("trank.url") + path).openConnection();
		conn.setDoOutput(true);
		conn.getOutputStream().write(body.getBytes("UTF-8"));
		return new String(conn.getInputStream().readAllBytes(), "UTF-8");
	}

	static Twitter getTwitter(Context ctx) {
		final Preferences prefs = new Preferences(ctx);
		final Twitter twitter = new TwitterFactory().getInstance();
		twitter.setOAuthConsumer(TRank.getConsumerKey(), TRank.getConsumerSecret());
		twitter.setOAuthAccessToken(new AccessToken(prefs.loadAccessToken(), prefs.loadAccessTokenSecret()));
		return twitter;
	}

	/** フォローしているユーザのID。resetFriendIdsまでキャッシュ */
	static synchronized long[] getFriendIds(Context ctx) throws TwitterException {
		final long userId = getUserId(ctx);
		// Only the first page (cursor -1) is fetched. Later calls return the same array even after
		// follows change, until resetFriendIds clears it.
		if(sFriendIds == null) sFriendIds = getTwitter(ctx).getFriendsIDs(userId, -1).getIDs();
		return sFriendIds;
	}

	static synchronized void resetFriendIds() {
		sFriendIds = null;
	}
}
