/*
 * Holds one version record from the update server: version number, download URL, check status,
 * dialog title and body text, and update status. Each field starts as an empty string rather than
 * null until a setter replaces it.
 */
package net.ralrivia.qdsjt.versionupdate;

/**为应用下载升级

 * 功能描述：保存apk版本信息
 */
 
public class ApkUpdateinfo {
	public String verNo="";
	public String apkUrl="";
	public String checkStatus="";
	public String title="";
	public String content="";
	/**
	 * The updater parses this as an int: above zero means a new version exists, "1" is forced and
	 * "2" is optional.
	 */
	public String updatestatus="";
	
	public String getApkUrl() {
		return apkUrl;
	}
	public void setApkUrl(String apkUrl) {
		this.apkUrl = apkUrl;
	}
	public String getUpdatestatus() {
		return updatestatus;
	}
	public void setUpdatestatus(String updatestatus) {
		this.updatestatus = updatestatus;
	}
	public String getVerNo() {
		return verNo;
	}
	public void setVerNo(String verNo) {
		this.verNo = verNo;
	}
	public String getCheckStatus() {
		return checkStatus;
	}
	public void setCheckStatus(String checkStatus) {
		this.checkStatus = checkStatus;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
}
