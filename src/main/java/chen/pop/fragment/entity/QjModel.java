/*
 * Serializable record with id, name, student, type, start and end dates, a date, a result, a memo
 * and a list of ShareModelImage. Every date is a string, so nothing here checks that start_date
 * comes before end_date or that any date parses. Serializing the record also serializes its
 * images, which needs the stored list to be a Serializable implementation such as ArrayList;
 * ShareModelImage itself is Serializable.
 */
package chen.pop.fragment.entity;

import java.io.Serializable;
import java.util.List;

public class QjModel implements Serializable {
	private String id;
	private String name;
	private String student;
	private String type;
	private String start_date;
	private String end_date;
	private String date;
	private String result;
	private String memo;
	private List<ShareModelImage> images;
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getStudent() {
		return student;
	}
	public void setStudent(String student) {
		this.student = student;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getStart_date() {
		return start_date;
	}
	public void setStart_date(String start_date) {
		this.start_date = start_date;
	}
	public String getEnd_date() {
		return end_date;
	}
	public void setEnd_date(String end_date) {
		this.end_date = end_date;
	}
	public String getDate() {
		return date;
	}
	public void setDate(String date) {
		this.date = date;
	}
	public String getResult() {
		return result;
	}
	public void setResult(String result) {
		this.result = result;
	}
	public String getMemo() {
		return memo;
	}
	public void setMemo(String memo) {
		this.memo = memo;
	}
	public List<ShareModelImage> getImages() {
		return images;
	}
	public void setImages(List<ShareModelImage> images) {
		this.images = images;
	}
}
