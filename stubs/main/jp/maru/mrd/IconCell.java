package jp.maru.mrd;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/** Stand-in for the icon ad SDK's cell: a plain solid placeholder with the word "AD". */
public class IconCell extends TextView {
	public IconCell(Context context, AttributeSet attrs) {
		super(context, attrs);
		setText("AD");
		setGravity(Gravity.CENTER);
		setTextColor(Color.WHITE);
		setBackgroundColor(Color.rgb(0x1e, 0x88, 0xe5));
	}

	public void addToIconLoader(IconLoader<?> loader) {
		loader.mCells.add(this);
	}

	public void setShouldDrawTitle(boolean shouldDrawTitle) {
	}
}
