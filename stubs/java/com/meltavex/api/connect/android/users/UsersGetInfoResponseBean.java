/*
 * Stand-in for the Renren SDK's users.getInfo answer (see com.meltavex.api.connect.android.Renren):
 * toString shows the users, one a line.
 */
package com.meltavex.api.connect.android.users;

public class UsersGetInfoResponseBean {

	private final String[] uids;

	public UsersGetInfoResponseBean(String[] uids) {
		this.uids = uids;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		for (String uid : uids) {
			sb.append("uid: ").append(uid).append('\n');
		}
		return sb.toString();
	}
}
