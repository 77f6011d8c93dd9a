package jp.co.mivavio.t_rank;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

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

/** The stand-in server with a player (1) who follows two users (2, 3), and a game's TRank. */
@RunWith(RobolectricTestRunner.class)
public abstract class TestBase {
	protected static final StubServer server = StubServer.INSTANCE;
	protected final Application app = RuntimeEnvironment.getApplication();
	protected final List<InvitedStatus> statusChanges = new ArrayList<>();

	@Before
	public void setUpServer() {
		server.reset();
		server.addUser(1, "player", 2L, 3L);
		server.addUser(2, "friend2");
		server.addUser(3, "friend3");
		TRank.resetCache();
	}

	protected void startTRank() {
		TRank.onCreate(app, "game", "key", "consumer", "secret",
				new TRBoard[] { new TRBoard("boardA", "ボードA"), new TRBoard("boardB", "ボードB") }, "一緒に遊ぼう", true, statusChanges::add);
		drain();
	}

	/** As if the user had logged in before */
	protected void login(long userId) {
		new Preferences(app).saveTwitterUser(userId, server.users.get(userId), userId + "-token", "secret");
	}

	/** Sends a score as the given user, then logs in the player */
	protected void seedScore(long userId, int boardPosition, double score) {
		login(userId);
		TRank.sendScore(app, score, boardPosition);
		drain();
		login(1);
	}

	/** Runs OAuthActivity from the intent that opened it, the user allows in the browser; returns what it opens next */
	protected Intent loginThrough(Intent toLogin, long userId) throws Exception {
		ActivityController<OAuthActivity> login = Robolectric.buildActivity(OAuthActivity.class, toLogin).setup();
		drain();
		final Intent browser = shadowOf(login.get()).getNextStartedActivity();
		login.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(server.authorize(browser.getDataString(), userId))));
		drain();
		drain();
		assertTrue(login.get().isFinishing());
		return shadowOf(login.get()).getNextStartedActivity();
	}

	/** Waits until the background work queued so far and its callbacks have run */
	protected static void drain() {
		final AtomicBoolean done = new AtomicBoolean();
		ScoreManager.runAsync(() -> {}, (success, e) -> done.set(true));
		for(int i = 0; i < 1000 && !done.get(); i++) {
			shadowOf(getMainLooper()).idle();
			try {
				Thread.sleep(5);
			} catch(InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		assertTrue(done.get());
	}
}
