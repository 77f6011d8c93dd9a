/*
 * Sends the player's score to the ranking server and fetches a board's ranking among the player
 * and the users they follow. The last fetched list for each board id stays in a process-wide map
 * until resetCache.
 */
package jp.co.mivavio.t_rank;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import jp.co.mivavio.t_rank.model.Score;
import jp.co.mivavio.t_rank.model.TRBoard;

class ScoreApi {
	private static final Map<String, List<Score>> sCache = new ConcurrentHashMap<String, List<Score>>();

	static void sendScore(Context ctx, TRBoard board, double score) throws Exception {
		BaseApi.request(ctx, "score", "board_id", board.getBoardId(),
				"name", new Preferences(ctx).loadScreenName(), "score", String.valueOf(score));
	}

	static void fetchRanking(Context ctx, TRBoard board) throws Exception {
		// The player comes first, then the followed ids: player 1 following 2 and 3 sends "1,2,3".
		final StringBuilder ids = new StringBuilder().append(BaseApi.getUserId(ctx));
		for(long id : BaseApi.getFriendIds(ctx)) ids.append(',').append(id);
		// 1行1件: 順位 TAB ユーザID TAB スコア TAB 名前
		final String body = BaseApi.request(ctx, "ranking", "board_id", board.getBoardId(), "user_ids", ids.toString());
		final List<Score> list = new ArrayList<Score>();
		for(String line : body.split("\n")) {
			if(line.isEmpty()) continue;
			// The limit of 4 keeps any tab inside the name in the last field.
			final String[] f = line.split("\t", 4);
			final Score score = new Score();
			score.setRank(Integer.parseInt(f[0]));
			score.setUserId(Long.parseLong(f[1]));
			score.setScore(Double.parseDouble(f[2]));
			score.setName(f[3]);
			list.add(score);
		}
		// A failed fetch throws before this put, so the previous list for the board stays cached.
		sCache.put(board.getBoardId(), list);
	}

	/** 取得前ならnull */
	static List<Score> getCache(TRBoard board) {
		return sCache.get(board.getBoardId());
	}

	static void resetCache() {
		sCache.clear();
	}
}
