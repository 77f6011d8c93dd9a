package jp.co.mivavio.t_rank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import jp.co.mivavio.t_rank.TRank.InvitedStatus;

public class LoginTest extends TestBase {
	@Test
	public void loginFromPresentRankingStoresTheUserAndOpensTheRanking() throws Exception {
		startTRank();
		final Activity game = Robolectric.setupActivity(Activity.class);
		assertEquals(3, TRank.presentRanking(game, 1, false));
		final Intent next = loginThrough(shadowOf(game).getNextStartedActivity(), 1);
		assertTrue(TRank.twitterAuthorized(app));
		assertEquals(TRankActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(1, next.getIntExtra("boardPosition", 0));
		assertFalse(next.getBooleanExtra("with_invite", true));
		assertEquals(List.of(InvitedStatus.NotInvited), statusChanges);
	}

	@Test
	public void anInvitedFriendsLoginReportsInvited() throws Exception {
		startTRank();
		login(1);
		InviteApi.invite(app, InviteApi.getFriends(app).get(0));
		assertEquals(List.of("1: @friend2 遊ぼう"), server.tweets);

		new Preferences(app).saveTwitterUser(-1, null, null, null);
		final Activity game = Robolectric.setupActivity(Activity.class);
		assertEquals(3, TRank.presentInvite(game));
		assertTrue(loginThrough(shadowOf(game).getNextStartedActivity(), 2).getBooleanExtra("invite", false));
		assertEquals(List.of(InvitedStatus.Invited), statusChanges);
	}

	@Test
	public void refusedLoginStoresNothing() {
		startTRank();
		final Activity game = Robolectric.setupActivity(Activity.class);
		TRank.twitterAuthorization(game);
		final ActivityController<OAuthActivity> login = Robolectric.buildActivity(OAuthActivity.class, shadowOf(game).getNextStartedActivity()).setup();
		drain();
		login.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(OAuthActivity.CALLBACK_URL + "?denied=x")));
		drain();
		assertTrue(login.get().isFinishing());
		assertFalse(TRank.twitterAuthorized(app));
	}
}
