/*
 * Plain stand-in for the Renren SDK's asynchronous API (see Renren): getUsersInfo answers on
 * another thread through the listener, with the users of the given ids; an id that is not a
 * number gets an error answer. No server is asked.
 */
package com.meltavex.api.connect.android;

import com.meltavex.api.connect.android.common.AbstractRequestListener;
import com.meltavex.api.connect.android.exception.RenrenError;
import com.meltavex.api.connect.android.users.UsersGetInfoRequestParam;
import com.meltavex.api.connect.android.users.UsersGetInfoResponseBean;

public class AsyncRenren {

	public AsyncRenren(Renren renren) {
	}

	public void getUsersInfo(final UsersGetInfoRequestParam param,
			final AbstractRequestListener<UsersGetInfoResponseBean> listener) {
		new Thread() {
			@Override
			public void run() {
				for (String uid : param.getUids()) {
					if (!uid.matches("\\d+")) {
						listener.onRenrenError(new RenrenError("invalid uid: " + uid));
						return;
					}
				}
				listener.onComplete(new UsersGetInfoResponseBean(param.getUids()));
			}
		}.start();
	}
}
