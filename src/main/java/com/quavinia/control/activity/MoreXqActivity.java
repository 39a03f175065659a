/*
 * Shows up to twenty checkbox tags and lets the user pick any of them. The commit button builds
 * the reply from the picks and finishes the screen. The no-argument constructor sets up the
 * interest page. Subclasses pass their own layout, commit button id, title, tag count and result
 * code to the protected constructor. onCreate then inflates that layout and findView wires the
 * first count checkbox/label pairs from the shared id arrays, so count must not exceed their
 * twenty entries.
 */
package com.quavinia.control.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavinia.R;
import com.quavinia.control.base.MyLoveApplication;

/**
 * 兴趣爱好：勾选标签，确定后选中的标签用","连起来，以结果码100、键data_xq交回资料页
 */
public class MoreXqActivity extends Activity {
	private LinearLayout titlebar_goback;
	private TextView title_back_tv, id_title_name, xq_commit;
	/**
	 * These are set once by a constructor before onCreate runs, and findView reads them to pick
	 * the views and the result to send.
	 */
	private final int layout, commit, count, resultCode;
	private final String title;
	private final int[] ch_ids = { R.id.ch1, R.id.ch2, R.id.ch3, R.id.ch4, R.id.ch5,
			R.id.ch6, R.id.ch7, R.id.ch8, R.id.ch9, R.id.ch10,
			R.id.ch11, R.id.ch12, R.id.ch13, R.id.ch14, R.id.ch15,
			R.id.ch16, R.id.ch17, R.id.ch18, R.id.ch19, R.id.ch20 };
	private final int[] tv_ids = { R.id.tv1, R.id.tv2, R.id.tv3, R.id.tv4, R.id.tv5,
			R.id.tv6, R.id.tv7, R.id.tv8, R.id.tv9, R.id.tv10,
			R.id.tv11, R.id.tv12, R.id.tv13, R.id.tv14, R.id.tv15,
			R.id.tv16, R.id.tv17, R.id.tv18, R.id.tv19, R.id.tv20 };
	private CheckBox[] ch;
	private TextView[] tv;

	public MoreXqActivity() {
		this(R.layout.popu_xq_item, R.id.xq_commit, "兴趣爱好", 20, 100);
	}

	/** 个性特征页用同样的做法：布局、确定按钮、标题、标签数和结果码不同 */
	protected MoreXqActivity(int layout, int commit, String title, int count, int resultCode) {
		this.layout = layout;
		this.commit = commit;
		this.title = title;
		this.count = count;
		this.resultCode = resultCode;
		// Both arrays are sized to count, so ch.length in the commit loop equals count and only
		// wired boxes are read.
		ch = new CheckBox[count];
		tv = new TextView[count];
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(layout);
		MyLoveApplication.getInstance().addActivity(this);
		findView();
	}

	private void findView() {
		titlebar_goback = (LinearLayout) findViewById(R.id.titlebar_goback);
		title_back_tv = (TextView) findViewById(R.id.title_back_tv);
		id_title_name = (TextView) findViewById(R.id.id_title_name);
		xq_commit = (TextView) findViewById(commit);
		title_back_tv.setText("返回");
		id_title_name.setText(title);
		for (int i = 0; i < count; i++) {
			ch[i] = (CheckBox) findViewById(ch_ids[i]);
			tv[i] = (TextView) findViewById(tv_ids[i]);
			// The final local pins this row's box, so each label's listener toggles its own
			// checkbox and not the one from the last pass of the loop.
			final CheckBox box = ch[i];
			// 点标签也能勾选
			tv[i].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					box.toggle();
				}
			});
		}
		titlebar_goback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Back finishes without setResult, so the caller receives the default cancelled
				// result and no data_xq extra.
				finish();
			}
		});
		xq_commit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The texts are joined in tag order. Example: boxes 2 and 5 checked with labels
				// "A" and "B" give "A,B". With nothing checked, an empty string is still returned
				// under the result code.
				StringBuilder sb = new StringBuilder();
				for (int i = 0; i < ch.length; i++) {
					if (ch[i].isChecked()) {
						// The comma goes in only before the second and later picks, so the result
						// has no leading or trailing separator.
						if (sb.length() > 0) {
							sb.append(",");
						}
						sb.append(tv[i].getText());
					}
				}
				Intent data = new Intent();
				data.putExtra("data_xq", sb.toString());
				setResult(resultCode, data);
				finish();
			}
		});
	}
}
