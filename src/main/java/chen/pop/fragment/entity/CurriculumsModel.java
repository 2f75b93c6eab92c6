/*
 * One course entry with time, name and teacher as plain strings. Setters store values as given,
 * and the time is never parsed.
 */
package chen.pop.fragment.entity;

public class CurriculumsModel {
	private String time;
	private String name;
	private String teacher;
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getTeacher() {
		return teacher;
	}
	public void setTeacher(String teacher) {
		this.teacher = teacher;
	}
}
