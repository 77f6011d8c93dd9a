package jp.basicinc.gamefeat.android.sdk.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import jp.basicinc.gamefeat.android.sdk.controller.GameFeatAppController;

/** Stand-in for the GameFeat ad SDK's icon view: a plain solid placeholder with the word "AD". */
public class GameFeatIconView extends TextView {
	private GameFeatAppController mController;

	public GameFeatIconView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setText("AD");
		setGravity(Gravity.CENTER);
		setTextColor(Color.WHITE);
		setBackgroundColor(Color.rgb(0xe5, 0x39, 0x35));
	}

	public void addLoader(GameFeatAppController controller) {
		mController = controller;
	}
}
