package net.ralrivia.qdsjt.tools;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 功能描述：解析推送XML，&lt;message&gt;的内容存入message
 */
public class ParseMessageXML extends DefaultHandler {
	public static String message = "";
	private StringBuilder text = new StringBuilder();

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
		if ("message".equals(qName)) {
			message = text.toString().trim();
		}
	}
}
