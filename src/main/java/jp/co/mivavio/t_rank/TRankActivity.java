/*
 * Shows the board list, one board's ranking or the invite list in a single ListView, chosen by the
 * launching intent's extras. Each mode sets the title, shows the spinner through setLoading,
 * queues its fetch through ScoreManager and fills the list in the main-thread callback.
 */
package jp.co.mivavio.t_rank;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;

import jp.co.mivavio.t_rank.model.Score;
import jp.co.mivavio.t_rank.model.TRBoard;
import twitter4j.User;

/** ランキングと招待の画面。extras: invite, boardPosition, with_invite（省略時true） */
public class TRankActivity extends Activity {
	private TextView mTitle;
	private View mInviteButton;
	private ListView mListView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tr_activity_trank);
		mTitle = findViewById(R.id.title);
		mInviteButton = findViewById(R.id.inviteButton);
		mListView = findViewById(R.id.listView);
		findViewById(R.id.closeButton).setOnClickListener(v -> finish());
		mInviteButton.setOnClickListener(v -> showInvite());
		// OAuthActivity copies with_invite from the game's withInvite extra. When it is false, the
		// invite button is hidden.
		mInviteButton.setVisibility(getIntent().getBooleanExtra("with_invite", true) ? View.VISIBLE : View.GONE);

		// invite takes precedence over boardPosition. With neither, the board titles are listed in
		// TRank order, so a tapped position is also the board position that showRanking needs.
		if(getIntent().getBooleanExtra("invite", false)) {
			showInvite();
		} else if(getIntent().hasExtra("boardPosition")) {
			showRanking(getIntent().getIntExtra("boardPosition", 0));
		} else {
			mTitle.setText("ランキング");
			final List<String> titles = new ArrayList<String>();
			for(TRBoard board : TRank.getBoards()) titles.add(board.getTitle());
			setList(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, titles));
			mListView.setOnItemClickListener((parent, view, position, id) -> showRanking(position));
		}
	}

	private void showRanking(int boardPosition) {
		final TRBoard board = TRank.getBoard(boardPosition);
		mTitle.setText(board.getTitle());
		setLoading();
		ScoreManager.getScoreAsync(this, boardPosition, (success, e) ->
				setList(R.layout.tr_listitem_ranking, success ? ScoreApi.getCache(board) : new ArrayList<Score>(), (view, score) -> {
			setText(view, R.id.rank, score.getRank() + "位");
			setText(view, R.id.name, score.getName());
			setText(view, R.id.score, NumberFormat.getInstance().format(score.getScore()));
		}));
	}

	private void showInvite() {
		mTitle.setText("友達を招待");
		mInviteButton.setVisibility(View.GONE);
		setLoading();
		final List<User> friends = new ArrayList<User>();
		// friends is filled on the worker and read only in the callback, after the task has
		// finished.
		ScoreManager.runAsync(() -> friends.addAll(InviteApi.getFriends(this)), (success, e) ->
				setList(R.layout.tr_listitem_invite, friends, (view, friend) -> {
			setText(view, R.id.name, friend.getName());
			setText(view, R.id.screenName, "@" + friend.getScreenName());
			// The invited flag is read each time a row is bound, so a refresh shows saves made
			// since.
			final boolean invited = new Preferences(this).loadInvited(friend.getId());
			setText(view, R.id.inviteButton, invited ? "招待済み" : "招待");
			final View button = view.findViewById(R.id.inviteButton);
			button.setEnabled(!invited);
			button.setOnClickListener(v -> {
				v.setEnabled(false);
				// invalidateViews rebinds the rows whether or not the invite succeeded. A saved
				// invite shows 招待済み and stays disabled; a failed one is enabled again because
				// nothing was saved.
				ScoreManager.runAsync(() -> InviteApi.invite(getApplicationContext(), friend), (ok, error) -> mListView.invalidateViews());
			});
		}));
	}

	private void setLoading() {
		// Clearing the listener stops taps on the old board list from opening a ranking while the
		// new list loads.
		mListView.setOnItemClickListener(null);
		setList(null);
	}

	/** nullなら読み込み中 */
	private void setList(ListAdapter adapter) {
		mListView.setAdapter(adapter);
		findViewById(R.id.progress).setVisibility(adapter == null ? View.VISIBLE : View.GONE);
		findViewById(R.id.empty).setVisibility(adapter != null && adapter.isEmpty() ? View.VISIBLE : View.GONE);
	}

	private <T> void setList(int layout, List<T> items, BiConsumer<View, T> binder) {
		// ArrayAdapter first writes the item's toString into R.id.name; binder then overwrites it
		// and fills the row's other views.
		setList(new ArrayAdapter<T>(this, layout, R.id.name, items) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				final View view = super.getView(position, convertView, parent);
				binder.accept(view, getItem(position));
				return view;
			}
		});
	}

	private static void setText(View view, int id, CharSequence text) {
		((TextView) view.findViewById(id)).setText(text);
	}
}
