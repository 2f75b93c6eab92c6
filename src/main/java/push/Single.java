/*
 * A plain holder for an app user id and rank name plus a push service user id, channel id and
 * device type. Each field is a string with its own getter and setter, and each starts as null.
 */
package push;

public class Single {
	private String user_id;
	private String rank_name;
	private String baidu_user_id;
	private String baidu_channel_id;
	private String device_type;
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
	public String getBaidu_user_id() {
		return baidu_user_id;
	}
	public void setBaidu_user_id(String baidu_user_id) {
		this.baidu_user_id = baidu_user_id;
	}
	public String getBaidu_channel_id() {
		return baidu_channel_id;
	}
	public void setBaidu_channel_id(String baidu_channel_id) {
		this.baidu_channel_id = baidu_channel_id;
	}
	public String getDevice_type() {
		return device_type;
	}
	public void setDevice_type(String device_type) {
		this.device_type = device_type;
	}
}
