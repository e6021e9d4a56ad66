/*
 * Fetches a document over HTTP and runs a SAX handler over it.
 */
package net.ralrivia.qdsjt.tools;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 功能描述：取得服务器上的XML并用SAX解析
 */
public class ParseXML {

	/**
	 * 以GET方式取得地址的内容，失败时返回null
	 */
	public InputStream getFile(String url) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(6000);
			conn.setReadTimeout(6000);
			// Only a 200 response hands back its stream, which the caller then owns; connecting
			// and reading each time out after 6 seconds.
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				return conn.getInputStream();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 用handler解析source，结果留在handler的字段里
	 */
	public void parseXml(DefaultHandler handler, InputSource source) {
		try {
			// Errors are printed and swallowed, so the handler keeps whatever it collected before
			// the failure.
			SAXParserFactory.newInstance().newSAXParser().parse(source, handler);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
