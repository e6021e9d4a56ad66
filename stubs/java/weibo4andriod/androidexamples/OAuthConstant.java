/*
 * Plain stand-in for the Sina microblog SDK's shared client holder (see weibo4andriod.Weibo).
 */
package weibo4andriod.androidexamples;

import weibo4andriod.Weibo;

public class OAuthConstant {

	private static OAuthConstant instance = null;
	private final Weibo weibo = new Weibo();

	public static synchronized OAuthConstant getInstance() {
		if (instance == null) {
			instance = new OAuthConstant();
		}
		return instance;
	}

	public Weibo getWeibo() {
		return weibo;
	}
}
