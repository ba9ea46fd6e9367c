/*
 * Resizes the first child of the activity's content view whenever the window's visible area
 * changes. A global layout listener recomputes the visible bottom edge; a large drop sets the
 * child's height to it, otherwise the height goes back to match parent. assistActivity must run
 * after setContentView, because the child is read at construction.
 */
package com.solnomex.kuaida;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * In a full-screen activity adjustResize does not shrink the content when the soft keyboard opens
 * (Android issue 5497), so the WebView's input fields end up under the keyboard. This watches the
 * visible area of the window and sizes the content view's child to it.
 */
public class AndroidBug5497Workaround {

	private final View mChildOfContent;
	private final ViewGroup.LayoutParams mChildLayoutParams;
	private int mUsableHeightPrevious;

	public static void assistActivity(Activity activity) {
		new AndroidBug5497Workaround(activity);
	}

	private AndroidBug5497Workaround(Activity activity) {
		FrameLayout content = activity.findViewById(android.R.id.content);
		mChildOfContent = content.getChildAt(0);
		mChildLayoutParams = mChildOfContent.getLayoutParams();
		mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				resizeChildOfContent();
			}
		});
	}

	private void resizeChildOfContent() {
		int usableHeight = computeUsableHeight();
		// requestLayout triggers another global layout, so skipping an unchanged height is what
		// stops an endless relayout loop.
		if (usableHeight == mUsableHeightPrevious) {
			return;
		}
		int fullHeight = mChildOfContent.getRootView().getHeight();
		int hiddenHeight = fullHeight - usableHeight;
		// More than a quarter of the root height hidden is taken as the keyboard. With a 2000 px
		// root and a visible bottom of 1100, 900 px is hidden, which is above 500, so the child
		// becomes 1100 px tall.
		if (hiddenHeight > fullHeight / 4) {
			// 输入法打开：内容高度缩到可见区域
			mChildLayoutParams.height = usableHeight;
		} else {
			// 输入法关闭：恢复铺满
			mChildLayoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
		}
		mChildOfContent.requestLayout();
		mUsableHeightPrevious = usableHeight;
	}

	private int computeUsableHeight() {
		Rect r = new Rect();
		mChildOfContent.getWindowVisibleDisplayFrame(r);
		// Full screen: the visible area starts at the top of the window, so its bottom is its height.
		return r.bottom;
	}
}
