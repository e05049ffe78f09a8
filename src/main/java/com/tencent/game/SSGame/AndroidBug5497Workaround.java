package com.tencent.game.SSGame;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

/**
 * In a full-screen activity the window does not shrink for the soft keyboard, so the content's
 * height is kept to the part of the window that the keyboard leaves.
 */
class AndroidBug5497Workaround{
	public static void assistActivity(Activity activity){
		final View content = ((ViewGroup)activity.findViewById(android.R.id.content)).getChildAt(0);
		content.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener(){
			public void onGlobalLayout(){
				Rect r = new Rect();
				content.getWindowVisibleDisplayFrame(r);
				int usableHeight = r.bottom - r.top;
				if(usableHeight != content.getLayoutParams().height){
					content.getLayoutParams().height = usableHeight;
					content.requestLayout();
				}
			}
		});
	}
}
