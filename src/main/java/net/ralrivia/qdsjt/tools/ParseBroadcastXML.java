package net.ralrivia.qdsjt.tools;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 功能描述：解析电台XML（music_url、image_url、title、name）
 */
public class ParseBroadcastXML extends DefaultHandler {
	public static String music_url = "";
	public static String image_url = "";
	public static String title = "";
	public static String name = "";
	private StringBuilder text = new StringBuilder();

	@Override
	public void startDocument() {
		music_url = "";
		image_url = "";
		title = "";
		name = "";
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) {
		text.setLength(0);
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		text.append(ch, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String qName) {
		String value = text.toString().trim();
		if ("music_url".equals(qName)) {
			music_url = value;
		} else if ("image_url".equals(qName)) {
			image_url = value;
		} else if ("title".equals(qName)) {
			title = value;
		} else if ("name".equals(qName)) {
			name = value;
		}
	}
}
