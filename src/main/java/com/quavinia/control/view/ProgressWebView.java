/*
 * WebView with a thin horizontal ProgressBar pinned to its top edge. A WebChromeClient set in the
 * constructor moves the bar to each load percentage and hides it at 100.
 */
package com.quavinia.control.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;

/**
 * 顶部带横向进度条的WebView，页面加载完后进度条隐藏
 */
@SuppressWarnings("deprecation")
public class ProgressWebView extends WebView {

	private ProgressBar progressbar;

	public ProgressWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		progressbar = new ProgressBar(context, null,
				android.R.attr.progressBarStyleHorizontal);
		// A height of 3 dp in pixels. Example: density 2.0 gives 6 px.
		int height = (int) (3 * context.getResources().getDisplayMetrics().density);
		// WebView positions children by absolute coordinates, so the bar is placed at x 0, y 0 and
		// spans the full width.
		progressbar.setLayoutParams(new AbsoluteLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, height, 0, 0));
		addView(progressbar);
		setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// Any value below 100 shows the bar again, so a new page load brings it back after
				// an earlier one hid it.
				if (newProgress == 100) {
					progressbar.setVisibility(GONE);
				} else {
					progressbar.setVisibility(VISIBLE);
					progressbar.setProgress(newProgress);
				}
				super.onProgressChanged(view, newProgress);
			}
		});
	}
}
