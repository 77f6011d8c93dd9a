/*
 * Holds process-wide static configuration for a Twitter-linked score ranking feature and routes
 * callers to its screens. onCreate must run first: it validates and stores the keys and boards,
 * builds the bitmap memory cache, loads the saved invite status, resends any stored score and
 * prefetches rankings for every board. The presentRanking and presentInvite overloads read the
 * stored Twitter user id and start either the OAuth screen, returning 3, or the ranking screen,
 * returning 0. Score sending and reading go through ScoreManager and ScoreApi, and
 * getBoardPosition maps board ids to array positions.
 */
package jp.co.mivavio.t_rank;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.util.LruCache;
import android.text.TextUtils;
import android.util.Log;

import java.util.List;

import jp.co.mivavio.t_rank.model.Score;
import jp.co.mivavio.t_rank.model.TRBoard;

public class TRank {
	public enum InvitedStatus {
		Unknown, Invited, NotInvited;
		
		/**
		 * Matches s against the constant names exactly and case-sensitively, and any other string
		 * yields Unknown; for example "invited" gives Unknown while "Invited" gives Invited.
		 */
		public static InvitedStatus getEnum(String s) {
			for(InvitedStatus st : InvitedStatus.values()) {
				if(s.equals(st.name())) return st;
			}
			return Unknown;
		}
	}
	
	public interface InvitedStatusChangedCallback {
		void onChanged(InvitedStatus status);
	}
	
	/**
	 * @param success 処理が成功したか
	 * @param e 失敗したら例外を渡す
	 */
	public interface AsyncResponseCallback {
		void onResult(boolean success, Throwable e);
	}
	
		
	/**
	 * onCreate writes every static field below, so until it runs the getters return their
	 * defaults: null, false, or Unknown for the invite status.
	 */
	private static String mAppId;
	private static String mApiKey;
	private static String mTwitterKey, mTwitterSecret;
	private static String mInviteMessage;
	private static TRBoard[] mBoards;
	private static boolean mTestMode;
	private static LruCache<String, Bitmap> mMemoryCache;
	private static InvitedStatus mInvitedStatus = InvitedStatus.Unknown;
	private static InvitedStatusChangedCallback mCallback;
	
	/** 初期化時に呼び出す。
	 * 必須。
	 * @param app アプリケーションインスタンス
	 * @param appId アプリケーションID
	 * @param appKey APPキー
	 * @param boards 板の情報
	 * @param testMode テスト中ならtrue。
	 */
	public static void onCreate(Application app, String appId, String appKey, String twiterKey, String twitterSecret, TRBoard[] boards, String inviteMessage, boolean testMode, InvitedStatusChangedCallback callback) {
		// 引数チェック
		Log.d("TRank", "onCreate");
		{
			if(TextUtils.isEmpty(appId)) throw new RuntimeException("アプリIDが空文字またはnullです");
			if(TextUtils.isEmpty(appKey)) throw new RuntimeException("APP Keyが空文字またはnullです");
			if(TextUtils.isEmpty(twiterKey)) throw new RuntimeException("TwitterのConsumer Keyが空文字またはnullです");
			if(TextUtils.isEmpty(twitterSecret)) throw new RuntimeException("TwitterのConsumer Secretが空文字またはnullです");
			// The board count must lie between 1 and 5; inviteMessage and callback are stored
			// without any check.
			if(boards.length < 1) throw new RuntimeException("スコアボードは1つ以上必要です");
			if(boards.length > 5) throw new RuntimeException("スコアボードは5つまでしか登録できません");
		}

		mAppId = appId;
		mApiKey = appKey;
		mTwitterKey = twiterKey;
		mTwitterSecret = twitterSecret;
		mBoards = boards;
		mInviteMessage = inviteMessage;
		mTestMode = testMode;
		mCallback = callback;

		// メモリキャッシュの初期化
		initMemoryCache(app);

		// スコア送信（未送信のスコアがあれば）
		final Preferences prefs = new Preferences(app);
		mInvitedStatus = prefs.loadInvitedStatus();
		final int boardCount = mBoards.length;
		// Each board has its own try block, so an exception for one board is printed and the loop
		// goes on to the next.
		for(int i = 0; i < boardCount; ++i) {
			double score = prefs.loadScore(boards[i].getBoardId());
			try {
				// Only the resend depends on this test; the ranking prefetch below is requested
				// for every board index, and its callback only logs the outcome.
				if(score != Double.MIN_VALUE) {
					// scoreがDouble.MIN_VALUEなら未送信じゃない、NG
					ScoreManager.sendScoreIfNotSent(app, mBoards[i]);
				}
				// ランキング情報も常に先読み
				ScoreManager.getScoreAsync(app, i, new AsyncResponseCallback() {
					@Override
					public void onResult(boolean success, Throwable e) {
						if(success) {
							Log.d("TRank", "got ranking");
						} else {
							Log.d("TRank", "fail to got ranking");
						}
					}
				});
			} catch(Exception e) {
				e.printStackTrace();
			}
		}
	}

