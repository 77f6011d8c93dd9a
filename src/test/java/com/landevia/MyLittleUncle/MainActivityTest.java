/*
 * Starts MainActivity under Robolectric with no user logged in. It checks the ad row and that each
 * button starts an activity carrying nextActivity 1 for ranking or 2 for invite.
 */
package com.landevia.MyLittleUncle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.LinearLayout;

import org.junit.Test;
import org.robolectric.Robolectric;

import jp.basicinc.gamefeat.android.sdk.view.GameFeatIconView;
import jp.co.mivavio.t_rank.TestBase;
import jp.maru.mrd.IconCell;

/** The start: the README's start command runs this */
public class MainActivityTest extends TestBase {
	@Test
	public void startShowsThreeAdsAndBothButtonsOpenTheLogin() {
		final MainActivity main = Robolectric.setupActivity(MainActivity.class);
		final LinearLayout ads = main.findViewById(R.id.ads);
		assertEquals(3, ads.getChildCount());
		assertTrue(ads.getChildAt(1) instanceof IconCell && ads.getChildAt(2) instanceof GameFeatIconView);
		main.findViewById(R.id.rankingButton).performClick();
		// getNextStartedActivity hands out each started intent once, so the next check sees only
		// the invite button's intent.
		assertEquals(1, shadowOf(main).getNextStartedActivity().getIntExtra("nextActivity", 0));
		main.findViewById(R.id.inviteButton).performClick();
		assertEquals(2, shadowOf(main).getNextStartedActivity().getIntExtra("nextActivity", 0));
	}
}
