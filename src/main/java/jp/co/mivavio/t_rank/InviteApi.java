/*
 * Lists the player's followed users for the invite screen. It sends an invite as an @-mention
 * tweet plus a server record, and asks the server whether the player was invited.
 */
package jp.co.mivavio.t_rank;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import jp.co.mivavio.t_rank.TRank.InvitedStatus;
import twitter4j.User;

class InviteApi {
	private static List<User> sFriends;

	/** resetCacheまでキャッシュ */
	static synchronized List<User> getFriends(Context ctx) throws Exception {
		if(sFriends == null) {
			final long[] ids = BaseApi.getFriendIds(ctx);
			// With no followed ids, lookupUsers is skipped and an empty list is cached.
			sFriends = ids.length == 0 ? new ArrayList<User>() : BaseApi.getTwitter(ctx).lookupUsers(ids);
		}
		return sFriends;
	}

	static synchronized void resetCache() {
		sFriends = null;
	}

	static void invite(Context ctx, User friend) throws Exception {
		BaseApi.getTwitter(ctx).updateStatus("@" + friend.getScreenName() + " " + TRank.getInviteMessage());
		// The tweet goes first, then the server record, then the local flag. If the tweet throws,
		// nothing is saved and the friend stays invitable.
		BaseApi.request(ctx, "invite", "invited_id", String.valueOf(friend.getId()));
		new Preferences(ctx).saveInvited(friend.getId());
	}

	/** 招待されたかをサーバに問い合わせる */
	static void checkInvitedAsync(Context ctx) {
		final Preferences prefs = new Preferences(ctx);
		// The callback also fires on failure, and then reports the status saved earlier.
		ScoreManager.runAsync(() -> prefs.saveInvitedStatus(InvitedStatus.getEnum(BaseApi.request(ctx, "invited"))),
				(success, e) -> TRank.setInvitedStatus(prefs.loadInvitedStatus()));
	}
}
