/*
 * Copies the text of the music_url, image_url, title and name elements into static fields, where
 * readers find the last parse.
 */
package net.ralrivia.qdsjt.tools;

/**
 * 功能描述：解析电台XML（music_url、image_url、title、name）
 */
public class ParseBroadcastXML extends ElementTextHandler {
	public static String music_url = "";
	public static String image_url = "";
	public static String title = "";
	public static String name = "";

	@Override
	public void startDocument() {
		// Reset for each document so an earlier station's values do not remain; a repeated element
		// keeps its last text.
		music_url = "";
		image_url = "";
		title = "";
		name = "";
	}

	@Override
	protected void element(String element, String value) {
		if ("music_url".equals(element)) {
			music_url = value;
		} else if ("image_url".equals(element)) {
			image_url = value;
		} else if ("title".equals(element)) {
			title = value;
		} else if ("name".equals(element)) {
			name = value;
		}
	}
}
