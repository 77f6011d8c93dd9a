/*
 * Checks TRank's score path against the test server: the argument checks in onCreate, sending and
 * fetching per board, the retry of an unsent score, and the caches.
 */
package jp.co.mivavio.t_rank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import jp.co.mivavio.t_rank.model.Score;
import jp.co.mivavio.t_rank.model.TRBoard;

public class ScoreTest extends TestBase {
	private final List<String> results = new ArrayList<>();

	private static String ranking(List<Score> scores) {
		final List<String> rows = new ArrayList<>();
		for(Score s : scores) rows.add(s.getRank() + ":" + s.getName() + ":" + s.getScore());
		return rows.toString();
	}

	@Test
	public void onCreateRejectsEmptyAppIdAndNoneOrSixBoards() {
		final TRBoard[] one = { new TRBoard("a", "A") };
		assertThrows(RuntimeException.class, () -> TRank.onCreate(app, "", "k", "c", "s", one, "m", true, null));
		for(TRBoard[] boards : new TRBoard[][] { {}, new TRBoard[6] }) {
			assertThrows(RuntimeException.class, () -> TRank.onCreate(app, "g", "k", "c", "s", boards, "m", true, null));
		}
	}

	@Test
	public void scoresReachTheServerAndGetScoreEndsAtThePlayer() {
		startTRank();
		seedScore(2, 0, 150);
		seedScore(3, 0, 100);
		seedScore(2, 1, 90);
		seedScore(3, 1, 95);
		TRank.sendScore(app, 120, 0);
		TRank.sendScoreAsync(app, 80, "boardB", (success, e) -> results.add(success + " " + e));
		TRank.resetCache();
		// resetCache empties the fetched lists, so getScore gives null until the fetches below
		// finish.
		assertNull(TRank.getScore(app, 0));
		ScoreManager.getScoreAsync(app, 0, null);
		ScoreManager.getScoreAsync(app, 1, null);
		drain();
		assertEquals("[true null]", results.toString());
		// Board A holds friend2 150, player 120 and friend3 100. The expected list stops at the
		// player, so friend3, who is below the player, is left out.
		assertEquals("[1:friend2:150.0, 2:player:120.0]", ranking(TRank.getScore(app, 0)));
		assertEquals("[1:friend3:95.0, 2:friend2:90.0, 3:player:80.0]", ranking(TRank.getScore(app, "boardB")));
	}

	@Test
	public void scoreSentBeforeLoginIsSentByTheNextOnCreate() {
		startTRank();
		TRank.sendScoreAsync(app, 70, 0, (success, e) -> results.add(success + ""));
		drain();
		login(1);
		startTRank();
		// The first send failed because request needed a user id. The saved 70 still reached the
		// server once the second startTRank ran after login.
		assertEquals("[false]", results.toString());
		assertEquals("[1:player:70.0]", ranking(TRank.getScore(app, 0)));
	}

	@Test
	public void resetCacheFetchesFriendsAndRankingAgain() {
		startTRank();
		seedScore(3, 0, 30);
		server.addUser(1, "player");
		startTRank();
		server.addUser(1, "player", 3L);
		startTRank();
		// Player 1 followed nobody when the ids were first cached, so the restored follow of 3 is
		// not seen until TRank.resetCache.
		assertEquals("[]", ranking(TRank.getScore(app, 0)));
		TRank.resetCache();
		startTRank();
		assertEquals("[1:friend3:30.0]", ranking(TRank.getScore(app, 0)));
	}
}
