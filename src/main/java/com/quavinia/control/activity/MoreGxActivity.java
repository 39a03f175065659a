/*
 * Opens the same tag picker as MoreXqActivity, but with its own layout, commit button, title, 18
 * tags and result code 200.
 */
package com.quavinia.control.activity;

import com.quavinia.R;

/**
 * 个性特征：勾选标签，确定后选中的标签用","连起来，以结果码200、键data_xq交回资料页
 */
public class MoreGxActivity extends MoreXqActivity {

	public MoreGxActivity() {
		super(R.layout.pop_gx_item, R.id.gx_commit, "个性特征", 18, 200);
	}
}
