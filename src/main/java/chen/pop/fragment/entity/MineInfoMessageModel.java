/*
 * A message item with id, title, memo, state and date, all strings. State and date are raw text,
 * so comparing states or sorting by date needs parsing outside this class.
 */
package chen.pop.fragment.entity;

public class MineInfoMessageModel {
	private String id;
	private String title;
	private String memo;
	private String state;
	private String date;
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getMemo() {
		return memo;
	}
	public void setMemo(String memo) {
		this.memo = memo;
	}
	public String getState() {
		return state;
	}
	public void setState(String state) {
		this.state = state;
	}
	public String getDate() {
		return date;
	}
	public void setDate(String date) {
		this.date = date;
	}
}
