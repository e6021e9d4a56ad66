/*
 * Base for the demo screens. It inflates the shared layout, keeps the root container and title
 * text for subclasses to fill, creates a Renren instance, and shows or hides a single progress
 * dialog.
 */
package com.meltavex.api.connect.android.demo.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meltavex.api.connect.android.Renren;

import java.util.ArrayList;
import java.util.List;

import net.ralrivia.qdsjt.activity.R;

/**
 * 示例界面的基类：标题栏、内容容器和进度框
 */
public class BaseActivity extends Activity {

	protected LinearLayout root;
	protected TextView titlebarText;
	protected Renren renren;
	private ProgressDialog progressDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.base_layout);
		root = (LinearLayout) findViewById(R.id.renren_demo_root);
		titlebarText = (TextView) findViewById(R.id.renren_demo_titlebar_title_text);
		renren = new Renren();
	}

	protected void showProgress() {
		progressDialog = ProgressDialog.show(this, "", "正在加载...");
	}

	protected void dismissProgress() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			// Clearing the reference makes a second dismiss, or one with no dialog shown, do
			// nothing.
			progressDialog = null;
		}
	}

	/**
	 * 把逗号分隔的id拆成数组，没有id时返回null
	 */
	protected String[] parseCommaIds(String s) {
		if (s == null) {
			return null;
		}
		List<String> ids = new ArrayList<String>();
		for (String id : s.split(",")) {
			if (id.trim().length() > 0) {
				ids.add(id.trim());
			}
		}
		// Example: " 1, ,2 " gives {"1", "2"}; "" or "," gives null, so callers check for null
		// rather than an empty array.
		return ids.isEmpty() ? null : ids.toArray(new String[ids.size()]);
	}
}
