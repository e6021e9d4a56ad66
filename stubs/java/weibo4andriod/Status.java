/*
 * Plain stand-in for the Sina microblog SDK's posted status (see Weibo).
 */
package weibo4andriod;

public class Status {

	private final String text;

	public Status(String text) {
		this.text = text;
	}

	@Override
	public String toString() {
		return "Status{text=" + text + "}";
	}
}
