/*
 * Runs the Twitter OAuth login in two steps. onCreate fetches a request token on the worker thread
 * and opens its authorization URL in a browser. The browser's return to CALLBACK_URL arrives in
 * onNewIntent, which trades the verifier for an access token, saves the user and opens the ranking
 * or invite screen. If the request token is not there yet when the return arrives, the login ends
 * the same way as a refusal.
 */
package jp.co.mivavio.t_rank;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import twitter4j.Twitter;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;

/** Twitter認証（OAuth 1.0a）。認証後、nextActivityで指定された画面を開く（1:ランキング, 2:招待） */
public class OAuthActivity extends Activity {
	/** マニフェストでこの画面に戻る */
	static final String CALLBACK_URL = "trank://oauth";

	private Twitter mTwitter;
	private RequestToken mRequestToken;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mTwitter = new TwitterFactory().getInstance();
		// The consumer key and secret come from the launching intent's extras.
		mTwitter.setOAuthConsumer(getIntent().getStringExtra("consumer_key"), getIntent().getStringExtra("consumer_secret"));
		ScoreManager.runAsync(() -> mRequestToken = mTwitter.getOAuthRequestToken(CALLBACK_URL), (success, e) -> {
			if(success) startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(mRequestToken.getAuthorizationURL())));
			else finish();
		});
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		final Uri uri = intent.getData();
		final String verifier = uri == null ? null : uri.getQueryParameter("oauth_verifier");
		if(verifier == null || mRequestToken == null) {
			// 拒否された
			finish();
			return;
		}
		final Context app = getApplicationContext();
		ScoreManager.runAsync(() -> {
			final AccessToken token = mTwitter.getOAuthAccessToken(mRequestToken, verifier);
			new Preferences(app).saveTwitterUser(token.getUserId(), token.getScreenName(), token.getToken(), token.getTokenSecret());
		}, (success, e) -> {
			if(success) {
				// checkInvitedAsync only queues more work, so its result arrives after this
				// activity has finished; TestBase therefore drains twice.
				InviteApi.checkInvitedAsync(app);
				startNextActivity();
			}
			finish();
		});
	}

	private void startNextActivity() {
		final Intent extras = getIntent();
		final int next = extras.getIntExtra("nextActivity", 0);
		// nextActivity 0, the default, ends the login without opening a screen.
		if(next == 0) return;
		final Intent intent = new Intent(this, TRankActivity.class).putExtra("invite", next == 2);
		if(extras.hasExtra("boardPosition")) intent.putExtra("boardPosition", extras.getIntExtra("boardPosition", 0));
		startActivity(intent.putExtra("with_invite", extras.getBooleanExtra("withInvite", true)));
	}
}
