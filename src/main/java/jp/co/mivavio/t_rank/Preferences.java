/*
 * Wraps the private t_rank SharedPreferences file. It holds the logged-in Twitter user and tokens,
 * the last invited status, a flag per invited friend and one unsent score per board. Every save
 * uses commit, so the value is written when the call returns.
 */
package jp.co.mivavio.t_rank;

import android.content.Context;
import android.content.SharedPreferences;

import jp.co.mivavio.t_rank.TRank.InvitedStatus;

class Preferences {
	private final SharedPreferences mPrefs;

	Preferences(Context ctx) {
		mPrefs = ctx.getSharedPreferences("t_rank", Context.MODE_PRIVATE);
	}

	/** 未認証なら-1 */
	long loadTwitterUserId() {
		return mPrefs.getLong("user_id", -1);
	}

	String loadScreenName() {
		return mPrefs.getString("screen_name", null);
	}

	String loadAccessToken() {
		return mPrefs.getString("access_token", null);
	}

	String loadAccessTokenSecret() {
		return mPrefs.getString("access_token_secret", null);
	}

	void saveTwitterUser(long userId, String screenName, String token, String tokenSecret) {
		mPrefs.edit().putLong("user_id", userId).putString("screen_name", screenName)
				.putString("access_token", token).putString("access_token_secret", tokenSecret).commit();
	}

	InvitedStatus loadInvitedStatus() {
		return InvitedStatus.getEnum(mPrefs.getString("invited_status", ""));
	}

	void saveInvitedStatus(InvitedStatus status) {
		mPrefs.edit().putString("invited_status", status.name()).commit();
	}

	boolean loadInvited(long friendId) {
		// There is one key per friend, for example invited_3 for friend 3.
		return mPrefs.getBoolean("invited_" + friendId, false);
	}

	void saveInvited(long friendId) {
		mPrefs.edit().putBoolean("invited_" + friendId, true).commit();
	}

	/** 未送信のスコア。なければDouble.MIN_VALUE */
	double loadScore(String boardId) {
		// SharedPreferences has no double type, so the score is stored as its raw long bits. With
		// no entry, the default bits decode back to Double.MIN_VALUE, the no-score marker that
		// ScoreManager checks.
		return Double.longBitsToDouble(mPrefs.getLong("score_" + boardId, Double.doubleToLongBits(Double.MIN_VALUE)));
	}

	void saveScore(String boardId, double score) {
		mPrefs.edit().putLong("score_" + boardId, Double.doubleToLongBits(score)).commit();
	}
}
