/*
 * Holds a user number and password as a plain bean with getters and setters.
 */
package chen.pop.login.data;

public class TransUserModel {
	private String num;
	private String password;
	public String getNum() {
		return num;
	}
	public void setNum(String num) {
		this.num = num;
	}
	public String getPassword() {
		return password;
	}
	public void setPassword(String password) {
		this.password = password;
	}
}
