/*
 * Inflates the icon_gamefeat layout once at construction and appends it to the given container.
 * When the root is a GameFeatIconView, the supplied GameFeatAppController is first attached to it
 * as its loader.
 */
package com.landevia.Template;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import com.landevia.MyLittleUncle.R;

import jp.basicinc.gamefeat.android.sdk.controller.GameFeatAppController;
import jp.basicinc.gamefeat.android.sdk.view.GameFeatIconView;

public class IconAdGF {
	private GameFeatAppController mIconLoader;
	private Activity mActivity;
	private LinearLayout mLayout;
	
	public IconAdGF(Activity act, LinearLayout layout, GameFeatAppController iconLoader){
		mActivity = act;
		mLayout = layout;
		mIconLoader = iconLoader;
		
		adInit();
	}
	
	private void adInit(){
		try{
			View view = mActivity.getLayoutInflater().inflate(R.layout.icon_gamefeat, null);
			// A root of any other type is still added to the container, just without a loader.
			if(view instanceof GameFeatIconView){
				((GameFeatIconView) view).addLoader(mIconLoader);
			}
			mLayout.addView(view);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
}
