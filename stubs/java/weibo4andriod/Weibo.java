/*
 * Plain stand-in for the Sina microblog SDK (a sign-in service that is not available here): just
 * the members MainAct calls. updateStatus gives a Status of the text once a token is set; it
 * posts nothing anywhere.
 */
package weibo4andriod;

public class Weibo {

	private String token = "";

	public void setToken(String token, String tokenSecret) {
		this.token = token;
	}

	public Status updateStatus(String status) throws Exception {
		if (token == null || token.length() == 0) {
			throw new Exception("no access token");
		}
		return new Status(status);
	}
}
