/*
 * Stand-in for the Renren SDK's users.getInfo request (see com.meltavex.api.connect.android.Renren).
 */
package com.meltavex.api.connect.android.users;

public class UsersGetInfoRequestParam {

	private final String[] uids;

	public UsersGetInfoRequestParam(String[] uids) {
		this.uids = uids;
	}

	public String[] getUids() {
		return uids;
	}
}
