package jp.co.mivavio.t_rank;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

public class TRankActivityTest extends TestBase {
	private Activity game;
	private ListView list;

	@Before
	public void setUpScores() {
		startTRank();
		seedScore(2, 1, 90);
		seedScore(3, 1, 95);
		seedScore(1, 1, 80);
		game = Robolectric.setupActivity(Activity.class);
	}

	private TRankActivity open(int presented) {
		assertEquals(0, presented);
		final TRankActivity screen = Robolectric.buildActivity(TRankActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
		drain();
		list = screen.findViewById(R.id.listView);
		return screen;
	}

	private String row(int position, int... ids) {
		final View row = list.getAdapter().getView(position, null, list);
		String text = "";
		for(int id : ids) text += ((TextView) row.findViewById(id)).getText() + " ";
		return text.trim();
	}

	@Test
	public void rankingOfABoardShowsItsRowsBestFirstAndTheInviteButton() {
		TRankActivity screen = open(TRank.presentRanking(game, "boardB"));
		assertEquals(3, list.getCount());
		assertEquals("1位 friend3 95", row(0, R.id.rank, R.id.name, R.id.score));
		assertEquals("3位 player 80", row(2, R.id.rank, R.id.name, R.id.score));
		assertEquals(View.VISIBLE, screen.findViewById(R.id.inviteButton).getVisibility());

		screen = open(TRank.presentRanking(game, 0, false));
		assertEquals(View.GONE, screen.findViewById(R.id.inviteButton).getVisibility());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.empty).getVisibility());
	}

	@Test
	public void boardListShowsTheTappedBoard() {
		final TRankActivity screen = open(TRank.presentRanking(game));
		assertEquals(2, list.getCount());
		list.performItemClick(null, 1, 1);
		drain();
		assertEquals("ボードB", ((TextView) screen.findViewById(R.id.title)).getText());
		assertEquals("1位 friend3", row(0, R.id.rank, R.id.name));
	}

	@Test
	public void inviteListInvitesTheTappedFriend() {
		open(TRank.presentInvite(game));
		assertEquals("friend2 @friend2 招待", row(0, R.id.name, R.id.screenName, R.id.inviteButton));
		list.getAdapter().getView(1, null, list).findViewById(R.id.inviteButton).performClick();
		drain();
		assertEquals(List.of("1: @friend3 遊ぼう"), server.tweets);
		assertEquals("招待", row(0, R.id.inviteButton));
		assertEquals("招待済み", row(1, R.id.inviteButton));
	}
}
