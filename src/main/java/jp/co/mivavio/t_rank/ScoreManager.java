/*
 * Runs all TRank network work on one background thread, in submission order, and reports each
 * result on the main thread. A score is saved locally per board and cleared only after the server
 * accepts it. A send that fails, for example before login, therefore leaves the score in place for
 * a later sendScoreIfNotSent to retry.
 */
package jp.co.mivavio.t_rank;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import jp.co.mivavio.t_rank.TRank.AsyncResponseCallback;
import jp.co.mivavio.t_rank.model.TRBoard;

/** 通信は1本のスレッドで順に行う */
class ScoreManager {
	interface Task {
		void run() throws Exception;
	}

	private static final ExecutorService sExecutor = Executors.newSingleThreadExecutor();

	/** callbackはnullでもよい */
	static void runAsync(final Task task, final AsyncResponseCallback callback) {
		// With a single thread, tasks never overlap and each one runs after everything queued
		// before it. TestBase.drain relies on this.
		sExecutor.execute(() -> {
			Throwable error = null;
			try {
				task.run();
			} catch(Throwable e) {
				// Catching Throwable, not only Exception, means an Error also reaches the callback
				// as a failure.
				error = e;
			}
			final Throwable e = error;
			if(callback != null) new Handler(Looper.getMainLooper()).post(() -> callback.onResult(e == null, e));
		});
	}

	static void sendScoreAsync(Context ctx, double score, int boardPosition, AsyncResponseCallback callback) {
		final TRBoard board = TRank.getBoard(boardPosition);
		// The score is saved before the task is queued, so it survives even if the send fails.
		new Preferences(ctx).saveScore(board.getBoardId(), score);
		sendScoreIfNotSent(ctx, board, callback);
	}

	static void sendScoreIfNotSent(Context ctx, TRBoard board) {
		sendScoreIfNotSent(ctx, board, null);
	}

	/** 未送信のスコアを送信し、送信できたら消す */
	private static void sendScoreIfNotSent(final Context ctx, final TRBoard board, AsyncResponseCallback callback) {
		runAsync(() -> {
			final Preferences prefs = new Preferences(ctx);
			final double score = prefs.loadScore(board.getBoardId());
			// A board with no unsent score finishes as a success without any request.
			if(score == Double.MIN_VALUE) return;
			ScoreApi.sendScore(ctx, board, score);
			prefs.saveScore(board.getBoardId(), Double.MIN_VALUE);
		}, callback);
	}

	static void getScoreAsync(final Context ctx, int boardPosition, AsyncResponseCallback callback) {
		final TRBoard board = TRank.getBoard(boardPosition);
		runAsync(() -> ScoreApi.fetchRanking(ctx, board), callback);
	}
}
