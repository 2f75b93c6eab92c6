/*
 * An item with an id plus English and Chinese texts, all strings, stored and returned exactly as
 * set.
 */
package chen.pop.fragment.entity;

public class IntelligenceModel {
	private String id;
	private String english;
	private String chinese;
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getEnglish() {
		return english;
	}
	public void setEnglish(String english) {
		this.english = english;
	}
	public String getChinese() {
		return chinese;
	}
	public void setChinese(String chinese) {
		this.chinese = chinese;
	}
}
