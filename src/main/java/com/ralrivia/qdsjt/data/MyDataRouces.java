/*
 * Collects the page and update addresses the app loads as constants of one interface, so every
 * class referencing them shares one set of strings.
 */
package com.ralrivia.qdsjt.data;

public interface MyDataRouces {
	
	//频道列表地址
	final static String INDEX = "http://m.media.example/i/Default.aspx?pagetype=recommend";
	final static String ZHIXUN = "http://m.media.example/i/Zixun.aspx?pagetype=newspage";
	final static String ZHIBO = "http://m.media.example/i/Live.aspx?pagetype=livepage";
	final static String string = "http://m.media.example";
	final static String DIANBO = "http://m.media.example/i/Demand.aspx?pagetype=demandpage";
	final static String ABOUT = "http://m.media.example/i/about.aspx?pagetype=demandpage";
	/**
	 * moreUrl, morePath and MORE hold the identical string, so any of the three reaches the same
	 * page.
	 */
	final static String moreUrl="http://m.media.example/i/More.aspx?pagetype=morepage";
	final static String morePath="http://m.media.example/i/More.aspx?pagetype=morepage";
	final static String UpdataUrl="http://m.media.example/common/GetAndroidXML.aspx";
	final static String MORE="http://m.media.example/i/More.aspx?pagetype=morepage";

}
