/*
 * Pairs the board id, used in server requests and local keys, with the title shown in lists.
 */
package jp.co.mivavio.t_rank.model;

/** スコアボード */
public class TRBoard {
	private final String mBoardId;
	private final String mTitle;

	public TRBoard(String boardId, String title) {
		mBoardId = boardId;
		mTitle = title;
	}

	public String getBoardId() {
		return mBoardId;
	}

	public String getTitle() {
		return mTitle;
	}
}
