/*
 * Serializable record with id, date, teacherName, teacherLogo, memo and a list of ShareModelImage.
 * teacherLogo is a plain string like every other field. getImages returns the stored list itself,
 * so changes made through it alter this record.
 */
package chen.pop.fragment.entity;

import java.io.Serializable;
import java.util.List;

public class ReceiveEducationModel implements Serializable {
	private String id;
	private String date;
	private String teacherName;
	private String teacherLogo;
	private String memo;
	private List<ShareModelImage> images;
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getDate() {
		return date;
	}
	public void setDate(String date) {
		this.date = date;
	}
	public String getTeacherName() {
		return teacherName;
	}
	public void setTeacherName(String teacherName) {
		this.teacherName = teacherName;
	}
	public String getTeacherLogo() {
		return teacherLogo;
	}
	public void setTeacherLogo(String teacherLogo) {
		this.teacherLogo = teacherLogo;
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
