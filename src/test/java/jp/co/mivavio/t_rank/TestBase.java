/*
 * Resets the test server and TRank's caches before each test. Its helpers start TRank with boards
 * A and B, log a user in by writing tokens directly, send scores as another user, run the OAuth
 * screens through the server's authorize redirect, and wait for queued background work. Each
 * helper that queues work calls drain, so assertions made after it see finished results.
 */
package jp.co.mivavio.t_rank;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import jp.co.mivavio.t_rank.TRank.InvitedStatus;
import jp.co.mivavio.t_rank.model.TRBoard;
import stub.StubServer;

/** The stand-in server holds player 1, who follows users 2 and 3. */
@RunWith(RobolectricTestRunner.class)
public abstract class TestBase {
	protected static final StubServer server = StubServer.INSTANCE;
	protected final Application app = RuntimeEnvironment.getApplication();
	protected final List<InvitedStatus> statusChanges = new ArrayList<>();
	protected final Activity game = Robolectric.setupActivity(Activity.class);

	@Before
	public void setUpServer() {
		server.reset();
		server.addUser(1, "player", 2L, 3L);
		server.addUser(2, "friend2");
		server.addUser(3, "friend3");
		// The caches are static and outlive each test. Without this reset, a previous test's
		// friend ids or rankings would be reused.
		TRank.resetCache();
	}

	protected void startTRank() {
		TRank.onCreate(app, "game", "key", "consumer", "secret",
				new TRBoard[] { new TRBoard("boardA", "A"), new TRBoard("boardB", "B") }, "遊ぼう", true, statusChanges::add);
		drain();
	}

	protected void login(long userId) {
		// The token takes the form id-token, the same form the server's access token reply uses
		// and the one it reads a tweet's author from.
		new Preferences(app).saveTwitterUser(userId, server.users.get(userId), userId + "-token", "secret");
	}

	/** Sends a score as the given user, then logs the player in */
	protected void seedScore(long userId, int boardPosition, double score) {
		login(userId);
		TRank.sendScore(app, score, boardPosition);
		drain();
		login(1);
	}

	/** The login that the game opened: the user allows, or refuses when 0. Returns what opens next */
	protected Intent authorize(long userId) throws Exception {
		final ActivityController<OAuthActivity> login = Robolectric.buildActivity(OAuthActivity.class, shadowOf(game).getNextStartedActivity()).setup();
		drain();
		final String url = shadowOf(login.get()).getNextStartedActivity().getDataString();
		final HttpURLConnection browser = (HttpURLConnection) new URL(url + "&user=" + userId).openConnection();
		// Redirects are not followed, so the Location header (the callback URL carrying the
		// verifier) can be handed to onNewIntent. For 0, the bare callback URL has no verifier and
		// counts as a refusal.
		browser.setInstanceFollowRedirects(false);
		login.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(userId == 0 ? OAuthActivity.CALLBACK_URL : browser.getHeaderField("Location"))));
		drain();
		// The first drain finishes the access token step, whose callback queues the invited check;
		// the second drain finishes that check.
		drain();
		assertTrue(login.get().isFinishing());
		return shadowOf(login.get()).getNextStartedActivity();
	}

	/** Waits for the background work queued so far and its callbacks */
	protected static void drain() {
		final AtomicBoolean done = new AtomicBoolean();
		// The empty task runs after all work queued before it. When its callback sets done, every
		// earlier callback, posted to the main looper ahead of it, has run as well.
		ScoreManager.runAsync(() -> {}, (success, e) -> done.set(true));
		while(!done.get()) shadowOf(Looper.getMainLooper()).idle();
	}
}
