package net.ralrivia.qdsjt.versionupdate;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 功能描述：解析版本XML，与ApkUpdateinfo字段同名的元素存入apkUpdateinfo
 */
public class ParseVerXML extends DefaultHandler {
	public static ApkUpdateinfo apkUpdateinfo = new ApkUpdateinfo();
	private StringBuilder text = new StringBuilder();

	@Override
	public void startDocument() {
		apkUpdateinfo = new ApkUpdateinfo();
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
		try {
			ApkUpdateinfo.class.getField(qName).set(apkUpdateinfo, text.toString().trim());
		} catch (Exception e) {
			// 不是版本信息的元素
		}
	}
}
