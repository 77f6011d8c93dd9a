/*
 * Builds the game's start screen. It registers the app's keys and one high-score board with TRank,
 * fills the ads row with three icon ad views, and hooks the ranking and invite buttons to TRank.
 * TRank.onCreate runs before the buttons are wired, so its settings exist before either button can
 * be tapped.
 */
package com.landevia.MyLittleUncle;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.widget.LinearLayout;

import com.landevia.Template.IconAd;
import com.landevia.Template.IconAdGF;
import com.landevia.Template.IconMyAd;

import jp.basicinc.gamefeat.android.sdk.controller.GameFeatAppController;
import jp.co.mivavio.t_rank.TRank;
import jp.co.mivavio.t_rank.model.TRBoard;
import jp.maru.mrd.IconLoader;

public class MainActivity extends Activity {
	private static final String APP_ID = "my_little_uncle";
	private static final String API_KEY = "mlu-api-key";
	private static final String TWITTER_KEY = "mlu-consumer-key";
	private static final String TWITTER_SECRET = "mlu-consumer-secret";
	private static final TRBoard[] BOARDS = { new TRBoard("high_score", "ハイスコア") };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		// The lambda receives each invited status that is reported back (LoginTest collects
		// InvitedStatus values through the same argument); here it is only logged.
		TRank.onCreate(getApplication(), APP_ID, API_KEY, TWITTER_KEY, TWITTER_SECRET, BOARDS,
				"一緒に遊ぼう！ #MyLittleUncle", BuildConfig.DEBUG, status -> Log.d("MainActivity", "invited: " + status));

		final LinearLayout ads = (LinearLayout) findViewById(R.id.ads);
		// Each constructor adds its own view to ads. MainActivityTest counts three children, the
		// second an IconCell and the third a GameFeatIconView.
		new IconAd(this, ads, new IconLoader<Integer>());
		new IconMyAd(this, ads, new IconLoader<Integer>());
		new IconAdGF(this, ads, new GameFeatAppController());

		findViewById(R.id.rankingButton).setOnClickListener(v -> TRank.presentRanking(this));
		findViewById(R.id.inviteButton).setOnClickListener(v -> TRank.presentInvite(this));
	}
}