	/** メモリキャッシュの初期化 */
	private static void initMemoryCache(Application app) {
		final ActivityManager am = (ActivityManager)app.getSystemService(Context.ACTIVITY_SERVICE);
		final int memClass = am.getMemoryClass();
		// getMemoryClass reports megabytes, so this is one eighth of the app's memory class in
		// bytes; for example, a class of 64 gives 1024*1024*64/8 = 8388608.
		final int cacheSize = 1024 * 1024 * memClass / 8;
		mMemoryCache = new LruCache<String, Bitmap>(cacheSize);
	}

	/** テストモードかどうか */
	public static boolean isTestMode() {
		return mTestMode;
	}
	
	/** アプリケーションIDを取得 */
	public static String getAppId() {
		return mAppId;
	}
	/** APIキーを取得 */
	public static String getApiKey() {
		return mApiKey;
	}

	/** スコアボードを取得 */
	public static TRBoard[] getBoards() {
		return mBoards;
	}

	/** boardId を渡して boardPosition を取得 */
	private static int getBoardPosition(String boardId) {
		TRBoard[] boards = TRank.getBoards();
		// Returns the index of the first board whose id equals boardId; an unknown id falls back
		// to 0, so by-id calls then act on the first board.
		int boardPosition = 0;
		for(int i = 0; i < boards.length; ++i) {
			TRBoard board = boards[i];
			if(board.getBoardId().equals(boardId)) {
				boardPosition = i;
				break;
			}
		}
		return boardPosition;
	}
	
	/** 招待時のメッセージを取得 */
	public static String getInviteMessage() {
		return mInviteMessage;
	}

	/** スコアボードを1件取得
	 * @param position ボードのインデックス
	 */
	public static TRBoard getBoard(int position) {
		// There is no range check here, so a position outside 0 to length-1 throws
		// ArrayIndexOutOfBoundsException.
		return mBoards[position];
	}

	/** メモリーキャッシュを取得 */
	public static LruCache<String, Bitmap> getMemoryCache() {
		return mMemoryCache;
	}

	/** Twitter認証
	 * @param ctx コンテキスト
	 */
	public static void twitterAuthorization(Context ctx) {
		// Twitter認証
		final long userId = new Preferences(ctx).loadTwitterUserId();	// userIdを読み込み
		// A stored user id of -1 means no Twitter account is linked; when one is linked, this
		// method does nothing.
		if(-1 == userId) {
			// 未認証の場合のみ、認証画面へ遷移
			
			// Twitter認証画面へ遷移
			final Intent intent = new Intent(ctx, OAuthActivity.class);
			intent.putExtra("consumer_key", mTwitterKey);
			intent.putExtra("consumer_secret", mTwitterSecret);
			ctx.startActivity(intent);
		}
	}
	
	/** Twitter認証済みかどうか
	 * @param ctx コンテキスト
	 * @return 認証済みならtrue
	 */
	public static boolean twitterAuthorized(Context ctx) {
		final Preferences prefs = new Preferences(ctx);
		final long userId = prefs.loadTwitterUserId();
		return userId != -1;
	}
	
	/** ランキング情報の登録と表示 (招待ボタン表示)
	 * @param ctx コンテキスト
	 * @return 0.view 表示, 3.twitter連携画面表示中
	 */
	public static int presentRanking(Context ctx) {
		// This overload defaults to showing the invite button.
		return presentRanking(ctx, true);
	}
	
