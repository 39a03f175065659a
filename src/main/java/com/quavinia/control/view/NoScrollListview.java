/*
 * ListView that lays out all its rows when measured, so a ScrollView around it sets the height and
 * scrolls.
 */
package com.quavinia.control.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 放在ScrollView里的ListView：测量时展开全部行，自己不再滚动
 */
public class NoScrollListview extends ListView {

	public NoScrollListview(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// MeasureSpec keeps the mode in the top two bits, so the size is shifted right by two to
		// fit. AT_MOST with that huge limit lets ListView measure every row and report their total
		// height.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
				MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
