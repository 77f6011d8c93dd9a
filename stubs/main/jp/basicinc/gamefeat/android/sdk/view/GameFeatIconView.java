package jp.basicinc.gamefeat.android.sdk.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

import jp.basicinc.gamefeat.android.sdk.controller.GameFeatAppController;
import jp.maru.mrd.IconCell;

/** Stand-in for the GameFeat ad SDK's icon view: IconCell's "AD" placeholder, in red; it loads no ads. */
public class GameFeatIconView extends IconCell {
	public GameFeatIconView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(Color.rgb(0xe5, 0x39, 0x35));
	}

	public void addLoader(GameFeatAppController controller) {
	}
}