	/** ランキング情報の登録と表示
	 * @param ctx コンテキスト
	 * @param withInvite 招待ボタンの表示
	 */
	public static int presentRanking(Context ctx, boolean withInvite) {
		
		final long userId = new Preferences(ctx).loadTwitterUserId();	// userIdを読み込み
		// Unlinked users are sent to OAuthActivity with nextActivity 1, whereas presentInvite uses
		// 2. That intent carries "withInvite" while TRankActivity receives "with_invite", so each
		// key must stay matched to its reader.
		if(-1 == userId) {
			// Twitter認証画面へ遷移
			final Intent intent = new Intent(ctx, OAuthActivity.class);
			intent.putExtra("consumer_key", mTwitterKey);
			intent.putExtra("consumer_secret", mTwitterSecret);
			intent.putExtra("nextActivity", 1);
			intent.putExtra("withInvite", withInvite);
			ctx.startActivity(intent);
			return 3;
			
		} else {
			final Intent intent = new Intent(ctx, TRankActivity.class);
			intent.putExtra("with_invite", withInvite);
			ctx.startActivity(intent);
			return 0;
		}
	}
	
	/** ランキング情報の登録と表示
	 * @param ctx コンテキスト
	 * @param boardId ボードID
	 */
	public static int presentRanking(Context ctx, String boardId) {
		// An unknown id opens board 0 by way of getBoardPosition.
		int boardPosition = getBoardPosition(boardId);
		return presentRanking(ctx, boardPosition);
	}
	
	/** ランキング情報の登録と表示
	 * @param ctx コンテキスト
	 * @param boardPosition ボードのインデックス
	 */
	public static int presentRanking(Context ctx, int boardPosition) {
		return presentRanking(ctx, boardPosition, true);
	}
	
	/** ランキング情報の登録と表示
	 * @param ctx コンテキスト
	 * @param boardId ボードID
	 * @param withInvite 招待ボタンの表示
	 */
	public static int presentRanking(Context ctx, String boardId, boolean withInvite) {
		int boardPosition = getBoardPosition(boardId);
		return presentRanking(ctx, boardPosition, withInvite);
	}
	/** ランキング情報の登録と表示
	 * @param ctx コンテキスト
	 * @param boardPosition ボードのインデックス
	 * @param withInvite 招待ボタンの表示
	 */
	public static int presentRanking(Context ctx, int boardPosition, boolean withInvite) {
		
		final long userId = new Preferences(ctx).loadTwitterUserId();	// userIdを読み込み
		if(-1 == userId) {
			// Twitter認証画面へ遷移
			final Intent intent = new Intent(ctx, OAuthActivity.class);
			intent.putExtra("consumer_key", mTwitterKey);
			intent.putExtra("consumer_secret", mTwitterSecret);
			intent.putExtra("nextActivity", 1);
			// This overload follows the same two paths as the one without a position, adding
			// "boardPosition" to both intents; the value is passed through unchecked.
			intent.putExtra("boardPosition", boardPosition);
			intent.putExtra("withInvite", withInvite);
			ctx.startActivity(intent);
			return 3;
			
		} else {
			final Intent intent = new Intent(ctx, TRankActivity.class);
			intent.putExtra("boardPosition", boardPosition);
			intent.putExtra("with_invite", withInvite);
			ctx.startActivity(intent);
			return 0;
		}
	}
	
	/** 招待の表示
	 * @param ctx コンテキスト（必須）
	 */
	public static int presentInvite(Context ctx) {
		
		final long userId = new Preferences(ctx).loadTwitterUserId();	// userIdを読み込み
		if(-1 == userId) {
			// 認証済みじゃない場合は、Twitter認証画面へ遷移
			final Intent intent = new Intent(ctx, OAuthActivity.class);
			intent.putExtra("consumer_key", mTwitterKey);
			intent.putExtra("consumer_secret", mTwitterSecret);
			// On the linked path the ranking screen receives only the "invite" flag, with no board
			// position or invite-button setting.
			intent.putExtra("nextActivity", 2);
			ctx.startActivity(intent);
			return 3;
			
		} else {
			final Intent intent = new Intent(ctx, TRankActivity.class);
			intent.putExtra("invite", true);
			ctx.startActivity(intent);
			return 0;
		}
	}
	
