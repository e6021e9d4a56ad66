/*
 * Sets, by reflection, each public ApkUpdateinfo field whose name matches an element name to that
 * element's text. Each document gets a new object, kept in a static field.
 */
package net.ralrivia.qdsjt.versionupdate;

import net.ralrivia.qdsjt.tools.ElementTextHandler;

/**
 * 功能描述：解析版本XML，与ApkUpdateinfo字段同名的元素存入apkUpdateinfo
 */
public class ParseVerXML extends ElementTextHandler {
	public static ApkUpdateinfo apkUpdateinfo = new ApkUpdateinfo();

	@Override
	public void startDocument() {
		apkUpdateinfo = new ApkUpdateinfo();
	}

	@Override
	protected void element(String name, String value) {
		try {
			ApkUpdateinfo.class.getField(name).set(apkUpdateinfo, value);
		} catch (Exception e) {
			// 不是版本信息的元素
		}
	}
}
