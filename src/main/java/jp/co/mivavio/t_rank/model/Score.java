/*
 * Holds one ranking row as ScoreApi parses it: rank, user id, score and the name sent along with
 * the score. Because equality depends on the user alone, a HashSet of rows keeps one row per user
 * whatever its rank or score.
 */
package jp.co.mivavio.t_rank.model;

/** ランキングの1件。ユーザIDだけで比較する */
public class Score {
	private long mUserId;
	private String mName;
	private double mScore;
	private int mRank;

	public void setUserId(long userId) {
		mUserId = userId;
	}

	public String getName() {
		return mName;
	}

	public void setName(String name) {
		mName = name;
	}

	public double getScore() {
		return mScore;
	}

	public void setScore(double score) {
		mScore = score;
	}

	public int getRank() {
		return mRank;
	}

	public void setRank(int rank) {
		mRank = rank;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof Score && ((Score) o).mUserId == mUserId;
	}

	@Override
	public int hashCode() {
		return Long.hashCode(mUserId);
	}
}
