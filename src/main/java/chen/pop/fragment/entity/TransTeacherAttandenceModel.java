/*
 * Holds a student_id with attendance and performance values, all strings, so any code or score
 * they carry passes through without parsing or range checks.
 */
package chen.pop.fragment.entity;

public class TransTeacherAttandenceModel {
	private String student_id;
	private String attendance;
	private String performance;
	public String getStudent_id() {
		return student_id;
	}
	public void setStudent_id(String student_id) {
		this.student_id = student_id;
	}
	public String getAttendance() {
		return attendance;
	}
	public void setAttendance(String attendance) {
		this.attendance = attendance;
	}
	public String getPerformance() {
		return performance;
	}
	public void setPerformance(String performance) {
		this.performance = performance;
	}
}
