/*
 * Collects text across SAX callbacks and passes each element's trimmed text to element at its end
 * tag.
 */
package net.ralrivia.qdsjt.tools;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 功能描述：SAX解析时把每个元素的文字交给element(元素名, 文字)
 */
public abstract class ElementTextHandler extends DefaultHandler {
	private StringBuilder text = new StringBuilder();

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) {
		// The buffer is cleared only at start tags, so in <a>x<b>y</b>z</a> element b gets "y" and
		// a gets "yz".
		text.setLength(0);
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		text.append(ch, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String qName) {
		element(qName, text.toString().trim());
	}

	protected abstract void element(String name, String value);
}
