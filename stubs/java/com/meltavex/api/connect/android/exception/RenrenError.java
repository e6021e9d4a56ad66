/*
 * Stand-in for the Renren SDK's error answer (see com.meltavex.api.connect.android.Renren).
 */
package com.meltavex.api.connect.android.exception;

public class RenrenError extends RuntimeException {

	public RenrenError(String message) {
		super(message);
	}
}
