/*
 * Opens TRankActivity from the intent that TRank starts on the game activity. It reads rows and
 * views to check board selection, ranking order and formatting, and the invite flow through to the
 * invited friend's own login.
 */
package jp.co.mivavio.t_rank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

import jp.co.mivavio.t_rank.TRank.InvitedStatus;

public class TRankActivityTest extends TestBase {
	private TRankActivity screen;
	private ListView list;

	/**
	 * The present calls return 0 here because player 1 is logged in. The started intent then opens
	 * the screen, and drain lets its first fetch finish.
	 */
	private void open(int presented) {
		assertEquals(0, presented);
		screen = Robolectric.buildActivity(TRankActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
		drain();
		list = screen.findViewById(R.id.listView);
	}

	private String text(int position, int... ids) {
		// A negative position reads from the whole window, which is used for the title; otherwise
		// a fresh row is bound for that position.
		final View row = position < 0 ? screen.getWindow().getDecorView() : list.getAdapter().getView(position, null, list);
		String text = "";
		for(int id : ids) text += ((TextView) row.findViewById(id)).getText() + " ";
		return text.trim();
	}

	@Test
	public void boardListOpensATappedBoardsRankingBestFirst() {
		startTRank();
		seedScore(3, 1, 95);
		seedScore(1, 1, 80);
		open(TRank.presentRanking(game));
		assertEquals("B", text(1, android.R.id.text1));
		list.performItemClick(null, 1, 1);
		drain();
		assertEquals("B", text(-1, R.id.title));
		assertEquals("1位 friend3 95 | 2位 player 80", text(0, R.id.rank, R.id.name, R.id.score) + " | " + text(1, R.id.rank, R.id.name, R.id.score));
		assertEquals(View.VISIBLE, screen.findViewById(R.id.inviteButton).getVisibility());

		open(TRank.presentRanking(game, 0, false));
		assertEquals("A", text(-1, R.id.title));
		assertEquals(View.GONE, screen.findViewById(R.id.inviteButton).getVisibility());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.empty).getVisibility());
	}

	@Test
	public void invitingAFriendTweetsAndTheirLoginReportsInvited() throws Exception {
		startTRank();
		login(1);
		open(TRank.presentInvite(game));
		assertEquals("friend2 @friend2 招待", text(0, R.id.name, R.id.screenName, R.id.inviteButton));
		list.getAdapter().getView(1, null, list).findViewById(R.id.inviteButton).performClick();
		drain();
		// The author is 1 because login stored the token 1-token. The mention names friend3, who
		// is on row 1.
		assertEquals(List.of("1: @friend3 遊ぼう"), server.tweets);
		assertEquals("招待 招待済み", text(0, R.id.inviteButton) + " " + text(1, R.id.inviteButton));

		new Preferences(app).saveTwitterUser(-1, null, null, null);
		assertEquals(3, TRank.presentInvite(game));
		// Logging in as friend3, who was just invited, makes the server answer Invited to the
		// check that runs after login.
		assertTrue(authorize(3).getBooleanExtra("invite", false));
		assertEquals(List.of(InvitedStatus.Invited), statusChanges);
	}
}
