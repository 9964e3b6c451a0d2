/*
 * Lets the list scroll a fixed 60 dp past its top or bottom, whatever limit the platform passes
 * in.
 */
package com.melterex.pe_match.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 弹性ListView：滑到顶部或底部后还能多拉出一段，松手后弹回
 */
public class FlexiListView extends ListView {
	private static final int MAX_OVERSCROLL_DP = 60;
	private int maxOverScrollY;

	public FlexiListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// This is converted to pixels once: at density 2.0 (xhdpi), 60 dp becomes 120 px.
		maxOverScrollY = (int) (MAX_OVERSCROLL_DP * context.getResources().getDisplayMetrics().density);
	}

	@Override
	protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX,
			int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
		// Passes every argument through except the platform's maxOverScrollY, which is replaced by
		// this view's pixel limit.
		return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, maxOverScrollX,
				this.maxOverScrollY, isTouchEvent);
	}
}
