/*
 * Inflates the icon layout once at construction and appends it to the given container. When the
 * inflated root is an IconCell, it is registered with the supplied IconLoader and told not to draw
 * titles.
 */
package com.landevia.Template;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import com.landevia.MyLittleUncle.R;

import jp.maru.mrd.IconCell;
import jp.maru.mrd.IconLoader;

public class IconAd {
	private IconLoader<Integer> mIconLoader;
	private Activity mActivity;
	private LinearLayout mLayout;
	
	public IconAd(Activity act, LinearLayout layout, IconLoader<Integer> iconLoader){
		mActivity = act;
		mLayout = layout;
		mIconLoader = iconLoader;
		
		adInit();
	}
	
	private void adInit(){
		try{
			View view = mActivity.getLayoutInflater().inflate(R.layout.icon, null);
			if(view instanceof IconCell){
				((IconCell) view).addToIconLoader(mIconLoader);
				((IconCell) view).setShouldDrawTitle(false);
			}
			// Any failure while inflating or adding is only printed, so the container can be left
			// unchanged.
			mLayout.addView(view);
		}catch(Exception e){
			e.printStackTrace();
		}
	}

}
