/*
 * Demo screen that reads user ids from a text field, requests their profile info asynchronously
 * through the SDK, and shows the result or error text in a log field. onCreate inflates the layout
 * into the base activity's root and wires up the run button. The click handler builds the request
 * and a listener. Each of the listener's three callbacks writes the log and hides the progress
 * indicator that was shown before the call.
 */
package com.meltavex.api.connect.android.demo.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.meltavex.api.connect.android.AsyncRenren;
import com.meltavex.api.connect.android.common.AbstractRequestListener;
import com.meltavex.api.connect.android.exception.RenrenError;
import com.meltavex.api.connect.android.users.UsersGetInfoRequestParam;
import com.meltavex.api.connect.android.users.UsersGetInfoResponseBean;

import net.ralrivia.qdsjt.activity.R;

/**
 * 获取用户信息接口<br>
 * 演示用户如何根据SDK获取用户信息，本示例使用用户id为获取信息条件
 * 
 */
public class ApiUsersInfoActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout content = (LinearLayout) LayoutInflater.from(this)
				.inflate(R.layout.usrs_info_layout, null);
		root.addView(content);
		titlebarText.setText(getString(R.string.user_info_group));
		final Button runButton = (Button) content.findViewById(R.id.run);
		final EditText editTextUids = (EditText) content.findViewById(R.id.ids);
		final EditText editTextLog = (EditText) content.findViewById(R.id.log);
		runButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A click does nothing when the base activity holds no renren instance, so no
				// progress indicator is ever shown in that case.
				if (ApiUsersInfoActivity.this.renren != null) {
					AsyncRenren asyncRenren = new AsyncRenren(
							ApiUsersInfoActivity.this.renren);
					String[] ids = parseCommaIds(editTextUids.getText()
							.toString());
					// When parseCommaIds returns null the request is skipped before showProgress,
					// so there is no progress indicator left to dismiss.
					if (ids != null) {
						showProgress();
						UsersGetInfoRequestParam req = new UsersGetInfoRequestParam(
								ids);

						AbstractRequestListener<UsersGetInfoResponseBean> listener = new AbstractRequestListener<UsersGetInfoResponseBean>() {

							@Override
							public void onComplete(final UsersGetInfoResponseBean bean) {
								// Every callback routes its view work through runOnUiThread so the
								// log field and progress indicator are touched on the UI thread,
								// and each path ends with dismissProgress to pair with the
								// showProgress above.
								runOnUiThread(new Runnable() {
									public void run() {
										editTextLog.setText(bean.toString());
										dismissProgress();
									}
								});

							}

							@Override
							public void onRenrenError(final RenrenError renrenError) {
								runOnUiThread(new Runnable() {
									public void run() {
										editTextLog.setText(renrenError.getMessage());
										dismissProgress();
									}
								});
							}

							@Override
							public void onFault(final Throwable fault) {
								runOnUiThread(new Runnable() {
									public void run() {
										editTextLog.setText(fault.getMessage());
										dismissProgress();
									}
								});
							}

						};
						asyncRenren.getUsersInfo(req, listener);
					}
				}
			}
		});
	}

}