	static void setInvitedStatus(InvitedStatus status) {
		// A null status is ignored. The callback fires only on a real change and runs before the
		// field is updated, so inside onChanged getInvitedStatus still returns the old value.
		if(status == null) return;
		if(mInvitedStatus != status) mCallback.onChanged(status);
		mInvitedStatus = status;
	}
	
	public static InvitedStatus getInvitedStatus() {
		return mInvitedStatus;
	}
	
	/** ConsumerKeyを取得 */
	public static String getConsumerKey() {
		return mTwitterKey;
	}
	
	/** ConsumerSecretを取得 */
	public static String getConsumerSecret() {
		return mTwitterSecret;
	}

	/** スコア送信
	 * @param ctx コンテキスト
	 * @param score スコア
	 * @param boardPosition ボード位置
	 */
	public static void sendScore(Context ctx, double score, int boardPosition) {
		// Both sendScore overloads pass a null callback to the async path and return without
		// waiting.
		sendScoreAsync(ctx, score, boardPosition, null);
	}

	/** スコア送信
	 * @param ctx コンテキスト
	 * @param score スコア
	 * @param boardId ボードID
	 */
	public static void sendScore(Context ctx, double score, String boardId) {
		sendScoreAsync(ctx, score, boardId, null);
	}
	
	/** スコア非同期送信
	 * @param ctx コンテキスト
	 * @param score スコア
	 * @param boardPosition ボード位置
	 * @param callback 結果が返った際に呼ばれるコールバック。なくてもよい。ただし成功・失敗などの状態は取れない。
	 */
	public static void sendScoreAsync(Context ctx, double score, int boardPosition, AsyncResponseCallback callback) {
		ScoreManager.sendScoreAsync(ctx, score, boardPosition, callback);
	}
	
	/** スコア非同期送信
	 * @param ctx コンテキスト
	 * @param score スコア
	 * @param boardId ボードID
	 * @param callback 結果が返った際に呼ばれるコールバック。なくてもよい。ただし成功・失敗などの状態は取れない。
	 */
	public static void sendScoreAsync(Context ctx, double score, String boardId, AsyncResponseCallback callback) {
		// An unknown boardId sends the score to board 0.
		int boardPosition = getBoardPosition(boardId);
		ScoreManager.sendScoreAsync(ctx, score, boardPosition, callback);
	}
	
	/** スコア取得
	 * @param ctx コンテキスト
	 * @param boardPosition ボード位置
	 * 
	 * @return ユーザのスコア一覧
	 */
	public static List<Score> getScore(Context ctx, int boardPosition) {
		// This reads only the ScoreApi cache and makes no request itself; when no list is cached
		// for the board, the result is null.
		List<Score> list = ScoreApi.getCache(mBoards[boardPosition]);
		if(list == null) return null;

		// A Score that holds only the user's id serves as the search key, so the match is made by
		// Score's equals.
		final Score myScore = new Score();
		myScore.setUserId(new Preferences(ctx).loadTwitterUserId());
		final int myPosition = list.indexOf(myScore);
		if(myPosition >= 0) {
			// The result ends at the user's own entry inclusive; for example, a user at index 2
			// gets entries 0 to 2. subList returns a view backed by the cached list, and when the
			// user is absent the whole list comes back.
			return list.subList(0, myPosition + 1);
		}
		return list;
	}
	
	/** スコア取得
	 * @param ctx コンテキスト
	 * @param boardId ボードID
	 * 
	 * @return ユーザのスコア一覧
	 */
	public static List<Score> getScore(Context ctx, String boardId) {
		// This repeats the position overload after mapping the id, so an unknown id reads board 0.
		int boardPosition = getBoardPosition(boardId);
		
		List<Score> list = ScoreApi.getCache(mBoards[boardPosition]);
		if(list == null) return null;

		final Score myScore = new Score();
		myScore.setUserId(new Preferences(ctx).loadTwitterUserId());
		final int myPosition = list.indexOf(myScore);
		if(myPosition >= 0) {
			return list.subList(0, myPosition + 1);
		}
		return list;
	}
	
	/** キャッシュを削除 */
	public static void resetCache() {
		// Clears the caches held by the three API classes; the bitmap memory cache and stored
		// preferences are left as they are.
		BaseApi.resetFriendIds();
		InviteApi.resetCache();
		ScoreApi.resetCache();
		
	}
	
}
