/*
 * Builds an OAuth signature base string. Pairs are stored as already-encoded names and values;
 * getBaseString sorts and joins them, then upper-cases the method and percent-encodes the URL and
 * the joined list with encode.
 */
package com.zenvelio.MicroBlogShare;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * OAuth 1.0 签名基础串：方法&amp;地址&amp;按名排序的参数，各部分百分号编码
 */
public class BaseStringWkHb {

	private String httpMethod = "";
	private String url = "";
	private List<String[]> params = new ArrayList<String[]>();

	public void setHttpMethod(String httpMethod) {
		this.httpMethod = httpMethod;
	}

	public void setURL(String url) {
		this.url = url;
	}

	public void addParams(String name, String value) {
		// 参数由调用者编码好再传入，这里照原样保存
		params.add(new String[] { name, value });
	}

	public String getBaseString() {
		// 先按名、再按值排序
		Collections.sort(params, new Comparator<String[]>() {
			public int compare(String[] a, String[] b) {
				int c = a[0].compareTo(b[0]);
				// Equal names fall back to value order, e.g. a3=2%20q sorts before a3=a.
				return c != 0 ? c : a[1].compareTo(b[1]);
			}
		});
		StringBuilder sb = new StringBuilder();
		for (String[] param : params) {
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append(param[0]).append('=').append(param[1]);
		}
		return httpMethod.toUpperCase() + "&" + encode(url) + "&" + encode(sb.toString());
	}

	public static String encode(String value) {
		if (value == null) {
			return "";
		}
		try {
			// Brings form encoding to percent encoding: a space comes out as %20 rather than +, *
			// is escaped and ~ is left as is.
			return URLEncoder.encode(value, "UTF-8").replace("+", "%20").replace("*", "%2A").replace("%7E", "~");
		} catch (Exception e) {
			return value;
		}
	}
}
