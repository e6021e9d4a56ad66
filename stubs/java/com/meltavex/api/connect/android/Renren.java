/*
 * Plain stand-in for the Renren SDK (a sign-in service that is not available here): the session
 * object the demo screens hand to AsyncRenren. It holds no key and signs nobody in.
 */
package com.meltavex.api.connect.android;

public class Renren {
}
