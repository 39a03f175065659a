/*
 * Shows a pager of photos supplied by DetailAdapter, opened at the page given by the "select"
 * extra, under a title bar whose back button closes the screen.
 */
package com.quavinia.control.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavinia.R;
import com.quavinia.control.adapter.DetailAdapter;
import com.quavinia.control.base.MyLoveApplication;

public class PicsDetailActivity extends Activity {
	private ViewPager gallery;
	private LinearLayout titlebar_goback;
	private TextView title_back_tv;
	private TextView id_title_name;
	/**
	 * Starting page; it is 0 when the intent carries no "select" extra.
	 */
	private int selectedIndex;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 隐藏标题
		setContentView(R.layout.picsdetail);
		MyLoveApplication.getInstance().addActivity(this);
		selectedIndex = getIntent().getIntExtra("select", 0);
		findView();
		setListener();
	}

	private void findView() {
		titlebar_goback = (LinearLayout) findViewById(R.id.titlebar_goback);
		title_back_tv = (TextView) findViewById(R.id.title_back_tv);
		id_title_name = (TextView) findViewById(R.id.id_title_name);
		gallery = (ViewPager) findViewById(R.id.gallery);

		title_back_tv.setText("返回");
		id_title_name.setText("生活照");

		DetailAdapter adapter = new DetailAdapter(this);
		gallery.setAdapter(adapter);
		// Set after the adapter so the pager has pages to move to; ViewPager clamps an index past
		// the last page.
		gallery.setCurrentItem(selectedIndex);
		// The listener does nothing on any page event.
		gallery.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}

	private void setListener() {
		titlebar_goback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}
}
