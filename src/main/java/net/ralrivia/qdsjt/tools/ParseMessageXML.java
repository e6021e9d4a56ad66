/*
 * Keeps the last <message> text statically; a document without one leaves the previous value.
 */
package net.ralrivia.qdsjt.tools;

/**
 * 功能描述：解析推送XML，&lt;message&gt;的内容存入message
 */
public class ParseMessageXML extends ElementTextHandler {
	public static String message = "";

	@Override
	protected void element(String name, String value) {
		if ("message".equals(name)) {
			message = value;
		}
	}
}
