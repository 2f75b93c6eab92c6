/*
 * Holds username, password and appType strings. Each setter stores its value unchanged, null
 * included, and no field is checked or encoded here.
 */
package chen.pop.fragment.entity;

public class Login {
	private String username;
	private String password;
	private String appType;
	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	public String getPassword() {
		return password;
	}
	public void setPassword(String password) {
		this.password = password;
	}
	public String getAppType() {
		return appType;
	}
	public void setAppType(String appType) {
		this.appType = appType;
	}
}
