/*
 * Holds a single token string with a plain getter and setter.
 */
package chen.pop.fragment.entity;

public class TokenModel {
	private String token;
	public String getToken() {
		return token;
	}
	public void setToken(String token) {
		this.token = token;
	}
}
