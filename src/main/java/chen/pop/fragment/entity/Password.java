/*
 * Holds user_id, rank_name, password and re_password strings. Nothing here compares password with
 * re_password or checks either one; each setter stores what it gets.
 */
package chen.pop.fragment.entity;

public class Password {
	private String user_id;
	private String rank_name;
	private String re_password;
	private String password;
	public String getUser_id() {
		return user_id;
	}
	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}
	public String getRank_name() {
		return rank_name;
	}
	public void setRank_name(String rank_name) {
		this.rank_name = rank_name;
	}
	public String getRe_password() {
		return re_password;
	}
	public void setRe_password(String re_password) {
		this.re_password = re_password;
	}
	public String getPassword() {
		return password;
	}
	public void setPassword(String password) {
		this.password = password;
	}
}
