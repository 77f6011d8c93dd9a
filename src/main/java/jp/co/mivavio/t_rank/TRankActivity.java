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

import jp.co.mivavio.t_rank.model.Score;
import jp.co.mivavio.t_rank.model.TRBoard;
import twitter4j.User;

/** ランキングと招待の画面。extras: invite, boardPosition, with_invite（省略時true） */
public class TRankActivity extends Activity {
	private TextView mTitle;
	private View mInviteButton;
	private ListView mListView;
	private View mProgress;
	private View mEmpty;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tr_activity_trank);
		mTitle = (TextView) findViewById(R.id.title);
		mInviteButton = findViewById(R.id.inviteButton);
		mListView = (ListView) findViewById(R.id.listView);
		mProgress = findViewById(R.id.progress);
		mEmpty = findViewById(R.id.empty);
		findViewById(R.id.closeButton).setOnClickListener(v -> finish());
		mInviteButton.setOnClickListener(v -> showInvite());
		mInviteButton.setVisibility(getIntent().getBooleanExtra("with_invite", true) ? View.VISIBLE : View.GONE);

		if(getIntent().getBooleanExtra("invite", false)) {
			showInvite();
		} else if(getIntent().hasExtra("boardPosition")) {
			showRanking(getIntent().getIntExtra("boardPosition", 0));
		} else {
			showBoards();
		}
	}

	/** ボードの一覧。タップでそのランキング */
	private void showBoards() {
		mTitle.setText("ランキング");
		final List<String> titles = new ArrayList<String>();
		for(TRBoard board : TRank.getBoards()) titles.add(board.getTitle());
		setList(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, titles));
		mListView.setOnItemClickListener((parent, view, position, id) -> showRanking(position));
	}

	private void showRanking(int boardPosition) {
		final TRBoard board = TRank.getBoard(boardPosition);
		mTitle.setText(board.getTitle());
		setLoading();
		ScoreManager.getScoreAsync(this, boardPosition, (success, e) -> {
			final List<Score> scores = success ? ScoreApi.getCache(board) : new ArrayList<Score>();
			setList(new ArrayAdapter<Score>(this, R.layout.tr_listitem_ranking, R.id.name, scores) {
				@Override
				public View getView(int position, View convertView, ViewGroup parent) {
					final View view = super.getView(position, convertView, parent);
					final Score score = getItem(position);
					setText(view, R.id.rank, score.getRank() + "位");
					setText(view, R.id.name, score.getName());
					setText(view, R.id.score, NumberFormat.getInstance().format(score.getScore()));
					return view;
				}
			});
		});
	}

	/** フォローしているユーザの一覧。ボタンで招待する */
	private void showInvite() {
		mTitle.setText("友達を招待");
		mInviteButton.setVisibility(View.GONE);
		setLoading();
		final List<User> friends = new ArrayList<User>();
		ScoreManager.runAsync(() -> friends.addAll(InviteApi.getFriends(this)), (success, e) -> setList(
				new ArrayAdapter<User>(this, R.layout.tr_listitem_invite, R.id.name, friends) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				final View view = super.getView(position, convertView, parent);
				final User friend = getItem(position);
				setText(view, R.id.name, friend.getName());
				setText(view, R.id.screenName, "@" + friend.getScreenName());
				final boolean invited = InviteApi.isInvited(friend);
				setText(view, R.id.inviteButton, invited ? "招待済み" : "招待");
				final View button = view.findViewById(R.id.inviteButton);
				button.setEnabled(!invited);
				button.setOnClickListener(v -> {
					v.setEnabled(false);
					ScoreManager.runAsync(() -> InviteApi.invite(getApplicationContext(), friend), (ok, error) -> notifyDataSetChanged());
				});
				return view;
			}
		}));
	}

	private void setLoading() {
		mListView.setOnItemClickListener(null);
		mListView.setAdapter(null);
		mProgress.setVisibility(View.VISIBLE);
		mEmpty.setVisibility(View.GONE);
	}

	private void setList(ListAdapter adapter) {
		mListView.setAdapter(adapter);
		mProgress.setVisibility(View.GONE);
		mEmpty.setVisibility(adapter.isEmpty() ? View.VISIBLE : View.GONE);
	}

	private static void setText(View view, int id, CharSequence text) {
		((TextView) view.findViewById(id)).setText(text);
	}
}
