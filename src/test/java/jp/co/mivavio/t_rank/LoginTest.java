/*
 * Drives the OAuth screens through TestBase.authorize against the test server and checks what a
 * completed or a refused login leaves behind.
 */
package jp.co.mivavio.t_rank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import java.util.List;

import org.junit.Test;

import jp.co.mivavio.t_rank.TRank.InvitedStatus;

public class LoginTest extends TestBase {
	@Test
	public void loginFromPresentRankingStoresTheUserAndOpensTheRanking() throws Exception {
		startTRank();
		// presentRanking returns 3 while nobody is logged in. The intent opened after login keeps
		// board 1 and the false with-invite flag.
		assertEquals(3, TRank.presentRanking(game, 1, false));
		final Intent next = authorize(1);
		assertTrue(TRank.twitterAuthorized(app));
		assertEquals(TRankActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(1, next.getIntExtra("boardPosition", 0));
		assertFalse(next.getBooleanExtra("with_invite", true));
		// The server has no invite for player 1, so the single reported status is NotInvited.
		assertEquals(List.of(InvitedStatus.NotInvited), statusChanges);
	}

	@Test
	public void refusedLoginStoresNothing() throws Exception {
		startTRank();
		TRank.twitterAuthorization(game);
		authorize(0);
		assertFalse(TRank.twitterAuthorized(app));
	}
}
